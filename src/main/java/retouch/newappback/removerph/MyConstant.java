package retouch.newappback.removerph;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Interstitials shared by the photo screens: a Google one that is shown once loaded and a
 * Facebook one that is shown as soon as it loads.
 */
public class MyConstant {
    static InterstitialAd mInterstitialAd;

    // Shows the interstitial an earlier call loaded, then requests the next one.
    public static void showIntertitialAds(Context context) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        // The old ad is replaced whether or not it was shown, so each call can show only what the
        // previous call loaded. The first call never shows anything.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.full_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void loadfacebookAd(Context context) {
        // Final so the listener can show this same instance once it loads.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, context.getString(R.string.fb_inter));
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Shown the moment it loads, with no other check.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd();
    }
}
