/*
 * Robolectric tests of the home grid in ActivityMain, with posts served by the Blog rule's local
 * server. The shown helper reads the grid's images by tapping the first thumbnail and taking the
 * image list from the ActivityImage intent that Robolectric records. The tests check that post
 * images arrive in pairs of posts and page on, how the blog's end and a failure show, and that
 * pull-to-refresh starts the feed over.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.apic.apic.ui.ActivityImage;
import in.apic.apic.ui.ActivityMain;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Blog mBlog = new Blog();

    /** The images the grid holds, as a tap on its first thumbnail hands them to ActivityImage. */
    private static List<String> shown(ActivityMain activity, RecyclerView grid) {
        // This needs a bound holder at position 0. Before layout, findViewHolderForAdapterPosition
        // returns null and the call throws.
        grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_home_image_drawee).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks that the tap opened the image viewer and not another screen.
        assertEquals(ActivityImage.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("array_images");
    }

    @Test
    public void feedShowsPostsInPairsThenPagesOn() throws Exception {
        mBlog.serve(Blog.SAMPLE_SITE);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        // The first two posts, spring over two pages and summer, come in together.
        Blog.waitFor(() -> grid.getAdapter().getItemCount() >= 5);
        View loading = activity.findViewById(R.id.home_loading);
        // Once items have come in, the loading view is gone and has no animation attached, since
        // LoadingView clears its spin when hidden.
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(loading.getAnimation());
        assertEquals(Arrays.asList(Blog.image("red"), Blog.image("orange"), Blog.image("yellow"),
                Blog.image("green"), Blog.image("teal")), shown(activity, grid).subList(0, 5));
        // The grid's end is in view: the third post of the page is paired with the first of page 2.
        Blog.waitFor(() -> grid.getAdapter().getItemCount() == 7);
        // Positions 5 and 6 hold the images of the pair that spans the page break.
        assertEquals(Arrays.asList(Blog.image("blue"), Blog.image("purple")),
                shown(activity, grid).subList(5, 7));
    }

    @Test
    public void blogsEndShowsALonePostAndPullToRefreshReplacesTheFeed() throws Exception {
        File site = mBlog.getRoot();
        // The dates set the feed order, newest first: A, then B, then C.
        Blog.post(site, "a", "A", "2016-01-03 00:00:00", "<img src=\"/wp-content/uploads/a-10x10.png\">");
        Blog.post(site, "b", "B", "2016-01-02 00:00:00", "<img src=\"/wp-content/uploads/b-10x10.png\">");
        Blog.post(site, "c", "C", "2016-01-01 00:00:00", "<img src=\"/wp-content/uploads/c-10x10.png\">");
        mBlog.serve(site);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        // Past the last page the blog has no posts, which the feed tells as a failure; the third
        // post, left without a pair, is shown alone.
        Blog.waitFor(() -> Blog.shows(activity.findViewById(R.id.home_coordinator), "召唤失败"));
        // A and B arrive as a pair and C alone, so all three images are in the grid in date order.
        assertEquals(Arrays.asList(Blog.image("a"), Blog.image("b"), Blog.image("c")),
                shown(activity, grid));

        // D is dated after all the others, so it should head the refreshed feed.
        Blog.post(site, "d", "D", "2016-01-04 00:00:00", "<img src=\"/wp-content/uploads/d-10x10.png\">");
        Blog.pull((PtrFrameLayout) activity.findViewById(R.id.home_ptr));
        // shown is called inside the wait because each call taps again and reads the grid as it is
        // now.
        Blog.waitFor(() -> shown(activity, grid).get(0).equals(Blog.image("d")));
        // D is paired with A, which shows that the old feed's items were dropped and not kept in
        // front.
        assertEquals(Arrays.asList(Blog.image("d"), Blog.image("a")), shown(activity, grid).subList(0, 2));
    }

    @Test
    public void pullToRefreshDropsTheOldFeedsPendingPosts() throws Exception {
        File site = mBlog.getRoot();
        // B has no image: A stays buffered for a pair and C queued.
        Blog.post(site, "a", "A", "2016-01-03 00:00:00", "<img src=\"/wp-content/uploads/a-10x10.png\">");
        Blog.post(site, "b", "B", "2016-01-02 00:00:00", "<p>text</p>");
        Blog.post(site, "c", "C", "2016-01-01 00:00:00", "<img src=\"/wp-content/uploads/c-10x10.png\">");
        mBlog.serve(site);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.home_recycler_view);
        // The test waits only for the loading view to go, so the old feed's pending posts are
        // still held when the pull starts.
        Blog.waitFor(() -> activity.findViewById(R.id.home_loading).getVisibility() == View.GONE);

        Blog.post(site, "d", "D", "2016-01-04 00:00:00", "<img src=\"/wp-content/uploads/d-10x10.png\">");
        Blog.pull((PtrFrameLayout) activity.findViewById(R.id.home_ptr));
        Blog.waitFor(() -> grid.getAdapter().getItemCount() >= 2);
        // If the old feed's pending posts survived the pull, they would come before D and A here.
        assertEquals(Arrays.asList(Blog.image("d"), Blog.image("a")), shown(activity, grid).subList(0, 2));
    }

    @Test
    public void failureShowsTheSnackbar() throws Exception {
        // Serving a missing folder makes the feed's request fail.
        mBlog.serve(new File(mBlog.getRoot(), "missing"));
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // shows walks the coordinator's views for a visible text that contains the failure
        // message.
        Blog.waitFor(() -> Blog.shows(activity.findViewById(R.id.home_coordinator), "召唤失败"));
    }
}
