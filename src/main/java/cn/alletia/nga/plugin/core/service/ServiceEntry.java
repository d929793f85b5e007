/*
 * Registry record for one service name. It keeps the service class and creates a single instance
 * lazily on first request, injecting the bridge and WebView. If creation fails, the error is
 * printed and null is returned, so the next request tries again. ServiceManager reads the
 * singleton flag to create the instance eagerly.
 */
package cn.alletia.nga.plugin.core.service;

import android.webkit.WebView;

import cn.alletia.nga.plugin.core.WebViewBridge;

public class ServiceEntry {
    public String name = "";
    public NativeService instance = null;
    public boolean singleton = false;
    public Class serviceClass = null;

    public ServiceEntry(String name, Class clazz, boolean singleton) {
        this.name = name;
        this.serviceClass = clazz;
        this.singleton = singleton;
    }

    private boolean isServiceClass(Class clazz) {
        // Null, or a class that does not implement NativeService, is rejected, so newInstance is
        // only called on service classes.
        return clazz == null?false:(BaseService.class.isAssignableFrom(clazz)? true : NativeService.class.isAssignableFrom(clazz));
    }

    public NativeService getOrCreateService(WebView webView, WebViewBridge bridge) {
        NativeService instance;
        if(this.instance != null) {
            instance = this.instance;
        } else {
            try {
                if(this.isServiceClass(this.serviceClass)) {
                    // newInstance needs an accessible no-argument constructor; any failure is
                    // caught below and leaves instance null.
                    this.instance = (NativeService)this.serviceClass.newInstance();
                    this.instance.setBridge(bridge);
                    this.instance.setWebView(webView);
                    return this.instance;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error adding service " + this.serviceClass + ".");
            }
            instance = null;
        }
        return instance;
    }
}
