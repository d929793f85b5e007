package cn.alletia.nga.common.http.request;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpRequestBase;

public class Response {

    private final HttpRequestBase httpRequest;
    private final byte[] body;
    private final int statusCode;

    public Response(HttpRequestBase httpRequest, byte[] body, int statusCode) {
        this.httpRequest = httpRequest;
        this.body = body;
        this.statusCode = statusCode;
    }

    /**
     * The body as UTF-8 text; null when the answer had no body (any status but 200).
     */
    public String getBodyText() throws UnsupportedEncodingException {
        return body == null ? null : new String(body, "UTF-8");
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Aborts the underlying request, which releases its pooled connection.
     */
    public void cancel() {
        if (httpRequest != null) {
            httpRequest.abort();
        }
    }
}
