package lk.bhasha.sdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import lk.bhasha.sdk.SettRenderingEngine;

/**
 * this class extends text view to render Bhasha SETT fonts in to text view
 */
public class TextViewPlus extends AppCompatTextView {
    Context context;
    private static final String TAG = "TextViewPlus";
    private Rect bounds = new Rect();


    public TextViewPlus(Context context) {
        super(context);
        this.context = context;
        // With English as the default language, the platform font is kept.
        if (SettRenderingEngine.getDefaultLanguage(context) != SettRenderingEngine.Language.english) {
            setCustomFont(context, "fonts/BhashaSETTSinhalaTamil.dat", Typeface.NORMAL);
        }
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (SettRenderingEngine.getDefaultLanguage(context) != SettRenderingEngine.Language.english) {
            setCustomFont(context, attrs);
        }
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (SettRenderingEngine.getDefaultLanguage(context) != SettRenderingEngine.Language.english) {
            setCustomFont(context, attrs);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Only android:textStyle is read from XML. A missing value gives 0, which is
        // Typeface.NORMAL.
        int[] attributes = new int[]{android.R.attr.textStyle};

        TypedArray ta = ctx.obtainStyledAttributes(attrs, attributes);
        int textStyle = ta.getInt(0, 0);
        ta.recycle();

        // The asset is fixed, and only the style comes from XML.
        setCustomFont(ctx, "fonts/BhashaSETTSinhalaTamil.dat", textStyle);
    }

    /**
     * set the custom font to text view
     *
     * @param ctx   context
     * @param asset font
     * @param style text style
     * @return true if the font was set
     */
    public boolean setCustomFont(Context ctx, String asset, int style) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        // setTypeface with a style lets Android synthesise bold or italic when the font file has
        // no such face.
        setTypeface(tf, style);
        return true;
    }

    /**
     * set the custom font to text view
     *
     * @param asset     font
     * @param textStyle text style
     * @return true if the font was set
     */
    public boolean setCustomFont(String asset, int textStyle) {
        Typeface tf;
        try {
            // Uses the context stored by the constructor, not a caller-supplied one.
            tf = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf, textStyle);
        return true;
    }
}
