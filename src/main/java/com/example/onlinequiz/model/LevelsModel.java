/*
 * Gson mapping for a level list response. The data object carries a success code and the level
 * array, and each level keeps its id, subcategory id, level label, active flag and creation time
 * as strings.
 */
package com.example.onlinequiz.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelsModel {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {
        @SerializedName("success")
        @Expose
        public Integer success;

        /**
         * Left null when the JSON has no level key, so callers cannot assume a list.
         */
        @SerializedName("level")
        @Expose
        public List<Levels> levelsList = null;

    }
    public static class Levels {

        @SerializedName("level_id")
        @Expose
        public String level_id;

        @SerializedName("subcategory_id")
        @Expose
        public String subCategoryId;
        @SerializedName("level")
        @Expose
        public String level;
        @SerializedName("is_active")
        @Expose
        public String isActive;

        @SerializedName("created_at")
        @Expose
        public String createdAt;

    }
}
