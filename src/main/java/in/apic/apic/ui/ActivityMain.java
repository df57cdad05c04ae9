/*
 * Hosts the main screen: a toolbar with a drawer toggle and a container whose fragment is swapped
 * by six drawer entries. onCreate sets Realm's default configuration to a file named apic.realm,
 * which is the default instance that other screens open, then shows the home fragment. Back needs
 * two presses within 1.5 seconds to finish the activity.
 */
package in.apic.apic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import in.apic.apic.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private FragmentManager mFragmentManager;

    /**
     * Time of the back press that armed exit; read only while mIsExitReady is true.
     */
    private long mBackTimestamp;
    private boolean mIsExitReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化Realm数据库
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).name("apic.realm").build());

        mDrawerLayout = (DrawerLayout)findViewById(R.id.main_drawer_layout);

        Toolbar toolbar = (Toolbar)findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // 创建DrawerToggle toggle实际上也是一个DrawerListener, 所以在添加之后的toggle的一系列操作, 实际上就在DrawerListener中体现
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 0, 0);
        drawerToggle.syncState();  // 该方法会自动和actionBar关联, 将开关的图片显示在了action上，如果不设置, 也可以有抽屉的效果, 不过是默认的图标
        mDrawerLayout.setDrawerListener(drawerToggle);

        mFragmentManager = getSupportFragmentManager();

        mDrawerLayout.findViewById(R.id.drawer_home).setOnClickListener(this);
        mDrawerLayout.findViewById(R.id.drawer_album).setOnClickListener(this);
        mDrawerLayout.findViewById(R.id.drawer_collections).setOnClickListener(this);
        mDrawerLayout.findViewById(R.id.drawer_about).setOnClickListener(this);
        mDrawerLayout.findViewById(R.id.drawer_donate).setOnClickListener(this);
        mDrawerLayout.findViewById(R.id.drawer_website).setOnClickListener(this);

        // Home is the fragment shown at start.
        startFragment(new FragmentHome());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry sets the title and builds a fresh fragment, even when that section is already
        // showing; the drawer closes for any click, including one that matches no case.
        switch (v.getId()) {
            case R.id.drawer_home:
                setTitle("APIC");
                startFragment(new FragmentHome());
                break;
            case R.id.drawer_album:
                setTitle("图集");
                startFragment(new FragmentAlbum());
                break;
            case R.id.drawer_collections:
                setTitle("收藏");
                startFragment(new FragmentCollections());
                break;
            case R.id.drawer_about:
                setTitle("关于");
                startFragment(new FragmentAbout());
                break;
            case R.id.drawer_donate:
                setTitle("捐助");
                startFragment(new FragmentDonate());
                break;
            case R.id.drawer_website:
                setTitle("主站 (支持我们, 点点广告~)");
                startFragment(new FragmentWebsite());
                break;
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * replace removes the fragment the container held. No back-stack entry is added, so Back goes
     * to the exit check instead of the previous section.
     */
    private void startFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, fragment);
        transaction.commit();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    public void onBackPressed() {
        // Presses at 0 s and 1.2 s finish the activity. Presses at 0 s and 2 s only re-arm exit,
        // restarting the window from 2 s.
        if (mIsExitReady && System.currentTimeMillis() - mBackTimestamp <= 1500) {
            finish();
        } else {
            mIsExitReady = true;
            mBackTimestamp = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
        }
    }
}
