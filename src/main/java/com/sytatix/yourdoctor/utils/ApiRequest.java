/*
 * Volley request that parses the response body into a JSONObject, sends the headers the caller
 * gives it, and passes the parsed object to a Volley listener. Decoding or JSON failures become
 * ParseError, and error bodies are turned into the error message, both going to the error
 * listener. ResponseListener is a separate two-callback interface that callers such as
 * FavouriteFragment pass to AppHelper.sendJsonRequest.
 */
package com.sytatix.yourdoctor.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends Request<JSONObject> {
    private Map<String, String> headers;
    private Response.Listener<JSONObject> listener;

    public interface ResponseListener{
        void onError(String error);
        void onResponse(JSONObject response);
    }

    public ApiRequest(int method, String url,Map<String, String> headers,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; when it names none, Volley's parser
            // falls back to ISO-8859-1.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Cache entries follow the server's cache headers, so a cached body can be delivered
            // without a new network call.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException ex) {
            return Response.error(new ParseError(ex));
        } catch (JSONException je) {
            // A body that is not a JSON object, such as a top-level array or plain text, ends here
            // and reaches the error listener.
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if(volleyError.networkResponse!=null&&volleyError.networkResponse.data!=null){
            // The body replaces the original error, becoming the message text in the platform's
            // default charset; the new error carries no networkResponse, so the status code is not
            // passed on.
            return new VolleyError(new String(volleyError.networkResponse.data));
        }
        return volleyError;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on the main thread, so the listener can update views directly.
        notifyListener(response);
    }

    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the caller's map as it is, with no headers added here.
        return headers;
    }
}
