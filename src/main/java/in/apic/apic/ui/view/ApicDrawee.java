/*
 * A SimpleDraweeView that replaces its hierarchy at construction with one showing a
 * PlaceHolderDrawable until an image loads. Both constructors run the same setup, so views
 * inflated from XML and views created in code look alike.
 */
package in.apic.apic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ApicDrawee extends SimpleDraweeView {

  public ApicDrawee(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ApicDrawee(Context context) {
    super(context);
    init();
  }

  private void init() {
    GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
        .setPlaceholderImage(new PlaceHolderDrawable())
        .build();
    setHierarchy(hierarchy);
  }
}
