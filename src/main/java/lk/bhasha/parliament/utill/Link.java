/*
 * Parses one HTML fragment or bare URL into display text, URL, title and a type label. setLink
 * first takes the text between the first ">" and the next "<", then reads the href, quoted src,
 * unquoted src and title attributes, and finally settles the type as "youtube", "youtube_src",
 * "script", "image" or "default". Later steps may overwrite the type, but they never replace a URL
 * that an earlier step has set.
 */
package lk.bhasha.parliament.utill;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {

    private String title;
    private String url;
    private String type;
    private String text;

    /**
     * Always returns true, leaving its results in the fields. The fields are not cleared between
     * calls, so a URL from an earlier call blocks the src steps.
     */
    public boolean setLink(String desc) {
        String link;
        String link2;
        String temp = "";

        // indexOf returns -1 when there is no ">", so the substring starts at 0 and the whole
        // string is used. For example, "<a href='x'>Watch</a>" gives the text "Watch".
        if (desc.length() >= desc.indexOf(">") + 1) {
            temp = desc.substring(desc.indexOf(">") + 1);
            if (temp.indexOf("<") != -1) {
                temp = temp.substring(0, temp.indexOf("<"));
                text = temp;
            } else {
                text = desc;
                // Only a fragment without markup is a url itself; a lone tag takes its href or src below.
                if (desc.indexOf("<") == -1) {
                    url = desc;
                }
            }
        }

        // get href
        link = "href=\"";
        link2 = "href='";

        if (desc.indexOf(link) != -1 || desc.indexOf(link2) != -1) {
            // The double-quoted form is preferred when both forms occur. Both prefixes have the
            // same length, so size works for either.
            int start = desc.indexOf(link) != -1 ? desc.indexOf(link) : desc.indexOf(link2);
            int size = link.length();
            temp = desc.substring(start + size);
            if (desc.indexOf(link) != -1) {
                // The value runs up to the next matching quote, so href="a.html" gives a.html.
                temp = temp.substring(0, temp.indexOf("\""));
            } else {
                temp = temp.substring(0, temp.indexOf("'"));
            }
            url = temp;
            if (temp.indexOf("youtube.com") != -1) {
                type = "youtube";
            }
        }


        // get src
        link = "src=\"";
        link2 = "src='";

        if (desc.indexOf(link) != -1 || desc.indexOf(link2) != -1) {
            int start = desc.indexOf(link) != -1 ? desc.indexOf(link) : desc.indexOf(link2);
            int size = link.length();
            temp = desc.substring(start + size);
            if (desc.indexOf(link) != -1) {
                temp = temp.substring(0, temp.indexOf("\""));
            } else {
                temp = temp.substring(0, temp.indexOf("'"));
            }
            // href wins over src for the URL, but a src containing "youtube" still changes the
            // type.
            if (url == null) {
                url = temp;
            }
            if (temp.indexOf("youtube") != -1) {
                type = "youtube_src";
            }
        }

        // get src
        link = "src=";

        if (desc.indexOf(link) != -1) {
            int start = desc.indexOf(link);
            int size = link.length();
            temp = desc.substring(start + size);
            if (temp.indexOf(" ") != -1) {
                temp = temp.substring(0, temp.indexOf(" "));
            } else {
                temp = temp.substring(0, temp.indexOf(">"));
            }
            if (url == null) {
                url = temp;
            }
            if (temp.indexOf("youtube") != -1) {
                type = "youtube_src";
            }
        }

        // get title
        link = "title=\"";
        link2 = "title='";

        if (desc.indexOf(link) != -1 || desc.indexOf(link2) != -1) {
            int start = desc.indexOf(link) != -1 ? desc.indexOf(link) : desc.indexOf(link2);
            int size = link.length();
            temp = desc.substring(start + size);
            if (desc.indexOf(link) != -1) {
                temp = temp.substring(0, temp.indexOf("\""));
            } else {
                temp = temp.substring(0, temp.indexOf("'"));
            }
            title = temp;
        }


        link = "<script ";
        // A script tag overrides any earlier type, while an iframe becomes "script" only when no
        // type was set before.
        if (desc.indexOf(link) != -1) {
            type = "script";
        }

        link = "<iframe ";
        if (desc.indexOf(link) != -1 && type == null) {
            type = "script";
        }

        if (type == null) {
            // The extension names are matched anywhere in the string, ignoring case, not only at
            // its end.
            Pattern imageFilePattern = Pattern.compile("jpg|png|gif|bmp|jpeg",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = imageFilePattern.matcher(desc);

            if (matcher.find()) {
                type = "image";
            } else {
                type = "default";
            }
        }

        Log.d("Bhahsha Puvath View", "link type " + type);
        return true;
    }

    public Link() {
        super();
    }

    public Link(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
