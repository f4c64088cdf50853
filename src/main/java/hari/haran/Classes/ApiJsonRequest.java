/*
 * Sends a Volley request and hands the reply to the listener as a JSONObject. Volley reads
 * getParams for the form body and calls parseNetworkResponse off the main thread to decode and
 * parse. It then calls deliverResponse on the main thread on success, while a ParseError goes to
 * the error listener instead.
 */
package hari.haran.Classes;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends Request<JSONObject> {
    /**
     * May be null, in which case Volley sends no form body.
     */
    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public ApiJsonRequest(int method, String url, Map<String, String> params,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Subclasses can override this to change how a parsed reply is delivered; by default it just
     * calls the listener.
     */
    protected void deliverJson(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        deliverJson(response);
    }

    // Decodes the body with the charset from the response headers and parses it as JSON
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The parsed cache headers let Volley's cache reuse this entry.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
