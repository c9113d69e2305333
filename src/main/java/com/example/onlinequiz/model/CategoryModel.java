/*
 * Gson mapping for a category list response. The outer data object holds a success code and the
 * category list, and each category keeps its id, name, active flag and creation time as strings.
 */
package com.example.onlinequiz.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {
        @SerializedName("success")
        @Expose
        public Integer success;

        /**
         * Stays null when the response has no category key, so a missing list is not the same as
         * an empty one.
         */
        @SerializedName("category")
        @Expose
        public List<Category> category = null;

    }
    public static class Category {

        @SerializedName("category_id")
        @Expose
        public String categoryId;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("is_active")
        @Expose
        public String isActive;

        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }
}
