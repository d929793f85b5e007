package com.brivovia.base.common.http.request;

/**
 * The sender of a base SDK request.
 */
public class Client {
    public String os;
    public String ver;
    public String imei;
    public String apiVer;
    public long appTime;
    public String brand;
    public String model;
}
