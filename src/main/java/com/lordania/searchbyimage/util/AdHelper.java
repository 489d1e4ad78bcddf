package com.lordania.searchbyimage.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ads SDK and loads the banner and interstitial ads.
 */
public class AdHelper {

    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static void initAds(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * Loads a banner into adView and logs whether it loaded or failed under the label.
     */
    public static void loadBannerAd(final String label, final AdView adView) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogHelper.logDebug(adView.getContext(), label + ": banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogHelper.logWarning(adView.getContext(), label + ": banner failed, code " + errorCode);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded.
     */
    public static void loadInterstitialAd(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
