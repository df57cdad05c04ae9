/*
 * Loads one page of the blog's post list as Post objects for the home screen. execute sends
 * /page/N/?json=1 through WordPressClient, and the loopj handler maps the JSON into Data with
 * fastjson. The listener gets onHomeSuccess with the posts, or onHomeError on HTTP failure, a null
 * body or a page without posts.
 */
package in.apic.apic.net;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.apic.apic.net.meta.Data;
import in.apic.apic.net.meta.Post;

import java.util.List;

import org.json.JSONObject;

public final class RequestHomePage extends BaseRequest {
    private int mPageIndex;
    private CallbackListener mCallbackListener;

    public RequestHomePage(int pageIndex, CallbackListener listener) {
        mPageIndex = pageIndex;
        mCallbackListener = listener;
    }

    @Override
    public void execute() {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    /*
                    use fastjson
                     */
                    Data data = JSON.parseObject(response.toString(), Data.class);
                    // A missing or empty posts list reaches the caller as onHomeError, never as a
                    // success with an empty list.
                    if (data != null && data.posts != null && data.posts.size() != 0) {
                        mCallbackListener.onHomeSuccess(data.posts);
                    } else {
                        mCallbackListener.onHomeError();
                    }
                } else {
                    mCallbackListener.onHomeError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                mCallbackListener.onHomeError();
            }
        };
        // Same path as RequestAlbumsPage; the index goes in unchecked, so 3 requests
        // BASE_URL/page/3/?json=1.
        WordPressClient.getInstance().apicGet("/page/" + mPageIndex + "/?json=1",
                null, handler, false);
    }

    public interface CallbackListener {
        void onHomeSuccess(List<Post> posts);

        void onHomeError();
    }
}
