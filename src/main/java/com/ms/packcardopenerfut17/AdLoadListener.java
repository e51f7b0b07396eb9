package com.ms.packcardopenerfut17;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps the activity so the retry can reuse the request built in initAds.
 */
class AdLoadListener extends AdListener {

    final MainActivity activity;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    // retries loading the banner five seconds after a failure
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A retry is scheduled on every call with a fixed 5000 ms delay.
        new Handler().postDelayed(new AdReloadTask(this), 5000);
    }
}
