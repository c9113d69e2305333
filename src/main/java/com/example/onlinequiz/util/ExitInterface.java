/*
 * Callbacks for the exit dialog's yes and no buttons, called by ConstantDialog.showExitDialog.
 */
package com.example.onlinequiz.util;

/**
 * Answers of the exit dialog.
 */
public interface ExitInterface {

    void onExit();

    void onNo();
}
