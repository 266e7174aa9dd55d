/*
 * Holds one news item: title, date, thumbnail link and description. The setters let
 * SlideShow.toNews copy a slideshow item into it.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A news item (JSON "News"); the date comes as yyyy-MM-dd.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    /**
     * A Date, not text. When CustomJsonDateDeserializer produces it, a value that does not parse
     * arrives as null, so readers should check for null.
     */
    private Date date;

    private String thumb;

    private String desc;

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDesc() {
        return desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
