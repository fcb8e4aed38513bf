/*
 * Tracks which in-app products the user owns and caches that state as JSON in local storage. The
 * constructor derives four product ids from the package name, loads the cached state into the
 * shared static CurrentStatus and starts billing setup. Only a successful setup triggers
 * QueryInventory, whose listener rebuilds the state from the store, saves and reloads it, fills
 * the price titles and then calls onComplete. Static setters change one flag in the stored JSON
 * and reload it, and GetCurrentStatus is the read side. Ids, titles and status are static, so each
 * new instance resets them app-wide.
 */
package az.quiz.millionaire.Service;

import android.app.Activity;
import android.util.Log;

import az.quiz.millionaire.Model.InappStatusItem;
import az.quiz.millionaire.R;
import az.quiz.millionaire.billingutil.IabHelper;
import az.quiz.millionaire.billingutil.IabResult;
import az.quiz.millionaire.billingutil.Inventory;

import java.util.ArrayList;

public class BillingHelper {

    public static String ITEM_REMOVEAD;
    public static String ITEM_BONUSVERSION;
    public static String ITEM_CAMPAIGN;
    public static String ITEM_FULLDUEL;
    /**
     * Display labels, filled only after a successful inventory query and null until then.
     */
    public static String ITEM_REMOVEAD_TITLE;
    public static String ITEM_BONUSVERSION_TITLE;
    public static String ITEM_CAMPAIGN_TITLE;
    public static String ITEM_FULLDUEL_TITLE;

    /**
     * Called once the query has saved statuses and filled titles; not called when the query fails
     * or throws before that point.
     */
    OnComplete onComplete = null;
    private static String TAG = null;
    /**
     * Shared by all instances; rebuilt from the cache by the constructor, or lazily by
     * GetCurrentStatus.
     */
    private static  InappStatusItem CurrentStatus;
    public IabHelper mHelper;


    public  void setOnCompleteQuery(OnComplete onComplete) {

        this.onComplete = onComplete;

    }
    public interface OnComplete {
         void completeQuery();
    }

    /**
     * Any exception during setup is swallowed, so the object can exist with mHelper null; the
     * cached status is still loaded if the failure came after LoadFromCache.
     */
    public BillingHelper(final Activity context) {
        try {
            // For a package "a.b" this gives "a.b.removead".
            ITEM_REMOVEAD = UtilHelper.GetPackageName() + ".removead";
            ITEM_BONUSVERSION = UtilHelper.GetPackageName() + ".bonusversion";
            ITEM_CAMPAIGN = UtilHelper.GetPackageName() + ".campaign";
            ITEM_FULLDUEL = UtilHelper.GetPackageName() + ".fullduel";

            // Replaced before loading, so flags from an earlier instance do not carry over.
            CurrentStatus = new InappStatusItem();
            LoadFromCache();
            TAG = context.getClass().getName();
            mHelper = new IabHelper(context, UtilHelper.settings.AppLicenceKey);

            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "In-app Billing setup failed: " + result);
                    } else {
                        Log.d(TAG, "In-app Billing is set up OK");
                        QueryInventory();
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the raw cached JSON only when bonus, remove-ad or campaign is owned; a user who owns
     * only full duel gets "".
     */
    public static String GetUserBillingInfo() {
        if (CurrentStatus.IsBuyBonusVersion || CurrentStatus.IsBuyRemoveAd
                || CurrentStatus.IsBuyCampaign) {
            return UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        }
        return "";
    }

    /**
     * Requests purchases and price details for all four products; the result goes to
     * mReceivedInventoryListener.
     */
    public void QueryInventory() {

        mHelper.queryInventoryAsync(true, new ArrayList<String>() {
            {
                add(ITEM_REMOVEAD);
                add(ITEM_CAMPAIGN);
                add(ITEM_BONUSVERSION);
                add(ITEM_FULLDUEL);
            }
        }, mReceivedInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            try {
                // On a failed query nothing is saved and the cached state stays as it was.
                if (!result.isFailure()) {

                    // Built fresh, so a product missing from the inventory is recorded as not
                    // owned.
                    InappStatusItem inappModel = new InappStatusItem();
                    if (inventory.getPurchase(ITEM_FULLDUEL) == null) {
                        inappModel.IsBuyFullDuel = false;
                    } else {
                        inappModel.IsBuyFullDuel = true;
                    }
                    if (inventory.getPurchase(ITEM_REMOVEAD) == null) {
                        inappModel.IsBuyRemoveAd = false;
                    } else {
                        inappModel.IsBuyRemoveAd = true;
                    }

                    if (inventory.getPurchase(ITEM_BONUSVERSION) == null) {
                        inappModel.IsBuyBonusVersion = false;
                    } else {
                        inappModel.IsBuyBonusVersion = true;
                    }

                    if (inventory.getPurchase(ITEM_CAMPAIGN) == null) {
                        inappModel.IsBuyCampaign = false;
                    } else {
                        inappModel.IsBuyCampaign = true;
                    }

                    Log.i("billing", inappModel.toString());
                    // Saved first and then reloaded, so CurrentStatus goes through the same
                    // campaign rule as on a cold start.
                    UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(inappModel));
                    LoadFromCache();

                    // "*" stays when a product has no details; swapping it into the title's "*"
                    // placeholder then leaves the template unchanged.
                    String removeAdPrice = "*";
                    String bonusVersionPrice = "*";
                    String campaignPrice = "*";
                    String fullDuelPrice = "*";

                    // Each price is fetched in its own try, so one missing product does not block
                    // the others.
                    try {
                        removeAdPrice = inventory.getSkuDetails(ITEM_REMOVEAD).getPrice();
                    } catch (Exception ex) {
                        Log.e(TAG, "In-app Billing exception removeAdPrice " + ex);
                    }
                    try {
                        bonusVersionPrice = inventory.getSkuDetails(ITEM_BONUSVERSION).getPrice();
                    } catch (Exception ex) {
                        Log.e(TAG, "In-app Billing exception bonusVersionPrice " + ex);
                    }
                    try {
                        campaignPrice = inventory.getSkuDetails(ITEM_CAMPAIGN).getPrice();
                    } catch (Exception ex) {
                        Log.e(TAG, "In-app Billing exception campaignPrice " + ex);
                    }
                    try {
                        fullDuelPrice = inventory.getSkuDetails(ITEM_FULLDUEL).getPrice();
                    } catch (Exception ex) {
                        Log.e(TAG, "In-app Billing exception fullDuelPrice " + ex);
                    }

                    ITEM_REMOVEAD_TITLE = UtilHelper.context.getString(R.string.str_inapp_removead_buy).replace("*", removeAdPrice);
                    ITEM_FULLDUEL_TITLE = UtilHelper.context.getString(R.string.str_inapp_removead_buy).replace("*", fullDuelPrice);
                    ITEM_BONUSVERSION_TITLE = UtilHelper.context.getString(R.string.str_inapp_removead_buy).replace("*", bonusVersionPrice);
                    ITEM_CAMPAIGN_TITLE = UtilHelper.context.getString(R.string.str_inapp_removead_buy).replace("*", campaignPrice);

                    if (onComplete != null) onComplete.completeQuery();

                }
            } catch (Exception ex) {
                String er = ex.toString();
                Log.e(TAG, "In-app Billing exception " + er);
            }
        }
    };

