/*
 * Covers the first start's language choice and leaving the app while it waits for an app-open ad,
 * restoring the static settings that test changes.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;

import org.junit.Test;

import java.util.Locale;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

public class StartTest extends AppTest {

    private String text(String lang, int id) {
        // Resolves a string under a given locale through a context built on a copied
        // configuration, so expected texts come from the app's own translations.
        Configuration c = new Configuration(app.getResources().getConfiguration());
        c.setLocale(new Locale(lang));
        return app.createConfigurationContext(c).getString(id);
    }

    @Test
    public void firstStartAsksTheLanguageThenTheMenuSpeaksIt() {
        host.launch(StartActivity.class, new Intent());
        // Without a stored language the first start opens the settings screen to pick one.
        assertTrue(host.current() instanceof SettingsActivity);

        host.click("start_btnFlagAZ");
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("AZ", data.GetData(LocalDataHelper.KeyLanguage));
        host.click("dialognews_btnOk");
        String shown = ((Button) host.view("main_btnNewGame")).getText().toString();
        assertEquals(text("az", R.string.lbl_new_game), shown);
        assertNotEquals(text("en", R.string.lbl_new_game), shown);

        // Once a language is stored, a new start goes straight to the main menu.
        host.launch(StartActivity.class, new Intent());
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void backDuringTheAppOpenAdWaitLeavesTheApp() {
        // An app-open ad id with frequency 1 makes the start screen wait for an app-open ad; back
        // during that wait must leave no activity even after 6000 ms.
        UtilHelper.settings.AdmobAppOpenId = "app-open";
        ConfigHelper.FrequencyAppOpenAd = 1;
        try {
            host.launch(StartActivity.class, new Intent());
            host.back();
            host.waitFor(6000);
            assertNull(host.current());
        } finally {
            // Both values are static, so they are restored and settings reloaded lest they leak
            // into later tests.
            ConfigHelper.FrequencyAppOpenAd = 0;
            UtilHelper.LoadSettings();
        }
    }
}
