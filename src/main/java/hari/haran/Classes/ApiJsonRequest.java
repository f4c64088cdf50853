package hari.haran.Classes;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends com.a.a.l {
    private Map<String, String> headers;
    private com.a.a.n.b<JSONObject> listener;

    public ApiJsonRequest(int method, String url, Map<String, String> headers,
                          com.a.a.n.b<JSONObject> listener, com.a.a.n.a errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    /**
     * Returns the map given to the constructor as is, which can be null.
     */
    @Override
    protected Map<String, String> l() {
        return headers;
    }

    /**
     * The listener must not be null; the parsed object goes to it unchanged.
     */
    protected void deliverJson(JSONObject response) {
        listener.a(response);
    }

    @Override
    protected void b(Object response) {
        deliverJson((JSONObject) response);
    }

    // Decodes the body with the charset from the response headers and parses it as JSON
    @Override
    protected com.a.a.n<JSONObject> a(com.a.a.i response) {
        try {
            String jsonString = new String(response.b,
                    com.a.a.a.e.a(response.c));
            return com.a.a.n.a(new JSONObject(jsonString),
                    com.a.a.a.e.a(response));
        } catch (UnsupportedEncodingException e) {
            return com.a.a.n.a(new com.a.a.k(e));
        } catch (JSONException je) {
            return com.a.a.n.a(new com.a.a.k(je));
        }
    }
}
