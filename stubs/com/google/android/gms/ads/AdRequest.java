/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the ad service is not here).
 * Holds nothing: every request made with it ends in no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
