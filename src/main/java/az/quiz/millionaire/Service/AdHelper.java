/*
 * Decides whether to show a full-screen ad and from which network, then tells the caller through
 * AdCallback when the ad flow is over. ShowAdPopup checks a cached city value and hands off to
 * ShowAdPopupTry. That method skips ads for remove-ad buyers and handles the video and game types
 * directly. For other calls it counts requests per type in local storage, so only every
 * dayAdCount-th request reaches SelectPopupAd. Config flags pick Admob, AdMost or a coin flip
 * between them, and AdMost failures or short AdMost ids fall back to Admob. Paths that end without
 * an ad, and dismissals, finish with onPopupClosed so the caller can continue.
 */
package az.quiz.millionaire.Service;

import admost.sdk.AdMostInterstitial;
import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

public class AdHelper {
    /**
     * Set through setAdCallback before ShowAdPopup if the caller needs to resume; while it is
     * null, closes, skips and errors produce no callback.
     */
    public AdCallback mAdCallback;
    Activity context;
    /**
     * Holds the interstitial from the latest successful load; each load replaces it, and a failed
     * load sets it back to null.
     */
    InterstitialAd admobInterstitialAd;
    /**
     * Set to 0 in the constructor and read only when building tracking labels in initMobAd.
     */
    int twiceCall;

    public void setAdCallback(AdCallback callback) {
        this.mAdCallback = callback;


    }

    public AdHelper(final Activity context) {

        this.context = context;
        this.twiceCall = 0;

    }

