package com.selrirex.browserdownloader.Browser;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs, in the order they were added.
 */
public class BrowserContainer {
    private static final List<AlbumController> list = new ArrayList<>();

    public synchronized static void add(AlbumController controller) {
        list.add(controller);
    }

    public synchronized static void remove(AlbumController controller) {
        list.remove(controller);
    }

    /**
     * A copy, so callers may iterate while tabs are added or removed.
     */
    public synchronized static List<AlbumController> list() {
        return new ArrayList<>(list);
    }
}
