/*
 * Builds a WebView in code and loads GlobalConstant.BASE_URL into it. It tracks the page as
 * website in MobclickAgent between onResume and onPause.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.app.GlobalConstant;

/**
 * The blog's main site in a WebView; its links open in the same view.
 */
public class FragmentWebsite extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(GlobalConstant.BASE_URL);
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visit to the page is counted separately.
        MobclickAgent.onPageStart("website");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("website");
    }
}
