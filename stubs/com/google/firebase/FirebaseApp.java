package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Firebase's app object (com.google.firebase.FirebaseApp): one default app, there
 * once initializeApp has run. It needs no configuration; remote config reads its own setting.
 */
public class FirebaseApp {
    private static FirebaseApp app;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (app == null) app = new FirebaseApp();
        return app;
    }

    /** The default app once initialised, else empty. */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (app != null) apps.add(app);
        return apps;
    }
}
