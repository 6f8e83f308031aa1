/*
 * Prints a walkthrough instead of asserting anything. For each call it prints the dialog's title,
 * message and labelled buttons to standard output and clicks the chosen button. Because
 * ShadowLog.stream points at System.out, the UnityPlayer log line carrying each answer prints
 * right after its dialog.
 */
package com.dorrinor.nativelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Plays the Unity game's part: Android starts the activity, then the game's scripts call NativePopUps. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * pressed is a button constant, or 0, which matches none and so clicks nothing; the notice is
     * shown with 0.
     */
    private static void show(int pressed) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Dialog: \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage() + "\"");
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            CharSequence label = dialog.getButton(button).getText();
            if (label.length() > 0) System.out.println("  button \"" + label + "\"" + (button == pressed ? ", pressed" : ""));
        }
        if (pressed != 0) {
            dialog.getButton(pressed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints the action and data of the intent the last Open call started; this throws
     * NullPointerException if no intent was started.
     */
    private static void opened(ActivityController<NativeActivity> game) {
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        System.out.println("Opened: " + page.getAction() + " " + page.getData());
    }

    @Test
    public void play() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Android starts " + launch.getComponent().getClassName());
        ActivityController<NativeActivity> game = Robolectric.buildActivity(NativeActivity.class, launch).setup();
        // Set after launch, so only log lines written from here on print.
        ShadowLog.stream = System.out;

        NativePopUps.ShowNotice("Saving", "Please wait...");
        show(0);
        game.pause().resume();
        // The printed value shows whether the notice survived a pause and resume; NativePopUpsTest
        // expects false.
        System.out.println("Notice showing after pause and resume: " + ShadowAlertDialog.getLatestDialog().isShowing());

        NativePopUps.ShowDialogPopup("Quit", "Leave the game?", "Yes", "No");
        show(AlertDialog.BUTTON_NEGATIVE);
        NativePopUps.ShowMessagePopup("Reward", "You found a relic!", "OK");
        show(AlertDialog.BUTTON_POSITIVE);
        NativePopUps.ShowRatePopup("Rate us", "Enjoying the game?", "Rate now", "Later", "No thanks");
        show(AlertDialog.BUTTON_POSITIVE);

        NativePopUps.OpenAppRatingPage();
        opened(game);
        NativePopUps.OpenWebPage("https://example.com/news");
        opened(game);
    }
}
