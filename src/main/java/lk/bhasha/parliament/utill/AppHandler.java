package lk.bhasha.parliament.utill;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.ParliamentController;

/**
 * Static helpers of the app: the selected language, the file cache, the connection check and a
 * few view utilities.
 */
public class AppHandler {

    private static final String TAG = AppHandler.class.getSimpleName();

    private static final String FONT_PATH = "fonts/BhashaSETTSinhalaTamil.dat";

    private static final String[] LANGUAGES = {"sin", "eng", "tam"};

    private static Typeface typeface;

    /**
     * The language as stored by the language selector: "1" Sinhala, "2" English, "3" Tamil.
     * Nothing stored, or any other value, gives Sinhala.
     *
     * @return 0 Sinhala, 1 English, 2 Tamil
     */
    public static int getSelelctedLanguageConstant(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(context.getString(R.string.preferenceLanguagekey), "1");
        if ("2".equals(value)) {
            return 1;
        } else if ("3".equals(value)) {
            return 2;
        }
        return 0;
    }

    /**
     * @return the `lang` value sent to the server: "sin", "eng" or "tam"
     */
    public static String getSelelctedLanguage(Context context) {
        return LANGUAGES[getSelelctedLanguageConstant(context)];
    }

    /**
     * @return dd-MM-yyyy for English, yyyy-MM-dd for Sinhala and Tamil
     */
    public static String getDateFormatForlanuage(Context context) {
        return getSelelctedLanguageConstant(context) == 1 ? "dd-MM-yyyy" : "yyyy-MM-dd";
    }

    /**
     * @return true when the text is a date in the server form yyyy-MM-dd
     */
    public static boolean hasValidDateFormat(String date) {
        return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}");
    }

    /**
     * Reads an object saved by writeOnFile.
     *
     * @return the object, or null when there is no such file or it cannot be read
     */
    public static Object readFromFile(Context context, String name) {
        if (context == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(name));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Saves a Serializable object in the app's private files. A null context or value writes
     * nothing.
     */
    public static void writeOnFile(Context context, String name, Object value) {
        if (context == null || value == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(value);
        } catch (Exception e) {
            BhashaLog.d(TAG, "writeOnFile " + name + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean hasInternetConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the no-internet Snackbar on the given view when there is no connection.
     */
    public static void showSnackBarOnNoData(View view) {
        if (view != null && !hasInternetConnection(view.getContext())) {
            Snackbar.make(view, R.string.msg_no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * @return the typeface of the SETT font asset
     */
    public static Typeface getTypeFace(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        return typeface;
    }

    /**
     * Draws the window's decor view into a bitmap. A view without a size gives a 1x1 bitmap.
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sizes a dialog list to its rows: 40 dp per row plus 10 dp. The list's parent must be a
     * RelativeLayout.
     */
    public static void setHeights(Context context, int size, RecyclerView alertRecyclerView) {
        float rowHeight = 40;
        final float scale = context.getResources().getDisplayMetrics().density;
        float px = size * rowHeight + 10;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alertRecyclerView.getLayoutParams();
        params.height = (int) (px * scale + 0.5f);
        alertRecyclerView.setLayoutParams(params);
        alertRecyclerView.requestLayout();
    }

    /**
     * Stand-in for the analytics screen view (the analytics service is not rebuilt): it only logs
     * the screen name.
     */
    public static void GoogleAnalyticSendView(ParliamentController controller, String screenName) {
        BhashaLog.d(TAG, "Screen view: " + screenName);
    }
}
