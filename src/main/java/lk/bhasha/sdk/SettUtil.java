package lk.bhasha.sdk;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Gives the SETT font shipped in the assets.
 */
public class SettUtil {

    private static Typeface customFont;

    /**
     * @return the typeface of assets/fonts/BhashaSETTSinhalaTamil.dat
     */
    public static Typeface getCustomFont(Context context) {
        if (customFont == null) {
            customFont = Typeface.createFromAsset(context.getAssets(), "fonts/BhashaSETTSinhalaTamil.dat");
        }
        return customFont;
    }
}
