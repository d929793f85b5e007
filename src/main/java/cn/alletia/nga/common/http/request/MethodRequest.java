/*
 * A Request whose HTTP method is chosen by the caller.
 */
package cn.alletia.nga.common.http.request;

public class MethodRequest extends Request {

    public MethodRequest(String url, Method method, byte[] body) {
        super(url, method, body);
    }
}
