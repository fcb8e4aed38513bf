/*
 * Fetches a URL's response body as one string. GetURLResponse returns "" when UtilHelper reports
 * no connection or when connecting or reading throws. It sends a POST with an empty User-Agent and
 * no body, then reads the reply through InputStreamToString.
 */
package az.quiz.millionaire.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public static String GetURLResponse(String urlTxt) {
        String result = "";
        if(!UtilHelper.isConnected())
            return "";
        try {
            URL url = new URL(urlTxt);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // HttpURLConnection throws IOException from getInputStream for error statuses such as
            // 404, so those also return "".
            result = InputStreamToString(urlConnection.getInputStream());
            urlConnection.disconnect();
        } catch (IOException ex) {
        }
        return result;
    }

    public static String InputStreamToString(InputStream stream) {
        StringBuilder inputStr = new StringBuilder();
        try {
            InputStreamReader streamReader = new InputStreamReader(stream);
            StringBuilder sb = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(streamReader);

            // Line breaks are dropped as lines are appended: "a\nb" becomes "ab". The reader uses
            // the platform default charset.
            String nextLine = bufferedReader.readLine();
            while (nextLine != null) {
                sb.append(nextLine);
                nextLine = bufferedReader.readLine();
            }
            bufferedReader.close();
            inputStr.append(sb.toString());
        } catch (IOException ex) {
        }
        return inputStr.toString();
    }
}
