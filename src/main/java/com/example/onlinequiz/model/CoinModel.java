/*
 * One day's entry: the date string and how many reward videos remain that day.
 */
package com.example.onlinequiz.model;

public class CoinModel {
    public CoinModel(String date, int videoCount) {
        this.date = date;
        this.videoCount = videoCount;
    }

    public String date;
    public int videoCount;

}
