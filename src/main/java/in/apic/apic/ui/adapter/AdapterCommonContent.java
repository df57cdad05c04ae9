/*
 * Shows a grid of image thumbnails from a list of URL strings, each cell a square half the screen
 * width. Binding loads each URL with a "!ad" suffix through Fresco and decodes it at about
 * 350x350. Tapping a cell starts ActivityImage with the whole URL list and the tapped index, so
 * the viewer can page through the same images. update appends to the list or replaces it, then
 * redraws every cell.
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

public class AdapterCommonContent
        extends RecyclerView.Adapter<AdapterCommonContent.AlbumContentHolder> {

    private ArrayList<String> mUrls;
    /**
     * Cell edge in pixels is half the screen width, computed once at construction. For example, a
     * 1080-pixel-wide screen gives 540-pixel cells.
     */
    private int mItemSize;
    private Context mContext;

    public AdapterCommonContent(Context context) {
        mContext = context;
        mItemSize = Utils.getScreenWidth(context) / 2;
        mUrls = new ArrayList<>();
    }

    /**
     * There is no null or empty guard: a null list throws from addAll. An empty list with isClear
     * true empties the grid.
     */
    public void update(List<String> urls, boolean isClear) {
        if (isClear) mUrls.clear();
        mUrls.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public AlbumContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumContentHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_image, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumContentHolder holder, int position) {
        // ResizeOptions makes Fresco decode the image near 350x350 rather than at full size, which
        // bounds the memory each cell uses.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mUrls.get(position) + "!ad"))
                .setResizeOptions(new ResizeOptions(350, 350))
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

    public class AlbumContentHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView draweeView;

        public AlbumContentHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.item_home_image_drawee);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    mItemSize,
                    mItemSize
            );
            // These params replace the ones the inflater set, so cell size comes from mItemSize
            // and not from the item layout.
            itemView.setLayoutParams(layoutParams);
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityImage.class);
                    // ArrayList has no dedicated putExtra overload, so it is sent as a
                    // Serializable extra holding every URL, not just the visible ones.
                    intent.putExtra(GlobalConstant.ARRAY_IMAGES, mUrls);
                    intent.putExtra(GlobalConstant.ARRAY_INDEX, getAdapterPosition());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
