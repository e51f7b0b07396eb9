/* Part of the ads stand-in in stubs/ (see AdView.java): an ad request and its builder. */
package com.google.android.gms.ads;

public class c_2 {

    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
