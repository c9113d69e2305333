// Stand-in for Google Mobile Ads (not served by any registry here): the reward of a watched ad.
package com.google.android.gms.ads.rewarded;

/**
 * The real RewardItem is an interface giving the reward's amount and type; this one has neither.
 */
public class RewardItem {
}
