package com.startapp.sdk.adsbase;

import android.content.Context;

/** Stand-in for StartApp's ads: an ad service, so it shows no ad. */
public class StartAppAd {

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
