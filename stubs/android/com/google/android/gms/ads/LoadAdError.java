// Stand-in for Google Mobile Ads (not served by any registry here): loads never fail, so nothing
// builds one.
package com.google.android.gms.ads;

public class LoadAdError {
}
