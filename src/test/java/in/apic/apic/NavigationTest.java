/*
 * Drives ActivityMain under Robolectric to check navigation. Each drawer item must swap the
 * fragment in main_container, set the toolbar title and close the drawer. About must link to
 * ActivityOpenSource, whose list and up button are then checked. Donate and Website must show
 * their pages, and back must be pressed twice within a window to exit. Before each test the Blog
 * rule serves its root and a fresh activity is built and set up, so every test starts from the
 * activity's first state. Looper time only moves when idle or settle advance it, so each test
 * idles after a click before checking its result.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import in.apic.apic.app.GlobalConstant;
import in.apic.apic.ui.ActivityMain;
import in.apic.apic.ui.ActivityOpenSource;
import in.apic.apic.ui.FragmentAbout;
import in.apic.apic.ui.FragmentAlbum;
import in.apic.apic.ui.FragmentCollections;
import in.apic.apic.ui.FragmentDonate;
import in.apic.apic.ui.FragmentHome;
import in.apic.apic.ui.FragmentWebsite;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public Blog mBlog = new Blog();
    private ActivityMain mActivity;

    @Before
    public void start() throws Exception {
        // Serving comes first because setup() takes the activity through create, start and resume
        // at once, so whatever it does on start happens against the served root.
        mBlog.serve(mBlog.getRoot());
        mActivity = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task due by then;
        // idle(0) runs only the tasks already due, such as the work posted by a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the drawer slide; its moves advance when it is drawn. */
    private void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give the drawer about 960 ms of frame time. computeScroll is called by
        // hand after each step because here nothing draws the drawer to move it on.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    private Object shownFragment() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void drawerItemsSwapTheFragmentSetTheTitleAndClose() {
        DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.main_drawer_layout);
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.main_toolbar);
        // The three arrays are read by the same index, so item i must match fragment i and title
        // i. Home is last, so the loop also checks the switch back to the starting fragment from
        // another one.
        int[] items = {R.id.drawer_album, R.id.drawer_collections, R.id.drawer_about,
                R.id.drawer_donate, R.id.drawer_website, R.id.drawer_home};
        Class<?>[] fragments = {FragmentAlbum.class, FragmentCollections.class, FragmentAbout.class,
                FragmentDonate.class, FragmentWebsite.class, FragmentHome.class};
        String[] titles = {"图集", "收藏", "关于", "捐助", "主站 (支持我们, 点点广告~)", "APIC"};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened again on each round because the previous click closed it, as
            // asserted below.
            drawer.openDrawer(GravityCompat.START);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            mActivity.findViewById(items[i]).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // settle has idled the looper, so the fragment change made by the click has already
            // run.
            assertEquals(fragments[i], shownFragment().getClass());
            assertEquals(titles[i], toolbar.getTitle());
        }
    }

    @Test
    public void aboutOpensTheOpenSourceList() {
        // The item is clicked with the drawer shut, and idle(0) then lets the fragment swap run so
        // that about_open_source exists for findViewById.
        mActivity.findViewById(R.id.drawer_about).performClick();
        idle(0);
        TextView openSource = (TextView) mActivity.findViewById(R.id.about_open_source);
        assertTrue((openSource.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        openSource.performClick();
        // The shadow only records the started intent and does not launch anything, so the list
        // activity is built from that intent by hand below.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityOpenSource.class.getName(), intent.getComponent().getClassName());

        ActivityOpenSource list = Robolectric.buildActivity(ActivityOpenSource.class, intent).setup().get();
        ListView libraries = (ListView) list.findViewById(R.id.open_source_list);
        // The adapter must hold one entry per item of the open_source_libraries array, with Fresco
        // second (index 1).
        assertEquals(list.getResources().getStringArray(R.array.open_source_libraries).length,
                libraries.getAdapter().getCount());
        assertEquals("Fresco", libraries.getAdapter().getItem(1));
        // Going up from the toolbar must finish the list activity.
        Blog.back((Toolbar) list.findViewById(R.id.open_source_toolbar));
        assertTrue(list.isFinishing());
    }

    @Test
    public void donateAndWebsiteShowTheirPages() {
        mActivity.findViewById(R.id.drawer_donate).performClick();
        idle(0);
        assertTrue(Blog.shows(mActivity.findViewById(R.id.main_container), mActivity.getString(R.string.donate_text)));

        mActivity.findViewById(R.id.drawer_website).performClick();
        idle(0);
        // FragmentWebsite's root view is itself the WebView, and the shadow reports the last URL
        // passed to loadUrl.
        WebView website = (WebView) ((FragmentWebsite) shownFragment()).getView();
        assertEquals(GlobalConstant.BASE_URL, shadowOf(website).getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinTheWindowExits() throws Exception {
        // The first press only shows the exit hint and keeps the activity open.
        mActivity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        // Too late (the window is told by the wall clock): the hint shows again instead.
        Thread.sleep(1600);
        mActivity.onBackPressed();
        // A count of 2 means the late press showed the hint again rather than exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(mActivity.isFinishing());
        // This press comes straight after the previous one, inside the window, so the activity
        // finishes.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
