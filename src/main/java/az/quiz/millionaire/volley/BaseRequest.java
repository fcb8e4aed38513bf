/*
 * Each Execute call builds one Volley request: GET for HttpMethod.GET and POST for any other
 * method, with json as a UTF-8 body. It then queues the request on AppController's shared queue.
 * The response body is decoded with the charset from the headers, or UTF-8 if none is given, and
 * turned into cls by one shared Gson. Volley then hands the object to listener, and failures go to
 * errorListener.
 */
package az.quiz.millionaire.volley;

import az.quiz.millionaire.Service.AppController;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.facebook.HttpMethod;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Sends json as the body of one Volley request and parses the answer into cls with Gson. No
 * retries (a score must not be posted twice) and no cache.
 */
public class BaseRequest<T> {

    private static final Gson gson = new Gson();

    public void Execute(HttpMethod method, String url, final String json, final Class<T> cls,
                        final Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Any method other than GET, for example DELETE, is sent as POST.
        Request<T> request = new Request<T>(method == HttpMethod.GET ? Request.Method.GET : Request.Method.POST, url, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    T result = gson.fromJson(body, cls);
                    // An empty body makes Gson return null, and turning that into a ParseError
                    // keeps null from reaching the listener.
                    if (result == null)
                        return Response.error(new ParseError(response));
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception ex) {
                    // Malformed JSON or an unknown charset ends here, so errorListener gets a
                    // ParseError wrapping the cause.
                    return Response.error(new ParseError(ex));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A null json sends no body.
                return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        // 10000 ms timeout, 0 retries and backoff multiplier 1: a slow server produces one timeout
        // error after 10 s and no second send.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // Works only after AppController.onCreate has run, because getInstance returns null before
        // that.
        AppController.getInstance().getRequestQueue().add(request);
    }
}
