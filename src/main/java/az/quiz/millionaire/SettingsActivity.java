/*
 * Lets the player pick a language and a category, either with spinners or, when settings ask for
 * flags, with tagged flag and category buttons. onCreate chooses the layout, and UIHelper's
 * language-change callback chooses it again; GetUI rebinds the views after each inflation. Choices
 * go through UIHelper, and when the screen is opened with source "start", as StartActivity does,
 * closing it also opens MainActivity.
 */
package az.quiz.millionaire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import az.quiz.millionaire.Service.AnimationHelper;
import az.quiz.millionaire.Service.AppController;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UIHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;

public class SettingsActivity extends BaseActivity {
    Spinner spinnerLanguage;
    Spinner spinnerCategory;
    LinearLayout linearLayoutLanguage;
    LinearLayout linearLayoutCategory;
    UIHelper uiHelper;
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilHelper.LoadSettings();
        Intent intent = getIntent();
        // May be null when the caller sets no source; every use checks for null first.
        source = intent.getStringExtra("source");

        // Flag mode uses activity_start with flag buttons; otherwise activity_settings with
        // spinners is used.
        if(UtilHelper.settings.isShowFlags())
            setContentView(R.layout.activity_start);
        else
            setContentView(R.layout.activity_settings);

        uiHelper = new UIHelper(this);
        // A language change re-inflates the layout so the new strings show; the old views are
        // replaced, so GetUI runs again.
        uiHelper.setOnUIHelper(new UIHelper.OnUIHelper() {
            @Override
            public void onLanguageChanged() {
                if(UtilHelper.settings.isShowFlags())
                    setContentView(R.layout.activity_start);
                else
                    setContentView(R.layout.activity_settings);

                GetUI();
            }
        });

        GetUI();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Flag that the language-dependent data has to be reloaded
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyRefreshLanguage, "1");

        super.onPause();
    }

    public void GetUI(){
        linearLayoutLanguage = (LinearLayout)findViewById(R.id.settings_linearlayoutLanguage);
        linearLayoutCategory = (LinearLayout)findViewById(R.id.settings_linearlayoutCategory);

        spinnerLanguage = (Spinner)findViewById(R.id.settings_spinnerLanguage);
        spinnerCategory = (Spinner)findViewById(R.id.settings_spinnerCategory);

        // In flag mode the spinners and the category panel are hidden, so the language flags show
        // first; otherwise UIHelper fills both spinners.
        if(UtilHelper.settings.isShowFlags()) {
            spinnerLanguage.setVisibility(View.GONE);
            spinnerCategory.setVisibility(View.GONE);
            linearLayoutCategory.setVisibility(View.GONE);
        } else {
            uiHelper.SetLanguageSpinner(spinnerLanguage);
            uiHelper.SetCategorySpinner(spinnerCategory);
        }

        ImageView imageView = (ImageView)findViewById(R.id.start_imgLogo);
        AnimationHelper.StartBasicAlphaAnimationInfinite(imageView, 0.75f, 1.0f, 2000, 0);
    }

    public void onCancelClick(View view){
        finish();
    }

    /**
     * The spinners store their choices as they change, so OK marks them as asked, as the flags do,
     * and closes the screen the way ActivateCategory does.
     */
    public void onOk(View view){
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskLanguage,"1");
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyIsAskCategory,"1");
        if(source != null) {
            if (source.equalsIgnoreCase("start")) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }

        finish();
    }

    /**
     * The flag tag is split on '#' as category#language[#country[#score category[#remote
     * category]]]. For example, "a#b#c" sets language b and country c, and also category a when
     * categories are not shown. A tag with no '#' fails at values[1].
     */
    public void ActivateLevel(View view) {
        trackScreen("flag " + view.getTag().toString());
        String[] values = view.getTag().toString().split("#");
        if(!UtilHelper.settings.isShowCategory()){
            uiHelper.SetCategory(values[0]);
        }
        uiHelper.SetLanguage(values[1]);
        if(values.length > 2){
            uiHelper.SetCountry(values[2]);
        }
        if(values.length > 3){
            uiHelper.SetCategoryForScore(values[3]);
        }
        if(values.length > 4){
            uiHelper.SetCategoryForRemote(values[4]);
        }

        // Without a separate category step the choice is complete and the screen closes. Otherwise
        // the language panel gives way to the category panel, and ActivateCategory closes the
        // screen.
        if(!UtilHelper.settings.isShowCategory()){
            if(source != null) {
                if (source.equalsIgnoreCase("start")) {
                    startActivity(new Intent(this, MainActivity.class));
                }
            }

            finish();
        }else{
            linearLayoutLanguage.setVisibility(View.GONE);
            linearLayoutCategory.setVisibility(View.VISIBLE);
        }
    }

    public void ActivateCategory(View view) {
        trackScreen("category " + view.getTag().toString());
        // The tag is category[#score category[#remote category]]; only the first part is required.
        String[] values = view.getTag().toString().split("#");
        uiHelper.SetCategory(values[0]);
        if(values.length > 1){
            uiHelper.SetCategoryForScore(values[1]);
        }
        if(values.length > 2){
            uiHelper.SetCategoryForRemote(values[2]);
        }

        if(source != null) {
            if (source.equalsIgnoreCase("start")) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }

        finish();
    }

    public void trackScreen(String buttonName) {
        // All settings events use the screenSettings category with an sSet_ prefix.
        AppController.getInstance().trackEvent("screenSettings" , "sSet_" + buttonName, "");
    }
}
