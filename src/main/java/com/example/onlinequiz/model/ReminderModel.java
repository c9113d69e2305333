/*
 * Holds one reminder: an int id plus time, repeat and ison strings.
 */
package com.example.onlinequiz.model;

public class ReminderModel {

    public int id;
    public String time;
    public String repeat;
    public String ison;
}
