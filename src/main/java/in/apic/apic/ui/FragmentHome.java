/*
 * Fills a three-column grid with images from a paged feed of posts, in two stages. A home-page
 * request returns posts, which are queued in mPostList, and each queued post is then fetched on
 * its own for its image URLs. Images reach the grid two posts at a time: the first post's images
 * are buffered in mCurrentDoublePageImages while the next post is fetched, and both go to the
 * adapter together. mIsRequesting stays set for the whole chain of requests until a batch is shown
 * or an error ends it. Scrolling to the end continues from the queue, or from the next home page
 * once the queue is empty.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.net.RequestHomePage;
import in.apic.apic.net.RequestPostPage;
import in.apic.apic.net.meta.Post;
import in.apic.apic.ui.adapter.AdapterHome;
import in.apic.apic.ui.view.LoadingView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * Home Fragment of the main app.
 * <p/>
 * This fragment contains a recycler view and fetches the list of posts with RequestHomePage
 * upon loading, then loads the images of the queued posts with RequestPostPage,
 * two posts at a time.
 */
public class FragmentHome extends Fragment implements RequestHomePage.CallbackListener, RequestPostPage.CallbackListener {
    private PtrFrameLayout mPtr;
    private AdapterHome mAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Home page the next request() asks for; it advances when a page arrives.
     */
    private int mPageIndex = 1;
    private int mItemCount = 0;
    private boolean mIsRequesting = false;
    /**
     * Set by pull-to-refresh and cleared once a batch reaches the adapter or the chain ends, so
     * the first batch after a refresh is the one passed with true.
     */
    private boolean mClear = false;
    private boolean mIsLoadingShow = true;

    private LoadingView mLoadingView;
    /**
     * Queue of posts whose images are not fetched yet; its head is the next one requested.
     */
    private List<Post> mPostList = new LinkedList<>();

    /**
     * Images of the first post of the current pair, kept until the second post's images are
     * appended.
     */
    private List<String> mCurrentDoublePageImages = new ArrayList<>();
    /**
     * True while one post's images sit in the buffer waiting for a partner.
     */
    private boolean mIsFirstPageGet = false;

    private Snackbar mSnackBar;
    private CoordinatorLayout mCoordinatorLayout;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mLoadingView = (LoadingView) root.findViewById(R.id.home_loading);
        mLoadingView.start();

        mPtr = (PtrFrameLayout) root.findViewById(R.id.home_ptr);
        Utils.initPtrHeader(getActivity(), mPtr);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndex = 1;
                mClear = true;
                // Posts queued or buffered from the old feed must not open the new one.
                mPostList.clear();
                mIsFirstPageGet = false;
                request();
            }
        });

        mCoordinatorLayout = (CoordinatorLayout) root.findViewById(R.id.home_coordinator);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.home_recycler_view);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mAdapter = new AdapterHome(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mIsRequesting && mItemCount != 0) {
                    int last = mLayoutManager.findLastVisibleItemPosition();
                    // End-of-list test: with 30 items, last visible position 29 exceeds 28.
                    if (last > (mItemCount-2)) {
                        initSnackBarToShow();
                        // Queued posts are used up before another home page is requested.
                        if (mPostList.size() != 0) {
                            requestPost(mPostList.get(0).url.trim());
                        } else {
                            request();
                        }
                    }
                }
            }
        });

        request();
        return root;
    }

    private void initSnackBarToShow() {
        mSnackBar = Snackbar.make(mCoordinatorLayout, "召唤术施放ing... ε٩(๑> ₃ <)۶з", Snackbar.LENGTH_INDEFINITE);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

    private void request() {
         mIsRequesting = true;
        new RequestHomePage(mPageIndex, this).execute();
    }

    /**
     * The head is removed right after its request starts, so callers read the head's url before
     * calling.
     */
    private void requestPost(String url) {
        mIsRequesting = true;
        new RequestPostPage(url, this).execute();
        mPostList.remove(0);
    }

    /**
     * Hides the initial loading view on the first callback that ends a load; later calls do
     * nothing.
     */
    private void stopLoading() {
        if (mIsLoadingShow) {
            mLoadingView.setVisibility(View.GONE);
            mIsLoadingShow = false;
        }
    }

    @Override
    public void onHomeSuccess(List<Post> result) {
        // mClear stays set until the posts' images arrive, so that a refresh replaces the grid.
        mPageIndex += 1;
        // New posts are queued behind any still pending; the queue's head is fetched right away.
        mPostList.addAll(result);

        // The queue may still hold posts from earlier pages, so even an empty result can start a
        // post request.
        if (mPostList.size() != 0) {
            requestPost(mPostList.get(0).url.trim());
        }
    }

    @Override
    public void onHomeError() {
        stopLoading();
        // No next post came to pair with a buffered one, so that post is shown alone.
        if (mIsFirstPageGet) {
            mIsFirstPageGet = false;
            mAdapter.update(mCurrentDoublePageImages, mClear);
            mItemCount = mAdapter.getItemCount();
            mClear = false;
        }
        mPtr.refreshComplete();
        mIsRequesting = false;
        if (mSnackBar != null) { mSnackBar.dismiss(); }
        // A short snackbar replaces the indefinite one and dismisses itself.
        mSnackBar = Snackbar.make(mCoordinatorLayout, "召唤失败, 要不等一会再试试 (〒﹏〒)", Snackbar.LENGTH_SHORT);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

    @Override
    public void onPostSuccess(List<String> resultList) {
        // An empty image list ends the chain without touching the grid or the buffer.
        if (resultList == null || resultList.size() == 0) {
            stopLoading();
            mPtr.refreshComplete();
            mIsRequesting = false;
            mClear = false;
            if (mSnackBar != null) { mSnackBar.dismiss(); }
        } else {
            // Second post of the pair: both posts' images go to the adapter in one update, e.g. 4
            // buffered plus 5 new gives one update of 9.
            if (mIsFirstPageGet) {
                mCurrentDoublePageImages.addAll(resultList);
                mIsFirstPageGet = false;
                mAdapter.update(mCurrentDoublePageImages, mClear);
                // The count is reread after the update so that the scroll threshold follows the
                // grid size.
                mItemCount = mAdapter.getItemCount();
                stopLoading();
                mPtr.refreshComplete();
                mIsRequesting = false;
                mClear = false;
                if (mSnackBar != null) { mSnackBar.dismiss(); }
            } else {
                // First post of the pair: buffer its images and fetch the next queued post, or the
                // next home page when the queue is empty.
                mIsFirstPageGet = true;
                mCurrentDoublePageImages.clear();
                mCurrentDoublePageImages.addAll(resultList);
                if (mPostList.size() != 0) {
                    requestPost(mPostList.get(0).url.trim());
                } else {
                    request();
                }
            }
        }
    }

    @Override
    public void onPostError() {
        stopLoading();
        mPtr.refreshComplete();
        mIsRequesting = false;
        if (mSnackBar != null) { mSnackBar.dismiss(); }
        mSnackBar = Snackbar.make(mCoordinatorLayout, "召唤失败, 要不等一会再试试 (〒﹏〒)", Snackbar.LENGTH_SHORT);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("home");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("home");
    }
}
