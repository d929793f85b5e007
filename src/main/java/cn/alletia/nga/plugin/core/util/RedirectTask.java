/*
 * Follows HTTP redirects by hand with HEAD requests and returns the last URL reached. Each hop
 * reads the Location header of a 301 or 302 response, resolves it against the current URL and
 * repeats. Any other status, a missing Location, an I/O error or the hop limit ends the chain, and
 * the URL reached so far is returned.
 */
package cn.alletia.nga.plugin.core.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

class RedirectTask implements Callable {
    private static final int MAX_REDIRECTS = 20;
    final RedirectExecutor executor;
    final String url;

    RedirectTask(RedirectExecutor executor, String url) {
        this.executor = executor;
        this.url = url;
    }

    public String resolve() {
        return followRedirects(url);
    }

    private String followRedirects(String url) {
        String realUrl = url;
        boolean redirect = false;
        // Counts redirects taken. Once the twentieth is taken, ++hops reaches 20 and the loop
        // ends, so that twentieth target is returned without being requested.
        int hops = 0;
        try {
            do {
                HttpURLConnection connection = (HttpURLConnection) new URL(realUrl).openConnection();
                // Automatic following is turned off so that each hop's Location can be read; HEAD
                // fetches only the headers, not the body.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("HEAD");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
                connection.connect();
                // Only 301 and 302 count as redirects; any other 3xx status ends the chain as if
                // that URL were final.
                redirect = connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM ||
                        connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP;
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // A missing Location ends the chain; a relative one is resolved against this URL.
                redirect = redirect && location != null;
                if (redirect) {
                    realUrl = new URL(new URL(realUrl), location).toString();
                }
                // A redirect cycle or an endless chain stops after MAX_REDIRECTS hops.
            } while (redirect && ++hops < MAX_REDIRECTS);
        } catch (IOException e) {

        }
        // Also returned after an IOException, including a malformed input URL, which comes back
        // unchanged.
        return realUrl;
    }

    @Override
    public Object call() {
        return resolve();
    }
}
