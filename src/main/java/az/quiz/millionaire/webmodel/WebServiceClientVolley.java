/*
 * Sends the game's web service calls. Each public method stamps its request object with a fresh
 * token and hash from Security, and usually with a category id from UtilHelper. It then serializes
 * the object to JSON with a shared Gson and POSTs it through a new BaseRequest to the base URL
 * plus an endpoint name. The caller's success and error listeners are handed to BaseRequest along
 * with the reply class to expect. The base URL is chosen by selectServer when the client is built
 * and again on each userLogin; every other call reuses the value this instance holds.
 */
package az.quiz.millionaire.webmodel;

import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.BaseActivity;
import az.quiz.millionaire.volley.BaseRequest;

import com.android.volley.Response;
import com.facebook.HttpMethod;
import com.google.gson.Gson;

public class WebServiceClientVolley {

    /**
     * Known base URLs. toString returns the raw URL, and each URL ends in "/" so an endpoint name
     * can be appended directly.
     */
    private enum EnumWebservices {
        //LOCAL
        LOCAL_TEST("http://localhost:28080/score2/service/scoreapi/"),
        //REMOTE
        REMOTE_TEST("http://203.0.113.10/r/scoreapi2/service/scoreapi/"),
        REMOTE_REALTEST("http://203.0.113.10/scoreapi2/service/scoreapi/"),
        //AZURE
        AZURE_TEST("http://www.api-host.example/r/scoreapi2/service/scoreapi/"),
        AZURE_REAL("https://www.api-host.example/scoreapi2/service/scoreapi/"),
        AZURE_REAL2("https://www.backend-host.example/scoreapi2/service/scoreapi/");
        private final String name;

