package lk.bhasha.sdk.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import lk.bhasha.sdk.SettRenderingEngine;

/**
 * this class extends text view to render Bhasha SETT fonts and scale the text to fit the view
 */
public class AutoScaleTextViewPlus extends AppCompatTextView {
    /**
     * Sizing modes for onMeasure. Any other value leaves the text size unchanged.
     */
    public static final int AUTO_RESIZE = 1;
    public static final int FULL_WIDTH = 2;
    public static final int FULL_HEIGHT = 3;
    Context context;
    private static final String TAG = "AutoScaleTextViewPlus";
    private Rect bounds = new Rect();
    private int preference = AUTO_RESIZE;

    public AutoScaleTextViewPlus(Context context) {
        super(context);
        this.context = context;

        // Only this constructor checks the language. The AttributeSet constructors always load the
        // bundled font.
        if (SettRenderingEngine.getDefaultLanguage(context) != SettRenderingEngine.Language.english) {
            setCustomFont(context, "fonts/BhashaSETTSinhalaTamil.dat");
        }
    }

    public AutoScaleTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomFont(context, attrs);
    }

    public AutoScaleTextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomFont(context, attrs);
    }

    public void setPreference(int preference) {
        this.preference = preference;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * attrs is not read; this always loads the bundled font asset.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        setCustomFont(ctx, "fonts/BhashaSETTSinhalaTamil.dat");
    }

    /**
     * set the custom font to text view
     *
     * @param ctx   context
     * @param asset font
     * @return true if the font was set
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        // createFromAsset throws when the asset cannot be loaded. The current typeface is then
        // kept and false is returned.
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

    /**
     * set font to text view
     *
     * @param asset font
     * @return true if the font was set
     */
    public boolean setCustomFont(String asset) {
        Typeface tf = null;
        try {
            // Uses the context stored by the constructor.
            tf = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the height of the text view.
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Get the width of the text view.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Both candidates scale from the current text size, so they depend on the text already
        // set.
        float heightPerTextSize = getMaxTextSizeForHeight(viewHeight);
        float widthPerTextSize = getMaxTextSizeForWidth(viewWidth);

        // AUTO_RESIZE takes the smaller size so the text fits both width and height.
        if (preference == AUTO_RESIZE) {
            if (heightPerTextSize < widthPerTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPerTextSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPerTextSize);
            }
        } else if (preference == FULL_WIDTH) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPerTextSize);
        } else if (preference == FULL_HEIGHT) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, heightPerTextSize);
        }

        // Finally setting the width of view again because we changed
        // the text size of it and we don't want it to change its width.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private float getMaxTextSizeForHeight(int viewHeight) {

        // Get the view height excluding the padding top and padding bottom.
        int availableHeight = viewHeight
                - (getPaddingTop() + getPaddingBottom());

        // Keeps three quarters of the height; for example, 200 px available becomes 150.
        availableHeight = availableHeight - (availableHeight / 4);

        // Get the used TextPaint and write the current text bounds in it
        TextPaint textPaint = getPaint();

        // Now get the bounds of the text as this paint with
        // the currently set text size.
        textPaint.getTextBounds(getText().toString(), 0, length(), bounds);

        // Get the bounds height.
        int textHeight = bounds.height();
        // Empty or blank text has no bounds to scale by, so the current size is kept.
        if (textHeight == 0) {
            return getTextSize();
        }
        // Now that we have the text height and the view height with
        // the padding (without this padding), let set the text size
        // to be respectively higher or lower, means that we should ensure
        // that the text height is equals as the view height without
        // padding.
        float per = getTextSize() / textHeight;
        // Assumes the text height grows linearly with text size. For example, size 40 px with
        // bounds height 20 and 150 px available gives 300 px.
        return per * availableHeight;

    }

    private float getMaxTextSizeForWidth(int viewWidth) {

        // Get the view width excluding the padding right and padding left.
        int availableWidth = viewWidth
                - (getPaddingRight() + getPaddingLeft());

        // Get the used TextPaint and write the current text bounds in it
        TextPaint textPaint = getPaint();

        // Now get the bounds of the text as this paint with
        // the currently set text size.
        textPaint.getTextBounds(getText().toString(), 0, length(), bounds);

        // Get the bounds width.
        int textWidth = bounds.width();
        if (textWidth == 0) {
            return getTextSize();
        }
        // Scale the text size so that the text width equals
        // the view width without padding.
        float per = getTextSize() / textWidth;
        // For example, size 40 px with bounds width 100 and 300 px available gives 120 px.
        return per * availableWidth;

    }
}
