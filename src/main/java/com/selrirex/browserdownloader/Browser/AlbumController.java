package com.selrirex.browserdownloader.Browser;

/**
 * One open tab of the browser, as BrowserContainer holds it.
 */
public interface AlbumController {
}
