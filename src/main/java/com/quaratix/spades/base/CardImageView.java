/*
 * Shows one playing card as an image. The constructor records the card's model, seat and stack
 * slot, and it recomputes layout sizes that are kept in static fields shared by every card. init
 * then styles the view, loads the face or back bitmap and calls the subclass's refresh. Sizes come
 * from screen density, stored scale settings and a small-screen factor, and whichever card was
 * constructed last sets the values for all of them. A color filter can dim the card or be cleared,
 * and onDraw adds bitmap filtering so the scaled image is smoothed.
 */
package com.quaratix.spades.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.online.R;

import app.spades.util.BitmapUtils;
import app.spades.util.DeviceUtils;
import app.spades.util.SettingsPrefs;

public abstract class CardImageView extends ImageView {

    /**
     * These static sizes are shared by all cards, and every constructor call rewrites them from
     * the current settings.
     */
    public static int cardWidthPx;
    public static int cardHeightPx;
    public static int smallCardWidthPx;
    public static int smallCardHeightPx;
    private static float smallScale;
    /**
     * Computed once in the static block and never changed afterwards; at density 2.0 the padding
     * is 10 px and the corner radius 12 px.
     */
    protected static final int cardPadding;
    protected static final int cornerRadiusPx;
    protected static int cardSpacing;
    /**
     * Set only in the constructor, so it stays 0 until the first card is built.
     */
    protected static int cardOverlap;

    /**
     * The constructor replaces 500 with 500 times the fixed scale; a scale of 1.2 gives 600.
     */
    public static int baseWidth = 500;
    public static int baseHeight = 500;

    static {
        // Runs on the first use of the class, so SpadesApplication.displayMetrics must already be
        // set by then.
        cardPadding = (int) (5 * SpadesApplication.displayMetrics.density);
        cornerRadiusPx = (int) (6 * SpadesApplication.displayMetrics.density);
        cardSpacing = (int) (10 * SpadesApplication.displayMetrics.density);
        smallScale = 0.85f;
    }


    protected BaseGameView gameView;
    protected int cardType = 0;
    protected int stackIndex;
    protected int playerIndex;
    protected int pendingIndex = -1;
    protected IskambilModel iskambilModel;
    protected boolean reverse;
    protected FrameLayout.LayoutParams cardLayoutParams;
    protected int cardIndex;
    protected int viewWidth;
    protected int viewHeight;
    private Context context;

