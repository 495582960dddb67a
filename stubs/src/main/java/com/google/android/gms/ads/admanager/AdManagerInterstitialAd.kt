// Stand-in for Google Mobile Ads' Ad Manager interstitial (not served here).
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.interstitial.InterstitialAd

open class AdManagerInterstitialAd : InterstitialAd()
