/*
 * Shows two store-rating dialogs, each posted on a Handler after a short delay and shown only when
 * the host activity is not finishing. The plain prompt appears at most once, only on the sixth app
 * start, and records that it was shown before it builds the dialog. The rewarded prompt has no
 * such check; accepting it adds 200 points, and both of its buttons send an analytics event. Both
 * prompts open the store page through small wrappers that log the call and skip a null intent.
 */
package app.result;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.spades.util.PlayerPrefs;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;
import com.safedk.android.utils.Logger;

public class RateAppHelper {

    public static void showRatePrompt(final Context context) {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity: the cast runs outside the try block. Because
                // the check is an exact match with 6, any other start count shows nothing.
                if (context != null && !((Activity) context).isFinishing()  && !PlayerPrefs.getRatePopupShown(context) && PlayerPrefs.getAppStartCount(context) == 6) {
                    try {
                        // The flag is saved before the dialog is built, so a failure while
                        // building or showing still stops later attempts.
                        PlayerPrefs.setRatePopupShown(context, true);
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle(context.getString(R.string.rateIt));

                        // The dialog is not cancelable, so it closes only through one of the two
                        // buttons.
                        dialog.setMessage(context.getString(R.string.rateMessage)).setCancelable(false)
                                .setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {

                                    //if user clicked "yes",then he is sent to the play store
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            // When no installed app handles the market: scheme,
                                            // startActivity throws, and the catch below absorbs
                                            // it.
                                            startActivityLogged(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cardgame")));
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                })
                                .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                                    //if user clicked "no", dialog is closed
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                    }
                                });


                        AlertDialog alert = dialog.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 1000);

    }

    public static void showRewardRatePrompt(final BaseActivity baseActivity) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike showRatePrompt, nothing here limits how often this dialog appears, so it
                // shows on every call.
                if (baseActivity != null && !baseActivity.isFinishing()) {
                    try {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity);
                        dialog.setTitle("WIN 200 POINTS!");

                        dialog.setMessage("Rate our game and collect 200 points!").setCancelable(false)
                                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            // The store is opened for a result with request code
                                            // 1, which is delivered to baseActivity's result
                                            // callback.
                                            startActivityForResultLogged(baseActivity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.cardgame")),1);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                        // The reward is added even when the store launch threw,
                                        // because that exception is caught above.
                                        baseActivity.addScore(200L);
                                        SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Rate App").setAction("Rewarded Rate").setLabel("Rated").build());
                                    }
                                })
                                .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked, close
                                        // the dialog box and report the choice
                                        dialog.cancel();
                                        SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Rate App").setAction("Rewarded Rate").setLabel("Not Rated").build());

                                    }
                                });


                        AlertDialog alert = dialog.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 100);

    }

    /**
     * The log line is written before the null check, so it appears even when nothing is started.
     */
    private static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same pattern as startActivityLogged, but the activity is started for a result with the given
     * request code.
     */
    private static void startActivityForResultLogged(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
