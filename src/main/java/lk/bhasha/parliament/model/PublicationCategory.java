/*
 * Holds one publication category: its numeric id and name, read-only through getters and
 * Serializable so it can be written to the file cache.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A publication category (JSON "publications_categories").
 */
public class PublicationCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int category_id;

    private String category;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory() {
        return category;
    }
}
