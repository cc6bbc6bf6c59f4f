/*
 * Stand-in for the mobile ad service's ad listener, with only the member MainActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
