// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the plug-in calls.
package com.google.ads.mediation.admob;

/** The key under which network extras for Admob itself are passed. */
public class AdMobAdapter {
}
