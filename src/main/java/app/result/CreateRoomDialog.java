/*
 * Builds the room-creation dialog from the create_room_dialog layout and fills each spinner from a
 * string array through spinner. When the create button is pressed, it collects the choices into a
 * string map for RoomCreateListener. Three choices are stored as the selected text, three as the
 * selected index, and blindNil as "true" or "false". The dialog is dismissed before the listener
 * runs.
 */
package app.result;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.quaratix.spades.online.R;

import java.util.HashMap;

/**
 * Asks for the properties of a new room. The indexes of biddingModes, RANKS and gameModes are the
 * values stored in the room, so RoomListAdapter shows a room's properties with them.
 */
public class CreateRoomDialog {

    public static final String[] biddingModes = {"Free", "Automatic", "Up to Spades", "Partner Nil"};
    // index = the minimum level, 0 = no minimum
    public static final String[] RANKS = {"All", "Private", "Sergeant", "Lieutenant", "Captain", "Major",
            "Lieutenant Colonel", "Colonel", "Brigadier General", "Major General", "Lieutenant General",
            "General", "Marshal"};
    public static final String[] gameModes = {"Solo Spades", "Double Spades"};
    /**
     * These three arrays are stored by value, so their text is what the room receives.
     */
    private static final String[] handCounts = {"3", "5", "7", "10"};
    private static final String[] handTimes = {"15", "30", "45", "60"};
    private static final String[] finishPercents = {"0", "50", "70", "90"};

    public interface RoomCreateListener {
        void onRoomCreated(HashMap<String, String> properties);
    }

    public static Dialog createDialog(Context context, RoomCreateListener listener) {
        final Dialog dialog = new Dialog(context, R.style.customDialogTheme);
        dialog.setContentView(R.layout.create_room_dialog);
        final Spinner handCount = spinner(dialog, R.id.handCountSP, handCounts);
        final Spinner handTime = spinner(dialog, R.id.handTimeSP, handTimes);
        final Spinner gameMode = spinner(dialog, R.id.gameModeSP, gameModes);
        final Spinner bidding = spinner(dialog, R.id.biddingSP, biddingModes);
        final Spinner minLevel = spinner(dialog, R.id.minLevelSP, RANKS);
        final Spinner finishPercent = spinner(dialog, R.id.finishPercentSP, finishPercents);
        final CheckBox blindNil = dialog.findViewById(R.id.blindNilCB);
        // Position 1 preselects 5 hands, a hand time of 30 and Double Spades; the other spinners
        // keep their first entry.
        handCount.setSelection(1);
        handTime.setSelection(1);
        gameMode.setSelection(1);
        dialog.findViewById(R.id.createBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> properties = new HashMap<>();
                // Stored as text: position 1 of handCounts gives "5".
                properties.put("handCount", handCounts[handCount.getSelectedItemPosition()]);
                properties.put("handTime", handTimes[handTime.getSelectedItemPosition()]);
                // Stored as the position: Double Spades becomes "1". biddingType and minLevel
                // follow the same rule against biddingModes and RANKS.
                properties.put("gameMode", "" + gameMode.getSelectedItemPosition());
                properties.put("biddingType", "" + bidding.getSelectedItemPosition());
                properties.put("minLevel", "" + minLevel.getSelectedItemPosition());
                properties.put("finishPercent", finishPercents[finishPercent.getSelectedItemPosition()]);
                properties.put("blindNil", "" + blindNil.isChecked());
                dialog.dismiss();
                listener.onRoomCreated(properties);
            }
        });
        return dialog;
    }

    private static Spinner spinner(Dialog dialog, int id, String[] values) {
        Spinner spinner = dialog.findViewById(id);
        // No separate drop-down resource is set, so ArrayAdapter uses simple_spinner_dropdown_item
        // both for the closed spinner and for its list rows.
        spinner.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_spinner_dropdown_item, values));
        return spinner;
    }
}
