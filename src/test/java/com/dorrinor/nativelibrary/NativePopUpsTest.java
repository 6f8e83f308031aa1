/*
 * Checks NativePopUps against a NativeActivity that Robolectric launches before every test from
 * the package's own launch intent. Popups are answered by clicking a button or sending back keys
 * to the newest dialog, and then the main looper is idled. Each answer is read back as a
 * UnityPlayer log line, in which UnitySendMessage writes the game object, the method and the
 * message. Store and web pages are checked through the next intent the activity started.
 */
package com.dorrinor.nativelibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dorrinor.relicsoflibra.BuildConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativePopUpsTest {

    /**
     * The intent the package manager gives for the app id; the first test checks that it names
     * NativeActivity.
     */
    private Intent launch;
    /**
     * Drives the activity's lifecycle, so tests can pause and resume it while a notice shows.
     */
    private ActivityController<NativeActivity> controller;

    @Before
    public void start() {
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup() takes the activity through create, start and resume, and the first test checks
        // that this leaves it in UnityPlayer.currentActivity.
        controller = Robolectric.buildActivity(NativeActivity.class, launch).setup();
    }

    // The notice list is static and outlives each test's Android environment.
    @After
    public void dismissNotices() {
        NativePopUps.DismissNotice();
    }

    /**
     * Whichever popup kind was shown last; the cast is needed because the shadow returns a plain
     * Dialog.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The messages sent to Unity, in order, each as "gameObject method message": "ShowDialog
     * OnPopUpCallback 0" is object ShowDialog, method OnPopUpCallback and answer 0.
     */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
        return messages;
    }

    /**
     * Idling runs whatever the click posted to the main looper, so the answer is logged before
     * sent() reads it.
     */
    private static void press(int button) {
        latest().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One full back press, key down then key up, sent to the dialog itself rather than to the
     * activity.
     */
    private static void back(AlertDialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The next recorded started intent, or null when there is none; each call consumes one.
     */
    private Intent started() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void launchIntentStartsNativeActivityAsTheCurrentActivity() {
        assertEquals(NativeActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(controller.get(), UnityPlayer.currentActivity);
    }

    @Test
    public void noticeIsNotCancelableAndReplacesTheOneBefore() {
        NativePopUps.ShowNotice("Saving", "Please wait");
        AlertDialog first = latest();
        assertTrue(first.isShowing());
        assertFalse(shadowOf(first).isCancelable());
        assertEquals("Please wait", shadowOf(first).getMessage());
        // The second notice must close the first rather than stack on it.
        NativePopUps.ShowNotice("Saving", "Again");
        assertFalse(first.isShowing());
    }

    @Test
    public void dismissNoticeClosesNoticesOnlyAndRunsOnPauseAndResume() {
        NativePopUps.ShowMessagePopup("Info", "Hello", "OK");
        AlertDialog message = latest();
        NativePopUps.ShowNotice("Saving", "Please wait");
        AlertDialog notice = latest();
        // Only the notice closes; the message popup must stay open.
        NativePopUps.DismissNotice();
        assertFalse(notice.isShowing());
        assertTrue(message.isShowing());

        NativePopUps.ShowNotice("Saving", "Please wait");
        notice = latest();
        // Pausing closes a showing notice, and a notice shown while paused closes on resume.
        controller.pause();
        assertFalse(notice.isShowing());
        NativePopUps.ShowNotice("Saving", "Please wait");
        notice = latest();
        controller.resume();
        assertFalse(notice.isShowing());
    }

    @Test
    public void dialogPopupAnswersYesAndNo() {
        NativePopUps.ShowDialogPopup("Quit?", "Leave the game", "Yes", "No");
        press(AlertDialog.BUTTON_POSITIVE);
        NativePopUps.ShowDialogPopup("Quit?", "Leave the game", "Yes", "No");
        press(AlertDialog.BUTTON_NEGATIVE);
        // Positive answers 0 and negative answers 1, both under game object ShowDialog.
        assertEquals(List.of("ShowDialog OnPopUpCallback 0", "ShowDialog OnPopUpCallback 1"), sent());
    }

    @Test
    public void messagePopupAnswersOk() {
        NativePopUps.ShowMessagePopup("Info", "Hello", "OK");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("ShowMessage OnPopUpCallback 0"), sent());
    }

    @Test
    public void ratePopupAnswersRateDeclineAndRemind() {
        // Each pass opens a new rate popup and presses one button, so the log gets one line per
        // button, in this order.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            NativePopUps.ShowRatePopup("Rate us", "Enjoying it?", "Rate", "Later", "No");
            press(button);
        }
        // Positive gives 0, negative gives 1 and neutral gives 2, all through OnRateUsCallback.
        assertEquals(List.of("ShowRateUs OnRateUsCallback 0", "ShowRateUs OnRateUsCallback 1",
                "ShowRateUs OnRateUsCallback 2"), sent());
    }

    @Test
    public void secondBackPressAnswersOnceAndCloses() {
        NativePopUps.ShowDialogPopup("Quit?", "Leave the game", "Yes", "No");
        // One back press on a dialog popup leaves it open and sends nothing.
        back(latest());
        assertTrue(latest().isShowing());
        assertTrue(sent().isEmpty());

        // A new popup starts the count again; one press is key down and key up, and counts once.
        NativePopUps.ShowMessagePopup("Info", "Hello", "OK");
        AlertDialog dialog = latest();
        back(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(sent().isEmpty());
        // The second press on this popup closes it and sends 2 under game object AndroidPopup, not
        // ShowMessage.
        back(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("AndroidPopup OnPopUpCallback 2"), sent());
    }

    @Test
    public void appRatingPageOpensTheStoreOrToasts() {
        NativePopUps.OpenAppRatingPage();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, page.getDataString());

        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as on a device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NativePopUps.OpenAppRatingPage();
        // OpenAppRatingPage must catch that failure and show this toast instead of throwing.
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageOpensOrThrowsToTheCaller() {
        NativePopUps.OpenWebPage("https://example.com/news");
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/news", page.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Unlike the rating page, OpenWebPage lets the exception reach its caller.
        assertThrows(ActivityNotFoundException.class, () -> NativePopUps.OpenWebPage("https://example.com"));
    }

    @Test
    public void nullIntentStartsNothing() {
        // A null intent must start nothing and must not throw.
        NativePopUps.safedk_Activity_startActivity(controller.get(), null);
        assertNull(started());
    }
}