        private EnumWebservices(String s) {
            name = s;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * One Gson instance is shared by all clients; this class uses it only for toJson.
     */
    private static final Gson gson = new Gson();
    /**
     * The field initializer runs selectServer during construction, so a new client has a URL
     * before its first call.
     */
    private String WEBSERVICE_URL = selectServer();

    //---------------- webservice url -------------------
    public String selectServer() {
        // Picks the base URL from the configured service URL. A value longer than 20 characters is
        // used as given, so it must end in "/" for the appended endpoint names to form valid
        // paths. Any 3-character value, "new" included, maps to AZURE_REAL2. Null or any other
        // length falls back to AZURE_REAL. Example: "abc" gives AZURE_REAL2, while a 10-character
        // string gives AZURE_REAL.
        String serverUrl = UtilHelper.GetServiceUrl();
        if (serverUrl != null && serverUrl.length() > 20) {
            WEBSERVICE_URL = serverUrl;
        } else if (serverUrl != null && (serverUrl.equals("new") || serverUrl.length() == 3)) {
            WEBSERVICE_URL = EnumWebservices.AZURE_REAL2.toString();
        } else {
            WEBSERVICE_URL = EnumWebservices.AZURE_REAL.toString();
        }
        return WEBSERVICE_URL;
    }

    // ---------- add Score ----------------------------
    public void addScore(PwmReqAddScore reqData, Response.Listener<PwmRespAddScore> resp, Response.ErrorListener err) {
        // The uuid must be set before the hash, because the hash is computed from getUuid();
        // swapping the two lines would hash whatever uuid the object held before.
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        // Serialization comes last, so the JSON carries the uuid, hash and category id set just
        // above.
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespAddScore> mBaseRequest = new BaseRequest<>();
        // POSTs to the base URL plus "addScore", passing the caller's listeners on unchanged
        // together with the reply class.
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "addScore", jsondata, PwmRespAddScore.class, resp, err);

        // Logs the JSON only after the request has been handed to BaseRequest.
        BaseActivity.ilog("jsondata2", jsondata.toString());
    }
    // ---------- add Duel Score ----------------------------
    public void addDuelScore(PwmReqAddDuelScore reqData, Response.Listener<PwmRespAddDuelScore> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        // Duel scores use the same score category id as ordinary scores.
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespAddDuelScore> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "addDuelScore", jsondata, PwmRespAddDuelScore.class, resp, err);
    }
    //------------ user login -----------------------
    public void userLogin(PwmReqUserLogin reqData, Response.Listener<PwmRespUserLogin> resp, Response.ErrorListener err) {
        // Refreshes the base URL before logging in, so a service URL changed in UtilHelper takes
        // effect here. The new value then stays in this instance for its later calls.
        WEBSERVICE_URL = selectServer();
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespUserLogin> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "userLogin", jsondata, PwmRespUserLogin.class, resp, err);
        BaseActivity.ilog("jsondata", jsondata.toString());
    }
    //------------ get top Score ------------------
    public void getTopScore(boolean duel, PwmReqGetTopRating reqData, Response.Listener<PwmRespGetTopRating> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespGetTopRating> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + (duel?"getTopDuelScore":"getTopScore"), jsondata, PwmRespGetTopRating.class, resp, err);
        BaseActivity.ilog("jsondata2", jsondata.toString());
    }
    
    //------------ get top Record ------------------
    public void getTopRecord(boolean duel, PwmReqGetTopRating reqData, Response.Listener<PwmRespGetTopRating> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespGetTopRating> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + (duel?"getTopDuelStat":"getTopRecord"), jsondata, PwmRespGetTopRating.class, resp, err);

    }    
    //------------ get Friends Data ------------------
    public void getFriendsData(boolean duel, PwmReqGetFriendsData reqData, Response.Listener<PwmRespGetFriendsData> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);
        BaseRequest<PwmRespGetFriendsData> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + (duel?"getFriendsDuelData":"getFriendsData"), jsondata, PwmRespGetFriendsData.class, resp, err);
    }

    //------------ insert friends -----------------------------
    public void insertFriends(PwmReqInsertFriends reqData, Response.Listener<PwmStatus> resp, Response.ErrorListener err) {
        // Unlike the score calls, no category id is set here, and the reply is a bare PwmStatus.
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmStatus> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "insertFriends", jsondata, PwmStatus.class, resp, err);
    }

    //------------ update user city -----------------------------
    public void updateCity(PwmReqUpdateCity reqData, Response.Listener<PwmStatus> resp, Response.ErrorListener err) {
        // Same token stamping as insertFriends, again without a category id.
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmStatus> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "updateCity", jsondata, PwmStatus.class, resp, err);
    }
    
    //------------ update user location -----------------------------
    public void updateLocation(PwmReqUpdateLocation reqData, Response.Listener<PwmStatus> resp, Response.ErrorListener err) {
        // Also sent without a category id, and the reply is only a status.
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmStatus> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "updateLocation", jsondata, PwmStatus.class, resp, err);
    }
    
    //------------ get location top Score ------------------
    public void getLocTopRating(PwmReqGetLocTopRating reqData, Response.Listener<PwmRespGetLocTopRating> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespGetLocTopRating> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "getLocTopScore", jsondata, PwmRespGetLocTopRating.class, resp, err);
    }

    //------------ get score position  ------------------
    public void getScorePosition(PwmReqGetTopRating reqData, Response.Listener<PwmRespGetScorePosition> resp, Response.ErrorListener err) {
        // Reuses the top-rating request type; only the endpoint and the reply class differ from
        // getTopScore.
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespGetScorePosition> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "getScorePosition", jsondata, PwmRespGetScorePosition.class, resp, err);
    }
    
    //------------ add quiz review -----------------------------
    public void addQuizReview(PwmReqAddQuizReview reqData, Response.Listener<PwmRespAddQuizReview> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        // Uses the question-review category id instead of the score category id that the other
        // calls use.
        reqData.setCategoryId(UtilHelper.GetCategoryIdForQuestionReview());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespAddQuizReview> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "addQuizReview", jsondata, PwmRespAddQuizReview.class, resp, err);
    }

    //------------ sub score -----------------
    public void subScore(PwmReqSubScore reqData, Response.Listener<PwmRespSubScore> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);

        BaseRequest<PwmRespSubScore> mBaseRequest = new BaseRequest<>();
        // Posts to "subScore" with the same stamping and category id as addScore.
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "subScore", jsondata, PwmRespSubScore.class, resp, err);
    }
    
    //------------ user all rating -----------------------------------
    public void getUserAllScore(PwmReqUserAllRating reqData, Response.Listener<PwmRespUserAllRating> resp, Response.ErrorListener err) {
        reqData.setUuid(Security.getUuid());
        reqData.setHash(Security.getHash(reqData.getUuid()));
        reqData.setCategoryId(UtilHelper.GetCategoryIdForScore());
        String jsondata = gson.toJson(reqData);
        BaseRequest<PwmRespUserAllRating> mBaseRequest = new BaseRequest<>();
        mBaseRequest.Execute(
                HttpMethod.POST,
                WEBSERVICE_URL + "userAllRating", jsondata, PwmRespUserAllRating.class, resp, err);
    }
}
