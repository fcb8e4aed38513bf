/*
 * Static helpers shared across the quiz app: a Context and LocalDataHelper stored by SetContext,
 * cached user identity read through fallback chains, per-category raw data files, locale setup,
 * number and string formatting, Base64/DES decoding, and persistent play counters checked against
 * ConfigHelper limits. SetContext must run before any other call, since nearly every method reads
 * the static context or localDataHelper. LoadSettings then runs SetSettings before LoadStrings and
 * SetDataFiles, because both of those read the parsed settings. Category changes write the cache
 * and then call SetDataFiles, so DataFile and HeaderFile always follow the stored category.
 * Counter, isOverLimit and the duel checks keep their state only in localDataHelper keys, so it
 * persists between launches.
 */
package az.quiz.millionaire.Service;

import static az.quiz.millionaire.Service.LocalDataHelper.*;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import az.quiz.millionaire.Model.SettingsModel;
import az.quiz.millionaire.R;
import az.quiz.millionaire.Util.ConfigHelper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilHelper {

    /**
     * Created by SetContext; every cache read and write in this class goes through it, so calling
     * those methods before SetContext throws NullPointerException.
     */
    public static LocalDataHelper localDataHelper;
    /**
     * Set by SetContext and used for toasts, resources, assets and system services throughout.
     */
    public static Context context;
    /**
     * Shared parser used by SetSettings to turn the settings JSON into a SettingsModel.
     */
    public static Gson gson = new Gson();
    /**
     * Empty until LoadSettings fills it from the currency string resource, after the locale has
     * been applied.
     */
    public static String CurrencyShortName="";

    /**
     * Raw resource ids for the current category, resolved by SetDataFiles; Resources.getIdentifier
     * yields 0 when no resource has the requested name.
     */
    public static int DataFile;
    public static int HeaderFile;
    /**
     * Id of the raw resource named settings_dec, resolved each time SetSettings runs.
     */
    public static int SettingFile;
    /**
     * Single shared generator behind Random().
     */
    private static Random Rand = new Random();
    // placeholder for the 8-byte DES key
    private static byte[] keyBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Eight bytes, matching the DES block size that CBC mode requires of its IV in DESDecrypt.
     */
    private static byte[] iv = new byte[] { 0x01, 0x05, (byte) 0xA0, (byte) 0xF1, 0x44, 0x6F, (byte) 0xCD, (byte) 0xFA};


    /**
     * Null until SetSettings parses it; GetWebServiceAppId, SetDataFiles and LoadStrings
     * dereference it, so they need SetSettings to have run first.
     */
    public static SettingsModel settings;

    /**
     * Must be called before anything else here; each call replaces both the context and the
     * LocalDataHelper built from it.
     */
    public static void SetContext(Context appContext) {

        context = appContext;
        localDataHelper =new LocalDataHelper(context);
    }

    /**
     * Shows the message as a long toast only when isDebug is true; otherwise it does nothing, and
     * the title is never displayed.
     */
    public static void ErrorLog(String title,String message,boolean isDebug){

        if(isDebug){
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

    }

    public static void ShowMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Used to switch per-app behaviour in GetList, convertNumbersToLocale and GetServiceUrl.
     */
    public static String GetPackageName(){
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Parses the Facebook user id of the current access token as a long; returns 0 when no one is
     * logged in, and a non-numeric id would throw NumberFormatException.
     */
    public static BigDecimal GetFbId(){

        if (AccessToken.getCurrentAccessToken() != null) {
            return BigDecimal.valueOf(Long.parseLong(AccessToken.getCurrentAccessToken().getUserId()));
        } else {
            return BigDecimal.valueOf(0);
        }
    }

    /**
     * An empty cached id yields 0; any other non-numeric value throws NumberFormatException
     * because nothing catches it here.
     */
    public static Integer GetUserId() {

        String ss = localDataHelper.GetData(KeyCacheUserId);
        if(ss.equals("")){

            return  0;
        }else {
            return  Integer.parseInt(ss);
        }
    }

    /**
     * Parses settings.WebServiceAppId, so it needs SetSettings to have run and a numeric value in
     * the settings JSON.
     */
    public static Integer GetWebServiceAppId(){
        return Integer.parseInt(settings.WebServiceAppId);
    }

    /**
     * Returns 0 and logs the error when the package lookup fails, so callers cannot tell a failure
     * from a real code of 0.
     */
    public static Integer GetPackageVersionCode(){
        Integer versionCode=0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionCode = pinfo.versionCode;
        }catch (Exception ex){
            Log.e("Error version code", ex.toString());
        }
        return  versionCode;
    }

    /**
     * Returns the platform ANDROID_ID secure setting for this device and app signing key.
     */
    public static String GetDeviceId(){
        String androidId="";
        androidId=Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public static String GetUserCity(){
        return localDataHelper.GetData(KeyCacheMyCity);
    }

    /**
     * Falls back from the Facebook email to the Google one and then the guest one; the result is
     * empty when none of the three is cached.
     */
    public static String GetEmailAddress(){
        String email = localDataHelper.GetData(KeyCacheFacebookEmail);

        if(email.equals("")){
            email =localDataHelper.GetData(KeyCacheGoogleEmail);
        }

        if(email.equals("")){
            email =localDataHelper.GetData(KeyGuestEmail);
        }

        return email;
    }

    /**
     * Same Facebook, Google, guest fallback as GetEmailAddress, but it never returns empty: the
     * last resort is the literal "user".
     */
    public static String GetUsername() {
        String name = localDataHelper.GetData(KeyCacheFacebookName);
        if(name.equals("")){
            name =localDataHelper.GetData(KeyCacheGoogleName);
        }

        if(name.equals("")){
            name =localDataHelper.GetData(KeyGuestName);
        }

        if(name.equals("")){
            name = "user";
        }
        return name;
    }

    /**
     * Turns an empty cached id into null, so callers can null-check instead of comparing strings.
     */
    public static String GetGoogleUserId() {
        String gid=localDataHelper.GetData(KeyCacheGoogleUserId);
        if(gid.equals("")){
            gid = null;
        }

        return gid;
    }

    /**
     * True as soon as any Google user id is cached, whatever its value.
     */
    public static Boolean GetIsLoginGoogle(){
        return !localDataHelper.GetData(KeyCacheGoogleUserId).equals("");
    }

    public static String GetPictureUrl2() {
        if (AccessToken.getCurrentAccessToken() != null) {
            // LOGGEDIN
            return String.format("https://graph.facebook.com/%s/picture?type=normal", GetFbId());
        }else{
            return localDataHelper.GetData(KeyCacheGooglePictureUrl);

        }
    }

    /**
     * Retries GetPictureUrl2 once after initialising the Facebook SDK if the first attempt throws;
     * returns null only when both attempts fail.
     */
    public static String GetPictureUrl(){
        try {
            return GetPictureUrl2();
        }catch (Exception ex){
            Log.e("GetPictureUrl exception", ex.toString());
            try {
                FacebookSdk.sdkInitialize(context);
                return GetPictureUrl2();
            }catch (Exception e){
                Log.e("Facebook init exception", e.toString());
            }
        }

        return null;
    }

    /**
     * Defaults to category 1; a null, empty or unparsable cached value also gives 1, because the
     * exception is swallowed.
     */
    public static int GetCurrentCategoryId(){
        int id=1;
        try {
            String ss = localDataHelper.GetData(KeyCategory);
            if (ss!=null && !ss.equals(""))
            {
                id = Integer.parseInt(ss);
            }
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Same parsing and default of 1 as GetCurrentCategoryId, but read from the separate
     * score-category key.
     */
    public static int GetCategoryIdForScore(){
        int id=1;
        try {
            String ss = localDataHelper.GetData(KeyCategoryForScore);
            if (ss!=null && !ss.equals(""))
            {
                id = Integer.parseInt(ss);
            }
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Same parsing and default of 1, read from the KeyCategoryForRemoteFile key.
     */
    public static int GetCategoryIdForQuestionReview(){
        int id=1;
        try {
            String ss = localDataHelper.GetData(KeyCategoryForRemoteFile);
            if (ss!=null && !ss.equals(""))
            {
                id = Integer.parseInt(ss);
            }
        } catch (Exception e) {

        }
        return id;
    }
    /**
     * Category ids are 1-based positions in the resource array, so id 3 maps to arr[2]; an id
     * outside the array, or any other failure, gives an empty name.
     */
    public static String GetCurrentCategoryName(){
        String str="";
        try {
            String[] arr = GetCategories();
            int index = GetCurrentCategoryId();
            // An id of 0 gives index -1 and lands in the catch block, which leaves the result
            // empty.
            str=arr[index-1];
        }catch (Exception e){

        }

        return str;
    }

    /**
     * Category names come from the array_game_categories string-array resource in the current
     * locale.
     */
    public static String[] GetCategories() {

        return context.getResources().getStringArray(R.array.array_game_categories);
    }

    /**
     * Moves one category forward but stops at the last one: with 5 categories and current id 5,
     * the id stays 5. An empty category list returns "" and changes nothing.
     */
    public static String SetNextCategory(){
        String[] list= GetCategories();

        if(list==null||list.length==0){

            return "";
        }
        int index = GetCurrentCategoryId();
        if(index<list.length){
            index++;
        }

        // Writing both keys keeps the play category and the score category the same after a manual
        // switch.
        localDataHelper.SetData(LocalDataHelper.KeyCategory,String.valueOf(index));
        localDataHelper.SetData(LocalDataHelper.KeyCategoryForScore,String.valueOf(index));

        // Must follow the cache write, since SetDataFiles reads KeyCategory to pick the data and
        // header resources.
        SetDataFiles();

        return GetCurrentCategoryName();
    }

    /**
     * Mirror of SetNextCategory that stops at 1, so calling it on the first category rewrites the
     * same id and reloads the same files.
     */
    public static String SetPrevCategory(){
        String[] list= GetCategories();

        if(list==null||list.length==0){

            return "";
        }
        int index = GetCurrentCategoryId();
        if(index>1){
            index--;
        }

        localDataHelper.SetData(LocalDataHelper.KeyCategory,String.valueOf(index));
        localDataHelper.SetData(LocalDataHelper.KeyCategoryForScore,String.valueOf(index));
        SetDataFiles();
        return GetCurrentCategoryName();

    }

    /**
     * Reads the whole settings_dec raw resource into a buffer sized by available(), decodes it as
     * UTF-8 and parses it with Gson; an IOException is swallowed and leaves the previous settings
     * object in place.
     */
    public static  void SetSettings() {
        SettingFile = context.getResources().getIdentifier("settings_dec", "raw", context.getPackageName());
        localDataHelper.GetData(KeyCategory);

        BufferedReader reader = null;
        try {
            InputStream is = context.getResources().openRawResource(SettingFile);
            reader =new BufferedReader(new InputStreamReader(is));


            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            settings=gson.fromJson(json,SettingsModel.class);


        } catch (IOException exe) {
        }

    }

    /**
     * Ensures a category is stored, then resolves the matching raw resources by name.
     */
    public static void SetDataFiles() {
        String s=localDataHelper.GetData(LocalDataHelper.KeyCategory);

        //validation category
        if(s.equals("")){
            if(settings.DefaultCategory!=null && !settings.DefaultCategory.equals("")){
                s = settings.DefaultCategory;
            }else{
                s="1";
            }
            localDataHelper.SetData(LocalDataHelper.KeyCategory,s);
        }

        // The stored value is appended as text, so category "2" resolves raw resources data2 and
        // header2.
        DataFile = context.getResources().getIdentifier("data" + s, "raw", context.getPackageName());
        HeaderFile = context.getResources().getIdentifier("header" + s, "raw", context.getPackageName());
    }

    /**
     * Picks the UI language: a stored language always wins; otherwise, unless settings ask for the
     * local language or for a prompt, the settings default is stored and used.
     */
    public static void LoadStrings() {
        String deviceLanguage = "";
        String s = localDataHelper.GetData(KeyLanguage);
        if (!s.equals("")) {
            deviceLanguage = s;
        } else {
            if(!(settings.IsLocalLanguage()||settings.IsAskLanguage())){
                localDataHelper.SetData(KeyLanguage, settings.DefaultLanguage);
                deviceLanguage=settings.DefaultLanguage;
            }
        }

        Configuration config = new Configuration();
        Locale locale = new Locale(deviceLanguage);
        config.locale = locale;
        // With no language chosen (local or ask mode and nothing stored), the configuration is
        // left untouched, so the device locale stays in effect.
        if (!deviceLanguage.equals(""))
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Prefers the two-letter SIM country code, then the network country code, which is only
     * checked on non-CDMA phones; codes are lower-cased with Locale.US, and anything else,
     * including an exception, yields "".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return "";
    }

    /**
     * Order matters: settings must be parsed before LoadStrings and SetDataFiles read them, and
     * the locale must be applied before the currency string is read so it resolves in the chosen
     * language.
     */
    public static void LoadSettings() {

        SetSettings();
        LoadStrings();
        SetDataFiles();
        CurrencyShortName=context.getString(R.string.settings_currency_shortname);
        ConfigHelper.LoadConfig();
    }


    /**
     * Groups thousands with the default locale's separator: 1234567 becomes "1,234,567" where the
     * separator is a comma.
     */
    public static String ToMoney(int amount) {
         DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(amount);
    }

    /**
     * Same grouping as the int overload, for long amounts.
     */
    public static String ToMoney(long amount) {

        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(amount);
    }

    /**
     * Same grouping for BigInteger, so amounts beyond the long range format the same way.
     */
    public static String ToMoney(BigInteger amount) {

        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(amount);
    }



    /**
     * Splits at the index: ("abcdef", 2) gives ["ab", "cdef"]; an index outside 0..length throws
     * StringIndexOutOfBoundsException, and the returned list has a fixed size.
     */
    public static List<String> DivideString(String str, int index){
         return Arrays.asList(str.substring(0,index), str.substring(index,str.length()));
    }

    /**
     * Compares case-insensitively after trimming, using the default locale for lower-casing; the
     * second comparison repeats it on strings rebuilt through UTF-8 bytes. A null argument throws
     * NullPointerException.
     */
    public static Boolean Equals(String str1, String str2) {

        if(str1.toLowerCase().trim().equals(str2.toLowerCase().trim())){
            return  true;
        }
        else {

            try {

                String v1 = new String(str1.toLowerCase().trim().getBytes("UTF-8"), "UTF-8");
                String v2 = new String(str2.toLowerCase().trim().getBytes("UTF-8"), "UTF-8");

                return v1.equals(v2);
            } catch (Exception e) {
                return str1.toLowerCase().trim().equals(str2.toLowerCase().trim());
            }
        }




    }

    /**
     * Inserts the separator every period characters counted from the right: ("1234567", ",", 3)
     * gives q = 1, so "1" is kept, then ",234" and ",567" follow, giving "1,234,567".
     */
    public static String InsetStringRight(String str, String insert, int period) {
        if(str==null||str.equals("")){
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int q = str.length() % period;
        builder.append(str.substring(0, q));
        int last = (str.length() - q) / period;
        for (int i = 0; i < last; i++) {
            // The separator is skipped before the first group only when there is no leading
            // remainder, so "123456" becomes "123,456" and not ",123,456".
            if (i > 0 || q > 0) builder.append(insert);
            int start=i*period+q;
            builder.append(str.substring(start, start + period));
        }
        return builder.toString();
    }

    /**
     * Returns 10 raised to the number of characters in the value: 345 gives 1000 and 5 gives 10; a
     * minus sign counts as a character, and 10-digit values overflow int and throw
     * NumberFormatException.
     */
    public static int HowManySmall10x(int value){
        String valueStr=String.valueOf(value);
        String output="1";
        for (int i=0; i<valueStr.length();i++){
            output+="0";
        }
        return Integer.parseInt(output);
    }

    /**
     * Splits a comma-separated string resource, trims each item and drops empty ones: "a, b,,c"
     * becomes [a, b, c]. Items are sorted with Turkish collation except in the two package names
     * checked below.
     */
    public static List<String> GetList(int resId) {

        String[] temp = context.getResources().getString(resId).split(",");
        List<String> selected = new ArrayList<String>();
        for (int i = 0; i < temp.length; i++) {
            String tmp = temp[i].trim();
            if (!tmp.equals("") && !tmp.equals(" ")) {
                selected.add(tmp);
            }
        }

        if (!GetPackageName().equals(context.getResources().getString(R.string.package_futbol))  && !GetPackageName().equals(context.getResources().getString(R.string.package_kelime_ua))) {
            Collections.sort(selected, TurkishStringComparator());
        }
        return selected;
    }

    /**
     * Builds a new Turkish Collator on every comparison, so sorting large lists repeats that setup
     * per comparison.
     */
    public static Comparator<String> TurkishStringComparator() {
        return new Comparator<String>() {
            public int compare(String s1, String s2) {
                Locale tr = new Locale("tr", "TR");
                Collator trCollator = Collator.getInstance(tr);

                return trCollator.compare(s1, s2);
            }
        };
    }

    /**
     * Base64-decodes the text, decrypts it with DES in CBC mode with PKCS7 padding through the
     * "BC" provider using keyBytes and iv, and decodes the result as UTF-8. Each checked crypto or
     * encoding failure prints its stack trace and the method returns null.
     */
    public static String DESDecrypt(String text){
        try {

            byte[] message = Base64.decode(text, Base64.DEFAULT);
            SecretKeySpec myKey = new SecretKeySpec(keyBytes, "DES");


            Cipher decipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");


            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

            decipher.init(Cipher.DECRYPT_MODE, myKey,paramSpec);



            byte[] decryptedData = decipher.doFinal(message);
            String decryptedMessage = new String(decryptedData, "UTF-8");

            return decryptedMessage;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Applies no cipher, only Base64 then UTF-8 decoding: "aGk=" becomes "hi".
     */
    public static String DESDecrypt2(String text) throws UnsupportedEncodingException {

            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which none of
            // the catch blocks below handles.
            byte[] message = Base64.decode(text, Base64.DEFAULT);


            String decryptedMessage = new String(message, "UTF-8");

            return decryptedMessage;

    }

    /**
     * False when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    public static boolean isConnected(){
        ConnectivityManager
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The enum's toString gives the asset file name, so Fonts.LatoBold loads fonts/Lato-Bold.ttf.
     */
    public static Typeface GetTypeface(Fonts fonts) {

        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts.toString());
    }

    /**
     * Persistent cycle counter: each call increments the stored value and returns true exactly
     * when it reaches limit, resetting it to 0. With limit 3, calls return false, false, true, and
     * the cycle repeats.
     */
    public static boolean Counter(String keyName, int limit) {

        String value = localDataHelper.GetData(keyName);

        // A missing key starts at "0", so the first call stores 1.
        if(value.equals("")){
            localDataHelper.SetData(keyName,"0");
        }

        int counter =localDataHelper.GetDataInt(keyName);

        // -1, written by SetPassiveCounterRateBox, switches the counter off permanently: it is
        // never incremented again and always returns false.
        if (counter==-1){
            return false;
        }

        localDataHelper.SetData(keyName,String.valueOf(counter+1));

        counter =localDataHelper.GetDataInt(keyName);

        if(counter==limit){
            localDataHelper.SetData(keyName,"0");
            return true;
        }
        return false;
    }

    /**
     * Adds number to the stored weekly game count and reports whether the count before this game
     * had already reached ConfigHelper.WeeklyGameLimit. With a limit of 5 and 5 stored, it stores
     * 6 and returns true.
     */
    public static boolean isOverLimit(int number) {

        int askedCount = localDataHelper.GetDataInt(WeekGameCounter);
        int lastCounter = localDataHelper.GetDataInt(GameCounter);
        int dbLimit = ConfigHelper.WeeklyGameLimit;
        int lastWeekNumber = localDataHelper.GetDataInt(WeekNumber);

        // The lifetime game counter wraps back to 1 once it passes 1000; it is updated before the
        // purchase check, so every game is counted.
        if (lastCounter>1000){
            localDataHelper.SetData(GameCounter, String.valueOf(1));
        }else {
            localDataHelper.SetData(GameCounter, String.valueOf(lastCounter + number));
        }

        // Any of the three purchases removes the weekly limit.
        if (BillingHelper.GetCurrentStatus().IsBuyBonusVersion||BillingHelper.GetCurrentStatus().IsBuyCampaign||BillingHelper.GetCurrentStatus().IsBuyRemoveAd){
            // not limit
            return false;
        }

        // A configured limit below 3 means no limit at all.
        if(dbLimit<3){
            // not limit
            return false;
        }else {

            int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
            // In a new week of the year the weekly count restarts at number and this game is
            // allowed.
            if(lastWeekNumber!=week){
                localDataHelper.SetData(WeekNumber, String.valueOf(week));
                localDataHelper.SetData(WeekGameCounter, String.valueOf(number));
                return false;
            }

            localDataHelper.SetData(WeekGameCounter, String.valueOf(askedCount + number));

            // the count before this game is compared with the limit
            if(askedCount>=dbLimit){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Duel version of isOverLimit: the duel counter is updated the same way and the full-duel
     * purchase lifts the limit, but a new week restarts the count at 1 whatever number is.
     */
    public static boolean isDuelWeekOverLimit(int number) {

        int askedCount = localDataHelper.GetDataInt(DuelWeekGameCounter);
        int dbLimit =  ConfigHelper.WeeklyDuelLimit;
        int lastWeekNumber = localDataHelper.GetDataInt(DuelWeekNumber);
        int lastCounter = localDataHelper.GetDataInt(DuelGameCounter);

        if(lastCounter>1000){
            localDataHelper.SetData(DuelGameCounter, String.valueOf(1));
        }else {
            localDataHelper.SetData(DuelGameCounter, String.valueOf(lastCounter + number));
        }

        if (BillingHelper.GetCurrentStatus().IsBuyFullDuel){
            // not limit
            return false;
        }

        if(dbLimit<3){
            // not limit
            return false;
        }else {

            int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
            if(lastWeekNumber!=week){
                localDataHelper.SetData(DuelWeekNumber, String.valueOf(week));
                localDataHelper.SetData(DuelWeekGameCounter, String.valueOf(1));
                return false;
            }

            localDataHelper.SetData(DuelWeekGameCounter, String.valueOf(askedCount + number));

            if(askedCount>=dbLimit){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Daily duel check; unlike the weekly checks, it does not touch any lifetime counter.
     */
    public static boolean isDuelDayOverLimit(int number) {

        int askedCount = localDataHelper.GetDataInt(DuelDayGameCounter);
        int dbLimit = ConfigHelper.DailyDuelLimit;
        int lastDayNumber = localDataHelper.GetDataInt(DuelDayNumber);

        if (BillingHelper.GetCurrentStatus().IsBuyFullDuel){
            // not limit
            return false;
        }

        if(dbLimit<3){
            // not limit
            return false;
        }else {

            // The stored value is the day of the month, so a reset happens whenever that day
            // number differs from the stored one, and the count restarts at 1.
            int week = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if(lastDayNumber!=week){
                localDataHelper.SetData(DuelDayNumber, String.valueOf(week));
                localDataHelper.SetData(DuelDayGameCounter, String.valueOf(1));
                return false;
            }

            localDataHelper.SetData(DuelDayGameCounter, String.valueOf(askedCount + number));

            if(askedCount>=dbLimit){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Today as year * 1000 + day of the year: the day that the daily and hourly bonus keys store.
     */
    public static int GetDayNumber() {
        Calendar now = Calendar.getInstance();
        // Day of year is at most 366, so it fits in the last three digits and later days always
        // give larger numbers.
        return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Writes -1, the marker Counter treats as disabled for this key.
     */
    public static void SetPassiveCounterRateBox(String key) {
        localDataHelper.SetData(key,"-1");
    }

    /**
     * Only in the two package names checked below are ASCII digits replaced by the digit at the
     * same index in the other array, so '7' becomes '۷'; other characters are copied unchanged,
     * and every other package gets the text back untouched.
     */
    public static String convertNumbersToLocale(String text) {
        if(GetPackageName().equals(context.getString(R.string.package_bnmath))||GetPackageName().equals(context.getString(R.string.package_bneng))){

            Character[] arabic = { '۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹' };
            Character[] local = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
            String str = "";
            char[] chars = text.toCharArray();
            for (int b = 0; b < chars.length; b++) {
                Character cc = ' ';
                // cc keeps the original character until a digit match breaks out of the loop with
                // its replacement.
                for (int v = 0; v < local.length; v++) {

                    if (chars[b] == local[v]) {
                        cc = arabic[v];
                        break;
                    } else {
                        cc = chars[b];
                    }
                }
                str += cc;
            }

            return str;
        }
        return  text;
    }

    /**
     * A configured ServiceUrl longer than two characters wins and is also cached under
     * CacheServiceUrl; otherwise the listed packages get "new" and every other package gets a
     * single space.
     */
    public static String GetServiceUrl() {
        if(ConfigHelper.ServiceUrl!=null&&ConfigHelper.ServiceUrl.length()>2){
            localDataHelper.SetData(LocalDataHelper.CacheServiceUrl, ConfigHelper.ServiceUrl);
            return ConfigHelper.ServiceUrl;
        }
        else if(GetPackageName().equals(context.getString(R.string.package_french))||
                GetPackageName().equals(context.getString(R.string.package_truefalse_ru))||
                GetPackageName().equals(context.getString(R.string.package_german))||
                GetPackageName().equals(context.getString(R.string.package_uzbek))||
                GetPackageName().equals(context.getString(R.string.package_uzbekkiril))||
                GetPackageName().equals(context.getString(R.string.package_afghan))||
                GetPackageName().equals(context.getString(R.string.package_kelimeoyunu))||
                GetPackageName().equals(context.getString(R.string.package_kelime_az))||
                GetPackageName().equals(context.getString(R.string.package_kelime_ar))||
                GetPackageName().equals(context.getString(R.string.package_kelime_serb))||
                GetPackageName().equals(context.getString(R.string.package_kelime_sp))||
                GetPackageName().equals(context.getString(R.string.package_kelime_uz))||
                GetPackageName().equals(context.getString(R.string.package_kelime_ru))||
                GetPackageName().equals(context.getString(R.string.package_kelime_en))||
                GetPackageName().equals(context.getString(R.string.package_kelime_ua))||
                GetPackageName().equals(context.getString(R.string.package_arab))||
                GetPackageName().equals(context.getString(R.string.package_who_ru))||
                GetPackageName().equals(context.getString(R.string.package_spain))||
                GetPackageName().equals(context.getString(R.string.package_india_old))||
                GetPackageName().equals(context.getString(R.string.package_indianm))||
                GetPackageName().equals(context.getString(R.string.package_ukraine))||
                GetPackageName().equals(context.getString(R.string.package_us))||
                GetPackageName().equals(context.getString(R.string.package_indonesia))||
                GetPackageName().equals(context.getString(R.string.package_japan))||
                GetPackageName().equals(context.getString(R.string.package_portugal))||
                GetPackageName().equals(context.getString(R.string.package_gold))||
                GetPackageName().equals(context.getString(R.string.package_gold_logo))||
                GetPackageName().equals(context.getString(R.string.package_gold_maths))||
                GetPackageName().equals(context.getString(R.string.package_indian_logo))||
                GetPackageName().equals(context.getString(R.string.package_uzbek))){
            return "new";
        }else{
            return " ";
        }

    }

    /**
     * Formats the current date as dd.MM.yyyy in the default time zone.
     */
    public static String Today() {

        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(currentDate);
    }

    /**
     * nextInt(Integer.MAX_VALUE - 2) yields 0 to MAX_VALUE - 3, and adding 1 gives 1 to MAX_VALUE
     * - 2, so the result is never zero or negative.
     */
    public static int Random() {
        return Rand.nextInt(Integer.MAX_VALUE-2)+1;
    }

    /**
     * Returns "" when the index is past the end of the list; a negative index still throws.
     */
    public static String GetSafe(List<String> answers, int index) {
        String output="";
        if(answers.size()>index){
            output=answers.get(index);
        }

        return output;
    }

    /**
     * A null or empty URL loads the profile_emty placeholder drawable instead of a remote image.
     */
    public static void LoadProfileImage(ImageView imageView,String url) {
        if(url!=null && url.length()>0){
            Picasso.get().load(url).into(imageView);
        }else{

            Picasso.get().load(R.drawable.profile_emty).into(imageView);
        }

    }

    /**
     * Flag 0 is the legacy HTML mode; this two-argument overload of Html.fromHtml exists only from
     * API level 24.
     */
    public static Spanned fromHtml(String str) {

        return Html.fromHtml( str, 0);
    }

    /**
     * Each constant overrides toString to return its font file name, which GetTypeface appends to
     * the fonts/ asset folder.
     */
    public enum Fonts {
        LatoBold {
            public String toString() {
                return "Lato-Bold.ttf";
            }
        },
        LatoMedium {
            public String toString() {
                return "Lato-Medium.ttf";
            }
        }
    }

}
