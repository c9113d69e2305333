/*
 * Gson mapping for a total-question count, read from data.totalquestion beside a success code.
 */
package com.example.onlinequiz.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalQuestion {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {
        @SerializedName("success")
        @Expose
        public Integer success;

        /**
         * Reads as 0 when the key is missing.
         */
        @SerializedName("totalquestion")
        @Expose
        public int totalQuestion = 0;


    }
}
