/*
 * A plain View whose background is the theme's primary colour with its alpha replaced by 40 of
 * 255, about 16 percent opaque.
 */
package com.example.onlinequiz.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.example.onlinequiz.R;
import com.example.onlinequiz.util.Constant;

/**
 * The plain background behind a quiz page: a light wash of the theme's primary colour.
 */
public class MyView extends View {

    public MyView(Context context, Activity activity) {
        super(context);
        // setAlphaComponent discards the colour's own alpha, so the wash is equally faint for any
        // primary colour.
        setBackgroundColor(ColorUtils.setAlphaComponent(Constant.getPrimaryColor(activity, R.attr.colorPrimary), 40));
    }
}