    /**
     * Does nothing when no JSON is cached. It copies three flags, and a cached campaign purchase
     * then turns all four on; for example, cached campaign true with remove-ad false still yields
     * IsBuyRemoveAd true.
     */
    private static void LoadFromCache() {

        String inappModelJson = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        if (!inappModelJson.isEmpty()) {

            InappStatusItem inappModel = UtilHelper.gson.fromJson(inappModelJson, InappStatusItem.class);
            if (inappModel != null) {

                CurrentStatus.IsBuyBonusVersion = inappModel.IsBuyBonusVersion;
                CurrentStatus.IsBuyRemoveAd = inappModel.IsBuyRemoveAd;
                CurrentStatus.IsBuyFullDuel = inappModel.IsBuyFullDuel;

                if(inappModel.IsBuyCampaign) {

                    CurrentStatus.IsBuyBonusVersion = true;
                    CurrentStatus.IsBuyRemoveAd = true;
                    CurrentStatus.IsBuyCampaign = true;
                    CurrentStatus.IsBuyFullDuel = true;

                }

            }
        }
    }

    /**
     * Does nothing until an inventory query has saved a status, because it edits the stored JSON
     * rather than CurrentStatus directly.
     */
    public static void SetIsBuyBonusVersion(Boolean isBuy) {

        String inappModelJson = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        if (!inappModelJson.isEmpty()) {

            InappStatusItem inappModel = UtilHelper.gson.fromJson(inappModelJson, InappStatusItem.class);
            if (inappModel != null) {
                inappModel.IsBuyBonusVersion = isBuy;
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(inappModel));
                LoadFromCache();
            }
        }
    }
    public static void SetIsBuyRemoveAd(Boolean isBuy) {

        String inappModelJson = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        if (!inappModelJson.isEmpty()) {

            InappStatusItem inappModel = UtilHelper.gson.fromJson(inappModelJson, InappStatusItem.class);
            if (inappModel != null) {
                inappModel.IsBuyRemoveAd = isBuy;
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(inappModel));
                LoadFromCache();
            }
        }
    }

    /**
     * Setting true here also turns the other three flags on in CurrentStatus after the reload,
     * while their stored values stay unchanged.
     */
    public static void SetIsBuyCampaign(Boolean isBuy) {

        String inappModelJson = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        if (!inappModelJson.isEmpty()) {

            InappStatusItem inappModel = UtilHelper.gson.fromJson(inappModelJson, InappStatusItem.class);
            if (inappModel != null) {
                inappModel.IsBuyCampaign = isBuy;
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(inappModel));
                LoadFromCache();
            }
        }
    }
    public static void SetIsBuyFullDuel(Boolean isBuy) {

        String inappModelJson = UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyCacheBillingStatus);
        if (!inappModelJson.isEmpty()) {

            InappStatusItem inappModel = UtilHelper.gson.fromJson(inappModelJson, InappStatusItem.class);
            if (inappModel != null) {
                inappModel.IsBuyFullDuel = isBuy;
                UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyCacheBillingStatus, UtilHelper.gson.toJson(inappModel));
                LoadFromCache();
            }
        }
    }

    /**
     * Creates and loads the status lazily when no BillingHelper has been constructed, so callers
     * do not get null.
     */
    public static InappStatusItem GetCurrentStatus() {
        if (CurrentStatus == null) {
            CurrentStatus = new InappStatusItem();
            LoadFromCache();
        }
        return CurrentStatus;
    }
}
