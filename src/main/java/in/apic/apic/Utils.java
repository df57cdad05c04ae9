package in.apic.apic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Gives the frame the classic pull-to-refresh header, as its header view and UI handler.
     */
    public static void initPtrHeader(Context context, PtrFrameLayout ptr) {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        // Sets 15 dp of padding above and 10 dp below. Both are converted through LocalDisplay, so
        // LocalDisplay.init must already have run.
        header.setPadding(0, LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(10));
        ptr.setHeaderView(header);
        // The header is also registered as a UI handler, so it is told of the pull's states and is
        // not only shown.
        ptr.addPtrUIHandler(header);
    }

    /**
     * Writes the bitmap as Pictures/APIC/name.jpg and returns the file's path, or null when it
     * can't be written.
     */
    public static String saveImage(Bitmap bitmap, String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "APIC");
        File file = new File(folder, name + ".jpg");
        // The folder is created only when it is missing. If mkdirs fails, the method returns null
        // before any file is opened.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saves as JPEG at quality 100. When compress returns false, this falls through to
            // null. The stream is closed either way.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
