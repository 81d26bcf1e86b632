package app.userlist;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * The form POST every screen sends to the backend: callers override getParams() with the form
 * fields (cmd ...) and read the raw answer bytes from NetworkResponse.data.
 */
public class JsonPostRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> listener;

    public JsonPostRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
