/*
 * Builds a vertical column of CardViews, one per option string, each holding the option text and a
 * hidden second TextView coloured with primaryColor. Each card's click goes through onOptionClick,
 * which drops the tap unless clicks are enabled and a listener is set. It then hands the text to
 * getTextPractice with the card and text view, or to getTextFromOption with the inner row.
 * getTextModelList exposes the TextModels, so callers can recolour cards or show the hidden view.
 */
package com.example.onlinequiz.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.example.onlinequiz.R;
import com.example.onlinequiz.model.TextModel;
import com.example.onlinequiz.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per option, in list order. A tap goes to getTextPractice in practice and to
 * getTextFromOption otherwise, until setClickDisabled(false).
 */
public class OptionView extends LinearLayout {

    public interface GetTextFromOptionLayout {
        void getTextFromOption(String string, LinearLayout linearLayout);

        void getTextPractice(String string, CardView cardView, TextView textView);
    }

    /**
     * Same order as the options list, so index i is the i-th card.
     */
    private final List<TextModel> textModelList = new ArrayList<>();
    private GetTextFromOptionLayout listener;
    private boolean isPractice;
    /**
     * Starts true, so taps pass as soon as a listener is set.
     */
    private boolean isClick = true;

    public OptionView(Context context, List<String> options, int primaryColor, boolean isPractice) {
        super(context);
        this.isPractice = isPractice;
        setOrientation(VERTICAL);
        // 6 dp in pixels, for example 12 px at density 2; it is the card radius and outer margin,
        // and twice it is the inner padding.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String option : options) {
            TextModel textModel = new TextModel();
            textModel.cardView = new CardView(context);
            textModel.cardView.setCardBackgroundColor(Constant.getThemeColor(context, R.attr.theme_cell_color));
            textModel.cardView.setRadius(margin);
            LinearLayout optionLayout = new LinearLayout(context);
            optionLayout.setGravity(Gravity.CENTER_VERTICAL);
            optionLayout.setPadding(2 * margin, 2 * margin, 2 * margin, 2 * margin);
            textModel.textView = new TextView(context);
            textModel.textView.setText(option);
            textModel.textView.setTextColor(Constant.getThemeColor(context, R.attr.theme_text_color));
            textModel.textView.setTextSize(16);
            textModel.audienceView = new TextView(context);
            textModel.audienceView.setTextColor(primaryColor);
            // Hidden and empty until a caller fills it and makes it visible.
            textModel.audienceView.setVisibility(View.GONE);
            // Width 0 with weight 1 gives the option text all spare width and pushes the second
            // view to the row's end.
            optionLayout.addView(textModel.textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            optionLayout.addView(textModel.audienceView);
            textModel.cardView.addView(optionLayout);
            // The lambda captures this option's own TextModel and row, so each card reports
            // itself.
            textModel.cardView.setOnClickListener(v -> onOptionClick(textModel, optionLayout));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            addView(textModel.cardView, params);
            textModelList.add(textModel);
        }
    }

    private void onOptionClick(TextModel textModel, LinearLayout optionLayout) {
        // A disabled or unset listener drops the tap; nothing is queued for later.
        if (!isClick || listener == null) {
            return;
        }
        // The text is read at tap time, so a later setText on the view changes what is passed.
        String text = textModel.textView.getText().toString();
        if (isPractice) {
            listener.getTextPractice(text, textModel.cardView, textModel.textView);
        } else {
            listener.getTextFromOption(text, optionLayout);
        }
    }

    public List<TextModel> getTextModelList() {
        // Returns the field itself, so changes callers make to the list affect this view.
        return textModelList;
    }

    public void setOptionClickListener(GetTextFromOptionLayout listener) {
        this.listener = listener;
    }

    public void setIsPractice(boolean isPractice) {
        // May change after construction; the next tap uses the new mode.
        this.isPractice = isPractice;
    }

    /**
     * false stops passing further taps on.
     */
    public void setClickDisabled(boolean isClick) {
        // true lets taps through again.
        this.isClick = isClick;
    }
}
