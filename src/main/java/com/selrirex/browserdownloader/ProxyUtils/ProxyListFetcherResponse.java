package com.selrirex.browserdownloader.ProxyUtils;

import java.util.ArrayList;

/**
 * Receives the proxies that ProxyListFetcher loaded, on the main thread.
 */
public interface ProxyListFetcherResponse {
    void onFetchProxies(ArrayList<BDProxyItem> proxies);
}
