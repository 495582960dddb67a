// Stand-in for Google Mobile Ads' banner (not served here): an AdView that always stays empty. Java, so Kotlin callers get both adUnitId = ... and setAdUnitId(...).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    /**
     * An empty body: unlike the real AdView, no ad ever loads.
     */
    public void loadAd(AdRequest request) {}
}
