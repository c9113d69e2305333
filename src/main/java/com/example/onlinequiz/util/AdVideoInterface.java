/*
 * Callbacks a rewarded-video dialog invokes, receiving the dialog where the handler may need to
 * dismiss it.
 */
package com.example.onlinequiz.util;

import android.app.Dialog;

/**
 * Buttons of the rewarded video dialogs: watch, lives or coins earned, and cancel.
 */
public interface AdVideoInterface {

    void showVideoClick(Dialog dialog);

    void getLivesClick();

    void cancelClick(Dialog dialog);
}
