/*
 * Splash screen that decides where the app goes on launch. With no loaded settings it opens
 * MainActivity at once. Otherwise, if an app-open ad is due, it waits COUNTER_TIME seconds, tries
 * the ad and routes when the ad completes; if no ad is due it routes immediately.
 * StartMainOrSettings picks MainActivity or SettingsActivity from the ask-language and
 * ask-category settings and the stored answers. Both targets finish the splash, so back does not
 * return to it.
 */
package az.quiz.millionaire;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.Util.ConfigHelper;

public class StartActivity extends BaseActivity
{
    private long secondsRemaining;
    /**
     * Delay in seconds before the app-open ad is attempted; createTimer multiplies it by 1000.
     */
    private static final long COUNTER_TIME = 5;
    private CountDownTimer countDownTimer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (UtilHelper.settings == null) {
            StartMain();
        }
        else {
            if (IsShowAppOpenAd()) {
                createTimer(COUNTER_TIME);
            }
            else {
                StartMainOrSettings();
            }
        }
    }

    public void StartMainOrSettings() {
        // When neither language nor category is to be asked, go straight to the main screen.
        if(!(UtilHelper.settings.IsAskLanguage() || UtilHelper.settings.IsAskCategory()))
            StartMain();
        else {
            // SettingsActivity.onOk stores these flags; any non-empty value counts as answered.
            boolean isAskLanguage = (!localDataHelper.GetData(LocalDataHelper.KeyIsAskLanguage).equals(""));
            boolean isAskCategory = (!localDataHelper.GetData(LocalDataHelper.KeyIsAskCategory).equals(""));

            // In ask-once mode, where both settings are null or "ask_once" in any case, settings
            // show only until both answers are stored. Any other mode for either one shows
            // settings on every launch.
            if((UtilHelper.settings.SelectLanguageAtStart == null || UtilHelper.settings.SelectLanguageAtStart.toLowerCase().equals("ask_once")) &&
                    (UtilHelper.settings.SelectCategoryAtStart == null || UtilHelper.settings.SelectCategoryAtStart.toLowerCase().equals("ask_once"))) {
                if (isAskLanguage && isAskCategory)
                    StartMain();
                else
                    StartSettings();
            }
            else
                StartSettings();
        }
    }

    public void StartMain() {
        // Start home activity
        startActivity(new Intent(this, MainActivity.class));
        // close splash activity
        finish();
    }

    public void StartSettings() {
        Intent myIntent = new Intent(this, SettingsActivity.class);
        // Source "start" makes SettingsActivity open MainActivity when it closes.
        myIntent.putExtra("source", "start");
        startActivity(myIntent);
        finish();
    }

    /**
     * Waits the given seconds, e.g. 5 gives 5000 ms, before trying the app-open ad. The next
     * screen opens only from onFinish; leaving the splash earlier cancels the wait (onDestroy).
     */
    private void createTimer(long seconds) {
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds the remaining time up to whole seconds, e.g. 4200 ms gives 4 + 1
                        // = 5.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;

                        Application application = getApplication();

                        // If the application is not an instance of AppController, continue
                        // without showing the app open ad.
                        if (!(application instanceof AppController)) {
                            StartMainOrSettings();
                            return;
                        }

                        // Show the app open ad.
                        ((AppController) application)
                                .showAdIfAvailable(
                                        StartActivity.this,
                                        new AppController.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                // Routing waits until the ad flow reports
                                                // completion.
                                                StartMainOrSettings();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Counts launches in the stored "_FrequencyAppOpenAd" value and returns true on every
     * frequency-th one. With no ad id, or a frequency of 0 or less, it returns false without
     * touching the counter.
     */
    private Boolean IsShowAppOpenAd() {
        if(UtilHelper.settings.AdmobAppOpenId != null && !UtilHelper.settings.AdmobAppOpenId.equals("")
                && ConfigHelper.FrequencyAppOpenAd > 0) {
            Context context = getApplicationContext();
            int frequency = ConfigHelper.FrequencyAppOpenAd;
            if(frequency == 0)
                return true;

            LocalDataHelper localDataHelper = new LocalDataHelper(context);

            // A missing counter or a frequency of 1 restarts the count at 0, so with frequency 1
            // the increment below always reaches 1 and the ad is due on every launch.
            if(localDataHelper.GetData("_FrequencyAppOpenAd").equals("") || frequency == 1)
                localDataHelper.SetData("_FrequencyAppOpenAd","0");

            // Trace for frequency 3: successive launches store 1, then 2, then 3. The third launch
            // meets the frequency, so the counter resets to 0 and the method returns true.
            localDataHelper.SetData("_FrequencyAppOpenAd", String.valueOf(Integer.parseInt(new LocalDataHelper(context).GetData("_FrequencyAppOpenAd")) + 1));

            if(Integer.parseInt(new LocalDataHelper(context).GetData("_FrequencyAppOpenAd")) >= frequency) {
                localDataHelper.SetData("_FrequencyAppOpenAd", "0");
                return true;
            }
        }
        return false;
    }
}
