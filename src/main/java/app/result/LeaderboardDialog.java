package app.result;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;

import java.util.ArrayList;

import adapters.LeaderboardAdapter;

public class LeaderboardDialog {

    /**
     * The rank list in a dialog; a tapped row goes to rowClickListener. The current user's row is
     * found by the application's androidId.
     */
    public static Dialog createDialog(Context context, long localRank, ArrayList<User> users, LeaderboardAdapter.RowClickListener rowClickListener) {
        final Dialog dialog = new Dialog(context, R.style.customDialogTheme);
        dialog.setContentView(R.layout.leaderboard_dialog);
        dialog.setCancelable(true);
        // Sized from the screen as the profile dialog is: a wrapped window leaves the name column no room.
        dialog.findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(
                UserProfileDialogFactory.dialogWidth(context), FrameLayout.LayoutParams.MATCH_PARENT));
        ListView listView = dialog.findViewById(R.id.leaderboardLV);
        listView.setAdapter(new LeaderboardAdapter(SpadesApplication.getInstance().androidId, context, localRank, users, rowClickListener));
        dialog.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
