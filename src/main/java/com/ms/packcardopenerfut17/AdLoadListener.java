package com.ms.packcardopenerfut17;

import android.os.Handler;

/**
 * Keeps the activity so the retry can reuse the request built in initAds.
 */
class AdLoadListener extends com.google.android.gms.ads.a_2 {

    final MainActivity activity;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    // retries loading the banner five seconds after a failure
    @Override
    public void a(int i) {
        // A retry is scheduled on every call with a fixed 5000 ms delay.
        new Handler().postDelayed(new AdReloadTask(this), 5000);
    }
}
