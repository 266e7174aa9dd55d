package lk.bhasha.sdk.util;

/**
 * Maps Unicode text to the code points of the font shipped as fonts/BhashaSETTSinhalaTamil.dat
 * and back. That font is a Unicode font, so both directions give their input back.
 */
public class UnicodeMapping {

    public static String getSettString(String unicode) {
        return unicode;
    }

    public static String getReverseSettString(String sett) {
        return sett;
    }
}
