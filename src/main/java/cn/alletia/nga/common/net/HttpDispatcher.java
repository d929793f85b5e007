/*
 * Runs HTTP requests on a shared thread pool with one shared Apache HttpClient. A Request is
 * wrapped in a RequestTask, which builds the HttpGet or HttpPost, executes it and reads the body.
 * That task is then wrapped in a PrioritizedTask, which the pool queues by priority. submit
 * returns the task as a Future whose value is the Response, while send and sendWithPriority report
 * through a ResponseListener instead.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;
import cn.alletia.nga.common.net.ssl.PinnedSocketFactory;
import cn.alletia.nga.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpDispatcher implements RequestDispatcher {

    private static final RequestDispatcher instance = new HttpDispatcher();
    private PriorityBlockingQueue queue = new PriorityBlockingQueue(15);
    /**
     * Up to five core threads take tasks directly. Once they are busy, new tasks wait in the
     * priority queue in compareTo order, so waiting High requests run before Mid and Low.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(5, 10, 180L, TimeUnit.SECONDS, queue);
    private static final HttpClient httpClient;

    static {
        final HttpParams httpParams = new BasicHttpParams();
        // Waiting for a pooled connection, connecting and reading each time out after 30 seconds.
        // Per-request timeouts in applyHeaders can override the last two.
        ConnManagerParams.setTimeout(httpParams, 30000);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        // At most three connections per route and ten overall are allowed. Extra requests wait for
        // a free connection, up to the 30-second pool timeout.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(3));
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setUserAgent(httpParams, "SiriusNetClient-[" + System.getProperty("http.agent") + "]");

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // If the pinned HTTPS factory cannot be built, the error is only logged and https has no
        // registered scheme, while http still works.
        try {
            schemeRegistry.register(new Scheme("https", new PinnedSocketFactory(new String[]{"5bb57c6eba668a35e6d0a5dcf427a7b195e8e6f3"}, 0L), 443));
        } catch (Exception e) {
            Logger.e("https config error", e);
        }
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        httpClient = new DefaultHttpClient(cm, httpParams);
    }

    private HttpDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return instance;
    }

    @Override
    public Future submit(Request request, Priority priority) {
        PrioritizedTask task = new PrioritizedTask(new RequestTask(request), priority);
        executor.execute(task);
        Logger.d("QueueSize:" + queue.size());
        return task;
    }

    @Override
    public void send(Request request, ResponseListener callback) {
        sendWithPriority(request, Priority.Mid, callback);
    }


    /**
     * No Future is returned; success and failure arrive only through the callback.
     */
    public void sendWithPriority(Request request, Priority priority, ResponseListener callback) {
        PrioritizedTask task = new PrioritizedTask(new RequestTask(request, callback), priority);
        executor.execute(task);
        Logger.d("QueueSize:" + queue.size());
    }

    /**
     * As a FutureTask, the same object is both the Runnable the pool queues and the Future that
     * submit hands back.
     */
    static class PrioritizedTask extends FutureTask implements Comparable<PrioritizedTask> {
        private final Priority priority;

        public PrioritizedTask(Callable callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(PrioritizedTask other) {
            // Orders by ascending level. High (1) against Low (3) gives 1 - 3 = -2, so the High
            // task leaves the queue first.
            return other == null ? 1 : priority.getLevel() - other.priority.getLevel();
        }
    }

    static class RequestTask implements Callable {

        private Request request;
        private ResponseListener callback;

        public RequestTask(Request request) {
            this(request, null);
        }

        public RequestTask(Request request, ResponseListener callback) {
            this.request = request;
            this.callback = callback;
        }

        /**
         * Each query param entry is sent as a header, which is how a Content-Type added through
         * addQueryParam reaches the server. The fixed User-Agent is set afterwards, so it replaces
         * any entry of that name.
         */
        private void applyHeaders(HttpRequestBase httpRequest) {
            for (Map.Entry<String, String> param : request.getQueryParams().entrySet()) {
                httpRequest.setHeader(param.getKey(), param.getValue());
            }
            httpRequest.setHeader("User-Agent", "SiriusNetClient-[" + System.getProperty("http.agent") + "]");
            httpRequest.addHeader("Accept-Encoding", "gzip");
            HttpParams params = httpRequest.getParams();
            if (params == null) {
                params = new BasicHttpParams();
            }
            if (request.getConnectTimeout() > 0) {
                HttpConnectionParams.setConnectionTimeout(params, request.getConnectTimeout());
            }
            if (request.getReadTimeout() > 0) {
                HttpConnectionParams.setSoTimeout(params, request.getReadTimeout());
            }
            httpRequest.setParams(params);
        }

        public Response execute() {
            HttpRequestBase httpBase = null;
            Response response = null;
            try {
                switch (request.getMethod()) {
                    case GET:
                        httpBase = new HttpGet(request.buildUrl());
                        applyHeaders(httpBase);
                        break;
                    case POST:
                        HttpPost httpPost = new HttpPost(request.buildUrl());
                        httpBase = httpPost;
                        applyHeaders(httpPost);
                        byte[] body = request.getBody();
                        if (body != null && body.length > 0) {
                            httpPost.setEntity(new ByteArrayEntity(body));
                        }
                        break;
                }
                HttpResponse httpResponse = httpClient.execute(httpBase);
                byte[] body = readBody(httpResponse);

                // For any status other than 200 the body passed here is null, with the real status
                // code alongside it.
                response = request.createResponse(httpBase, body, httpResponse.getStatusLine().getStatusCode());

                // If onResponse throws, the catch below also calls onException, so a listener can
                // see both calls for one request.
                if (callback != null)
                    callback.onResponse(request, response);
            } catch (Exception e) {
                Logger.e("NetworkClientException", e);
                // Without a listener the failure goes to the Future's caller
                if (callback == null)
                    throw rethrow(e);
                // With a listener, the exception is reported there. execute then returns whatever
                // response was built, or null if the failure came before it.
                callback.onException(e);
            } finally {
                // Every response that was built is cancelled here, after the listener has run and
                // before it is returned.
                if (response != null)
                    response.cancel();
            }
            return response;
        }

        /**
         * Wraps the stream in a GZIPInputStream when the Content-Encoding header mentions gzip,
         * matching the Accept-Encoding sent in applyHeaders. An IOException is rethrown unchecked.
         */
        public InputStream decodeContent(HttpResponse response) {
            try {
                InputStream content = response.getEntity().getContent();
                Header encoding = response.getEntity().getContentEncoding();
                if (encoding != null && encoding.getValue().contains("gzip")) {
                    content = new GZIPInputStream(content);
                }
                return content;
            } catch (IOException e) {
                throw rethrow(e);
            }
        }

        public byte[] readBody(HttpResponse res) {
            try {
                // Only a 200 response is read. Any other status has its content closed and yields
                // null, so a 404 gives a null body with status 404.
                if (200 == res.getStatusLine().getStatusCode()) {
                    InputStream inputStream = decodeContent(res);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies 1 KB at a time until read reports no more data.
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    return outputStream.toByteArray();
                }
                res.getEntity().getContent().close();
                return null;
            } catch (IOException e) {
                throw rethrow(e);
            }
        }

        @Override
        public Object call() {
            return execute();
        }

        // Throws a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast lets the original exception pass through unchanged. The
            // RuntimeException return type only lets callers write throw rethrow(e).
            throw (T) thrown;
        }

    }
}
