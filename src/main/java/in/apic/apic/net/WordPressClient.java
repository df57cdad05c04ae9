/*
 * Holds one AsyncHttpClient for the whole app and sends every GET through it. getInstance creates
 * the client on first use with 3 retries and a 10-second timeout. apicGet either prefixes
 * GlobalConstant.BASE_URL or uses the URL as given.
 */
package in.apic.apic.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import in.apic.apic.app.GlobalConstant;

public class WordPressClient {

    private static WordPressClient instance;
    private AsyncHttpClient client;

    private WordPressClient() {
        client = new AsyncHttpClient();
        client.setMaxRetriesAndTimeout(3, 10 * 1000);
    }

    public static WordPressClient getInstance() {
        if (instance == null) {
            instance = new WordPressClient();
        }

        return instance;
    }

    public void apicGet(String url, RequestParams params,
                        AsyncHttpResponseHandler responseHandler, boolean isRawUrl) {
        // Cancels every pending request first, so only the newest call's handler can still get a
        // reply; starting a home page load stops a post walk in progress, for example.
        client.cancelAllRequests(true);
        if (!isRawUrl) {
            client.get(getAbsoluteUrl(url), params, responseHandler);
        } else {
            client.get(url, params, responseHandler);
        }
    }

    private String getAbsoluteUrl(String relativeUrl) {
        return GlobalConstant.BASE_URL + relativeUrl;
    }
}
