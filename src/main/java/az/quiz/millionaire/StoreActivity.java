/*
 * Runs the in-app store screen: it sells four one-time items through the billing helper and, in
 * game mode "4", also shows the user's coin total and gives free coins for a daily bonus or a
 * watched video ad. onCreate picks one of two store layouts and loads the cached total, and
 * RefreshScreen redraws each item from BillingHelper's purchase flags. A purchase result or a
 * finished ad ends in addBonus, which posts points to the web service. Its response is cached and
 * re-read by RefreshScores, which sets the shared total field that the hourly ad limit checks.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;
import az.quiz.millionaire.billingutil.IabHelper;
import az.quiz.millionaire.billingutil.IabResult;
import az.quiz.millionaire.billingutil.Purchase;
import az.quiz.millionaire.webmodel.PwmReqAddScore;
import az.quiz.millionaire.webmodel.PwmRespAddScore;
import az.quiz.millionaire.webmodel.WebServiceClientVolley;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigInteger;
import java.util.Calendar;

/**
 * Holds the purchase flags only in BillingHelper's static status; its own state is the view
 * references, the billing handle and the last known coin total.
 */
public class StoreActivity extends BaseActivity {

    /**
     * Used as the log tag for billing errors.
     */
    private static final String TAG = StoreActivity.class.getName();


    /**
     * Each of these rows is faded by RefreshScreen to 0.5 alpha once its item is bought.
     */
    LinearLayout layoutFullDuel;
    LinearLayout layoutRemoveAd;
    LinearLayout layoutCampaign;
    LinearLayout layoutBonusVersion;

    Button btnBuyBonusVersion;
    Button btnBuyFullDuel;
    Button btnBuyRemoveAd;
    Button btnBuyCampaign;

    /**
     * These headers and panels belong to the mode "4" gold layout; the LinearLayout rows above
     * belong to the other layout.
     */
    TextView main_infoPanel_text_header_noads;
    TextView main_infoPanel_text_header_buycoins;
    TextView main_infoPanel_text_header_campaign;

    RelativeLayout main_infoPanel_layout_noads;
    RelativeLayout main_infoPanel_layout_buycoins;
    RelativeLayout main_infoPanel_layout_campaign;

    /**
     * These labels show in place of a buy button once the matching item is owned.
     */
    TextView tvPurchasedFullDuel;
    TextView tvPurchasedBonusVersion;
    TextView tvPurchasedCampaign;

    /**
     * Starts as the footer of the no-ads panel, but RefreshScreen points it at the other layout's
     * label in modes other than "4".
     */
    TextView tvPurchasedRemoveAd;
    TextView tvChangeCity;
    TextView tvChangeLocation;
    TextView tvGameLimit;
    TextView tvGame_limit_warning;
    TextView tvDuel_limit_warning_day;
    TextView tvDuel_limit_warning_week;


    /**
     * Taken from the BillingHelper made in onCreate; onDestroy disposes it and sets it to null.
     */
    IabHelper mHelper;
    /**
     * Created only in onCreate's mode "4" branch; ShowVideoAd uses it to show the video.
     */
    AdHelper adHelper;

    /**
     * Coin threshold: hourly ad counting and the hourly limit check apply only while total is
     * above 22.
     */
    Integer SUB_SCORE = 22;
    /**
     * Points for the daily bonus; addBonus also matches this exact value to spot a daily bonus
     * response.
     */
    Integer BONUS_SCORE = 50;
    /**
     * Points per watched ad; addBonus briefly overwrites it so showInfoPanel(4) can display a
     * larger purchase bonus.
     */
    Integer BONUS_AD = 20;
    Integer SUB_SCORE_NOT_FINISHED = 0;

    /**
     * Last total read from the cached score response, and zero until one is loaded.
     */
    BigInteger total = BigInteger.ZERO;
    TextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings are loaded before the layout is set and before any GameMode check reads the
        // settings.
        UtilHelper.LoadStrings();

