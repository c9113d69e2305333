/*
 * Builds the app's AlertDialogs and forwards each button to the callback the caller passes:
 * ExitInterface, DialogClick or AdVideoInterface. Where the caller must decide whether a dialog
 * closes (retry, watch), the builder gets a null button, and the real click listener is set on the
 * button only after show(). getButton returns null before the dialog is shown, and a builder
 * listener always dismisses after it runs. Closing-triggered actions use an OnDismissListener, so
 * they run however the dialog goes away.
 */
package com.example.onlinequiz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.onlinequiz.R;

/**
 * The app's plain dialogs; each button is routed to the listener the caller passes.
 */
public class ConstantDialog {

    /**
     * Gets the dialog itself, so that the caller decides when it closes.
     */
    public interface DialogClick {
        /**
         * Gets the dialog so the callee can dismiss it or keep it open; showEmptyDialog passes the
         * dialog being dismissed.
         */
        void onClick(DialogInterface dialog);
    }

    /**
     * Not cancelable, so back or an outside tap cannot close it: the user must answer. Both
     * builder buttons dismiss the dialog after calling onExit or onNo.
     */
    public static void showExitDialog(Activity activity, ExitInterface exitInterface) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> exitInterface.onExit())
                .setNegativeButton(R.string.no, (dialog, which) -> exitInterface.onNo())
                .show();
    }

    /**
     * Retry calls the listener and leaves the dialog open; the listener closes it.
     */
    public static void showConnectionDialog(Activity activity, DialogClick listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.no_connection)
                .setMessage(R.string.connection_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, null)
                .show();
        // Replacing the positive button's listener after show() keeps the default dismiss from
        // running, so a failed retry leaves the dialog up; LevelActivityTest relies on this.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onClick(dialog));
    }

    /**
     * The listener is called when the dialog closes.
     */
    public static void showEmptyDialog(Activity activity, DialogClick listener) {
        // Cancelable by default, so OK, back and an outside tap all dismiss, and each of them
        // reaches the listener through the dismiss listener.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.data_not_avail)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(listener::onClick)
                .show();
    }

    /**
     * Practice finished; closing the dialog closes the screen.
     */
    public static void showDoneDialog(Activity activity) {
        // Any dismissal finishes the activity, so OK and back both leave the screen.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.practice_done)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(dialog -> activity.finish())
                .show();
    }

    /**
     * Out of lives: watch leaves the dialog to showVideoClick, cancel closes it.
     */
    public static void showVideoDialogs(Activity activity, AdVideoInterface adVideoInterface) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.out_of_lives)
                .setMessage(R.string.watch_video_message)
                .setCancelable(false)
                .setPositiveButton(R.string.watch, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Watch does not dismiss; showVideoClick receives the dialog and decides when it closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> adVideoInterface.showVideoClick(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            // Cancel dismisses before cancelClick runs, so the callee sees the dialog already
            // closing.
            dialog.dismiss();
            adVideoInterface.cancelClick(dialog);
        });
    }

    /**
     * Not cancelable; OK calls getLivesClick and the builder then dismisses the dialog.
     */
    public static void showGetLivesDialogs(Activity activity, AdVideoInterface adVideoInterface) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lives_earned)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> adVideoInterface.getLivesClick())
                .show();
    }

    /**
     * coins fills the placeholder of coins_earned, for example 50 gives the message for 50 coins.
     */
    public static void showGetCoinsDialogs(Activity activity, int coins, AdVideoInterface adVideoInterface) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.coins_earned, coins))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> adVideoInterface.getLivesClick())
                .show();
    }

    public static boolean isCoinsAvailable(Context context, int price) {
        // Inclusive check: with 50 coins and a price of 50 it returns true, with 49 coins false.
        return Constant.getCoins(context) >= price;
    }
}
