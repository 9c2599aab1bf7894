/*
 * Robolectric tests of the push path from a received message to the game menu. receive() passes a
 * message with a title, body and data map to a fresh MyFirebaseMessagingService and reads back the
 * notification posted under id 1. The saved intent behind that notification's content
 * PendingIntent is then used to build GameMenuActivity. The tests check the channel, texts and
 * extras, that a data-only message posts nothing, and how the menu answers: one link dialog for
 * type 2, none for type 0, and a dialog from onResume when such an intent is set later.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.quaratix.spades.notification.MyFirebaseMessagingService;
import com.quaratix.spades.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * receive() puts this into every message's data map; it is expected back as the actionLink
     * extra and as the data of the VIEW intent the dialog's button starts.
     */
    private static final String LINK = "https://example.com/spades/news";

    private final SpadesApplication app = SpadesApplication.getInstance();

    @Test
    public void aPushMessagePostsANotificationThatOpensTheMenuWithItsExtras() {
        // Type 2 with a title and body; receive() adds the link and the button text "Open" to the
        // data map.
        Notification notification = receive("2", "New tables", "Come and play tonight");

        assertEquals("1", notification.getChannelId());
        assertEquals("New tables", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come and play tonight", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent the PendingIntent was built from, so its extras can be
        // read without firing it.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameMenuActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("2", opens.getStringExtra("type"));
        assertEquals("Come and play tonight", opens.getStringExtra("body"));
        assertEquals("New tables", opens.getStringExtra("title"));
        assertEquals(LINK, opens.getStringExtra("actionLink"));
        assertEquals("Open", opens.getStringExtra("positiveButtonText"));
        // the next message's notification opens the menu with that message's extras
        Notification next = receive("0", "Quiet", "Nothing to show");
        // Both messages are posted under id 1, so getNotification(1) now returns the second one,
        // and its intent must carry the new body, not the first message's extras.
        assertEquals("Nothing to show", shadowOf(next.contentIntent).getSavedIntent().getStringExtra("body"));
    }

    @Test
    public void aMessageWithoutANotificationPartPostsNothing() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        // Unlike receive(), the title and body arguments are null here, so the message carries
        // only its data map.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/allDevices", data, null, null));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void theMenuOpenedByALinkMessageShowsTheLinkDialogOnceAndItsButtonOpensTheLink() {
        Intent opens = shadowOf(receive("2", "New tables", "Come and play tonight").contentIntent).getSavedIntent();
        // the manifest's action for the menu: onResume reads such intents too, and must not repeat it
        opens.setAction("NOTIFICATION_ACTION");
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, opens).setup().get();
        // One second of main-looper time lets a posted or delayed dialog appear before the count
        // below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Exactly one shown dialog means onCreate and onResume did not both handle the same
        // intent.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New tables", text(dialog, R.id.alertTitle));
        assertEquals("Come and play tonight", text(dialog, android.R.id.message));
        assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The positive button started this VIEW intent, whose data must be the message's
        // actionLink.
        Intent link = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(LINK, link.getDataString());
    }

    @Test
    public void aTypeZeroMessageOpensTheMenuWithoutADialog() {
        Intent opens = shadowOf(receive("0", "Quiet", "Nothing to show").contentIntent).getSavedIntent();
        Robolectric.buildActivity(GameMenuActivity.class, opens).setup();
        // Two seconds, longer than the other tests wait, so a delayed dialog would have had time
        // to show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onResumeShowsTheLinkDialogOfANotificationActionIntent() {
        // Opened with its default intent, the menu shows no dialog, so any dialog after the resume
        // below can only come from the intent set later.
        ActivityController<GameMenuActivity> controller = Robolectric.buildActivity(GameMenuActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        Intent opens = shadowOf(receive("2", "Update", "A new version").contentIntent).getSavedIntent();
        opens.setAction("NOTIFICATION_ACTION");
        controller.get().setIntent(opens);
        // Pausing and resuming runs onResume again, which reads the intent just set with
        // setIntent.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version", text(dialog, android.R.id.message));
        assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Delivers a push message with a notification part and a data map; returns what it posted. */
    private Notification receive(String type, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("actionLink", LINK);
        data.put("positiveButtonText", "Open");
        // Each call sets up a new service instance; the previous notification under id 1 is
        // replaced, so only the latest one can be returned.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/allDevices", data, title, body));
        return shadowOf(notificationManager()).getNotification(1);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    private static String text(android.app.Dialog dialog, int id) {
        // Throws ClassCastException or NullPointerException if the view with this id is missing or
        // is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
