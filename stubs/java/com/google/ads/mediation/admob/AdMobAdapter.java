// Stand-in for Google Mobile Ads, which is not served here: only names the adapter that network
// extras are meant for.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
