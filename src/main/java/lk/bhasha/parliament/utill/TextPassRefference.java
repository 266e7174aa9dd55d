/*
 * Mutable holder for one string, letting callers share a text value and replace it in place.
 */
package lk.bhasha.parliament.utill;

public class TextPassRefference {

    public String text;

    public TextPassRefference(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
