/*
 * Tests the store screen and the purchase status BillingHelper keeps. With no accepted purchase in
 * PlayBillingStore every buy flow fails and nothing is owned; other tests set a status through
 * BillingHelper's setters and call RefreshScreen to see which buy buttons, purchased labels and
 * limit notices each item hides. Campaign counts as owning all four items. forgetPurchases runs
 * after each test, clearing the billing store and the cached billing status, building a new
 * BillingHelper on any activity still open, and reloading the config.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.PlayBillingStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import az.quiz.millionaire.Model.InappStatusItem;
import az.quiz.millionaire.Service.AdHelper;
import az.quiz.millionaire.Service.BillingHelper;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Util.ConfigHelper;

/** The store, in-app billing behind the purchase check, and what an owned item changes. */
public class StoreTest extends AppTest {
    /**
     * Suffixes shared by the buy button and purchased label ids; the count also sets how many buy
     * failures are expected.
     */
    private static final String[] ITEMS = {"RemoveAd", "BonusVersion", "Campaign", "FullDuel"};

    @After
    public void forgetPurchases() {
        // the billing status and the config are static: leave neither to the next test
        PlayBillingStore.clear();
        data.SetData(LocalDataHelper.KeyCacheBillingStatus, "");
        // Only done when an activity is still open, since BillingHelper is built on one.
        if (host.current() != null) new BillingHelper(host.current());
        ConfigHelper.LoadConfig();
    }

    private void menu() {
        host.launch(StartActivity.class, new Intent());
        host.click("start_btnFlagEN");
        host.click("dialognews_btnOk");
        assertTrue(host.current() instanceof MainActivity);
    }

    private StoreActivity store() {
        host.click("main_btnStore");
        assertTrue(host.current() instanceof StoreActivity);
        return (StoreActivity) host.current();
    }

    private boolean shown(String id) {
        return host.view(id).isShown();
    }

    private void assertOwnsNothing() {
        // Fails if any of the four status flags is set.
        InappStatusItem s = BillingHelper.GetCurrentStatus();
        assertFalse(s.IsBuyRemoveAd || s.IsBuyBonusVersion || s.IsBuyCampaign || s.IsBuyFullDuel);
    }

    @Test
    public void storeShowsFourUnpurchasedItemsAndEveryBuyEndsUnpaid() {
        menu();
        StoreActivity store = store();
        // All four buttons are expected to carry the remove-ad buy title.
        String title = store.getString(R.string.str_inapp_removead_buy);
        for (String item : ITEMS) {
            assertEquals(title, ((Button) host.view("store_btnBuy" + item)).getText().toString());
            assertTrue(shown("store_btnBuy" + item));
            assertFalse(shown("store_tvPurchased" + item));

            // A buy with nothing to pay with ends unpaid: the store stays in front and the item
            // still shows as unbought.
            host.click("store_btnBuy" + item);
            assertSame(store, host.current());
            assertTrue(shown("store_btnBuy" + item));
            assertFalse(shown("store_tvPurchased" + item));
        }
        assertOwnsNothing();
        // each flow reported its failure to the store's listener
        long errors = ShadowLog.getLogsForTag("trackEvent").stream()
                .filter(l -> l.msg.contains("buttonBuy_error")).count();
        // One buttonBuy_error event per item, four in all.
        assertEquals(ITEMS.length, errors);
    }

    @Test
    public void purchasesInTheStoreWithoutItsSignatureStayUnpaid() {
        // Purchases for all four products are seeded with a signature the purchase check does not
        // accept, so none counts as owned.
        for (String sku : new String[]{"removead", "bonusversion", "campaign", "fullduel"})
            PlayBillingStore.addPurchase("{\"productId\":\"az.quiz.millionaire." + sku + "\",\"purchaseState\":0}",
                    "c2lnbmVkIGJ5IG5vYm9keQ==");
        menu();
        store();
        assertOwnsNothing();
        for (String item : ITEMS) assertTrue(shown("store_btnBuy" + item));
    }

