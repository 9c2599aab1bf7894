// Stand-in for the Facebook SDK: the game request (invite) dialog. There is no Facebook app here, so showing it ends as
// cancelled unless a test's own call set another outcome.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private static List<String> testRecipients;
    private static String testError;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    /**
     * The callback manager is ignored here, whereas the real dialog registers the callback with
     * it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        List<String> recipients = testRecipients;
        String error = testError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (error != null) callback.onError(new FacebookException(error));
            else if (recipients != null && !recipients.isEmpty()) callback.onSuccess(new Result());
            else callback.onCancel();
        });
    }

    // Test hook: later requests are sent to these recipients, or fail with this error; none of either cancels.
    public static void setTestOutcome(List<String> recipients, String error) {
        testRecipients = recipients;
        testError = error;
    }

    public static final class Result {
        private Result() {}
    }
}
