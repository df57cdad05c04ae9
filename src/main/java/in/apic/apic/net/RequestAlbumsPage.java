/*
 * Fetches one archive page of the blog's JSON API and gives its posts to the caller as AlbumData
 * entries. execute builds a loopj JSON handler and sends the relative path through the shared
 * WordPressClient. The handler maps the body with fastjson and Parser, and each reply that arrives
 * ends in one listener call.
 */
package in.apic.apic.net;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.apic.apic.net.meta.AlbumData;
import in.apic.apic.net.meta.Data;

import java.util.List;

import org.json.JSONObject;

public final class RequestAlbumsPage extends BaseRequest {
    private int mPageIndex;
    private CallbackListener mCallbackListener;

    /*
    mPageIndex: request specific archive page.
     */
    public RequestAlbumsPage(int pageIndex, CallbackListener listener) {
        mPageIndex = pageIndex;
        mCallbackListener = listener;
    }

    @Override
    public void execute() {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    // A page with no posts still counts as success and yields an empty list,
                    // unlike RequestHomePage.
                    Data data = JSON.parseObject(response.toString(), Data.class);
                    if (data != null) {
                        mCallbackListener.onAlbumSuccess(new Parser().getAlbumData(data));
                    } else {
                        mCallbackListener.onAlbumError();
                    }
                } else {
                    mCallbackListener.onAlbumError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                mCallbackListener.onAlbumError();
            }
        };
        // Path is relative to BASE_URL, e.g. page 2 becomes BASE_URL + "/page/2/?json=1"; sending
        // it cancels any request still running on the shared client.
        WordPressClient.getInstance().apicGet("/page/" + mPageIndex + "/?json=1", null,
                handler, false);
    }

    public interface CallbackListener {
        void onAlbumSuccess(List<AlbumData> datas);

        void onAlbumError();
    }
}
