/* Part of the ads stand-in in stubs/ (see AdView.java): the interstitial ad type, never loaded. */
package com.google.android.gms.ads;

public class InterstitialAd {
}
