/*
 * Receives the outcome of one dispatched request: either its response or the exception raised.
 */
package cn.alletia.nga.common.net;

import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;

public interface ResponseListener {

    void onResponse(Request request, Response response);

    void onException(Exception e);

}
