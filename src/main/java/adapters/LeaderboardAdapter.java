/*
 * Binds a list of leaderboard users to ListView rows, reusing recycled rows through a ViewHolder
 * kept in each row's tag. For each row, getView works out the displayed rank from its position and
 * rankOffset, and loads a circle-cropped avatar with Picasso. It then picks the name text and
 * colours, and formats the score. Tapping a row stores the computed rank on that User and passes
 * it to the RowClickListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.squareup.picasso.Picasso;

import app.spades.util.CircleCropTransform;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<User> users = new ArrayList<>();
    private Context context;
    private String currentUserId;
    /**
     * Sets the ranks of rows after the first ten: the last row always shows rankOffset + 10.
     */
    private long rankOffset;
    private RowClickListener clickListener;

    public interface RowClickListener {
        void onUserSelected(User user);
    }

    /**
     * The given list is kept as the same reference, not copied. currentUserId is compared in every
     * bound row, and clickListener is called on every tap, so both must be non-null.
     */
    public LeaderboardAdapter(String currentUserId, Context context, long rankOffset, ArrayList<User> users, RowClickListener clickListener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.currentUserId = currentUserId;
        this.rankOffset = rankOffset;
        this.clickListener = clickListener;
    }

    /**
     * Holds the four child views, looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView rankText;
        TextView scoreText;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final LeaderboardAdapter.ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.leaderboards_row, null);
            holder = new LeaderboardAdapter.ViewHolder();
            holder.avatarImage = vi.findViewById(R.id.profileImg);
            holder.nameText = vi.findViewById(R.id.profileNameTV);
            holder.rankText = vi.findViewById(R.id.rankingTV);
            holder.scoreText = vi.findViewById(R.id.scoreTV);
            vi.setTag(holder);
        } else {
            // A recycled row already carries the ViewHolder set when it was first inflated.
            holder = (LeaderboardAdapter.ViewHolder) vi.getTag();
        }
        final User user = users.get(position);
        // A null entry binds nothing, and the row is returned as it is.
        if (user != null) {
            long rank;
            // the first ten rows are the top of the board, the rest are ranked relative to the offset
            if(position < 10)
                rank = position + 1;
            else rank = rankOffset + position - (users.size() - 11);
            // The anonymous listener needs an effectively final copy. The rank is written into the
            // User only when the row is tapped.
            final long finalRank = rank;
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.rank = finalRank;
                    clickListener.onUserSelected(user);
                }
            });
            try {
                int avatarIndex = user.avatarIndex;
                // An index past the end of avatarResIds falls back to the first avatar. Any load
                // exception is only logged, and the rest of the row still binds.
                if (avatarIndex >= BaseActivity.avatarResIds.length)
                    Picasso.get().load(BaseActivity.avatarResIds[0]).transform(new CircleCropTransform()).into(holder.avatarImage);
                else
                    Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(holder.avatarImage);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // These placeholder labels are not shown as names. Such users are shown as "user" plus
            // the first six characters of their id, or with no name when the id is shorter.
            if (user.name != null && !user.name.equals("") && !user.name.equals("Siz") && !user.name.equals("Seviye") && !user.name.equals("Level") && !user.name.equals("You")) {
                user.name = user.name.trim();
                holder.nameText.setText(user.name);
            } else if (user.userId != null && user.userId.length() > 6) {
                holder.nameText.setText("user" + user.userId.substring(0, 6));
            } else holder.nameText.setText("");

            // The current user's name is replaced by the localized "you" string in red. Both
            // branches set all three colours because recycled rows would otherwise keep the
            // previous user's colours.
            if (currentUserId.equals(user.userId)) {
                holder.nameText.setText(context.getString(R.string.you));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.redDarkColor));
                holder.rankText.setTextColor(context.getResources().getColor(R.color.redDarkColor));
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.redDarkAlphaColor));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.grayColor));
                holder.rankText.setTextColor(context.getResources().getColor(R.color.grayColor));
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.grayAlphaColor));
            }

            holder.rankText.setText("#" + rank);
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // Italian symbols use '.' for grouping and ',' for decimals, so 1234567 formats as
            // "1.234.567,00".
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));

            BigDecimal score = new BigDecimal(user.score);
            String calculatedTxt = df.format(score);
            // Dropping the last three characters removes the decimal part without rounding, so
            // 12.5 becomes "12,50" and then "12".
            if (calculatedTxt.length() > 3)
                calculatedTxt = calculatedTxt.substring(0, calculatedTxt.length() - 3); //remove ,00

            holder.scoreText.setText(calculatedTxt);
        }
        return vi;
    }
}
