/*
 * Groups the three views of one answer option so code can update them together.
 */
package com.example.onlinequiz.model;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * The views of one option card: its text, its card and the audience poll percentage.
 */
public class TextModel {

    public TextView textView;
    public CardView cardView;
    public TextView audienceView;
}
