/*
 * Exercises the guest profile on GameMenuActivity: editing the name, choosing an avatar, and
 * round-tripping progress through the device's node under Users in the Firebase database. setUp
 * clears that node and sets the application's androidId, so each test starts from an empty entry.
 * Values are read back with getValueForTest. Picasso loads the avatar pictures off the main
 * thread, so awaitBitmap idles and sleeps until a bitmap arrives. The identity of that bitmap ties
 * the menu's picture to the one chosen in the dialog.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.online.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.spades.util.PlayerPrefs;

/** The guest's profile on the menu: the name dialog, the avatar dialog and the users database. */
@RunWith(RobolectricTestRunner.class)
public class MenuProfileTest {

    /**
     * The id every database path in this class is built from.
     */
    private static final String DEVICE = "device-3f2a";

    private SpadesApplication app;

    @Before
    public void setUp() {
        // Clearing first stops values from an earlier test from satisfying the reads below.
        FirebaseDatabase.getInstance().getReference().child("Users/" + DEVICE).setValue(null);
        app = SpadesApplication.getInstance();
        app.androidId = DEVICE;
        // Picasso finds its context through its provider, which the app's library manifest declares.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @Test
    public void editNameDialogStoresTheNameLocallyAndInTheUsersDatabase() {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        AlertDialog dialog = openNameDialog(menu);
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Ayla Yildizoglu");
        // The field itself shortens the typed text: 15 characters go in, 11 stay.
        assertEquals("Ayla Yildiz", input.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK handler posted before the label and database are read.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals("Ayla Yildiz", PlayerPrefs.getLocalName(menu));
        assertEquals("Ayla Yildiz", text(menu, R.id.profileNameTV));
        assertEquals("Ayla Yildiz", FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/name"));
    }

    @Test
    public void anEmptyNameIsStoredAndTheMenuShowsTheTypeNamePrompt() {
        PlayerPrefs.setLocalName(app, "Ayla");
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        assertEquals("Ayla", text(menu, R.id.profileNameTV));

        AlertDialog dialog = openNameDialog(menu);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // An empty name is not rejected: the local store and the database both hold the empty
        // string.
        assertEquals("", PlayerPrefs.getLocalName(menu));
        assertEquals("", FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/name"));
        // The dialog's OK sets the label to the stored (empty) name; the prompt comes with the
        // menu's next drawing of the profile (refreshUi), here the menu opened again.
        GameMenuActivity next = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        assertEquals(menu.getString(R.string.typeName), text(next, R.id.profileNameTV));
    }

    @Test
    public void chosenAvatarIsStoredWrittenToTheUsersDatabaseAndShownOnTheMenu() throws Exception {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        menu.findViewById(R.id.profileImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no avatar chosen, the dialog opens with the first one selected.
        assertTrue(((RadioButton) dialog.findViewById(R.id.firstAvatarRB)).isChecked());
        ImageView fourth = dialog.findViewById(R.id.fourthAvatarImg);
        // The fourth picture is awaited before it is tapped, so its bitmap can be used for the
        // identity check at the end.
        Bitmap fourthPicture = awaitBitmap(fourth);

        // Tapping the image checks its radio button and unchecks the first one.
        fourth.performClick();
        assertTrue(((RadioButton) dialog.findViewById(R.id.fourthAvatarRB)).isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.firstAvatarRB)).isChecked());
        // Before the choice is confirmed, the menu still shows a different picture.
        Bitmap before = awaitBitmap(menu.findViewById(R.id.profileImg));
        assertNotSame(fourthPicture, before);

        dialog.findViewById(R.id.continueBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // The fourth avatar is index 3, since indices count from 0.
        assertEquals(3, PlayerPrefs.getAvatarIndex(menu));
        // Numbers come back from the database as Long, hence 3L.
        assertEquals(3L, FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/avatarIndex"));
        // The refreshed menu shows the very picture the dialog showed for the chosen avatar.
        assertSame(fourthPicture, awaitBitmap(menu.findViewById(R.id.profileImg)));
    }

    @Test
    public void withoutADeviceIdTheChosenAvatarIsStoredOnTheDeviceAndShown() throws Exception {
        // With no androidId there is no database key, yet the choice must still be kept in
        // PlayerPrefs and shown.
        app.androidId = null;
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        menu.findViewById(R.id.profileImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView fourth = dialog.findViewById(R.id.fourthAvatarImg);
        Bitmap fourthPicture = awaitBitmap(fourth);
        fourth.performClick();
        dialog.findViewById(R.id.continueBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(3, PlayerPrefs.getAvatarIndex(menu));
        assertSame(fourthPicture, awaitBitmap(menu.findViewById(R.id.profileImg)));
    }

    @Test
    public void syncProgressReadsBackWhatAddScoreAndTheNameDialogWrote() throws Exception {
        // syncProgress also fetches the rank list, which needs the servers running.
        StandInServers.start();
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        AlertDialog dialog = openNameDialog(menu);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Kerem");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // From a zero start, adding 250 writes a total of 250 to the database at once.
        menu.addScore(250);
        ShadowLooper.idleMainLooper();
        assertEquals(250L, FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/score"));
        assertEquals("Kerem", FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/name"));

        // The same device after its local data is gone: the database brings the profile back.
        PlayerPrefs.setLocalName(menu, "");
        app.setScores(new Scores());
        menu.syncProgress();
        ShadowLooper.idleMainLooper();

        assertEquals(250, app.getScores().score);
        assertEquals("Kerem", PlayerPrefs.getLocalName(menu));
        assertEquals("250", text(menu, R.id.scoreTV));
        assertEquals("Kerem", text(menu, R.id.profileNameTV));
        // avatarIndex 0 and lastUpdateTime are present although this test never set them, so the
        // profile written for the device includes both.
        assertEquals(0L, FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/avatarIndex"));
        assertNotNull(FirebaseDatabase.getValueForTest("Users/" + DEVICE + "/lastUpdateTime"));
        // syncProgress also asks the rank server for the list; wait for it to land.
        long end = System.currentTimeMillis() + 5000;
        // Waits in real time, idling between sleeps, until the rank list is stored or 5 s pass.
        while (PlayerPrefs.getUsers(menu).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(PlayerPrefs.getUsers(menu).isEmpty());
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private static AlertDialog openNameDialog(GameMenuActivity menu) {
        menu.findViewById(R.id.editNameImg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Picasso decodes on its own threads and hands the pictures to the main thread in batches, after
     * a delay of the (Robolectric) clock, which only moves when the main looper is idled for a time.
     */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock 50 ms and sleeps 20 ms of real time, for up to 5
            // s. A missing drawable or one of another kind keeps it waiting.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no picture loaded");
    }

    /**
     * Depth-first search that includes the view itself and returns the first instance of the type,
     * or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
