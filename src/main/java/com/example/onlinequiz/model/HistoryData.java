/*
 * Holds question records that Constant stores as a JSON list and reads back for review; Gson fills
 * the fields by name.
 */
package com.example.onlinequiz.model;

import java.util.List;

/**
 * The answers given in the last quiz, kept for the review screen.
 */
public class HistoryData {

    public static class HistoryModel {

        public int id;
        public String question;
        public String answer;
        public String userAnswer;
        public String image;
        public List<String> optionList;

        public HistoryModel(int id, String question, String answer, String userAnswer, List<String> optionList) {
            this.id = id;
            this.question = question;
            this.answer = answer;
            this.userAnswer = userAnswer;
            this.optionList = optionList;
        }
    }
}
