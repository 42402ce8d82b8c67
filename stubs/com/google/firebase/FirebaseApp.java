package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** SKELETON */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) { return null; }

    public static List<FirebaseApp> getApps(Context context) { return new ArrayList<>(); }
}
