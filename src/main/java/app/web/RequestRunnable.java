/*
 * Sends one HTTPS request when run. It opens a connection to url, applies method and every key of
 * the headers JSON object as a request property, then waits for the response code. Results and
 * errors are discarded, and any connection that was opened is disconnected in the finally block.
 */
package app.web;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

final class RequestRunnable implements Runnable {
    final ConnectionConfig config;
    final String url;
    final String method;
    final String body;
    final JSONObject headers;

    RequestRunnable(final ConnectionConfig config, final String url, final String method, final JSONObject headers) {
        this.config = config;
        this.url = url;
        this.method = method;
        this.headers = headers;
        body = null;
    }

    @Override
    public final void run() {
        HttpsURLConnection urlConnection = null;
        try {
            final URL target = new URL(url);
            // A URL whose scheme is not https yields a connection that is not an
            // HttpsURLConnection, so this cast throws and the request is dropped without notice.
            urlConnection = (HttpsURLConnection) target.openConnection();
            urlConnection.setReadTimeout(15_000);
            urlConnection.setConnectTimeout(15_000);

            urlConnection.setRequestMethod(method);
            // headers
            if (headers != null) {
                for (final Iterator<String> iter = headers.keys(); iter.hasNext(); ) {
                    final String key = iter.next();
                    final String value = headers.getString(key);
                    urlConnection.setRequestProperty(key, value);
                }
            }

            urlConnection.setDoOutput(false);

            if (body != null) {
                urlConnection.setDoInput(true);
                final OutputStream out = urlConnection.getOutputStream();
                final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(URLEncoder.encode(body, "UTF-8"));
                writer.flush();
                writer.close();
                out.close();

            }
            // Reading the status code is what makes the connection send the request and wait for
            // the reply; the value itself is not used.
            urlConnection.getResponseCode();
        } catch (final Exception e) {
            // ignored
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
