/*
 * Binds report entries to RecyclerView rows. Each row shows a title, a time, an image loaded with
 * Universal Image Loader, and a media icon whose visibility follows the report's type. Tapping a
 * row starts the web action with the report's id, title, description and image URL as extras.
 * setList supplies the data, and getItemCount treats a null list as empty. One
 * AnimateFirstDisplayListener is shared by all rows, so each image URI fades in only the first
 * time it loads.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.torlemex.qxswt.model.ReportModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportHolder> {


    private Context context;
    private List<ReportModel> list;
    private DisplayImageOptions options;
    /**
     * One listener for every row, so its record of shown URIs covers the whole list.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * Keeps the caller's list by reference, so changes to it appear once the adapter is next
     * notified.
     */
    public void setList(List<ReportModel> list) {
        this.list = list;
    }

    public ReportListAdapter(Context context) {
        this.context = context;
        // The same options serve every row: images are cached in memory and on disk, and EXIF
        // parameters are considered when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheInMemory().cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(LayoutInflater.from(context).inflate(R.layout.report_item, null));
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {

        final ReportModel model = list.get(position);
        // The listener is set again on every bind and captures this position's model, so a
        // recycled row opens the report it currently shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                // The report id travels as the "url" extra. "focusable" is a boolean extra, while
                // "sharedable" is the string "true".
                intent.putExtra("url", model.getId());
                intent.putExtra("title", model.getTitle());
                intent.putExtra("description", model.getDescription());
                intent.putExtra("icon_url", model.getImageUrl());
                intent.putExtra("type", "report");
                intent.putExtra("focusable", false);
                intent.putExtra("sharedable", "true");
                context.startActivity(intent);
            }
        });
        holder.time.setText(model.getTime());
        holder.title.setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.getImageUrl(),
                holder.icon, options, animateFirstListener);

        // A non-empty type is parsed as an integer: 1 hides the media icon, and any other number
        // shows it. An empty or null type hides it. Both branches set visibility, so a recycled
        // row never keeps the previous row's state.
        String type = model.getType();
        if(!TextUtils.isEmpty(type)){
            int typeCode = Integer.valueOf(type);
            holder.mediaIcon.setVisibility(typeCode == 1 ? View.GONE : View.VISIBLE);
        } else {
            holder.mediaIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return list != null ? list.size() : 0;
    }

    class ReportHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView time;
        View root;
        ImageView mediaIcon;

        public ReportHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.report_icon);
            title = (TextView) itemView.findViewById(R.id.report_title);
            time = (TextView) itemView.findViewById(R.id.report_time);
            root = itemView.findViewById(R.id.news_root);
            mediaIcon = (ImageView) itemView.findViewById(R.id.media_icon);
        }
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Every URI that has already faded in. It is kept for the adapter's lifetime and never
         * cleared, so a URI loaded again on rebind shows without animation.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null bitmaps are skipped. The cast holds because displayImage is called with
            // holder.icon. A new URI fades in over 500 ms and is then recorded.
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
