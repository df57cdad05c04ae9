/*
 * Feeds a RecyclerView with album entries, each row showing the album title and a labelled post
 * date taken from a backing list. update either appends to that list or replaces it, then redraws
 * every row. Tapping a row opens ActivityCommonContent with the tapped album's title and URL as
 * extras. The click handler reads the same list at click time, so the list must still hold that
 * position when the tap arrives.
 */
package in.apic.apic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.apic.apic.R;
import in.apic.apic.app.GlobalConstant;
import in.apic.apic.net.meta.AlbumData;
import in.apic.apic.ui.ActivityCommonContent;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.AlbumTitleHolder> {

    private Context mContext;
    private List<AlbumData> mAlbumDataList;

    public AdapterAlbum(Context context) {
        mAlbumDataList = new ArrayList<>();
        mContext = context;
    }

    @Override
    public AlbumTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album_title,
                parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumTitleHolder holder, int position) {
        AlbumData albumData = mAlbumDataList.get(position);
        holder.title.setText(albumData.title);
        // The date is shown after a fixed label prefix rather than on its own.
        String postTime = "发布时间: " + albumData.date;
        holder.date.setText(postTime);
    }

    /**
     * A null or empty input returns early, so calling with clear true and an empty list leaves the
     * old albums on screen instead of emptying the adapter.
     */
    public void update(List<AlbumData> albumDataList, boolean clear) {
        if (albumDataList == null || albumDataList.size() == 0) return;
        if (clear) mAlbumDataList.clear();
        mAlbumDataList.addAll(albumDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAlbumDataList.size();
    }

    public class AlbumTitleHolder extends RecyclerView.ViewHolder {

        TextView title, date;

        public AlbumTitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_album_title);
            date = (TextView) itemView.findViewById(R.id.item_album_date);
            // The listener is set once per holder, not on every bind, so it asks
            // getAdapterPosition for the current row at click time instead of capturing a bound
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityCommonContent.class);
                    intent.putExtra(GlobalConstant.COMMON_TITLE,
                            mAlbumDataList.get(getAdapterPosition()).title);
                    intent.putExtra(GlobalConstant.COMMON_URL,
                            mAlbumDataList.get(getAdapterPosition()).url);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
