/*
 * Holds one row's data: title, icon, score, type, level number, right and wrong counts, and mode
 * codes.
 */
package com.example.onlinequiz.model;

public class SubModel {

    public String title;
    public int score;
    public int icon;
    public String type;
    public int level_no;
    public int wrong_count;
    public int right_count;
    public int mode_type;
    public int TYPE_CODE;
}
