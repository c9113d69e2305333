// Stand-in for Google Mobile Ads (not served by any registry here): told when a shown ad closes.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
