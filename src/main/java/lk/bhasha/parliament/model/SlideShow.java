package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A slideshow news item (JSON "Slider_News"); the date comes as yyyy-MM-dd.
 */
public class SlideShow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private Date date;

    private String thumb;

    private String desc;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * @return a News with this item's title, date, thumb and description
     */
    public News toNews() {
        News news = new News();
        news.setTitle(title);
        news.setDate(date);
        news.setThumb(thumb);
        news.setDesc(desc);
        return news;
    }
}
