/* Part of the ads stand-in in stubs/ (see AdView.java): an ad request and its builder. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
