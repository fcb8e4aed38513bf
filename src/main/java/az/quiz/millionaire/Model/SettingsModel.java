/*
 * Holds app configuration strings and flags and derives a few decisions from them: the language
 * list, whether the language is local, and whether language or category is asked at start. The
 * string checks treat null and empty alike and compare in lowercase.
 */
package az.quiz.millionaire.Model;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsModel {
    public String AppLanguages;
    public String DefaultLanguage;
    public String SelectLanguageAtStart;
    public boolean SelectLanguageAtSettings;
    public String DefaultCategory;
    public String SelectCategoryAtStart;
    public boolean SelectCategoryAtSettings;
    public boolean SelectCategoryAtLogo;
    public String AppFbPageUrl;
    public boolean CheckGamePermission = false;
    public boolean IsShowFlags = false;
    public boolean IsShowCategory = false;

    public String StartappAppId;
    public String AdmobPopupId;
    public String AdmobVideoId;
    public String AdmobBannerId;
    /**
     * Defaults to empty rather than null, unlike the other id strings.
     */
    public String AdmobAppOpenId= "";
    public String FBAppLink;
    public String FBImageUrl;
    public String AdmostId;
    public String AdmostZone_v;
    public String AdmostZone_in;
    public String AppLicenceKey;
    public String RemoteConfigUrl;
    public String WebServiceAppId;
    public boolean IsVisibleSettingsButton;
    /**
     * Game mode code, "1" unless set.
     */
    public String GameMode = "1";
    public boolean SelectGameLevel = false;

    /**
     * Uppercases with the root locale, splits on commas and trims each part, so " az, en" becomes
     * ["AZ", "EN"]; null or empty input returns null.
     */
    public List<String> getAppLanguages() {
        if (AppLanguages != null && !AppLanguages.equals("")) {
            // Arrays.asList returns a fixed-size list: set works, but callers cannot add or remove
            // items.
            List<String> languages = Arrays.asList(AppLanguages.toUpperCase(Locale.ROOT).split(","));
            for (int i = 0; i < languages.size(); i++) {
                languages.set(i, languages.get(i).trim());
            }
            return languages;
        }
        return null;
    }

    /**
     * True when DefaultLanguage is unset or empty, or equals "local" in any case; any other value
     * gives false.
     */
    public boolean IsLocalLanguage() {
        if (DefaultLanguage != null && !DefaultLanguage.equals("")) {
            if (DefaultLanguage.toLowerCase().equals("local"))
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * True only for "ask_once" or "ask_always"; any other value, null or empty gives false.
     */
    public boolean IsAskLanguage() {
        if (SelectLanguageAtStart != null && !SelectLanguageAtStart.equals("")) {
            if (SelectLanguageAtStart.toLowerCase().equals("ask_once") || SelectLanguageAtStart.toLowerCase().equals("ask_always"))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Same rule as IsAskLanguage, applied to SelectCategoryAtStart.
     */
    public boolean IsAskCategory() {
        if (SelectCategoryAtStart != null && !SelectCategoryAtStart.equals("")) {
            if (SelectCategoryAtStart.toLowerCase().equals("ask_once") || SelectCategoryAtStart.toLowerCase().equals("ask_always"))
                return true;
            else
                return false;
        }
        return false;
    }


    public boolean IsCheckGamePermission() {
        return CheckGamePermission;
    }

    public boolean isShowFlags() {
        return IsShowFlags;
    }
    public boolean isShowCategory() {
        return IsShowCategory;
    }
}
