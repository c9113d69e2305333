/*
 * Gson mapping for a question response. The data object holds a success code and the question
 * list, and each question keeps its ids, text, answer, four option strings and an image string.
 */
package com.example.onlinequiz.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizsModel {


    @SerializedName("data")
    @Expose
    public Data data;


    public class Data {
        @SerializedName("success")
        @Expose
        public Integer success;

        /**
         * Null when the response has no question key.
         */
        @SerializedName("question")
        @Expose
        public List<QuizData> quizDataList = null;

    }
    public static class QuizData {
        @SerializedName("question_id")
        @Expose
        public String question_id;


        @SerializedName("level_id")
        @Expose
        public String level_id;
        @SerializedName("subcategory_id")
        @Expose
        public String subCategoryId;

        @SerializedName("question")
        @Expose
        public String question;

        @SerializedName("answer")
        @Expose
        public String answer;
        @SerializedName("option1")
        @Expose
        public String option1;
        @SerializedName("option2")
        @Expose
        public String option2;
        @SerializedName("option3")
        @Expose
        public String option3;
        @SerializedName("option4")
        @Expose
        public String option4;
        @SerializedName("image")
        @Expose
        public String image;
        /**
         * Unlike the fields above, this list has no Gson annotations and starts empty; nothing
         * here copies option1 to option4 into it, so other code must fill it.
         */
        public List<String> allOptionList = new ArrayList<>();


    }
}
