package com.google.android.gms.ads;

import java.util.List;

/** Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): request settings, which it does not use. */
public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) { return this; }

        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
