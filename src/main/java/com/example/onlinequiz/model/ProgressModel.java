/*
 * Saved progress for one level: category, subcategory and level ids, progress, level number,
 * score, high score, a show flag and the total level count.
 */
package com.example.onlinequiz.model;

public class ProgressModel {

    public String levelId;
    public String categoryId;
    public String subCategoryId;
    public int progress;
    public int id;
    public int level_no;
    public int score;
    public int isShow;
    public  int totalLevel;
    public int highScore;

    public int getId() {
        return id;
    }
    /**
     * Leaves every field at its default (null or 0), for code that fills fields one by one.
     */
    public ProgressModel(){}

    public void setId(int id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Leaves id, score, isShow, totalLevel and highScore at 0.
     */
    public ProgressModel(String categoryId,String subCategoryId,String levelId,int progress,int level_no){
        this.categoryId = categoryId;
        this.levelId = levelId;
        this.progress = progress;
        this.subCategoryId = subCategoryId;
        this.level_no = level_no;
    }
}
