package in.apic.apic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import in.apic.apic.app.GlobalConstant;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.TemporaryFolder;

import wordpress.WordPressStub;

/**
 * Test helper: a rule that serves the blog stand-in on the port of GlobalConstant.BASE_URL, with a
 * temporary folder for sites that a test writes, and waiting for the app's answers on the main
 * looper.
 */
public final class Blog extends TemporaryFolder {
    /**
     * Relative to the working directory of the test run.
     */
    public static final File SAMPLE_SITE = new File("stubs/wordpress/site");
    private WordPressStub mServer;

    /** Serves the site folder, in place of the one served before. */
    public void serve(File site) throws IOException {
        // The old server is stopped first so the new one can bind the same port.
        stop();
        // The port comes from BASE_URL, so the URLs the app builds reach this server.
        mServer = new WordPressStub(site, URI.create(GlobalConstant.BASE_URL).getPort());
    }

    private void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Override
    protected void after() {
        // Stops the server before the temporary folder is deleted.
        stop();
        super.after();
    }

    /** The URL of an image of the site, as the app's Parser makes it. */
    public static String image(String name) {
        return GlobalConstant.BASE_URL + "/wp-content/uploads/" + name + ".png";
    }

    /** Writes a post of a site folder: name, title, date and content. */
    public static void post(File site, String slug, String title, String date, String content)
            throws IOException {
        File file = new File(site, "posts/" + slug + ".html");
        // Creates posts/ on first use. Writing the same slug again overwrites the file.
        file.getParentFile().mkdirs();
        // The format is header lines, a blank line, then the content. It is written as UTF-8 so
        // non-ASCII titles come through.
        Files.write(file.toPath(), ("title: " + title + "\ndate: " + date + "\n\n" + content)
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper run, 10 ms of its clock at a time, until done or 10 s have passed. */
    public static void waitFor(BooleanSupplier done) {
        // The real sleep lets the app's background threads answer. The idle then runs what they
        // posted to the main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if time runs out before done is true.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pulls to refresh. The header's moves take no time, for the looper's clock stands still while
     * it runs what is due.
     */
    public static void pull(PtrFrameLayout ptr) {
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Starts the refresh as if the frame had been pulled, with no time given to opening the
        // header.
        ptr.autoRefresh(true, 0);
    }

    /** Clicks the toolbar's navigation (back) button. */
    public static void back(Toolbar toolbar) {
        // Clicks every ImageButton directly inside the toolbar, the navigation button among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Whether the view, or one inside it, is a shown TextView whose text contains the given one. */
    public static boolean shows(View view, String text) {
        // A hidden view hides everything in it, so its whole subtree counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches with contains, not equals, so a text with more around it still counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
