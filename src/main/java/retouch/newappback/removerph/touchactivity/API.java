/*
 * Sends one POST to a given URL with a form body holding a package name, and returns the whole
 * reply as UTF-8 text, or null on any failure. The body is written and its stream closed before
 * the reply stream is opened.
 */
package retouch.newappback.removerph.touchactivity;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class API {

    /**
     * Posts the package name to url and returns the reply body, or null when the request fails.
     */
    public static String callAPI(Context context, String url, String packageName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("packageName=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, no connection, an HTTP error status or the
            // ten-second connect or read timeout, ends here as null.
            return null;
        }
    }
}