        setContentView(R.layout.activity_store);
        // Mode "4" shows the coin header and gold store; any other mode hides both and shows the
        // other store layout.
        if(UtilHelper.settings.GameMode.equals("4"))
        {
            // Admob
            adHelper = new AdHelper(StoreActivity.this);
            // coins
            tvTotal = (TextView) findViewById(R.id.tvTotal);
            findViewById(R.id.store_layoutGold).setVisibility(View.VISIBLE);
            findViewById(R.id.store_layoutMilyoncu).setVisibility(View.GONE);

            // Seeds total from the score cached by an earlier addBonus response, so the header
            // shows coins with no network call; with no cache, total stays zero.
            String strCacheScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
            PwmRespAddScore pwmRespAddScore = UtilHelper.gson.fromJson(strCacheScore, PwmRespAddScore.class);
            if (pwmRespAddScore != null) {
                if(pwmRespAddScore.getTotalScore() != null) {
                    total = pwmRespAddScore.getTotalScore();
                    RefreshScores();
                }
            }

        }
        else {
            findViewById(R.id.store_layoutGold).setVisibility(View.GONE);
            findViewById(R.id.lnHeader).setVisibility(View.GONE);
            findViewById(R.id.store_layoutMilyoncu).setVisibility(View.VISIBLE);
        }
        // The helper starts the billing setup; this screen keeps only its IabHelper for launching
        // purchases and routing results.
        BillingHelper billingHelper= new BillingHelper(StoreActivity.this);
        mHelper =  billingHelper.mHelper;

        btnBuyFullDuel = (Button) findViewById(R.id.store_btnBuyFullDuel);
        layoutFullDuel = (LinearLayout) findViewById(R.id.store_layoutFullDuel);
        tvPurchasedFullDuel = (TextView) findViewById(R.id.store_tvPurchasedFullDuel);

        btnBuyRemoveAd = (Button) findViewById(R.id.store_btnBuyRemoveAd);
        layoutRemoveAd = (LinearLayout) findViewById(R.id.store_layoutRemoveAd);

        main_infoPanel_text_header_noads = (TextView) findViewById(R.id.main_infoPanel_text_header_noads);
        main_infoPanel_text_header_buycoins = (TextView) findViewById(R.id.main_infoPanel_text_header_buycoins);
        main_infoPanel_text_header_noads = (TextView) findViewById(R.id.main_infoPanel_text_header_noads);
        main_infoPanel_text_header_campaign = (TextView) findViewById(R.id.main_infoPanel_text_header_campaign);

        btnBuyBonusVersion = (Button) findViewById(R.id.store_btnBuyBonusVersion);
        layoutBonusVersion = (LinearLayout) findViewById(R.id.store_layoutBonusVersion);
        tvPurchasedBonusVersion = (TextView) findViewById(R.id.store_tvPurchasedBonusVersion);