    /**
     * The first try only guards the city lookup, so an error there is swallowed and the ad flow
     * still runs. An exception from ShowAdPopupTry is tracked as "Exception" and turned into
     * onPopupClosed, but only when a callback is set.
     */
    public void ShowAdPopup(String adType, int dayAdCount) {
        try {
            LocalDataHelper localDataHelper = new LocalDataHelper(context);
            // If the cached city contains "Horadiz", ads are skipped and onPopupClosed is called.
            if (localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity) != null) {
                if (localDataHelper.GetData(LocalDataHelper.KeyCacheMyCity).contains("Horadiz")) {
                    if (this.mAdCallback != null) this.mAdCallback.onPopupClosed();
                    return;
                }
            }

        } catch (Exception ex) {
        }
        try {
        ShowAdPopupTry(adType, dayAdCount);
        } catch (Exception ex) {
            if (this.mAdCallback != null) {
                trackAd(adType, "Exception");
                this.mAdCallback.onPopupClosed();
            }
        }

    }

    /**
     * With dayAdCount 0, each call shows an ad on a path chosen by adType; any other value runs
     * the counter. Example with dayAdCount 3 and an empty stored count: calls one and two store 1
     * and 2 and close at once, and call three reaches 3, resets the count to 0 and shows an ad.
     * With dayAdCount 1 the count is reset before each increment, so every call shows an ad.
     */
    public void ShowAdPopupTry(String adType, int dayAdCount) {

        // Remove-ad buyers get onPopupClosed at once, before any network or counter work.
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
            if (this.mAdCallback != null) {
                this.mAdCallback.onPopupClosed();
            }
            return;
        }
        if (dayAdCount == 0) {
            if (adType.equals("video")) {
                AdincubeVideoAdShow();
            } else if (adType.equals("game")) {
                QRefreshSelectPopupAd();
            } else {
                SelectPopupAd();
            }

        } else {
            // With both general popup flags off, the counter is left untouched and nothing is
            // shown.
            if (!ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
                if (this.mAdCallback != null) {
                    this.mAdCallback.onPopupClosed();
                }
                return;
            }

            // One counter per ad type, for example adType "menu" uses the key "menu_AdCount".
            String keyAdCount = adType + "_AdCount";
            LocalDataHelper localDataHelper = new LocalDataHelper(this.context);
            if (localDataHelper.GetData(keyAdCount).equals("") || dayAdCount == 1) {
                localDataHelper.SetData(keyAdCount, "0");
            }
            int count = Integer.parseInt(new LocalDataHelper(context).GetData(keyAdCount)) + 1;
            localDataHelper.SetData(keyAdCount, String.valueOf(count));
            // Reads back the value just written; once it reaches dayAdCount the counter goes back
            // to 0 for the next cycle.
            if (Integer.parseInt(new LocalDataHelper(context).GetData(keyAdCount)) >= dayAdCount) {
                localDataHelper.SetData(keyAdCount, "0");

                SelectPopupAd();
            } else {
                if (this.mAdCallback != null) {
                    this.mAdCallback.onPopupClosed();
                }
            }
        }
    }

    /**
     * If both popup flags are off, nothing is shown and onPopupClosed fires at once.
     */
    private void SelectPopupAd() {

        if (ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            Admob();
        } else if (!ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {

            Admost();

        } else if (ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            // nextInt(100) yields 0 to 99, so values 0 to 49 pick Admob, an even split.
            Random random = new Random();
            if (random.nextInt(100) < 50) {
                Admob();

            } else {
                Admost();
            }
        } else if (mAdCallback != null) {
            mAdCallback.onPopupClosed();
        }
    }

    /**
     * Used for the "game" type with its own flag pair. It falls back to the second pair only when
     * both primary QRefresh flags are off, and onPopupClosed fires only when all four flags are
     * off.
     */
    private void QRefreshSelectPopupAd() {

        if (ConfigHelper.QRefreshAdmobPopup && !ConfigHelper.QRefreshAdinPopup) {
            Admob();
        } else if (!ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            Admost();
        } else if (ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            Random random = new Random();
            if (random.nextInt(100) < 50) {
                Admob();

            } else {
                Admost();
            }
        } else {

            if (ConfigHelper.QRefreshAdmobPopup2 && !ConfigHelper.QRefreshAdinPopup2) {
                Admob();
            } else if (!ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
                Admost();
            } else if (ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
                Random random = new Random();
                if (random.nextInt(100) < 50) {
                    Admob();

                } else {
                    Admost();
                }
            } else if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
        }

    }


    /**
     * The ad loads asynchronously, so admobInterstitialAd here is the one cached by an earlier
     * load, or null on the first call or after a failed load; with none, onPopupClosed fires at once.
     */
    private void Admob() {
        initMobAd();
        if (admobInterstitialAd != null)
            admobInterstitialAd.show(context);
        else if (mAdCallback != null)
            mAdCallback.onPopupClosed();
    }

    /**
     * Leaves the banner in place when AdmobBanner is on; otherwise it removes the banner from its
     * container and redraws the container. Both cases are tracked, and no banner is loaded here.
     */
    public void setBanner(ViewGroup linear, AdView banner) {
        if (ConfigHelper.AdmobBanner) {
            trackAd("Admob Banner", "AdmobBanner");
        } else {
            linear.removeView(banner);
            linear.invalidate();
            trackAd("Admob Banner", "no AdmobBanner");
        }
    }

    private void initMobAd() {
        // Re-runs the SDK initialization on every load with an empty completion listener, so the
        // load below does not wait for it.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, UtilHelper.settings.AdmobPopupId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                admobInterstitialAd = interstitialAd;
                // Dismissing a shown Admob ad is what ends the Admob flow with onPopupClosed.
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (mAdCallback != null) {
                            mAdCallback.onPopupClosed();
                        }
                    }
                });

                // The label is "Admob", or for example "Admob2" when twiceCall is 2.
                String id = "Admob";
                if (twiceCall >= 1) {
                    id = id + String.valueOf(twiceCall);
                }

                trackAd(id, "AdCached");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                admobInterstitialAd = null;

                String id = "Admob";
                if (twiceCall >= 1) {
                    id = id + String.valueOf(twiceCall);
                }
                trackAd(id, "AdFailedToLoad");
            }
        });
    }

    /**
     * Writes the pair to the app log and sends it as an analytics event under category "Advert4".
     * An exception from the analytics call is logged and not rethrown, so tracking does not break
     * the ad flow.
     */
    public void trackAd(String adSource, String adEvent) {
        BaseActivity.ilog(" ", adSource + " - " + adEvent);


        try {
            AppController.getInstance().trackEvent("Advert4", adSource + " - " + adEvent, "");
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * onPopupClosed marks the end of an ad flow, whether or not an ad was shown; onNotReward comes
     * only from the rewarded video flow.
     */
    public interface AdCallback {
        void onPopupClosed();

        void onNotReward();
    }

    /**
     * An AdMost id that is null or under 4 characters sends the request to Admob instead.
     */
    private void Admost() {
        if (UtilHelper.settings.AdmostId == null || UtilHelper.settings.AdmostId.length() < 4) {
            Admob();
            return;
        }

        trackAd("admost", "enter");



        // Uses the interstitial zone. A load failure falls through to Admob, and both dismissal
        // and completion end the flow with onPopupClosed.
        AdMostInterstitial adMostInterstitial = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_in, new AdMostAdListener() {
            @Override
            public void onReady(String placement, int networkId) {
                trackAd("admost", "onReady");

            }

            @Override
            public void onStatusChanged(int i) {
            }

            @Override
            public void onFail(int i) {
                trackAd("admost", "onFail");
                Admob();
            }

            @Override
            public void onDismiss(String zoneName) {
                trackAd("admost", "onDismiss");
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }

            @Override
            public void onShown(String s) {
                trackAd("admost", "onShown");
            }

            @Override
            public void onClicked(String s) {
                trackAd("admost", "onClicked");
            }

            @Override
            public void onComplete(String zoneName) {
                trackAd("admost", "onComplete");
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }
        });


        // Requests the ad; every result arrives later through the listener above.
        adMostInterstitial.refreshAd(true);

    }

    /**
     * Rewarded flow on the AdMost video zone; only onComplete closes the popup, and dismissal
     * before it reports onNotReward.
     */
    private void AdincubeVideoAdShow() {
        if (UtilHelper.settings.AdmostId == null || UtilHelper.settings.AdmostId.length() < 4) {
            Admob();
            return;
        }
        trackAd("admost Reward", "enter");
        AdMostInterstitial adMostInterstitial = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_v, new AdMostAdListener() {
            // Per-show flag set in onComplete, so a later onDismiss knows the video was watched to
            // the end.
            boolean completed;

            @Override
            public void onReady(String placement, int networkId) {
                trackAd("admost Reward", "onReady");

            }

            @Override
            public void onStatusChanged(int i) {
            }

            @Override
            public void onFail(int i) {
                trackAd("admost Reward", "onFail");
                // A failed rewarded load falls back to the plain interstitial path, which can in
                // turn fall back to Admob.
                Admost();
            }

            @Override
            public void onDismiss(String zoneName) {
                trackAd("admost Reward", "onDismiss");
                if (!completed && mAdCallback != null) {
                    mAdCallback.onNotReward();
                }
            }

            @Override
            public void onShown(String s) {
                trackAd("admost Reward", "onShown");
            }

            @Override
            public void onClicked(String s) {
                trackAd("admost Reward", "onClicked " + s);
            }

            @Override
            public void onComplete(String zoneName) {
                trackAd("admost Reward", "onComplete");
                completed = true;
                if (mAdCallback != null) {
                    mAdCallback.onPopupClosed();
                }
            }
        });

        adMostInterstitial.refreshAd(true);

    }


}
