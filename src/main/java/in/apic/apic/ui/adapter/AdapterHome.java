/*
 * Fills a three-column-style grid of square image thumbnails from a list of URL strings. Each
 * cell's edge is a third of the screen width. Binding loads each URL with a "!ad" suffix through
 * Fresco, decoded at about 230x230. Tapping a thumbnail opens ActivityImage with the full URL list
 * and the tapped position. update appends to the list or replaces it and refreshes all cells.
 */
package in.apic.apic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.apic.apic.R;
import in.apic.apic.Utils;
import in.apic.apic.app.GlobalConstant;
import in.apic.apic.ui.ActivityImage;

import java.util.ArrayList;
import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.HomeImageHolder> {

    private ArrayList<String> mUrls;
    private int mItemSize; // Items are square.
    private Context mContext;

    public AdapterHome(Context context) {
        mContext = context;
        // Integer division drops any remainder. A 1080-pixel screen gives 360-pixel cells that
        // fill the width exactly, while 1081 pixels also gives 360 and leaves one pixel unused.
        mItemSize = Utils.getScreenWidth(context) / 3;
        mUrls = new ArrayList<>();
    }

    @Override
    public HomeImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeImageHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_image, parent, false));
    }

    public void update(List<String> urls, boolean clear) {
        // Null or empty input is ignored, so clear true with no URLs keeps the current images.
        if (urls == null || urls.size() == 0) return;
        if (clear) mUrls.clear();
        mUrls.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HomeImageHolder holder, int position) {
        // The smaller decode size matches the smaller third-width cells and keeps per-cell bitmaps
        // small.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mUrls.get(position) + "!ad"))
                .setResizeOptions(new ResizeOptions(230, 230))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        holder.draweeView.setController(controller);
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    public class HomeImageHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView draweeView;

        public HomeImageHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.item_home_image_drawee);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    mItemSize,
                    mItemSize
            );
            // Overrides the inflated layout params so each cell is exactly mItemSize square.
            itemView.setLayoutParams(layoutParams);
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved when the tap happens, so the index matches the list
                    // even after items were added ahead of it.
                    Intent intent = new Intent(mContext, ActivityImage.class);
                    intent.putExtra(GlobalConstant.ARRAY_IMAGES, mUrls);
                    intent.putExtra(GlobalConstant.ARRAY_INDEX, getAdapterPosition());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
