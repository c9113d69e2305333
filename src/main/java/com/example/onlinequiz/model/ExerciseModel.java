/*
 * Plain field holder for one exercise result: level and category ids, titles, right and wrong
 * counts, score and percentage.
 */
package com.example.onlinequiz.model;

public class ExerciseModel {

    public int wrong_count;
    public String levelName;
    public String levelId;
    public int score;
    public int right_count;
    public int percentage;
    public String sub_cat_id;
    public String category_id;
    public String subTitle;
    public String title;
    public int child_position;

}
