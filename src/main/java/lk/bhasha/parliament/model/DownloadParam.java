package lk.bhasha.parliament.model;

/**
 * The url and paging values of a list request; the auth key is kept but never sent.
 */
public class DownloadParam {

    private String url;

    private String authKey;

    private String language;

    private int page;

    private int lenght;

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public int getPage() {
        return page;
    }

    public int getLenght() {
        return lenght;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }
}
