package in.apic.apic.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Plain light grey that fills an image's place until it loads.
 */
public class PlaceHolderDrawable extends ColorDrawable {
    public PlaceHolderDrawable() {
        // A ColorDrawable fills any bounds it is given, whatever the image's size.
        super(Color.parseColor("#DDDDDD"));
    }
}
