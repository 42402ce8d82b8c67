/*
 * Holds one proxy's fixed settings plus a free flag that can change after creation; AdsReplUnit
 * reads the host, port and credentials.
 */
package com.selrirex.browserdownloader.ProxyUtils;

import android.content.Context;

/**
 * One proxy of the list. An empty host is the bypass entry: requests go direct.
 */
public class BDProxyItem {
    private final String host;
    private final int port;
    /**
     * AdsReplUnit sends user and pass only when the host is set and user is non-empty.
     */
    private final String user;
    private final String pass;
    private final String type;
    private final String code;
    private final int priority;
    /**
     * Every item starts free, and only setFree changes that.
     */
    private boolean free = true;

    public BDProxyItem(Context context, String host, int port, String user, String pass, String type, String code, int priority) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.type = type;
        this.code = code;
        this.priority = priority;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
