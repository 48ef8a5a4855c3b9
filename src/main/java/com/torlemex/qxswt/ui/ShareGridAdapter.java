/*
 * Adapter that shows share targets as icon and name cells; setList supplies the data, and each
 * cell is filled from ShareModel's shareIconId and shareName.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.model.ShareModel;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

    private Context context;
    private List<ShareModel> list;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Has to be called before the grid asks for getCount, which reads the list directly; it does
     * not call notifyDataSetChanged.
     */
    public void setList(List<ShareModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShareModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and only their icon and text are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
        }
        ShareModel model = list.get(position);
        ((ImageView) convertView.findViewById(R.id.share_item_icon)).setImageResource(model.shareIconId);
        ((TextView) convertView.findViewById(R.id.share_item_name)).setText(model.shareName);
        return convertView;
    }
}
