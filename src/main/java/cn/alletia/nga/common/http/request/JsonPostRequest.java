/*
 * A Request that always uses POST with the given URL and body.
 */
package cn.alletia.nga.common.http.request;

public class JsonPostRequest extends Request {

    public JsonPostRequest(String url, byte[] body) {
        super(url, Method.POST, body);
    }
}
