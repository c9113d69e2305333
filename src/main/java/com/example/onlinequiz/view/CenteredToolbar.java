/*
 * A Toolbar that shows its title in its own TextView, centred by layout gravity and styled like
 * the standard toolbar title. setTitle stores the text in a field and writes it to that view only,
 * and getTitle returns the field.
 */
package com.example.onlinequiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.example.onlinequiz.R;

/**
 * A Toolbar whose title stands in the centre.
 */
public class CenteredToolbar extends Toolbar {

    private TextView titleView;
    private CharSequence title;

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        // Uses the AppCompat toolbar title style so the centred title looks like the usual one.
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
        // Gravity.CENTER in Toolbar.LayoutParams centres this child across the whole toolbar.
        addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * super.setTitle is never called, so the toolbar's own start-aligned title stays empty and
     * only the centred one shows text.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // The super constructor may set a title before the centred view exists.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        // Returns the stored text, null until a title has been set.
        return title;
    }
}
