package it.zenvetra.service24h.client;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Asynchronous GETs; the handler hears the answer on the thread that made the call.
 */
public class APIRestClient {

    /**
     * One client shared by every call, so its settings apply to all requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }
}
