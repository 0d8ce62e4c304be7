package com.sytatix.yourdoctor.utils;

import com.a.a.a.e;
import com.a.a.i;
import com.a.a.k;
import com.a.a.l;
import com.a.a.n;
import com.a.a.s;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that parses the response body as JSON and hands it to a listener, sending caller-given
 * headers.
 */
public class ApiRequest extends l {
    private Map<String, String> headers;
    private n.b<JSONObject> listener;

    public interface ResponseListener{
        void onError(String error);
        void onResponse(JSONObject response);
    }

    public ApiRequest(int method, String url,Map<String, String> headers,
                       n.b<JSONObject> listener, n.a errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }


    @Override
    protected n<JSONObject> a(i response) {
        try {
            // The body is decoded with the charset named by the response headers.
            String jsonString = new String(response.b,
                    e.a(response.c));
            return n.a(new JSONObject(jsonString),
                    e.a(response));
        } catch (UnsupportedEncodingException ex) {
            // Encoding and JSON failures are both turned into a parse error delivered to the error
            // listener, never to the success listener.
            return n.a(new k(ex));
        } catch (JSONException je) {
            return n.a(new k(je));
        }
    }

    @Override
    protected s a(s volleyError) {
        // When the error carries a response body, that body text replaces the error, so callers
        // see the server message; otherwise the original error passes through.
        if(volleyError.a!=null&&volleyError.a.b!=null){
            return new s(new String(volleyError.a.b));
        }
        return volleyError;
    }

    @Override
    protected void b(Object response) {
        notifyListener((JSONObject) response);
    }

    protected void notifyListener(JSONObject response) {
        // listener must be non-null; the constructor does not check it.
        listener.a(response);
    }

    @Override
    protected Map<String, String> l() {
        // Returns the map given at construction, which may be null.
        return headers;
    }
}
