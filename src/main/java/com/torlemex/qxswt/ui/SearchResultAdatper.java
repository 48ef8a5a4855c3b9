/*
 * Binds a list of SearchModel results to rows of the search_result_item layout in a RecyclerView.
 * Each row shows the entity's name, person, capital and build time, an optional brand block, and a
 * status badge colored by the status text. The icon is loaded through Universal Image Loader, and
 * a shared listener fades each image URI in only the first time it finishes loading. The list is
 * supplied by setResultList and read on every bind and count.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.model.SearchModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultAdatper extends RecyclerView.Adapter<SearchResultAdatper.ResultHolder> {
    private Context mContext;
    private List<SearchModel> resultlist;
    private static final String TAG = "SearchResultAdatper";
    private DisplayImageOptions options;
    /**
     * One listener is shared by all rows, so its record of displayed URIs lasts as long as the
     * adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public  SearchResultAdatper(Context context)
    {
        this.mContext = context;
        // The same placeholder image is shown while loading, on failure and for an empty URI.
        // Loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.qymr_50)
                .showImageOnLoading(R.mipmap.qymr_50).showImageForEmptyUri(R.mipmap.qymr_50).cacheInMemory(true)
                .cacheInMemory().cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    /**
     * Stores the list without notifying the RecyclerView. The caller must call
     * notifyDataSetChanged for new rows to appear.
     */
    public void setResultList(List<SearchModel> resultlist)
    {
        this.resultlist = resultlist;
    }
    /**
     * Looks up the row's child views once, when the holder is created, so binding only sets their
     * contents.
     */
    class ResultHolder extends RecyclerView.ViewHolder {

        TextView title,person,capital,time,brand;
        ImageView icon,brandImg,vipImg;
        TextView status;

        public ResultHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.result_icon);
            title = (TextView) itemView.findViewById(R.id.result_name);
            person = (TextView) itemView.findViewById(R.id.result_person);
            capital = (TextView) itemView.findViewById(R.id.result_capital);
            time = (TextView) itemView.findViewById(R.id.result_time);
            brand = (TextView) itemView.findViewById(R.id.result_brand);
            brandImg = (ImageView) itemView.findViewById(R.id.result_brand_icon);
            status = (TextView) itemView.findViewById(R.id.corp_status);
            vipImg = (ImageView) itemView.findViewById(R.id.result_vip_img);
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView's layout params are not used to
        // resolve the item root's layout attributes.
        return new ResultHolder(LayoutInflater.from(mContext).inflate(R.layout.search_result_item,null));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {


        holder.title.setText(resultlist.get(position).getName());
        holder.person.setText(resultlist.get(position).getPerson());
        holder.capital.setText(resultlist.get(position).getCapital());
        holder.time.setText(resultlist.get(position).getBuildtime());
        // An empty brand hides the brand text, brand icon and VIP image together, and a non-empty
        // one shows all three. Both branches set visibility, so recycled rows don't keep an
        // earlier row's state.
        if(TextUtils.isEmpty(resultlist.get(position).getBrand()))
        {
            holder.brand.setVisibility(View.GONE);
            holder.brandImg.setVisibility(View.GONE);
            holder.vipImg.setVisibility(View.GONE);
        }
        else
        {
            holder.brand.setVisibility(View.VISIBLE);
            holder.brand.setText(resultlist.get(position).getBrand());
            holder.brandImg.setVisibility(View.VISIBLE);
            holder.vipImg.setVisibility(View.VISIBLE);
        }
        // Any of the four listed status strings gets red text and background. Every other status,
        // including an unknown one, gets green.
        if(resultlist.get(position).getStatus().equals("吊销") || resultlist.get(position).getStatus().equals("注销") || resultlist.get(position).getStatus().equals("停业") || resultlist.get(position).getStatus().equals("迁出")){
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_red));
            holder.status.setBackgroundResource(R.drawable.corp_status_red);
        }
        else {
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_green));
            holder.status.setBackgroundResource(R.drawable.corp_status_green);
        }
        holder.status.setText(resultlist.get(position).getStatus());
        // Passes the shared options and listener so that placeholders, caching and the
        // first-display fade apply to every row.
        ImageLoader.getInstance().displayImage(resultlist.get(position).getIcon(), holder.icon, options, animateFirstListener);

        Log.d(TAG, "resultlist.size = "+ resultlist.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setResultList is
        // called.
        return resultlist != null ? resultlist.size() : 0;
    }

    /**
     * Fades an image in over 500 ms the first time its URI loads, then records the URI so that
     * later loads of it, such as on a recycled row, show without animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, so a failed load doesn't mark the URI as displayed.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
