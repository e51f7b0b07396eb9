/* Part of the ads stand-in in stubs/ (see AdView.java): the ad listener. */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
