/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the ad service is not here).
 * Holds nothing: every request made with it ends in no fill, or in a network error while the
 * device has no connected network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;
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

    /**
     * The error a request made now ends in.
     */
    public static int failureFor(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected() ? ERROR_CODE_NO_FILL : ERROR_CODE_NETWORK_ERROR;
    }
}
