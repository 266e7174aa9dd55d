package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A publication (JSON "Publications"); the type is set by the app.
 */
public class Publication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String pdf_file;

    private String type;

    public String getTitle() {
        return title;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
