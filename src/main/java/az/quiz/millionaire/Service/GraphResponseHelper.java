/*
 * Static parsers that read values from Graph API responses. Each one returns a neutral default (0,
 * null or an empty list) when the response carries an error or the expected JSON is missing.
 * GetScore reads "score" from the first entry of the "data" array. GetUserPhotoUrl reads "url"
 * from a "data" object. GetScoreList maps each "data" entry and its nested "user" into a Score.
 */
package az.quiz.millionaire.Service;

import az.quiz.millionaire.Model.Score;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponseHelper {

    public static int GetScore(GraphResponse response) {
        if (response.getError()!=null) {
            return 0;
        }
        try {
            JSONObject jsonObject = response.getJSONObject();
            // org.json throws JSONException for a missing key, and get(0) on an empty array throws
            // it too. Both cases end in the catch and return 0.
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                return 0;
            }
            JSONObject scoreObject = (JSONObject) dataObject.get(0);
            return scoreObject.getInt("score");
        } catch (JSONException ex) {
        }
        return 0;
    }
    public static String GetUserPhotoUrl(GraphResponse response) {
        if (response.getError()!=null) {
            return null;
        }
        try {
            JSONObject jsonObject = response.getJSONObject();
            // A missing "data" or "url" throws JSONException and yields null.
            JSONObject photoObject = jsonObject.getJSONObject("data");
            if (photoObject == null) {
                return null;
            }
            return photoObject.getString("url");
        } catch (JSONException ex) {
        }
        return null;
    }

    public static List<Score> GetScoreList(GraphResponse response) {
        List<Score> scoreModels =new ArrayList<Score>();
        try {
            if (response.getError()!=null) {
                return scoreModels;
            }
            JSONObject jsonObject = response.getJSONObject();
            JSONArray dataObject = jsonObject.getJSONArray("data");
            if (dataObject == null) {
                return scoreModels;
            }

            for(int i=0;i<dataObject.length();i++)
            {
                JSONObject scoreObject = (JSONObject) dataObject.get(i);
                JSONObject userObject = scoreObject.getJSONObject("user");
                Score model=new Score();
                model.Score=scoreObject.getInt("score");
                model.Name=userObject.getString("name");
                model.UserId=userObject.getString("id");
                // Index is the 1-based position in the response array: the first entry gets 1. If
                // entry i fails to parse, the entries before it are still returned.
                model.Index=i+1;
                scoreModels.add(model);
            }
        } catch (JSONException ex) {
        }
        return scoreModels;
    }

}
