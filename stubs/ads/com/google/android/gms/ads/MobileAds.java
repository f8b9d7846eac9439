// Stand-in for the ads SDK's start-up: there is nothing to start, so it reports at once that it is done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener before returning, whereas the SDK calls it later, once started.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
