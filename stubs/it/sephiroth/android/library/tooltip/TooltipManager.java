// Stand-in for the tooltip library's TooltipManager (with the one-letter method names the app calls): shows a small text over the activity at a point until a touch or the end of its duration.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TooltipManager {
    private static TooltipManager instance;
    private final Map<Integer, View> shown = new HashMap<>();

    public enum Gravity { BOTTOM }

    public enum ClosePolicy { TouchOutside }

    // getInstance
    public static synchronized TooltipManager h() {
        if (instance == null) instance = new TooltipManager();
        return instance;
    }

    // create(activity, id): a builder for the tooltip with this id
    public Builder c(Activity activity, int id) {
        return new Builder(activity, id);
    }

    // get(id): the shown tooltip's view (its text is android.R.id.text1), or null
    public View f(int id) {
        return shown.get(id);
    }

    private void hide(int id) {
        View view = shown.remove(id);
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public class Builder {
        private final Activity activity;
        private final int id;
        private Point point = new Point();
        private int duration;
        private String text;
        private int maxWidth;
        private int styleRes;

        Builder(Activity activity, int id) {
            this.activity = activity;
            this.id = id;
        }

        // anchor: the text's top-left corner goes at the point (gravity BOTTOM: below it)
        public Builder b(Point point, Gravity gravity) {
            this.point = point;
            return this;
        }

        // close policy: any touch closes it here, and the timeout is not used
        public Builder c(ClosePolicy policy, long timeout) {
            return this;
        }

        // how long it stays, in ms (0: until touched)
        public Builder a(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder f(String text) {
            this.text = text;
            return this;
        }

        public Builder d(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        // arrow: none is drawn here
        public Builder g(boolean arrow) {
            return this;
        }

        public Builder h(int styleRes) {
            this.styleRes = styleRes;
            return this;
        }

        // show: a layer over the activity's content, which lets touches through after closing
        public void e() {
            hide(id);
            TextView textView = new TextView(activity, null, 0, styleRes);
            textView.setId(android.R.id.text1);
            textView.setText(text);
            if (maxWidth > 0) textView.setMaxWidth(maxWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = point.x;
            params.topMargin = point.y;
            FrameLayout layer = new FrameLayout(activity);
            layer.addView(textView, params);
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable close = () -> {
                if (shown.get(id) == layer) hide(id);
            };
            layer.setOnTouchListener((view, event) -> {
                handler.post(close);
                return false;
            });
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shown.put(id, layer);
            if (duration > 0) handler.postDelayed(close, duration);
        }
    }
}
