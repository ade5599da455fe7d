// Stand-in for the ad service's listener: callers override the events they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
