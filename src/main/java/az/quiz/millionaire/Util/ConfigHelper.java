/*
 * Applies remote configuration to public static fields by reflection. GetRemoteConfig downloads
 * JSON from the settings URL and stores the text under KeyAllRemoteConfig only when it parses as
 * an object. It then calls LoadConfig, which reads that cached text back and converts each
 * matching value with Gson to the field's declared type. LoadConfig can also run on its own to
 * apply whatever is already cached. After each successful save and apply, the single registered
 * listener is told.
 */
package az.quiz.millionaire.Util;

import az.quiz.millionaire.Model.AppItem;
import az.quiz.millionaire.Service.HttpAsyncTask;
import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Remote config: each public static field is set from the cached JSON key of the same name.
 */
public class ConfigHelper {

    /**
     * These stay false and 0 until a key of the same name is applied, and a key absent from the
     * JSON leaves the current value untouched.
     */
    public static boolean AdinBanner, AdinPopup, AdmobBanner, AdmobPopup, IsEnableDuelButton,
            IsEnableExtraPointsButton, IsEnableFriendsButton, IsEnableInappBilling,
            IsEnableLocationButton, IsEnableMyScoreButton, IsEnableQuizReview, IsEnableShowHelp,
            IsEnableShowMapButton, IsEnableShowPrivacy, IsEnableShowY2016Button, IsEnableSubScore,
            IsInAppCampaign, QRefreshAdmobPopup, QRefreshAdinPopup, QRefreshAdmobPopup2,
            QRefreshAdinPopup2, QRefreshAdinVideo, QRefreshAdinVideo2, buttonAdChangeQ2;
    public static int AdFrequency, DuelloAdFrequency, DailyDuelLimit, WeeklyDuelLimit, WeeklyGameLimit,
            FrequencyAppOpenAd, NewsId, RateBoxFrequency, ShowScoreFrequency, frequencyResumeGame;
    /**
     * Strings start as "" rather than null.
     */
    public static String BlackList = "", GamePermission = "", GiftUrl = "", NewsText = "", ServiceUrl = "";
    /**
     * Stays null until the config has a GiftApps list; the field's generic type makes Gson build
     * AppItem elements.
     */
    public static List<AppItem> GiftApps = null;

    /**
     * Only one listener is kept, and each call to setOnCompleteEventListener replaces the previous
     * one.
     */
    private static OnCompleteEventListener mListener;

    public interface OnCompleteEventListener {
        void onEvent();
    }

    public static void setOnCompleteEventListener(OnCompleteEventListener eventListener) {
        mListener = eventListener;
    }

    public static void LoadConfig() {
        JsonObject json;
        try {
            String cached = new LocalDataHelper(UtilHelper.context).GetData(LocalDataHelper.KeyAllRemoteConfig);
            // With nothing cached, or cached text that is not a JSON object (getAsJsonObject
            // throws), every field keeps its value.
            if (cached.equals(""))
                return;
            json = JsonParser.parseString(cached).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        // getFields lists only public fields, all of them static here, which is why field.set can
        // take null as the target.
        for (Field field : ConfigHelper.class.getFields()) {
            JsonElement value = json.get(field.getName());
            if (value == null)
                continue;
            try {
                // A value that does not fit its field is skipped without stopping the loop: "abc"
                // for an int throws in Gson, and a JSON null for a boolean throws in set.
                field.set(null, UtilHelper.gson.fromJson(value, field.getGenericType()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches RemoteConfigUrl in the background; a JSON object body is cached and applied, then
     * the listener is called on that background thread.
     */
    public static void GetRemoteConfig() {
        HttpAsyncTask task = new HttpAsyncTask();
        task.setOnResponse(new HttpAsyncTask.OnResponse() {
            @Override
            public void onEvent(String response) {
                try {
                    // A null body or JSON that is not an object keeps the previous cache, and a
                    // body that is not JSON at all throws and is dropped the same way.
                    if (response == null || !JsonParser.parseString(response).isJsonObject())
                        return;
                    new LocalDataHelper(UtilHelper.context).SetData(LocalDataHelper.KeyAllRemoteConfig, response);
                } catch (Exception e) {
                    return;
                }
                // LoadConfig reads back the text just stored, so the fields match the cache.
                LoadConfig();
                if (mListener != null)
                    mListener.onEvent();
            }
        });
        task.execute(UtilHelper.settings.RemoteConfigUrl);
    }
}
