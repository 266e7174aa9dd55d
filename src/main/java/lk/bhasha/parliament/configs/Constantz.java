/*
 * Holds fixed display strings for three languages. Screens index each one-row array with the
 * stored language constant, so index 1 gives the English text. The navigation arrays run in
 * parallel, with the same seven positions in each language.
 */
package lk.bhasha.parliament.configs;

/**
 * Static texts of the screens. Every one-row array holds three entries in the order of the
 * language constant: 0 Sinhala, 1 English, 2 Tamil.
 */
public class Constantz {

    /**
     * Section headings: 0 News, 1 Acts & Bills, 2 Questions & Answers, 3 Publications,
     * 4 Parliament Live, 5 Parliament Calendar, 6 Members of Parliament.
     */
    public static final String[] navigationItems = new String[]{"News", "Acts & Bills", "Questions & Answers", "Publications", "Parliament Live", "Parliament Calendar", "Members of Parliament"};

    /**
     * Sinhala navigation headings in the same seven positions as navigationItems. One entry is
     * written as Unicode escapes, which Java resolves at compile time, so it works like literal
     * text.
     */
    public static final String[] navigationItemsSi = new String[]{"පුවත්", "පනත් සහ කෙටුම්පත්", "පාර්ලිමේන්තු ප්‍රශ්න", "ප්‍රකාශන", "පාර්ලිමේන්තුව සජීවීව", "පාර්ලිමේන්තු දිනදසුන", "\u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0dc0\u0dbb\u0dd4\u0db1\u0dca\u0d9c\u0dda \u0db1\u0dcf\u0db8\u0dcf\u0dc0\u0dbd\u0dd2\u0dba"};

    /**
     * Tamil navigation headings, in the same seven positions.
     */
    public static final String[] navigationItemTa = new String[]{"செய்திகள்", "சட்டங்களும் சட்டமூலங்களும்", "கேள்விகள் மற்றும் பதில்கள்", "வெளியீடுகள்", "பாரளுமன்ற நடப்பு", "பாராளுமன்ற நாட்காட்டி", "உறுப்பினர்கள் தகவல் திரட்டு"};

    /**
     * Hint for the search field, in the language order.
     */
    public static final String[] SEARCH_WIDGET_HINT = {"සොයන්න", "Search", "தேடுக"};

    /**
     * Shown by list screens such as ActFragment when no rows are present; some entries are escape
     * sequences that compile to ordinary strings.
     */
    public static final String[] NO_RESULTS_MESSAGE = {"\u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db5\u0dbd \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad", "No results found", "\u0b8e\u0ba8\u0bcd\u0ba4 \u0bb5\u0bbf\u0bb3\u0bc8\u0bb5\u0bbe\u0b95 \u0b87\u0bb2\u0bcd\u0bb2\u0bc8"};

    /**
     * Message for a missing-data state, one entry per language.
     */
    public static final String[] no_data = {"දත්ත නොමැත", "No data available", "தரவு இல்லை"};

    public static final String[] CALENDER_EVENT_VENUE = {"ස්ථානය", "Venue", "இடம்"};

    /**
     * Label for the original floor language, next to the three interpretation labels below.
     */
    public static final String[] LIVE_LANGUAGE = {"මුල් භාෂාව", "Floor Language", "மூல மொழி"};

    public static final String[] ENGLISH_INTERPRETATION = {"ඉංග්‍රීසි පරිවර්තනය", "English Interpretation", "ஆங்கில மொழிபெயர்ப்பு"};

    public static final String[] SINHALA_INTERPRETATION = {"සිංහල පරිවර්තනය", "Sinhala Interpretation", "சிங்கள மொழிபெயர்ப்பு"};

    /**
     * Last of the interpretation labels, in the same three-language order.
     */
    public static final String[] TAMIL_INTERPRETATION = {"දෙමළ පරිවර්තනය", "Tamil Interpretation", "தமிழ் மொழிபெயர்ப்பு"};

    /**
     * Month names, [language][Calendar.MONTH].
     */
    public static final String[][] months = {
            {"ජනවාරි", "පෙබරවාරි", "මාර්තු", "අප්‍රේල්", "මැයි", "ජූනි", "ජූලි", "අගෝස්තු", "සැප්තැම්බර්", "ඔක්තෝබර්", "නොවැම්බර්", "දෙසැම්බර්"},
            {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"},
            {"ஜனவரி", "பெப்ரவரி", "மார்ச்", "ஏப்ரல்", "மே", "ஜூன்", "ஜூலை", "ஆகஸ்ட்", "செப்டம்பர்", "ஒக்டோபர்", "நவம்பர்", "டிசம்பர்"}
    };
}
