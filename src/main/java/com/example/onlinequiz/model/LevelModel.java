/*
 * Holds the state of one level tile: its number, sign, running and complete flags, stars, score,
 * progress and type. The getters and setters read and write the same fields that are also public,
 * so either route changes the same state.
 */
package com.example.onlinequiz.model;

public class LevelModel {

    public String sign;
    public int level;
    public boolean isRunning;
    public boolean isComplete;

    public int getStarNumber() {
        return starNumber;
    }

    public void setStarNumber(int starNumber) {
        this.starNumber = starNumber;
    }

    public int starNumber;

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int score;
    /**
     * Only progress is package-private, so code outside this package must go through getProgress
     * and setProgress.
     */
    int progress;
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String type;
    /**
     * Sets only level, the two flags and sign; starNumber, score, progress and type keep Java
     * defaults (0 or null) until set.
     */
    public LevelModel(int level,boolean isRunning,boolean isComplete,String sign){
        this.level = level;
        this.isRunning = isRunning;
        this.isComplete = isComplete;
        this.sign = sign;
    }
}
