/*
 * Shows the about page from its layout, underlines the open-source link and opens
 * ActivityOpenSource when the link is tapped. onResume and onPause report the page as "about" to
 * the analytics SDK.
 */
package in.apic.apic.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;

public class FragmentAbout extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about, container, false);

        // 添加开源地址的点击事件
        TextView goToOpenSource = (TextView)root.findViewById(R.id.about_open_source);
        // setFlags replaces all paint flags with these two, so anti-aliasing is kept while the
        // underline is added.
        goToOpenSource.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goToOpenSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null while the fragment is detached, and the tap is ignored then.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ActivityOpenSource.class);
                    FragmentAbout.this.startActivity(intent);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("about");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("about");
    }
}
