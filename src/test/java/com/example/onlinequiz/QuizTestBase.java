/*
 * Base for the screen tests: one QuizServer per test class, started before its first test and
 * stopped after its last. Before each test it takes the fresh application context and clears the
 * database singleton so it is rebuilt. Helpers launch screens, pump the main looper while the
 * server answers on other threads, and read started intents, dialogs and toasts. Tests call launch
 * first, then nextStarted or startedClass to see what that screen started.
 */
package com.example.onlinequiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.util.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import quizserver.QuizServer;

/**
 * Runs the app's screens under Robolectric against the quiz server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {

    /**
     * Static and shared by every test in a class; withServerDown stops it and puts a new one in
     * its place.
     */
    static QuizServer server;
    protected Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new QuizServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The database singleton would keep the previous test's application.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Gives every media source 100 ms of duration and no preparation delay, so screens that
        // play sounds get media info for any source they load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Runs the check with the server stand-in down, as when a request times out or fails. */
    protected static void withServerDown(Check check) throws Exception {
        // Requests made while stopped fail, as they would on a timeout.
        server.stop();
        try {
            check.run();
        } finally {
            // Restarted in finally, so the class's later tests and stopServer still find a running
            // server even if the check failed.
            server = new QuizServer();
        }
    }

    protected interface Check {
        void run() throws Exception;
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 10 s, polling every 10 ms; the final assert reports a timeout as a test failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock and runs everything posted for that span, for example
        // the 1000 ms step to the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    /** Starts the screen; what earlier screens started is dropped, so nextStarted sees only its own. */
    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume before the activity is returned.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Each call removes one intent, so the loop drains all started ones until null.
        while (nextStarted(activity) != null) {
            continue;
        }
        return activity;
    }

    /**
     * Fixes category 1 with its titles; levelName is built from levelId, for example "2" gives
     * "Level 2".
     */
    protected void saveExercise(String subCategoryId, String levelId) {
        ExerciseModel model = new ExerciseModel();
        model.category_id = "1";
        model.sub_cat_id = subCategoryId;
        model.levelId = levelId;
        model.levelName = "Level " + levelId;
        model.title = "General Knowledge";
        model.subTitle = "World Capitals";
        Constant.saveExerciseModel(context, model);
    }

    protected static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest intent not yet read, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Activity activity) {
        Intent intent = nextStarted(activity);
        // Null when nothing was started; otherwise the intent is consumed and its class name
        // returned.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static AlertDialog latestAlert() {
        // The most recent alert dialog, or null before any exists.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the dialog's posted work, such as its dismiss, before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        // Text of the most recent toast.
        return ShadowToast.getTextOfLatestToast();
    }
}