        main_infoPanel_layout_noads = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_noads);
        main_infoPanel_layout_buycoins = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_buycoins);
        main_infoPanel_layout_campaign = (RelativeLayout) findViewById(R.id.main_infoPanel_layout_campaign);

        btnBuyCampaign = (Button) findViewById(R.id.store_btnBuyCampaign);
        layoutCampaign = (LinearLayout) findViewById(R.id.store_layoutCampaign);
        tvPurchasedCampaign = (TextView) findViewById(R.id.store_tvPurchasedCampaign);

        tvChangeCity= (TextView) findViewById(R.id.store_txtCityChange);
        tvChangeLocation = (TextView) findViewById(R.id.store_txtLocationChange);

        tvGameLimit= (TextView) findViewById(R.id.store_txtGameLimit);

        tvGame_limit_warning= (TextView) findViewById(R.id.store_tvWeeklyLimit);
        tvDuel_limit_warning_day= (TextView) findViewById(R.id.store_tvDuelLimit_day);
        tvDuel_limit_warning_week= (TextView) findViewById(R.id.store_tvDuelLimit_week);
        tvPurchasedRemoveAd = (TextView) findViewById(R.id.main_infoPanel_text_footer_noads);

        // Mode "3" hides the phone joker line of the store text.
        if(UtilHelper.settings.GameMode.equals("3")) {
            findViewById(R.id.store_txtPhoneJoker).setVisibility(View.GONE);
        }

        // Runs once the helper's store query completes, replacing the button labels with the
        // titles it fetched.
        billingHelper.setOnCompleteQuery(new BillingHelper.OnComplete() {
            @Override
            public void completeQuery() {
                btnBuyRemoveAd.setText(BillingHelper.ITEM_REMOVEAD_TITLE);
                btnBuyBonusVersion.setText(BillingHelper.ITEM_BONUSVERSION_TITLE);
                btnBuyCampaign.setText(BillingHelper.ITEM_CAMPAIGN_TITLE);
                btnBuyFullDuel.setText(BillingHelper.ITEM_FULLDUEL_TITLE);
            }
        });

        // Draws the first state from the current purchase flags; it runs again after each
        // successful purchase or bonus.
        RefreshScreen();
    }

    /**
     * Redraws every item from BillingHelper's status and ConfigHelper flags. It is safe to call
     * repeatedly because it only sets alpha, text and visibility. Bought items fade from 1 to 0.5
     * and unbought ones from 0.9 to 1, each over 150 ms.
     */
    public  void RefreshScreen()
    {
        if(UtilHelper.settings.GameMode.equals("4")) {
            if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_noads, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_noads, 0.9f, 1f, 150, 0);
            }

            if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_buycoins, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_buycoins, 0.9f, 1f, 150, 0);
            }

            if (BillingHelper.GetCurrentStatus().IsBuyCampaign) {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_campaign, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(main_infoPanel_layout_campaign, 0.9f, 1f, 150, 0);
            }

            // An unbought item's header shows the store title fetched by the query; a bought one
            // shows the purchased text.
            if(!BillingHelper.GetCurrentStatus().IsBuyRemoveAd)
            {
                main_infoPanel_text_header_noads.setText(getText(R.string.str_inapp_removead_buy));
                main_infoPanel_text_header_noads.setText(BillingHelper.ITEM_REMOVEAD_TITLE);

            }
            else
            {
                main_infoPanel_text_header_noads.setText(getText(R.string.str_purchased));
            }
            if(!BillingHelper.GetCurrentStatus().IsBuyBonusVersion)
            {

                main_infoPanel_text_header_buycoins.setText(getText(R.string.str_inapp_removead_buy));
                main_infoPanel_text_header_buycoins.setText(BillingHelper.ITEM_BONUSVERSION_TITLE);
            }
            else
            {
                main_infoPanel_text_header_buycoins.setText(getText(R.string.str_purchased));
            }
            if(!BillingHelper.GetCurrentStatus().IsBuyCampaign)
            {
                main_infoPanel_text_header_campaign.setText(getText(R.string.str_inapp_removead_buy));
                main_infoPanel_text_header_campaign.setText(BillingHelper.ITEM_CAMPAIGN_TITLE);

            }
            else
            {
                main_infoPanel_text_header_campaign.setText(getText(R.string.str_purchased));
            }


            // In mode "4" all three panels show only when IsInAppCampaign is set.
            main_infoPanel_layout_noads.setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);
            main_infoPanel_layout_buycoins.setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);
            main_infoPanel_layout_campaign.setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);
        }
        else {
            if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd) {
                AnimationHelper.StartBasicAlphaAnimation(layoutRemoveAd, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(layoutRemoveAd, 0.9f, 1f, 150, 0);
            }

            if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion) {
                AnimationHelper.StartBasicAlphaAnimation(layoutBonusVersion, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(layoutBonusVersion, 0.9f, 1f, 150, 0);
            }

            if (BillingHelper.GetCurrentStatus().IsBuyCampaign) {
                AnimationHelper.StartBasicAlphaAnimation(layoutCampaign, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(layoutCampaign, 0.9f, 1f, 150, 0);
            }

            // In this layout the remove-ad label lives in a different view, so the field is looked
            // up again here.
            tvPurchasedRemoveAd = (TextView) findViewById(R.id.store_tvPurchasedRemoveAd);
            tvPurchasedRemoveAd.setVisibility(BillingHelper.GetCurrentStatus().IsBuyRemoveAd ? View.VISIBLE : View.GONE);
            layoutCampaign.setVisibility(ConfigHelper.IsInAppCampaign ? View.VISIBLE : View.GONE);
        }
        // The full-duel row is animated only when the duel button is enabled, and hidden otherwise
        // at the end of this method.
        if(ConfigHelper.IsEnableDuelButton) {
            if (BillingHelper.GetCurrentStatus().IsBuyFullDuel) {
                AnimationHelper.StartBasicAlphaAnimation(layoutFullDuel, 1, 0.5f, 150, 0);
            } else {
                AnimationHelper.StartBasicAlphaAnimation(layoutFullDuel, 0.9f, 1f, 150, 0);
            }
        }
        // These lines apply in both modes: the buy button hides once the item is owned, and its
        // purchased label shows instead.
        btnBuyRemoveAd.setVisibility(BillingHelper.GetCurrentStatus().IsBuyRemoveAd ? View.GONE : View.VISIBLE);
        btnBuyBonusVersion.setVisibility(BillingHelper.GetCurrentStatus().IsBuyBonusVersion ? View.GONE : View.VISIBLE);

        tvPurchasedBonusVersion.setVisibility(BillingHelper.GetCurrentStatus().IsBuyBonusVersion ? View.VISIBLE : View.GONE);
        btnBuyCampaign.setVisibility(BillingHelper.GetCurrentStatus().IsBuyCampaign ? View.GONE : View.VISIBLE);
        tvPurchasedCampaign.setVisibility(BillingHelper.GetCurrentStatus().IsBuyCampaign ? View.VISIBLE : View.GONE);
        btnBuyFullDuel.setVisibility(BillingHelper.GetCurrentStatus().IsBuyFullDuel ? View.GONE : View.VISIBLE);
        tvPurchasedFullDuel.setVisibility(BillingHelper.GetCurrentStatus().IsBuyFullDuel ? View.VISIBLE : View.GONE);

        tvChangeCity.setVisibility(View.VISIBLE);

        tvChangeLocation.setVisibility(View.VISIBLE);

        // The weekly limit text shows only when the configured limit is 3 or more; for example, a
        // limit of 2 hides it.
        tvGameLimit.setVisibility(ConfigHelper.WeeklyGameLimit < 3 ? View.GONE : View.VISIBLE);
        // Each warning shows when the matching UtilHelper check with argument 0 says the limit is
        // already reached.
        tvGame_limit_warning.setVisibility(UtilHelper.isOverLimit(0)? View.VISIBLE:View.GONE);
        tvDuel_limit_warning_day.setVisibility(UtilHelper.isDuelDayOverLimit(0)? View.VISIBLE:View.GONE);
        tvDuel_limit_warning_week.setVisibility(UtilHelper.isDuelWeekOverLimit(0)? View.VISIBLE:View.GONE);

        layoutFullDuel.setVisibility(ConfigHelper.IsEnableDuelButton ==true? View.VISIBLE:View.GONE);
    }

    /**
     * Releasing the billing helper here ends its connection to the billing service along with the
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /////////////// BILLING
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase)
        {
            if (result.isFailure()) {
                Log.e(TAG, "Error" + result.getMessage());
                trackScreen("buttonBuy_error: "+ result.getMessage());
                return;
            }
            if (purchaseCheck(BillingHelper.ITEM_REMOVEAD, purchase))
            {
                BillingHelper.SetIsBuyRemoveAd(true);
                trackScreen("buttonBuyRemoveAd_bought");
                RefreshScreen();

            }
            else if(purchaseCheck(BillingHelper.ITEM_BONUSVERSION, purchase)) {
                BillingHelper.SetIsBuyBonusVersion(true);
                trackScreen("buttonBuyBonus_bought");
                // Keeps the total from before the bonus so the delayed check can tell whether the
                // server response has already raised it.
                final BigInteger tmp = total;

                // The bonus version is worth 400 coins.
                addBonus(1000 - 600);
                RefreshScreen();
                try {
                    // retry the bonus if the score has not grown after a short delay
                    StoreActivity.this.runOnUiThread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            // After 3 seconds on the UI thread the bonus is sent again if total is
                            // still under the saved total plus 300. For example, a saved total of
                            // 1000 that is still below 1300 then resends 400.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if(total.compareTo(tmp.add(BigInteger.valueOf(300))) == -1)
                                            addBonus(1000-600);
                                        RefreshScreen();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 3000);
                        }
                    });
                } catch (Exception e) {
                }

            }
            else if(purchaseCheck(BillingHelper.ITEM_CAMPAIGN, purchase)) {
                BillingHelper.SetIsBuyCampaign(true);
                trackScreen("buttonBuyCampaign_bought");
                // Same retry as the bonus version, with 1200 coins and a threshold of the saved
                // total plus 900; for example, 500 becomes 1400.
                final BigInteger tmp = total;
                addBonus(1200); // campaign
                RefreshScreen();
                try {
                    StoreActivity.this.runOnUiThread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if(total.compareTo(tmp.add(BigInteger.valueOf(900))) == -1)
                                            addBonus(1200); // campaign
                                        RefreshScreen();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 3000);
                        }
                    });
                } catch (Exception e) {
                }
            }
            else if(purchaseCheck(BillingHelper.ITEM_FULLDUEL, purchase)) {
                BillingHelper.SetIsBuyFullDuel(true);
                trackScreen("buttonBuyDuel_bought");
                RefreshScreen();
            }

        }

    };

    /**
     * Returns true only when the purchase's SKU equals itemType. A null purchase or null SKU
     * throws inside the try and so returns false.
     */
    private Boolean purchaseCheck(String itemType, Purchase purchase) {
        try {
            return purchase.getSku().equals(itemType);
        } catch (Exception e) {
            Log.e(TAG, "In-app Billing exception " + itemType + " " + e);
            return false;
        }
    }


    /**
     * Each buy handler starts a billing purchase for one SKU with request code 10002 and the
     * shared listener. The payload is the fixed prefix joined to the SKU. Only this handler and
     * the full-duel handler catch and log launch errors.
     */
    public void onBuyRemoveAd(View view) {
        trackScreen("buttonBuyRemoveAd");
        try {
            mHelper.launchPurchaseFlow(StoreActivity.this, BillingHelper.ITEM_REMOVEAD, 10002, mPurchaseFinishedListener, "mypurchasetoken" + BillingHelper.ITEM_REMOVEAD);
        }
        catch(Exception e)
        {
            Log.e("onBuyRemoveAd error",e.toString());
        }

    }

    public void onBuyBonusVersion(View view) {
        trackScreen("buttonBuyBonus");
        mHelper.launchPurchaseFlow(StoreActivity.this, BillingHelper.ITEM_BONUSVERSION, 10002, mPurchaseFinishedListener, "mypurchasetoken" + BillingHelper.ITEM_BONUSVERSION);
    }
    public void onBuyCampaign(View view) {
        trackScreen("buttonBuyCampaign");
        mHelper.launchPurchaseFlow(StoreActivity.this, BillingHelper.ITEM_CAMPAIGN, 10002, mPurchaseFinishedListener, "mypurchasetoken" + BillingHelper.ITEM_CAMPAIGN);
    }
    public void onBuyFullDuel(View view) {
        trackScreen("buttonBuyDuel");

        try {
            mHelper.launchPurchaseFlow(StoreActivity.this, BillingHelper.ITEM_FULLDUEL, 10002, mPurchaseFinishedListener, "mypurchasetoken" + BillingHelper.ITEM_FULLDUEL);
        }
        catch(Exception e)
        {
            Log.e("onBuyFullDuel error",e.toString());
        }
    }


    /**
     * Every store event goes to category "screenStore" with the action prefixed "sStore_".
     */
    public void trackScreen(String name){
        AppController application = AppController.getInstance();
        application.trackEvent("screenStore", "sStore" + "_" + name, "");
    }

    ////////////// GIFTING coins/////

    public void ShowVideoAd(View view) {
        if(findViewById(R.id.main_infoPanel_layout_add).getVisibility() == View.VISIBLE)
            return;

        if (isHourlyExtraBonusExceeded()) {
            trackScreen("HourlyExtraBonusExceeded");
            return;
        }
        trackScreen("ShowVideoAd");
        findViewById(R.id.main_infoPanel_layout_AD).setAlpha(0.4f);

        adHelper.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                SUB_SCORE_NOT_FINISHED = 0;
                trackScreen("videoADBonus finished");
                addBonus(BONUS_AD);
            }

            @Override
            public void onNotReward() {
                trackScreen("videoADBonus not finished");
            }
        });
        adHelper.ShowAdPopup("video", 0);
    }



    /**
     * Types 1 and 4 show the reward panel for a daily or ad/purchase bonus and hide it after 4
     * seconds. Type 2 shows the ad panel for 5 seconds. Any other type only hides the reward
     * panel.
     */
    public void showInfoPanel(int type) {

        (findViewById(R.id.main_infoPanel_layout_add)).setVisibility(View.GONE);
        if (type == 1 || type == 4) {
            findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.VISIBLE);
            TextView tvAwardText = (TextView) findViewById(R.id.main_infoPanel_text_footer_add);
            TextView tvAwardTextHeader = (TextView) findViewById(R.id.main_infoPanel_text_header_add);
            // The shown amount is BONUS_AD for type 4, which addBonus may have swapped to a
            // purchase amount such as 400 just before this call.
            Integer addScore = BONUS_SCORE;
            if(type == 4) addScore = BONUS_AD;
            String strTotal="";
            if(type == 1)
            {
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_clock);
                strTotal= "<font color='#00aeef'><b>+ "+String.valueOf(addScore)+" "+getString(R.string.settings_currency_shortname)+"</b></font>";
                // The "= total" part uses the total that RefreshScores has just set from the
                // server response.
                tvAwardText.setText(Html.fromHtml(" " + getString(R.string.str_dailybonus) + " <br>" + getString(R.string.str_info_total_ponts) +" "+ strTotal + " = "+total+ " " + getString(R.string.settings_currency_shortname)));
                tvAwardTextHeader.setText(Html.fromHtml(" <font color='#00aeef'>+ " + String.valueOf(addScore) + "</font>  "));
            }else if(type == 4)
            {
                ((ImageView) findViewById(R.id.main_infoPanel_logo_add)).setImageResource(R.drawable.note_plus);
                strTotal= "<font color='#0bc429'><b>+ "+String.valueOf(addScore)+" "+getString(R.string.settings_currency_shortname)+"</b></font>";
                tvAwardText.setText(Html.fromHtml(getString(R.string.str_info_total_ponts) + " " + strTotal + " = "+total+ " " + getString(R.string.settings_currency_shortname)));
                tvAwardTextHeader.setText(Html.fromHtml(" <font color='#0bc429'>" + String.valueOf(addScore) + "</font>  "));
            }
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED= 0;
                    findViewById(R.id.main_infoPanel_layout_add).setVisibility(View.GONE);

                    // Restores the ad panel to full opacity only if another ad is still allowed
                    // this hour.
                    if (!isHourlyExtraBonusExceeded())
                        findViewById(R.id.main_infoPanel_layout_AD).setAlpha(1f);
                }
            }, 4000);
        } else if (type == 2) {
            findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.VISIBLE);
            TextView tvAwardText = (TextView) findViewById(R.id.main_infoPanel_text_footer_AD);
            tvAwardText.setText(Html.fromHtml(getString(R.string.str_adbonus) + " <font color='#0bc429'>+ " + String.valueOf(BONUS_AD) + "</font> "));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SUB_SCORE_NOT_FINISHED = 0;
                    findViewById(R.id.main_infoPanel_layout_AD).setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    /**
     * Posts bonus_score points to the web service, but only when online and the stored login flag
     * is not "0"; otherwise nothing happens. On response it records the daily or hourly use,
     * caches the response as the new score, refreshes the total and shows a reward panel. The kind
     * of bonus is told only by its amount: 50 is daily, 20 is an ad, and more than 100 is a
     * purchase.
     */
    public void addBonus(int bonus_score) {
        ilog("addBonus","D=" +String.valueOf(bonus_score),"","","");
        if (UtilHelper.isConnected())
            if(!localDataHelper.GetData(LocalDataHelper.KeyIsUserLogin).equals("0")) // -- if user registered add score
                try {
                    PwmReqAddScore pwmReqAddScore = new PwmReqAddScore();
                    pwmReqAddScore.setUserId(UtilHelper.GetUserId());
                    pwmReqAddScore.setAppId(UtilHelper.GetWebServiceAppId());
                    pwmReqAddScore.setPoints(bonus_score);
                    pwmReqAddScore.setAppVersion(UtilHelper.GetPackageVersionCode());
                    new WebServiceClientVolley().addScore(pwmReqAddScore, new Response.Listener<PwmRespAddScore>() {
                        @Override
                        public void onResponse(PwmRespAddScore response) {
                            // The daily bonus stores today's day number so GiveExtraDailyBonus and
                            // RefreshScores treat it as claimed for the rest of the day.
                            if(bonus_score == BONUS_SCORE.intValue())
                                UtilHelper.localDataHelper.SetData(LocalDataHelper.DailyExtraBonus, String.valueOf(UtilHelper.GetDayNumber()));
                            else if(bonus_score == BONUS_AD.intValue()){
                                // hours
                                if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) > 0) {

                                    // The hour key is day number times 100 plus the hour; for
                                    // example, day 123 at 14:00 gives "12314". A new key starts
                                    // the count at 1, and the same key adds 1 to it.
                                    if(!UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonusDateHour).equals(String.valueOf(UtilHelper.GetDayNumber()*100+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))) {
                                        UtilHelper.localDataHelper.SetData(LocalDataHelper.HourlyExtraBonusDateHour, String.valueOf(UtilHelper.GetDayNumber()*100+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                                        UtilHelper.localDataHelper.SetData(LocalDataHelper.HourlyExtraBonus, String.valueOf(1));
                                    }
                                    else{
                                        Integer intValue = Integer.valueOf(UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus)).intValue();
                                        UtilHelper.localDataHelper.SetData(LocalDataHelper.HourlyExtraBonus, String.valueOf(intValue+1));
                                    }
                                }
                            }
                            // Caching the response before RefreshScores is what moves total, since
                            // RefreshScores reads it back from this cache.
                            UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheUserScore, UtilHelper.gson.toJson(response));
                            RefreshScores();
                            if(bonus_score == BONUS_SCORE.intValue())
                                showInfoPanel(1);
                            else if (bonus_score > BONUS_SCORE.intValue()*2) {
                                Integer intTmp = BONUS_AD;
                                BONUS_AD = bonus_score;
                                showInfoPanel(4);
                                BONUS_AD = intTmp;
                            }
                            else
                                showInfoPanel(4);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request reports the error with the try-again text, and
                            // nothing is cached or counted.
                            UtilHelper.ErrorLog(error.getMessage(), getString(R.string.str_error_tryagain), true);
                        }
                    });
                } catch (Exception ep) {
                    Log.e("GetOnlineScores", ep.toString());
                }
    }

    /**
     * Reloads total from the cached score response and shows it formatted, with commas and dots
     * replaced by spaces. With no cache or no total, the label becomes invisible but keeps its
     * space. It also dims the daily panel once today's bonus is claimed, and dims the ad panel
     * once the hourly limit is reached.
     */
    public void RefreshScores() {
        String strCacheScore = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheUserScore);
        PwmRespAddScore pwmRespAddScore = UtilHelper.gson.fromJson(strCacheScore, PwmRespAddScore.class);
        if (pwmRespAddScore != null && pwmRespAddScore.getTotalScore() != null) {
            total = pwmRespAddScore.getTotalScore();
            ilog("RefreshScores","T="+pwmRespAddScore.getTotalScore(),UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus), String.valueOf(!UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyBonus).equals(String.valueOf(UtilHelper.GetDayNumber()))));

            if (tvTotal != null) {
                if(UtilHelper.settings.GameMode.equals("4"))
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(UtilHelper.ToMoney(total).replace(',',' ').replace('.',' ')));
                else
                    tvTotal.setText(UtilHelper.convertNumbersToLocale(String.format(getString(R.string.str_total_award), UtilHelper.ToMoney(total).replace(',',' ').replace('.',' '))));
                tvTotal.setVisibility(View.VISIBLE);
            }
        } else if (tvTotal != null) {
            tvTotal.setVisibility(View.INVISIBLE);
        }
        if(UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyExtraBonus).equals(String.valueOf(UtilHelper.GetDayNumber()))) {
            findViewById(R.id.main_infoPanel_layout_DailyBonus).setAlpha(0.4f);
        }
        if (isHourlyExtraBonusExceeded())
            findViewById(R.id.main_infoPanel_layout_AD).setAlpha(0.4f);
    }

    /**
     * Sends the daily bonus only if the stored day is not today; that day is stored only after the
     * server answers.
     */
    public void GiveExtraDailyBonus(View view) {
        if(!UtilHelper.localDataHelper.GetData(LocalDataHelper.DailyExtraBonus).equals(String.valueOf(UtilHelper.GetDayNumber()))){
            trackScreen("GiveExtraDailyBonus");
            addBonus(BONUS_SCORE.intValue());
        }
    }

    /**
     * Checks the hourly ad limit of 3 and updates the ad header with the number left. It returns
     * false whenever total is 22 or less. When the stored hour key equals the current hour, it
     * returns true for a count of 3 or any stored value other than 1, 2 or 3. A key from another
     * hour resets the header to 3 and returns false.
     */
    private Boolean isHourlyExtraBonusExceeded() {
        if (total.compareTo(BigInteger.valueOf(SUB_SCORE)) > 0)
        {
            Integer intCount=0;
            if(UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus) != null && UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus) != "")
                intCount = Integer.valueOf(UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus)).intValue();
            TextView tvAwardTextHeader = (TextView) findViewById(R.id.main_infoPanel_text_header_AD);
            if(UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus) != null  && UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus) != ""){
                // Shows 3 minus the stored count; for example, a count of 2 displays "(1)".
                tvAwardTextHeader.setText(getText(R.string.str_showVideoAD)+" ("+ String.valueOf(3-intCount)+")");
            }
            else
                tvAwardTextHeader.setText(getText(R.string.str_showVideoAD)+" ("+ String.valueOf(3)+")");
            ilog("isHourlyExtraBonusExceeded",UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonusDateHour), String.valueOf(UtilHelper.GetDayNumber()*100+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)),UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus),"");
            if (UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonusDateHour).equals(String.valueOf(UtilHelper.GetDayNumber()*100+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))) {
                if (!UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus).equals(String.valueOf(3))
                        && !UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus).equals(String.valueOf(2))
                        && !UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus).equals(String.valueOf(1))
                ) {
                        return true;
                }
                if (UtilHelper.localDataHelper.GetData(LocalDataHelper.HourlyExtraBonus).equals(String.valueOf(3)) ) {
                    return true;
                }
            } else {
                tvAwardTextHeader.setText(getText(R.string.str_showVideoAD)+" ("+ String.valueOf(3)+")");
            }
        }
        return false;
    }

}
