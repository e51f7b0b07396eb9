/*
 * Reloads the static banner ad with the activity's stored request; AdLoadListener posts this task
 * five seconds after a failed load.
 */
package com.ms.packcardopenerfut17;

class AdReloadTask implements Runnable {

    final AdLoadListener adLoadListener;

    AdReloadTask(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void run() {
        MainActivity.bannerAdView.loadAd(adLoadListener.activity.adRequest);
    }
}
