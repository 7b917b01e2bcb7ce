/*
 * Shows a list of video filters as recycler rows, each with a thumbnail and the filter name, and
 * reports a row click to the listener supplied by the caller. Rows are inflated once per view
 * holder and rebound to items by position. The list is used as given, so any change to it shows
 * only after the adapter is notified.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MP4ComposerRvAdapter extends RecyclerView.Adapter<MP4ComposerRvAdapter.DataViewHolder> {

    CustomItemClickListener listener;
    /**
     * The adapter uses this list directly; its size is the row count.
     */
    ArrayList<VideoFilterItem> data;
    Context mContext;

    public MP4ComposerRvAdapter(Context mContext,ArrayList<VideoFilterItem> data, CustomItemClickListener listener) {
        this.data = data;
        this.mContext=mContext;
        this.listener = listener;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_for_videofilter_recylerview, viewGroup, false);
         final DataViewHolder dataViewHolder = new DataViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the holder is created,
                // because one holder is reused for different items as rows scroll.
                listener.onItemClick(view, dataViewHolder.getPosition());
            }
        });
        return dataViewHolder;
    }

    @Override
    public void onBindViewHolder(DataViewHolder dataViewHolder, int i) {
        VideoFilterItem item = data.get(i);
        // A recycled row would keep the previous item's image, so an item with no thumbnail gets
        // the placeholder drawable instead.
        if(item.getImgThumbnail()==null) {
            dataViewHolder.thumbImg.setImageResource(R.drawable.box_bg);
        }else {
            dataViewHolder.thumbImg.setImageBitmap(item.getImgThumbnail());
        }
        dataViewHolder.textView.setText(item.getFilterName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    public class DataViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImg;
        public TextView textView;

        public DataViewHolder(View itemView) {
            super(itemView);
            thumbImg = (ImageView)itemView.findViewById(R.id.thumbnail);
            textView = (TextView)itemView.findViewById(R.id.filter_name);
        }
    }


    /**
     * Implemented by the caller to receive the clicked row view and its adapter position.
     */
    public interface CustomItemClickListener {
        public void onItemClick(View v, int position);
    }
}
