/*
 * Inflates a fixed layout and marks it as the analytics page named donate, from onResume until
 * onPause.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;

/**
 * Static page that asks for support.
 */
public class FragmentDonate extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("donate");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("donate");
    }
}
