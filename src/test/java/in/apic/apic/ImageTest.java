/*
 * Robolectric tests of ActivityImage, the full-screen viewer opened from a home grid thumbnail.
 * They run in native graphics mode, so decoded bitmaps have real sizes. A @Before method serves
 * the sample site, and helpers open the viewer, wait for a bitmap of a given size, and read the
 * collect icon and the Realm rows for an address. The tests cover paging with the arrows, an image
 * that arrives after the viewer is destroyed, the delayed loading dialog, saving and setting the
 * wallpaper from the shown bitmap, collecting into Realm, and a tap that toggles the controls.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import in.apic.apic.db.RealmImageUrl;
import in.apic.apic.ui.ActivityImage;
import in.apic.apic.ui.ActivityMain;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    @Rule
    public Blog mBlog = new Blog();

    @Before
    public void startBlog() throws Exception {
        // Each test starts on the sample site. Tests that write their own folder serve it
        // afterwards, and that call stops this server first.
        mBlog.serve(Blog.SAMPLE_SITE);
    }

    /** The intent of a tap on the home grid's first thumbnail, red. */
    private static Intent tapFirstThumbnail() {
        // A fresh main activity for each call; its grid loads the first posts from whatever site
        // is served.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.home_recycler_view);
        // Tapped once laid out, as a person sees it; before, the tap's position is not known.
        Blog.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && grid.findViewHolderForAdapterPosition(0).getAdapterPosition() == 0);
        grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_home_image_drawee).performClick();
        // Robolectric only records this intent; the callers build ActivityImage from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Bitmap shown(ActivityImage viewer) {
        // A null drawable means nothing is shown yet. The cast expects any drawable set on the
        // PhotoView to be a BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) ((PhotoView) viewer.findViewById(R.id.image_photo_view)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Waits until the viewer shows a bitmap of the given size. */
    private static void waitForImage(ActivityImage viewer, int width, int height) {
        // shown is read again on each check, so a drawable that is replaced later is still caught.
        Blog.waitFor(() -> shown(viewer) != null && shown(viewer).getWidth() == width
                && shown(viewer).getHeight() == height);
    }

    private static ActivityImage openImage() {
        ActivityImage viewer = Robolectric.buildActivity(ActivityImage.class, tapFirstThumbnail()).setup().get();
        // On the sample site the first image decodes as 64 by 48; the second, reached with the
        // right arrow, is 48 by 64.
        waitForImage(viewer, 64, 48);
        return viewer;
    }

    private static int icon(ActivityImage viewer) {
        // getCreatedFromResId tells which drawable resource the icon came from, the favourite one
        // or the not-favourite one.
        return shadowOf(((ImageView) viewer.findViewById(R.id.image_bottom_collect_icon)).getDrawable())
                .getCreatedFromResId();
    }

    private static long collected(String url) {
        // Counts the rows whose imageUrl equals the address, so 1 means collected and 0 means not
        // collected.
        return Realm.getDefaultInstance().where(RealmImageUrl.class).equalTo("imageUrl", url).count();
    }

    @Test
    public void viewerShowsTheFullImageAndPages() {
        ActivityImage viewer = openImage();
        // Any loading dialog that appeared must be gone once the image shows.
        Blog.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        View left = viewer.findViewById(R.id.image_left_arrow);
        View right = viewer.findViewById(R.id.image_right_arrow);
        // Nothing lies to the left of the first image, so only the right arrow shows.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        right.performClick();
        waitForImage(viewer, 48, 64);
        assertEquals(View.VISIBLE, left.getVisibility());
        // Index of the last image. From index 1, the loop's last - 1 clicks land on it; with 7
        // images, last is 6, and 5 clicks take the viewer from 1 to 6.
        int last = viewer.getIntent().getStringArrayListExtra("array_images").size() - 1;
        for (int i = 1; i < last; i++) {
            right.performClick();
        }
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void imageThatComesInAfterLeavingIsDropped() throws Exception {
        // An image that no other test loads, so it comes from the blog, not from Fresco's caches.
        File late = new File(mBlog.getRoot(), "uploads/late.png");
        late.getParentFile().mkdirs();
        // Copies red's bytes under a new name, so the file is a real PNG whose address nothing has
        // loaded before.
        Files.copy(new File(Blog.SAMPLE_SITE, "uploads/red.png").toPath(), late.toPath());
        // Serving the temporary folder stops the sample site's server.
        mBlog.serve(mBlog.getRoot());
        // The site has no file for gone, but it does have one for late, which is the second image.
        Intent intent = new Intent().putStringArrayListExtra("array_images",
                new ArrayList<>(Arrays.asList(Blog.image("gone"), Blog.image("late"))));
        ActivityController<ActivityImage> controller = Robolectric.buildActivity(ActivityImage.class, intent).setup();
        // Paged to it: the copy is made, and its message queued on the main looper, which doesn't run yet.
        controller.get().findViewById(R.id.image_right_arrow).performClick();
        // Reads the private mBitmap by reflection. It is set while the main looper is not run,
        // since this loop only sleeps.
        Field bitmap = ActivityImage.class.getDeclaredField("mBitmap");
        bitmap.setAccessible(true);
        for (int i = 0; i < 1000 && bitmap.get(controller.get()) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(bitmap.get(controller.get()));
        // Gives the main-thread message time to be queued before the activity is torn down.
        Thread.sleep(100);
        // The activity is destroyed before the looper runs, so idle delivers the image to a
        // destroyed viewer. The test passes if nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on "gone" or "lost", images of a blog that doesn't have them: they never come in. */
    private Intent tapMissingImages() throws Exception {
        // Posts whose images the served folder lacks, so neither image finishes loading.
        for (String name : new String[] {"gone", "lost"}) {
            Blog.post(mBlog.getRoot(), name, name, "2016-01-01 00:00:00",
                    "<img src=\"/wp-content/uploads/" + name + "-10x10.png\">");
        }
        // Serving the temporary folder replaces the sample site started in @Before.
        mBlog.serve(mBlog.getRoot());
        return tapFirstThumbnail();
    }

    @Test
    public void arrowsOfTwoImagesLeadBackAndOnlyTheLastDialogComes() throws Exception {
        ActivityImage viewer = Robolectric.buildActivity(ActivityImage.class, tapMissingImages()).setup().get();
        // The right arrow moves at once to the second missing image, inside the first image's
        // dialog delay.
        viewer.findViewById(R.id.image_right_arrow).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_left_arrow).getVisibility());
        // The tap came within the first dialog's 300 ms, so only its own dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A viewer left before its 300 ms shows none.
        Robolectric.buildActivity(ActivityImage.class, viewer.getIntent()).setup().pause().stop().destroy();
        // Idling past 300 ms would show the destroyed viewer's dialog if it were still scheduled,
        // so the count must stay at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loadingDialogWaitsAndNothingIsSavedBeforeTheImage() throws Exception {
        ActivityImage viewer = Robolectric.buildActivity(ActivityImage.class, tapMissingImages()).setup().get();
        // At 250 ms the dialog is not yet up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || !before.isShowing());
        // By 350 ms in all, past the 300 ms delay, the dialog is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A download tap before any bitmap has arrived must do nothing: it shows no toast and
        // writes no file.
        viewer.findViewById(R.id.image_bottom_download).performClick();
        assertNull(ShadowToast.getLatestToast());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "APIC");
        // Passes if the APIC pictures folder is missing or empty.
        assertFalse(pictures.exists() && pictures.list().length > 0);
    }

    @Test
    public void saveAndWallpaperUseTheShownImage() throws Exception {
        ActivityImage viewer = openImage();
        viewer.findViewById(R.id.image_bottom_download).performClick();
        // The text after the toast's first line break is the saved file's path.
        String toast = ShadowToast.getTextOfLatestToast();
        String path = toast.substring(toast.indexOf('\n') + 1);
        byte[] file = Files.readAllBytes(new File(path).toPath());
        // Decoding the file back shows that it holds the displayed 64 by 48 image.
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());

        viewer.findViewById(R.id.image_bottom_set_wallpaper).performClick();
        assertEquals("设置成功 (｡◕∀◕｡)", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager keeps the bitmap that was set for the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(64, wallpaper.getWidth());
    }

    @Test
    public void collectStoresTheImageForTheCollections() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.drawer_collections).performClick();
        // Waits until the collections page is built; with nothing collected, its empty text shows.
        Blog.waitFor(() -> main.findViewById(R.id.collections_empty_text) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.collections_empty_text).getVisibility());

        // openImage builds its own ActivityMain, so this main stays on the collections page for
        // the pull below.
        ActivityImage viewer = openImage();
        String red = Blog.image("red");
        assertEquals(R.drawable.icon_not_favorite, icon(viewer));
        // The collect button toggles: the first click stores the address and switches the icon to
        // favourite.
        viewer.findViewById(R.id.image_bottom_collect).performClick();
        assertEquals(R.drawable.icon_favorite, icon(viewer));
        // A Realm opened afresh reads the row from the apic.realm file.
        assertEquals(1, collected(red));

        // A pull re-reads the collections.
        Blog.pull((PtrFrameLayout) main.findViewById(R.id.collections_ptr));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.collections_recycler_view);
        Blog.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.findViewHolderForAdapterPosition(0) != null);
        // One collected image gives one grid item, and the empty text is hidden.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.collections_empty_text).getVisibility());

        // A second click deletes the row and restores the not-favourite icon.
        viewer.findViewById(R.id.image_bottom_collect).performClick();
        assertEquals(R.drawable.icon_not_favorite, icon(viewer));
        assertEquals(0, collected(red));
        // So does a new screen of collections.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        again.findViewById(R.id.drawer_collections).performClick();
        Blog.waitFor(() -> again.findViewById(R.id.collections_empty_text) != null
                && again.findViewById(R.id.collections_empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tapOnThePhotoTogglesTheControls() {
        ActivityImage viewer = openImage();
        View photo = viewer.findViewById(R.id.image_photo_view);
        // The right arrow is included because on the first image it is the only arrow that shows.
        View[] controls = {viewer.findViewById(R.id.image_toolbar), viewer.findViewById(R.id.image_bottom),
                viewer.findViewById(R.id.image_right_arrow)};
        // The first tap hides all three controls, and the second shows them again.
        tap(photo);
        for (View control : controls) {
            assertEquals(View.GONE, control.getVisibility());
        }
        tap(photo);
        for (View control : controls) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }
    }

    /** A single tap, confirmed once the double-tap time is past, then the 300 ms fade. */
    private static void tap(View view) {
        // The event times use the uptime clock that the shadow looper advances.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, so it counts as a tap,
        // not a long press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
