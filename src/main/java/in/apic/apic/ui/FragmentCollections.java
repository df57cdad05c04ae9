/*
 * Shows the image URLs stored in the default Realm as a two-column grid, or an empty-state text
 * when none are stored. renderData() rereads every stored record each time the fragment resumes
 * and on pull-to-refresh, so changes made on other screens appear here.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.db.RealmImageUrl;
import in.apic.apic.ui.adapter.AdapterCommonContent;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * This is Fragment to show the collections that the user has saved.
 */

public class FragmentCollections extends Fragment{
    private PtrFrameLayout mPtr;
    private TextView mEmptyText;
    private AdapterCommonContent mAdapter;
    private RecyclerView mRecyclerView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collections, container, false);

        mEmptyText = (TextView) rootView.findViewById(R.id.collections_empty_text);

        mPtr = (PtrFrameLayout) rootView.findViewById(R.id.collections_ptr);
        Utils.initPtrHeader(getActivity(), mPtr);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                renderData();
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.collections_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new AdapterCommonContent(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Reloading here picks up collections added or removed while another screen was shown.
     */
    public void onResume() {
        super.onResume();
        renderData();
        MobclickAgent.onPageStart("collections");
    }

    /**
     * Opens the default Realm for one read and closes it before returning; the URLs are copied
     * into a plain list first because Realm results are tied to the open instance.
     */
    private void renderData() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RealmImageUrl> realmImageUrls = realm.where(RealmImageUrl.class).findAll();
        // With nothing stored, the grid is hidden but the adapter keeps its previous contents.
        if (realmImageUrls == null || realmImageUrls.size() == 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < realmImageUrls.size(); i++) {
                urls.add(realmImageUrls.get(i).getImageUrl());
            }

            // true is passed on every call, since each call carries the full stored set rather
            // than a further page.
            mAdapter.update(urls, true);
        }

        realm.close();
        // Called on every path, including from onResume when no refresh is running.
        mPtr.refreshComplete();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("collections");
    }
}
