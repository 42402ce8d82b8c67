package com.selrirex.browserdownloader.Activity;

import androidx.activity.ComponentActivity;

/**
 * Common superclass of the app's own screens; ComponentActivity gives EdgeToEdge what it needs.
 */
public class BaseActivity extends ComponentActivity {
}
