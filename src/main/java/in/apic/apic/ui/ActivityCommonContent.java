/*
 * Shows a two-column grid of images fetched from a URL passed in the launching Intent, under a
 * toolbar titled from the Intent, or "APIC" when that title is empty. onCreate wires the views,
 * starts the full-screen loading view and fires the first request; pull-to-refresh fires the same
 * request. RequestPostPage reports back through onPostSuccess or onPostError. Both hide the
 * loading view, end the refresh animation and dismiss any earlier Snackbar before updating the
 * adapter or showing the error.
 */
package in.apic.apic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.app.GlobalConstant;
import in.apic.apic.net.RequestPostPage;
import in.apic.apic.ui.adapter.AdapterCommonContent;
import in.apic.apic.ui.view.LoadingView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivityCommonContent extends AppCompatActivity implements RequestPostPage.CallbackListener {
    private CoordinatorLayout mCoordinator;
    private AdapterCommonContent mAdapter;
    private LoadingView mLoadingView;
    private PtrFrameLayout mPtr;
    private String mPostUrl;
    private Snackbar mSnackBar;

    /**
     * True only from the start of the first load until its first result, so stopLoading hides the
     * loading view once and does nothing on later refreshes.
     */
    private boolean mIsLoadingShow = false;
    private boolean mIsClear = true;  // 判断是否清空Adapter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_content);
        Toolbar toolbar = (Toolbar)findViewById(R.id.common_content_toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        String title = intent.getStringExtra(GlobalConstant.COMMON_TITLE);
        // Stored as given, even if the extra is absent, and passed to every request this screen
        // makes.
        mPostUrl = intent.getStringExtra(GlobalConstant.COMMON_URL);
        if (TextUtils.isEmpty(title)) {
            title = "APIC";
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);  // 添加默认的返回图标
            actionBar.setDisplayShowHomeEnabled(true);  // 设置是否显示应用程序图标

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        mCoordinator = (CoordinatorLayout)findViewById(R.id.common_content_coordinator);
        mLoadingView = (LoadingView)findViewById(R.id.common_loading);
        View shadow = findViewById(R.id.common_content_shadow);
        // bringToFront raises the shadow above its siblings in the parent so it draws over the
        // list.
        shadow.bringToFront();
        mPtr = (PtrFrameLayout)findViewById(R.id.album_content_ptr);
        Utils.initPtrHeader(this, mPtr);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Passes true as the clear flag to the adapter's next update.
                mIsClear = true;
                request();
            }
        });

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.common_content_recycler_view);
        // Span count 2 gives two images per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterCommonContent(this);
        recyclerView.setAdapter(mAdapter);

        // The loading view covers only the first load; later loads show just the pull-to-refresh
        // header.
        mLoadingView.start();
        mIsLoadingShow = true;
        request();
    }

    private void stopLoading() {
        if (mIsLoadingShow) {
            mLoadingView.setVisibility(View.GONE);
            mIsLoadingShow = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each call builds a new RequestPostPage for the same URL with this activity as its listener.
     */
    private void request() {
        new RequestPostPage(mPostUrl, this).execute();
    }

    @Override
    public void onPostSuccess(List<String> images) {
        stopLoading();
        mPtr.refreshComplete();
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        // Hands the list to the adapter with the current clear flag, then sets the flag to false
        // until a pull refresh sets it again.
        mAdapter.update(images, mIsClear);
        mIsClear = false;
    }

    @Override
    public void onPostError() {
        stopLoading();
        mPtr.refreshComplete();
        mIsClear = false;
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        // The previous Snackbar was dismissed above, so repeated errors show one message at a
        // time, briefly and at 80% opacity.
        mSnackBar = Snackbar.make(mCoordinator, "召唤失败, 要不等一会再试试 (〒︿〒)", Snackbar.LENGTH_SHORT);
        mSnackBar.getView().setAlpha(0.8f);
        mSnackBar.show();
    }

}
