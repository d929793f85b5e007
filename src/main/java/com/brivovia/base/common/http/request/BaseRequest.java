package com.brivovia.base.common.http.request;

import java.util.Map;

/**
 * A base SDK request: its id, its client and its data.
 */
public class BaseRequest {
    public String id;
    public final Client client;
    public Map<String, Object> data;

    public BaseRequest(Client client) {
        this.client = client;
    }
}
