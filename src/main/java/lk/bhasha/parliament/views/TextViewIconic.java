/*
 * Text view that draws its text in the icon font from the assets, so each character shows as an
 * icon. Every constructor applies the font after super, and the font is loaded once and shared by
 * all instances.
 */
package lk.bhasha.parliament.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * TextView that shows its text in the icon font asset.
 */
public class TextViewIconic extends AppCompatTextView {

    private static final String TAG = "TextViewIconic";
    private static final String ICON_FONT = "fonts/icons.ttf";
    /**
     * Static so the asset is read once per process; it stays null while loading fails, so each new
     * view tries again.
     */
    private static Typeface iconTypeface;

    public TextViewIconic(Context context) {
        super(context);
        setIconFont(context);
    }

    public TextViewIconic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconFont(context);
    }

    public TextViewIconic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIconFont(context);
    }

    private void setIconFont(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (Exception e) {
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
                // On failure the view keeps its default typeface, and the error is only logged.
                return;
            }
        }
        setTypeface(iconTypeface);
    }
}
