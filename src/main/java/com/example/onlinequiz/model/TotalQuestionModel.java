/*
 * Same shape as TotalQuestion: data holds success and the totalquestion count, and a missing count
 * stays at the int default of 0.
 */
package com.example.onlinequiz.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalQuestionModel {


    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {
        @SerializedName("success")
        @Expose
        public Integer success;

        @SerializedName("totalquestion")
        @Expose
        public int totalquestion;

    }
}
