package cn.alletia.nga.common.http.request;

import cn.alletia.nga.common.NetApi;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * One HTTP request for HttpDispatcher. While enabled (the default), the body goes out encrypted
 * through NetApi and the answer is decrypted with the same AES key; setEnabled(false) sends and
 * reads plain bytes.
 */
public abstract class Request {

    public enum Method {
        GET,
        POST
    }

    private final String url;
    private final Method method;
    private final byte[] body;
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private boolean enabled = true;

    protected Request(String url, Method method, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public String buildUrl() {
        return url;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void addQueryParam(String name, String value) {
        queryParams.put(name, value);
    }

    /**
     * 0 (none of its own): no request sets timeouts, so the dispatcher's own apply.
     */
    public int getConnectTimeout() {
        return 0;
    }

    public int getReadTimeout() {
        return 0;
    }

    public Method getMethod() {
        return method;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] getBody() {
        if (!enabled || body == null) {
            return body;
        }
        try {
            return NetApi.encodePayload(new JSONObject(new String(body, "UTF-8")), url).getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("payload encoding failed", e);
        }
    }

    public Response createResponse(HttpRequestBase httpRequest, byte[] data, int statusCode) {
        if (enabled && data != null) {
            try {
                data = NetApi.decrypt(data);
            } catch (Exception e) {
                throw new IllegalStateException("payload decoding failed", e);
            }
        }
        return new Response(httpRequest, data, statusCode);
    }
}