    public CardImageView(Context context, BaseGameView gameView, IskambilModel iskambilModel, int playerIndex, int stackIndex, boolean reverse) {
        super(context);
        this.context = context;
        this.gameView = gameView;
        this.stackIndex = stackIndex;
        this.iskambilModel = iskambilModel;
        this.playerIndex = playerIndex;
        this.reverse = reverse;
        // A reverse card gets type 3, which loadBitmap draws as the card back.
        if (reverse) {
            setCardType(3);
        }

        baseWidth = (int) (500 * SettingsPrefs.getFixedScale(context));
        baseHeight = (int) (500 * SettingsPrefs.getFixedScale(context));

        float smallScreenScale = SpadesApplication.smallScreen ? 0.85f : 1f;

        // The inner cast truncates before the small-screen factor is applied: density 2.625 gives
        // 26 px, and times 0.85 on a small screen that becomes 22.
        cardSpacing = (int) ((int) (10 * SpadesApplication.displayMetrics.density) * smallScreenScale);
        if (SpadesApplication.smallScreen) {
            // Sequence index 0 gets the wider overlap, 45 dp against 35 dp, or 40 dp against 30 dp
            // on small screens.
            if (SettingsPrefs.getSequenceIndex(context) == 0)
                cardOverlap = (int) (40 * SpadesApplication.displayMetrics.density);
            else cardOverlap = (int) (30 * SpadesApplication.displayMetrics.density);
        } else {
            if (SettingsPrefs.getSequenceIndex(context) == 0)
                cardOverlap = (int) (45 * SpadesApplication.displayMetrics.density);
            else cardOverlap = (int) (35 * SpadesApplication.displayMetrics.density);
        }


        cardHeightPx = (int) (context.getResources().getDimension(R.dimen.card_height) * SettingsPrefs.getCardScale(context) * smallScreenScale);
        cardWidthPx = (int) (context.getResources().getDimension(R.dimen.card_width) * SettingsPrefs.getCardScale(context) * smallScreenScale);

        // Small cards apply 0.85, the card scale and the small-screen factor twice; on a small
        // screen that is 0.85³ ≈ 0.61 of the scaled dimension.
        smallCardHeightPx = (int) (context.getResources().getDimension(R.dimen.card_height) * smallScale * SettingsPrefs.getCardScale(context) * smallScreenScale * smallScreenScale);
        smallCardWidthPx = (int) (context.getResources().getDimension(R.dimen.card_width) * smallScale * SettingsPrefs.getCardScale(context) * smallScreenScale * smallScreenScale);


        // A width of zero means the game view has not been laid out yet, so display metrics are
        // used in its place.
        if(gameView.getWidth() != 0) {
            viewWidth = gameView.getWidth();
            viewHeight = gameView.getHeight();
        } else if (DeviceUtils.isTablet(context)) {
            // width and height of the display are swapped here

            viewWidth = SpadesApplication.displayMetrics.heightPixels;
            viewHeight = SpadesApplication.displayMetrics.widthPixels;
        } else {
            viewWidth = SpadesApplication.displayMetrics.widthPixels;
            viewHeight = SpadesApplication.displayMetrics.heightPixels;
        }
    }

    public void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setScaleType(ScaleType.FIT_XY);
        // The padding insets the bitmap so the shadow background set in loadBitmap shows around
        // it.
        setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

        // refresh runs only after the image has been set.
        loadBitmap();

        refresh();

    }


    public void loadBitmap() {

        Bitmap b = null;
        try {

            if (cardType == 3) {

                b = BitmapFactory.decodeResource(context.getResources(), R.drawable.reverse_card_bg);
                b = BitmapUtils.roundCorners(b, cornerRadiusPx);

            } else {

                try {
                    // The index is (number − 2) × 4 + type, so number 2 with type 0 gives 0 and
                    // number 14 with type 3 gives 51. An index outside the array throws, the
                    // exception is caught below and b stays null.
                    int imageRes = BaseGameView.cardResIds[(iskambilModel.number - 2) * 4 + iskambilModel.type];

                    b = BitmapFactory.decodeResource(context.getResources(), imageRes);
                    b = BitmapUtils.roundCorners(b, cornerRadiusPx);
                } catch (Exception _ex) {
                    Log.d("HATA", "bilinmeyen bitmap hatası");
                }
            }


        } catch (Exception ex) {
            Log.d("HATA", "bilinmeyen bitmap hatası");
        }


        // When loading fails, the image already shown stays in place, while the background is set
        // either way.
        if (b != null) {
            setImageBitmap(b);
        }

        setBackgroundResource(R.drawable.iskambil_shadow_bg);


        // Smooths the edges of the scaled bitmap.
        if (getDrawable() != null) {
            ((BitmapDrawable) getDrawable()).setAntiAlias(true);
            getDrawable().setFilterBitmap(true);
            getDrawable().setDither(true);
        }


    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Adds bitmap filtering to every paint drawn on this canvas, which smooths the FIT_XY
        // stretching.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }


    public void clearFilter() {
        clearColorFilter();
    }

    public abstract void refresh();



    public void applyDimFilter() {
        // Multiplies each color channel by 0xBB/0xFF, about 0.73, so white becomes (187, 187,
        // 187).
        setColorFilter(Color.parseColor("#FFBBBBBB"), PorterDuff.Mode.MULTIPLY);
    }

    public int getCardType() {
        return cardType;
    }

    public IskambilModel getIskambilModel() {
        return iskambilModel;
    }

    /**
     * Only stores the value; the image changes only when loadBitmap runs again.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
