/* Part of the ads stand-in in stubs/ (see AdView.java): the ad listener. */
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad failed to load. */
    public void a(int errorCode) {
    }
}
