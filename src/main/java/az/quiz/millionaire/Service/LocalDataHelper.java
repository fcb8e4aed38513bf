/*
 * Stores and reads app settings as text in one private SharedPreferences file, under the public
 * key constants declared here. Every write goes through putString, so the numeric getters parse
 * the stored text and return 0 when a key is absent or does not parse. IncData combines GetData
 * and SetData into a read, add and write of a counter. An instance needs the Context passed to its
 * constructor before any call.
 */
package az.quiz.millionaire.Service;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalDataHelper {

    /**
     * Set to Context.MODE_PRIVATE in the constructor, so the preferences file can be opened only
     * by this app.
     */
    private int MODE_PRIVATE;
    /**
     * Name of the single preferences file that every method opens; values written under another
     * name would not be seen here.
     */
    private static String SettingsName="Settings";
    /**
     * The string value, not the field name, is the stored key, so renaming a value leaves earlier
     * data under the old key.
     */
    public static String KeyLanguage="KeyLanguage";
    public static String KeyRefreshLanguage="KeyRefreshLanguage";
    public static String KeyCategory="KeyCategory";
    public static String KeyCategoryForScore="KeyCategoryForScore";
    public static String KeyCategoryForRemoteFile="KeyCategoryForRemoteFile";
    public static String KeyGuestName="KeyGuestName";
    public static String KeyGuestEmail="KeyGuestEmail";

    public static String CacheClubName="CacheClubName";
    public static String DailyBonus="DailyBonus";
    public static String NumberOfResumeGame="NumberOfResumeGame";

    public static String KeyIsAskCategory="KeyIsAskCategory";
    public static String KeyIsAskLanguage="KeyIsAskLanguage";
    public static String KeyCountry="KeyCountry";
    /**
     * The stored key differs from the field name: this one is written as "IsUserLogin".
     */
    public static String KeyIsUserLogin="IsUserLogin";
    public static String KeyCacheGoogleUserId="CacheGoogleUserId";
    public static String KeyCacheGoogleName="CacheGoogleName";
    public static String KeyCacheGoogleEmail="CacheGoogleEmail";
    public static String KeyCacheFacebookName="CacheFacebookName";
    public static String KeyCacheFacebookEmail="CacheFacebookEmail";
    public static String KeyCacheGooglePictureUrl="CacheGooglePictureUrl";
    public static String KeyCacheUserScore="CacheUserScore";
    public static String KeyCacheUserId="CacheUserId";
    public static String KeyCacheUserDuelScore="CacheUserDuelScore";
    public static String KeyCacheMyLocationLat="CacheMyLocationLat";
    public static String KeyCacheMyLocationLon="CacheMyLocationLon";
    public static String KeyCacheMyLocationConfigDistanceRange="CacheMyLocationConfigDistanceRange";
    /**
     * The stored key spells "topLimit" with a lowercase t; changing it would lose values already
     * saved under this spelling.
     */
    public static String KeyCacheMyLocationConfigTopLimit="CacheMyLocationConfigtopLimit";
    public static String KeyCacheMyCity="CacheMyCity";
    public static String KeyCacheBillingStatus="CacheBillingStatus";
    public static String ScorePositionWeekALL="ScorePositionWeekALL";
    public static String KeyLastClickGiftUrl="LastClickGiftUrl";
    public static String KeyLastShowNewsId="LastShowNewsId";
    public static String HourlyExtraBonusDateHour="HourlyExtraBonusDateHour";
    public static String WeeklyGameLimit="WeeklyGameLimit";
    public static String WeekGameCounter="WeekGameCounter";
    public static String WeekNumber="WeekNumber";
    public static String DailyExtraBonus="DailyExtraBonus";
    public static String HourlyExtraBonus="HourlyExtraBonus";
    public static String WeekDuelGameCounter="WeekDuelGameCounter";
    public static String DuelWeekNumber="DuelWeekNumber";
    public static String GameCounter="GameCounter";
    public static String DayNumber="DayNumber";
    public static String DayDuelGameCounter="DayDuelGameCounter";
    public static String DuelDayGameCounter="DuelDayGameCounter";
    public static String DuelWeekGameCounter="DuelWeekGameCounter";
    public static String DuelGameCounter="DuelGameCounter";
    public static String DuelDayNumber="DuelDayNumber";
    public static String CacheServiceUrl="CacheServiceUrl";
    public static String KeyAllRemoteConfig="AllRemoteConfig";
    public static String KeyBestOdul="BestOdul";
    public static String KeyTotalOdul="TotalOdul";
    public static String KeyLastPostGameGUID="KeyLastPostGameGUID";
    public static String KeyLastGameGUID="KeyLastGameGUID";





    public Context mContext;
    public LocalDataHelper(Context context) {
        mContext=context;
        MODE_PRIVATE=Context.MODE_PRIVATE;
    }
    /**
     * A null value is ignored, so the key keeps whatever it held before.
     */
    public void SetData(String key,String value)
    {
        if(value==null)
        {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and returns only once the write has finished.
        editor.commit();
    }

    /**
     * Reads the current text, treats a missing key as 0, adds value and stores the sum as text.
     * With "4" stored and value 3 it writes "7". With no key and value 1 it writes "0", then "1".
     * Stored text that is not an integer makes Integer.parseInt throw out of this method.
     */
    public void IncData(String key,int value)
    {
        String beforeValue=GetData(key);
        if(beforeValue.equals(""))
        {
            beforeValue="0";
            SetData(key,"0");
        }
        SharedPreferences sp = mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, String.valueOf(Integer.parseInt(beforeValue)+value));
        editor.commit();
    }

    /**
     * Returns "" both for a missing key and for any exception, such as a non-string value under
     * the key, so callers test for "" instead of null.
     */
    public String GetData(String key)
    {
        try {
            SharedPreferences sp=mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            return sp.getString(key, "");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * A missing key reads as "0". Text such as "12" gives 12, while text that does not parse, such
     * as "abc", falls to the catch and gives 0.
     */
    public int GetDataInt(String key)
    {
        try{
            SharedPreferences sp=mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            return Integer.parseInt(sp.getString(key, "0"));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Parses the segment after the first '#': "week#5" gives 5 and "x#12#y" gives 12. The default
     * "0" has no '#', so index 1 is out of range and the catch returns 0.
     */
    public int GetDataIntWithPrefix(String key,String prefix)
    {
        try{
            SharedPreferences sp=mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            String value=sp.getString(key, "0");
            return Integer.parseInt(value.split("#")[1]);
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    /**
     * Same scheme as GetDataInt but returns a boxed Long, which is 0 rather than null on failure.
     */
    public Long GetDataLong(String key)
    {
        try{
            SharedPreferences sp=mContext.getSharedPreferences(SettingsName, MODE_PRIVATE);
            return Long.parseLong(sp.getString(key, "0"));
        }
        catch (Exception e)
        {
            return Long.parseLong("0");
        }
    }

    /**
     * Compares the stored texts of two keys. Two missing keys count as equal, since both read as
     * "".
     */
    public Boolean EqualsData(String key1,String key2)
    {
        return GetData(key1).equals(GetData(key2));
    }
}