    @Test
    public void removeAdHidesItsButtonAndAdsCloseAtOnceWithNoAd() {
        menu();
        StoreActivity store = store();
        // Owning RemoveAd hides only its own buy button; the other items stay buyable.
        BillingHelper.SetIsBuyRemoveAd(true);
        store.RefreshScreen();
        assertFalse(shown("store_btnBuyRemoveAd"));
        assertTrue(shown("store_tvPurchasedRemoveAd"));
        assertTrue(shown("store_btnBuyBonusVersion"));

        final int[] closed = {0};
        AdHelper ads = new AdHelper(store);
        ads.setAdCallback(new AdHelper.AdCallback() {
            @Override
            public void onPopupClosed() {
                closed[0]++;
            }

            @Override
            public void onNotReward() {
            }
        });
        // Idling first drains what the store screen queued, so the later idle check sees only what
        // ShowAdPopup would post.
        shadowOf(Looper.getMainLooper()).idle();
        // With RemoveAd owned the popup closes at once, calling onPopupClosed exactly once.
        ads.ShowAdPopup("popup", 0);
        assertEquals(1, closed[0]);
        // no ad was asked for: nothing waits on the main thread
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void bonusCampaignOrRemoveAdLiftTheWeeklyGameLimit() {
        menu();
        // A limit of 3 with this week's counter at 3 makes the weekly-limit notice show.
        ConfigHelper.WeeklyGameLimit = 3;
        data.SetData(LocalDataHelper.WeekNumber, String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)));
        data.SetData(LocalDataHelper.WeekGameCounter, "3");
        StoreActivity store = store();
        assertTrue(shown("store_tvWeeklyLimit"));
        assertTrue(shown("store_txtGameLimit"));

        // BonusVersion, RemoveAd and Campaign each hide the notice; clearing the first two brings
        // it back.
        BillingHelper.SetIsBuyBonusVersion(true);
        store.RefreshScreen();
        assertFalse(shown("store_tvWeeklyLimit"));
        assertFalse(shown("store_btnBuyBonusVersion"));
        BillingHelper.SetIsBuyBonusVersion(false);
        store.RefreshScreen();
        assertTrue(shown("store_tvWeeklyLimit"));

        BillingHelper.SetIsBuyRemoveAd(true);
        store.RefreshScreen();
        assertFalse(shown("store_tvWeeklyLimit"));
        BillingHelper.SetIsBuyRemoveAd(false);
        store.RefreshScreen();
        assertTrue(shown("store_tvWeeklyLimit"));

        BillingHelper.SetIsBuyCampaign(true);
        store.RefreshScreen();
        assertFalse(shown("store_tvWeeklyLimit"));
    }

    @Test
    public void fullDuelLiftsTheDuelLimits() {
        menu();
        // Day and week duel counters both at their limit of 3 show both duel notices.
        ConfigHelper.DailyDuelLimit = 3;
        ConfigHelper.WeeklyDuelLimit = 3;
        Calendar now = Calendar.getInstance();
        data.SetData(LocalDataHelper.DuelDayNumber, String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
        data.SetData(LocalDataHelper.DuelDayGameCounter, "3");
        data.SetData(LocalDataHelper.DuelWeekNumber, String.valueOf(now.get(Calendar.WEEK_OF_YEAR)));
        data.SetData(LocalDataHelper.DuelWeekGameCounter, "3");
        StoreActivity store = store();
        assertTrue(shown("store_tvDuelLimit_day"));
        assertTrue(shown("store_tvDuelLimit_week"));

        // FullDuel hides both notices along with its own buy button.
        BillingHelper.SetIsBuyFullDuel(true);
        store.RefreshScreen();
        assertFalse(shown("store_tvDuelLimit_day"));
        assertFalse(shown("store_tvDuelLimit_week"));
        assertFalse(shown("store_btnBuyFullDuel"));
        assertTrue(shown("store_tvPurchasedFullDuel"));
    }

    @Test
    public void campaignOwnsAllFour() {
        menu();
        StoreActivity store = store();
        // Campaign alone sets all four status flags, so every buy button hides and every purchased
        // label shows.
        BillingHelper.SetIsBuyCampaign(true);
        store.RefreshScreen();
        for (String item : ITEMS) {
            assertFalse(shown("store_btnBuy" + item));
            assertTrue(shown("store_tvPurchased" + item));
        }
        InappStatusItem s = BillingHelper.GetCurrentStatus();
        assertTrue(s.IsBuyRemoveAd && s.IsBuyBonusVersion && s.IsBuyCampaign && s.IsBuyFullDuel);
    }
}
