/*
 * Holds one wheel slice's color, icon, text and orientation; ActivityCoin sets topText, icon and
 * color per slice.
 */
package com.example.onlinequiz.luckyWheelView.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

public class LuckyItem {

    @ColorInt
    public int color;

    @DrawableRes
    public int icon;

    public int secondaryTextOrientation;

    public String topText;

    public String secondaryText;
}
