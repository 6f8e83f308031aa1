/*
 * Native Android dialogs and intents called from Unity, each built on UnityPlayer.currentActivity
 * and reporting the user's choice back through UnitySendMessage with a string code per button.
 * Notices from ShowNotice are kept in a static list so DismissNotice can close them all; the
 * dialog, message and rate popups are not added to it. Those three popups share one static
 * back-press counter and one key listener: each popup resets the counter, and the second back
 * release sends code "2" and dismisses. Store and web pages open through an ACTION_VIEW intent
 * passed to safedk_Activity_startActivity.
 */
package com.dorrinor.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.Vector;

public class NativePopUps
{

    /**
     * Back-key releases counted since the last popup was built; static, so one count is shared by
     * all popups and reset by each Show*Popup method.
     */
    private static int _nrBackButtonPresses = 0;

    /**
     * Notices from ShowNotice that may still be open; Vector methods are synchronized, and
     * DismissNotice empties the list after closing them.
     */
    private static Vector<AlertDialog> notices = new Vector<AlertDialog>();

    public static void ShowNotice (final String title, final String message)
    {
        // Closing earlier notices first leaves at most one notice in the list after the add below.
        DismissNotice();
        Log.d("NATIVEPOPUPS", "SHOWNOTICE");
        // The notice has no buttons and is not cancelable, so back presses and outside taps leave
        // it open until DismissNotice runs.
        AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .create();

        notices.add(dialog);

        dialog.show();
    }

    public static void DismissNotice() {
        Log.d("NATIVEPOPUPS", "DISMISSING ALL NOTICES: " + notices.size());

        for (AlertDialog dialog : notices) {
            // Dialogs already closed elsewhere are skipped; the list is cleared either way.
            if (dialog.isShowing())
                dialog.dismiss();
        }
        notices.clear();
    }

    /**
     * Shared by the three button popups: the first back release takes the counter from 0 to 1 and
     * does nothing else, and the second takes it to 2, passes the >= 2 check, sends "2" to the
     * "AndroidPopup" object and dismisses.
     */
    private static DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only key up is counted, so each back press counts once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                _nrBackButtonPresses++;
                Log.d("AndroidNative", "AndroidPopUp");
                if(_nrBackButtonPresses >= 2)
                {
                    UnityPlayer.UnitySendMessage ("AndroidPopup", "OnPopUpCallback","2");
                    dialog.dismiss();
                }
            }
            // Returning false leaves the event unconsumed, so the dialog's own key handling still
            // runs; with setCancelable(false) that does not close it.
            return false;
        }
    };



    public static void ShowDialogPopup(final String title, final String message, final String yesLabel, final String noLabel){

        // Resetting here means a new popup needs two fresh back presses, even if a prior popup was
        // left after one.
        _nrBackButtonPresses = 0;
        // Wraps the Unity activity in the theme from GetTheme so the builder styles the popup with
        // it.
        ContextThemeWrapper cw = new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme());

        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(yesLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Codes for this popup: "0" yes, "1" no, and "2" from the back-key
                        // listener.
                        UnityPlayer.UnitySendMessage ("ShowDialog", "OnPopUpCallback","0");
                    }
                });

        builder.setNegativeButton(noLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        UnityPlayer.UnitySendMessage ("ShowDialog", "OnPopUpCallback","1");
                    }
                });

        builder.setOnKeyListener(KeyListener);


        // show() creates and displays the dialog; it is not added to notices, so the activity's
        // pause and resume do not close it.
        builder.show();
    }

    public static void ShowMessagePopup(final String title, final String message, final String okLabel){

        _nrBackButtonPresses = 0;
        ContextThemeWrapper cw = new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme());

        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // With one button, this popup can produce only "0" here or "2" from two
                        // back presses.
                        UnityPlayer.UnitySendMessage ("ShowMessage", "OnPopUpCallback","0");
                    }
                });


        builder.setOnKeyListener(KeyListener);

        builder.show();
    }

    public static void ShowRatePopup(final String title, final String message, final String rateLabel, final String remindLabel, final String decline) {

        _nrBackButtonPresses = 0;
        ContextThemeWrapper cw = new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme());

        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(rateLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Rate codes: "0" rate, "1" decline, "2" remind; a double back press also
                        // sends "2", but to the "AndroidPopup" object rather than "ShowRateUs".
                        UnityPlayer.UnitySendMessage ("ShowRateUs", "OnRateUsCallback","0");
                    }
                });

        builder.setNegativeButton(decline,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        UnityPlayer.UnitySendMessage ("ShowRateUs", "OnRateUsCallback","1");
                    }
                });

        builder.setNeutralButton(remindLabel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        UnityPlayer.UnitySendMessage ("ShowRateUs", "OnRateUsCallback","2");
                    }
                });

        builder.setOnKeyListener(KeyListener);

        builder.show();
    }

    public static void OpenAppRatingPage()
    {
        Uri uri = Uri.parse("market://details?id=" + UnityPlayer.currentActivity.getPackageName());
        Intent GoToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            safedk_Activity_startActivity(UnityPlayer.currentActivity, GoToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(UnityPlayer.currentActivity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    private static int GetTheme(){
       // One fixed platform theme used by all three button popups.
       return android.R.style.Theme_Material_Light_Dialog;
    }



    public static void OpenWebPage(final String url){
        Log.d("AndroidNative", "OpenWebPage");
        // No ActivityNotFoundException catch here, so when no app handles the URL the exception
        // reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        safedk_Activity_startActivity(UnityPlayer.currentActivity, intent);
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null.
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
