package lk.bhasha.parliament.configs;

import java.net.URI;

public class AppConfig {

    public static boolean showLog = true;

    /**
     * The Java system property that names the server base, for example http://127.0.0.1:8080.
     * When it is set, requests go to that base with the path and query of the URL that the code
     * gives; when it is unset, they go where the code says.
     */
    public static final String SERVER_PROPERTY = "parliament.server";

    public static String serverUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        URI uri = URI.create(url.replace(" ", "%20"));
        String query = uri.getRawQuery();
        return base.replaceAll("/+$", "") + uri.getRawPath() + (query == null ? "" : "?" + query);
    }
}
