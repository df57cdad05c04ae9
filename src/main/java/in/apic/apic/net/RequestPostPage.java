/*
 * Gathers every image of a multi-page post by walking its pages one request at a time. execute
 * asks for page 1, and each success parses the post HTML with Parser, appends new links to
 * mPostImages and requests the next page with the same handler. The walk ends with onPostSuccess
 * when a page has no images or repeats a link already seen, and with onPostError on HTTP failure
 * or a reply without a post. mPostImages and mCurrentIndex live on the instance and are never
 * reset, so each instance serves one walk.
 */
package in.apic.apic.net;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import in.apic.apic.net.meta.SinglePost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RequestPostPage extends BaseRequest {
    /**
     * Images from all pages so far, in page order; onPostSuccess receives this list itself.
     */
    private List<String> mPostImages = new ArrayList<>();

    private String mPostUrl;
    /**
     * Page number of the request in flight; starts at 1 and rises by one per page.
     */
    private int mCurrentIndex = 1;
    private CallbackListener mCallbackListener;


    public RequestPostPage(String postUrl, CallbackListener listener) {
        mPostUrl = postUrl;
        mCallbackListener = listener;
    }

    @Override
    public void execute() {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    SinglePost singlePost = JSON.parseObject(response.toString(), SinglePost.class);
                    if (singlePost.post != null) {
                        // get this page's images
                        List<String> images = new Parser().getImagesFromPostPage(singlePost.post.content);

                        // no image !
                        if (images == null || images.size() == 0) {
                            // Even a first page without images ends in success, with an empty
                            // list.
                            mCallbackListener.onPostSuccess(mPostImages);
                            return;
                        }

                        // duplicated ?
                        for (String link : images) {
                            // A repeated link ends the walk at once, keeping the new links added
                            // before it on this page; e.g. pages [a,b], [c], [c] give [a,b,c].
                            if (mPostImages.contains(link)) {
                                mCallbackListener.onPostSuccess(mPostImages);
                                return;
                            } else {
                                mPostImages.add(link);
                            }
                        }

                        mCurrentIndex = mCurrentIndex + 1;
                        // Passing this reuses the handler, so the next page's reply runs the same
                        // logic; isRawUrl is true, so mPostUrl is used without BASE_URL.
                        WordPressClient.getInstance().apicGet(mPostUrl + "/" + mCurrentIndex + "?json=1",
                                null, this, true);
                    } else {
                        mCallbackListener.onPostError();
                    }
                } else {
                    mCallbackListener.onPostError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                mCallbackListener.onPostError();
            }
        };
        // First request uses page 1, e.g. postUrl + "/1?json=1".
        WordPressClient.getInstance().apicGet(mPostUrl + "/" + mCurrentIndex + "?json=1",
                null, handler, true);
    }

    public interface CallbackListener {
        void onPostSuccess(List<String> images);

        void onPostError();
    }
}
