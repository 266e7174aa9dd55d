/*
 * Converts strings between Unicode and SETT form through UnicodeMapping and stores the user's
 * default language in shared preferences. Font lookup and both conversions only work when the
 * app's package name starts with "lk.bhasha."; otherwise the conversions return their input
 * unchanged and a license alert is shown on the engine's context. The constructor resolves the
 * font path into SINHALATAMIL. The static helpers for the default language and the message dialog
 * need no engine instance.
 */
package lk.bhasha.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import lk.bhasha.sdk.util.UnicodeMapping;
import lk.bhasha.sdk.views.TextViewPlus;

public class SettRenderingEngine {

    private static final String TAG = SettRenderingEngine.class.getSimpleName();
	/**
	 * Font asset path. It stays at its default when the package check fails; otherwise the
	 * constructor or the catch branch replaces it.
	 */
	public String SINHALATAMIL = "Default.dat";

    /**
     * activity context.
     */
    public final Context context;

	Handler handler;

    public enum Language {
        english, sinhala, tamil
    }

    /**
     * Returns null for any package outside the "lk.bhasha." prefix, and the constructor treats
     * null as unlicensed.
     */
    public static String getFontName(Context context) {
        if (context.getPackageName().startsWith("lk.bhasha.")) {
            return "fonts/BhashaSETTSinhalaTamil.dat";
        }
        return null;
    }

    /**
     * Creates the rendering engine and resolves the font file.
     *
     * @param context activity context
     */
    public SettRenderingEngine(Context context) {
        this.context = context;
		try {
            String fontName = getFontName(context);
            if (fontName != null) {
                SINHALATAMIL = fontName;
            } else {
                // If showing the alert throws, the catch below still sets the font path.
                showError(this.context.getPackageName());
            }
        } catch (Exception e) {
			SINHALATAMIL = "fonts/BhashaSETTSinhalaTamil.dat";
			e.printStackTrace();
		}

	}

	public static void setDefaultLanguage(Context context, Language lang) {
		// The language is saved under its constant's name, for example "tamil"; apply writes the
		// value asynchronously.
		context.getSharedPreferences("my_preference", Context.MODE_PRIVATE)
				.edit().putString("pref_default_language", lang.name()).apply();
	}

	public static Language getDefaultLanguage(Context context) {
        // Falls back to sinhala when no value is stored. valueOf throws IllegalArgumentException
        // if the stored string matches no constant.
        return Language.valueOf(context
                .getSharedPreferences("my_preference", Context.MODE_PRIVATE)
                .getString("pref_default_language", Language.sinhala.name()));
    }

    public String getSettString(String inString) {
        // If the package check fails, the input is returned unchanged after the alert is shown.
        if (context.getPackageName().startsWith("lk.bhasha.")) {
            inString = UnicodeMapping.getSettString(inString);
        } else {
            showError(context.getPackageName());
        }
        return inString;
    }

    public String getReverseSettString(String sett) {
        if (context.getPackageName().startsWith("lk.bhasha.")) {
            sett = UnicodeMapping.getReverseSettString(sett);
        } else {
            showError(context.getPackageName());
        }
        return sett;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Each call builds and shows a new dialog; its OK button does nothing beyond closing it.
     */
    private void showError(String packageName) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setTitle("No license for SETT Rendering!");
        alertbox.setMessage("Sorry! This app ("
                + packageName
                + ") does not have a valid license to use SETT Rendering SDK.\n\nPlease contact support@vendor.example to get a license.\n");
        alertbox.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        alertbox.show();
    }

    /**
     * Builds the dialog but does not show it. It cannot be cancelled, so it closes only through
     * OK, and its body is a TextViewPlus with size 16 text.
     */
    public static Dialog createDialog(Context context, String message) {
        TextViewPlus textViewMessage = new TextViewPlus(context);
        textViewMessage.setText(message);
        textViewMessage.setTextSize(16);
        textViewMessage.setPadding(25, 40, 25, 40);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.setView(textViewMessage);
        return builder.create();
    }
}
