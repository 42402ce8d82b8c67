package com.selrirex.browserdownloader.analytic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * Sends the install referrer from the Play Store once per install.
 */
public class InstallReffersLogic {
    private static final String TAG = "InstallReffersLogic";
    private static final String IR_SENT = "install_referrer_sent";

    /**
     * Until a referrer has been read and sent, each call asks the Play Store for it; when the
     * service is missing or fails, this is logged and the next call asks again.
     */
    public static void checkIR(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.getBoolean(IR_SENT, false)) return;
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        Bundle params = new Bundle();
                        params.putString("referrer", details.getInstallReferrer());
                        FirebaseEvents.sendEvent(context, FirebaseEvents.INSTALL_REFERRER, params);
                        sp.edit().putBoolean(IR_SENT, true).apply();
                    } catch (Exception e) {
                        Log.w(TAG, "install referrer not read", e);
                    }
                } else {
                    Log.w(TAG, "install referrer service answered " + responseCode);
                }
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.w(TAG, "install referrer service disconnected");
            }
        });
    }
}
