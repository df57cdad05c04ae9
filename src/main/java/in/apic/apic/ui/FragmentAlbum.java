/*
 * Shows a paged list of album entries in a vertical RecyclerView. It loads page 1 when the view is
 * created, the next page when the list is scrolled to its end, and page 1 again on
 * pull-to-refresh. Every load goes through request(), which starts a RequestAlbumsPage and marks a
 * request as in flight. The result comes back through onAlbumSuccess or onAlbumError, which clear
 * that mark, end the refresh header, dismiss any snackbar and hide the first-load spinner.
 * mPageIndex, mClear and mItemCount carry state from one of these calls to the next.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.net.RequestAlbumsPage;
import in.apic.apic.net.meta.AlbumData;
import in.apic.apic.ui.adapter.AdapterAlbum;
import in.apic.apic.ui.view.LoadingView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * This is Fragment to show the main album galleries.
 */

public class FragmentAlbum extends Fragment implements RequestAlbumsPage.CallbackListener {
    private PtrFrameLayout mPtr;
    private AdapterAlbum mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * True from request() until a callback arrives; the scroll listener checks it so that the many
     * onScrolled calls during one fling start only one request.
     */
    private boolean mIsRequesting = false;
    /**
     * Page the next request asks for; it advances only on success, so after an error the same page
     * is requested again.
     */
    private int mPageIndex = 1;
    /**
     * Adapter size after the last success; it is zero until the first page arrives, which keeps
     * the scroll listener from firing before then.
     */
    private int mItemCount = 0;
    /**
     * Set by pull-to-refresh and passed to the adapter on the next success; an error leaves it
     * set, so the next success after a failed refresh still receives true.
     */
    private boolean mClear = false;
    private boolean mIsLoadingShow = true;

    private LoadingView mLoadingView;
    private Snackbar mSnackBar;
    private CoordinatorLayout mCoordinatorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);

        mLoadingView = (LoadingView) rootView.findViewById(R.id.album_loading);
        mCoordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.album_coordinator);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.album_recycler_view);
        mAdapter = new AdapterAlbum(getActivity());
        recyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mIsRequesting && mItemCount != 0) {
                    int lastIndex = mLayoutManager.findLastVisibleItemPosition();
                    // Fires once the last row is visible: with 10 items, position 9 is greater
                    // than 8.
                    if (lastIndex > (mItemCount-2)) {
                        initSnackBarToShow();
                        request();
                    }
                }
            }
        });

        mPtr = (PtrFrameLayout) rootView.findViewById(R.id.album_ptr);
        Utils.initPtrHeader(getActivity(), mPtr);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restart from page 1 and mark the next result as coming from a refresh.
                mClear = true;
                mPageIndex = 1;
                request();
            }
        });

        mLoadingView.start();
        request();

        return rootView;
    }

    private void initSnackBarToShow() {
        mSnackBar = Snackbar.make(mCoordinatorLayout, "召唤术施放ing... ε٩(๑> ₃ <)۶з", Snackbar.LENGTH_INDEFINITE);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

    private void request() {
        mIsRequesting = true;
        new RequestAlbumsPage(mPageIndex, this).execute();
    }

    /**
     * Hides the full-screen loading view on the first callback only; later calls do nothing.
     */
    private void stopLoading() {
        if (mIsLoadingShow) {
            mLoadingView.setVisibility(View.GONE);
            mIsLoadingShow = false;
        }
    }

    @Override
    public void onAlbumSuccess(List<AlbumData> resultList) {
        stopLoading();
        mIsRequesting = false;
        mPtr.refreshComplete();
        if (mSnackBar != null) { mSnackBar.dismiss(); }
        // mClear is read before it is reset, and the item count is read after the update so that
        // the scroll threshold follows the new list size.
        mAdapter.update(resultList, mClear);
        mClear = false;
        mPageIndex += 1;
        mItemCount = mAdapter.getItemCount();
    }

    @Override
    public void onAlbumError() {
        stopLoading();
        mPtr.refreshComplete();
        mIsRequesting = false;
        if (mSnackBar != null) { mSnackBar.dismiss(); }
        // Replaces the indefinite snackbar shown during loading with a short one that dismisses
        // itself.
        mSnackBar = Snackbar.make(mCoordinatorLayout, "召唤失败, 要不等一会再试试 (〒﹏〒)", Snackbar.LENGTH_SHORT);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired: it starts here and ends in onPause under the same name.
        MobclickAgent.onPageStart("album");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("album");
    }
}
