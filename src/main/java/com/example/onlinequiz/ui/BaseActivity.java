/*
 * Subclasses get the saved language set on their resources in onCreate, so they must call
 * super.onCreate before inflating a layout.
 */
package com.example.onlinequiz.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.onlinequiz.util.Constant;

/**
 * Applies the saved language before the screen is built.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setDefaultLanguage(this);
    }
}
