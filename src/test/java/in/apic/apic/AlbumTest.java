/*
 * Robolectric tests of the albums list and of the single-album screen, run against a local blog
 * server that the Blog rule starts. Each test serves a site folder and opens ActivityMain's album
 * page through the drawer. It then runs the main looper with Blog.waitFor until the adapter or
 * views reach the expected state. The tests cover paging, opening an album into
 * ActivityCommonContent, pull-to-refresh replacing the list, and the failure snackbar.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import in.apic.apic.app.GlobalConstant;
import in.apic.apic.ui.ActivityCommonContent;
import in.apic.apic.ui.ActivityMain;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The rule's server is replaced by each serve call and stopped after every test; its temporary
     * folder holds the sites that tests write.
     */
    @Rule
    public Blog mBlog = new Blog();

    private static ActivityMain openAlbums() {
        // setup moves the activity through create, start and resume before the drawer item is
        // clicked.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.drawer_album).performClick();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsListPostsAndOpenOne() throws Exception {
        mBlog.serve(Blog.SAMPLE_SITE);
        ActivityMain activity = openAlbums();
        // The album recycler view is absent right after the drawer click and only appears once the
        // main looper has run.
        Blog.waitFor(() -> activity.findViewById(R.id.album_recycler_view) != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.album_recycler_view);
        // Page 1 holds three posts; with the list's end in view, page 2 is appended.
        Blog.waitFor(() -> list.getAdapter().getItemCount() == 5);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("春天", text(first, R.id.item_album_title));
        assertEquals("发布时间: 2016-03-05 10:00:00", text(first, R.id.item_album_date));
        // Rows far down the list get no view holder until they are scrolled into view, so the test
        // scrolls and waits before reading row 4.
        list.scrollToPosition(4);
        Blog.waitFor(() -> list.findViewHolderForAdapterPosition(4) != null);
        assertEquals("随笔", text(list.findViewHolderForAdapterPosition(4).itemView, R.id.item_album_title));
        // Back to the top, so the first row has a bound holder to click.
        list.scrollToPosition(0);
        Blog.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The row click starts a screen with the post's address under common_url, which is the
        // base URL followed by the post's slug.
        assertEquals(GlobalConstant.BASE_URL + "/spring", intent.getStringExtra("common_url"));
        // Robolectric only records the started intent, so the test builds ActivityCommonContent
        // from it by hand.
        ActivityCommonContent content = Robolectric.buildActivity(ActivityCommonContent.class, intent)
                .setup().get();
        assertEquals("春天", content.getSupportActionBar().getTitle());
        RecyclerView grid = (RecyclerView) content.findViewById(R.id.common_content_recycler_view);
        // All pages of the post, up to the repeated last page.
        Blog.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        // A holder at position 2 together with a count of exactly 3 shows that loading stopped
        // instead of adding the repeated page again.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_home_image_drawee).performClick();
        // The thumbnail tap hands the viewer the album's three images in page order.
        assertEquals(Arrays.asList(Blog.image("red"), Blog.image("orange"), Blog.image("yellow")),
                shadowOf(content).getNextStartedActivity().getStringArrayListExtra("array_images"));
        // Blog.back clicks the toolbar's navigation button, and that click is expected to finish
        // the screen.
        Blog.back((Toolbar) content.findViewById(R.id.common_content_toolbar));
        assertTrue(content.isFinishing());
    }

    @Test
    public void pullReplacesTheAlbums() throws Exception {
        // The site starts with one post. The second is written only after the list shows the
        // first, so the list can only hold it if the pull fetches afresh.
        Blog.post(mBlog.getRoot(), "a", "A", "2016-01-01 00:00:00", "");
        mBlog.serve(mBlog.getRoot());
        ActivityMain activity = openAlbums();
        Blog.waitFor(() -> activity.findViewById(R.id.album_recycler_view) != null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.album_recycler_view);
        Blog.waitFor(() -> list.getAdapter().getItemCount() == 1);

        Blog.post(mBlog.getRoot(), "b", "B", "2016-01-02 00:00:00", "");
        Blog.pull((PtrFrameLayout) activity.findViewById(R.id.album_ptr));
        Blog.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The newer post comes first and the count is 2, not 3, so the pull replaced the old list
        // instead of appending to it.
        assertEquals("B", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_album_title));
        assertEquals("A", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.item_album_title));
    }

    @Test
    public void albumFailureShowsTheSnackbarAndEndsThePull() throws Exception {
        // Serving a folder that does not exist makes the album request fail.
        mBlog.serve(new File(mBlog.getRoot(), "missing"));
        ActivityMain activity = openAlbums();
        // Both conditions are needed, because the coordinator does not exist until the album page
        // has been built.
        Blog.waitFor(() -> activity.findViewById(R.id.album_coordinator) != null
                && Blog.shows(activity.findViewById(R.id.album_coordinator), "召唤失败"));
        // A failed pull ends the refresh, so the albums can be pulled again.
        PtrFrameLayout ptr = (PtrFrameLayout) activity.findViewById(R.id.album_ptr);
        Blog.pull(ptr);
        // The frame refreshes right after autoRefresh, and the wait below needs the failed load to
        // clear that state.
        assertTrue(ptr.isRefreshing());
        Blog.waitFor(() -> !ptr.isRefreshing());
    }

    @Test
    public void unknownAlbumFallsBackToApicAndShowsTheSnackbar() throws Exception {
        mBlog.serve(Blog.SAMPLE_SITE);
        // An empty title and an unknown slug: the toolbar falls back to APIC, and the album load
        // fails.
        Intent intent = new Intent().putExtra("common_title", "")
                .putExtra("common_url", GlobalConstant.BASE_URL + "/missing");
        ActivityCommonContent content = Robolectric.buildActivity(ActivityCommonContent.class, intent)
                .setup().get();
        assertEquals("APIC", content.getSupportActionBar().getTitle());
        Blog.waitFor(() -> Blog.shows(content.findViewById(R.id.common_content_coordinator), "召唤失败"));
    }
}
