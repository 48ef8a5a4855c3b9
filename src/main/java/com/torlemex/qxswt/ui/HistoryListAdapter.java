/*
 * Binds company history rows, or search keywords, to a RecyclerView and decides what tapping a
 * row's icon does. The owner configures it through setters before use: the list is held by
 * reference, isMine picks the row layout, and isDelete chooses between opening the company page
 * and removing the row. Removal either rewrites the comma-separated keyword string in shared
 * preferences or asks the server to delete the browse record. After either kind of removal it
 * notifies the view and any onItemRemoveListener.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.HistoryModel;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.HistoryHolder> {

    private View mHistoryView;
    private onItemRemoveListener listener;
    /**
     * Held by reference, not copied, so the owner and this adapter see the same edits.
     */
    private List<HistoryModel> histortyList;
    private boolean isSearchKeyword;
    /**
     * Zero means no icon was set, and bind falls back to R.mipmap.delete.
     */
    private int iconId;

    /**
     * Defaults to removal; when false, icon taps open the company page instead.
     */
    private boolean isDelete = true;
    private SharedPreferences preferences;
    private static final String TAG = "HistoryListAdapter";
    private boolean isMine = false;

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setHistoryView(View historyView) {
        mHistoryView = historyView;
    }

    public void setListener(onItemRemoveListener listener) {
        this.listener = listener;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setHistortyList(List<HistoryModel> histortyList) {
        this.histortyList = histortyList;
    }

    public void setSearchKeyword(boolean searchKeyword) {
        isSearchKeyword = searchKeyword;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    private Context context;
    public HistoryListAdapter(Context context) {
        this.context = context;
    }
    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context)
                .inflate(isMine ? R.layout.mine_history_item :R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, final int position) {
        Log.d(TAG, "histortyList.size = "+histortyList.size() + "  position = "+position);
        holder.title.setText(histortyList.get(position).getCompanyName());
        holder.deleteImg.setImageResource(iconId == 0 ? R.mipmap.delete : iconId);
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDelete) {
                    Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                    intent.putExtra("url", histortyList.get(position).getCompanyId());
                    intent.putExtra("company_id", histortyList.get(position).getCompanyId());
                    intent.putExtra("title", histortyList.get(position).getCompanyName());
                    intent.putExtra("type", "company");
                    intent.putExtra("focusable",true);
                    intent.putExtra("sharedable","true");
                    context.startActivity(intent);

                } else {
                    if (isSearchKeyword){
                        histortyList.remove(position);
                        // Relies on the stored keywords being in the same order as histortyList,
                        // so the same index removes the matching keyword; the key must be present.
                        List<String> list = Arrays.asList(preferences.getString("search_keyword_key", null).split(","));
                        // Copied into an ArrayList because the list from Arrays.asList is
                        // fixed-size, and calling remove on it throws
                        // UnsupportedOperationException.
                        List<String> removeList = new ArrayList<>(list);
                        removeList.remove(position);

                        StringBuilder sb = new StringBuilder();
                        // Rejoins the keywords with a trailing comma: "a,b,c" minus index 1 is
                        // stored as "a,c,".
                        for (int i = 0;i < removeList.size();i ++){
                            sb.append(removeList.get(i)).append(",");
                        }
                        Log.d(TAG, "list.size = " + list.size());
                        Log.d(TAG, "sb.size = " + sb.length());

                        if (mHistoryView != null && removeList.size() == 0){
                            mHistoryView.setVisibility(View.GONE);
                        }
                        // commit saves synchronously on the calling thread.
                        preferences.edit().putString("search_keyword_key",sb.toString()).commit();
                        notifyItemRemoved(position);
                        // Rebinds every remaining row so their captured positions match their new
                        // indexes.
                        notifyItemRangeChanged(0,histortyList.size());
                    } else {
                        holder.title.setText(histortyList.get(position).getCompanyName());
                        String userId = preferences.getString("user_id", "");
                        String companyId = histortyList.get(position).getCompanyId();
                        // Removed locally before the request is sent, so the row disappears
                        // without waiting for the server.
                        histortyList.remove(position);

                        if (mHistoryView != null && histortyList.size() == 0){
                            mHistoryView.setVisibility(View.GONE);
                        }
                        HomeLogic.getInstance(context).requestDeleteBrowseHistory(userId, companyId, new OnResponseListener<JSONObject>() {
                            @Override
                            public void onStart(int what) {

                            }

                            @Override
                            public void onSucceed(int what, Response<JSONObject> response) {
                                JSONObject jsonObject = response.get();
                                if (jsonObject.has("errcode")){
                                    try {
                                        // An errcode of 0 triggers another refresh; other codes
                                        // and failures leave the local removal in place.
                                        if (jsonObject.getInt("errcode") == 0) {
                                            HistoryListAdapter.this.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onFailed(int what, Response<JSONObject> response) {

                            }

                            @Override
                            public void onFinish(int what) {

                            }
                        });
                    }
                    // Runs for both kinds of removal; for company rows it runs right after the
                    // delete request is queued.
                    notifyDataSetChanged();
                    if (listener != null){
                        // Reports the index the row had when it was bound.
                        listener.onItemRemove(position);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list has been set.
        return histortyList != null ? histortyList.size() : 0;
    }

    class HistoryHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView deleteImg;
        View root;

        public HistoryHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.history_item_title);
            deleteImg = (ImageView) itemView.findViewById(R.id.history_item_icon);
            root = itemView.findViewById(R.id.history_root);
        }

    }
    /**
     * Notified after a row is removed, with the index that row had when it was bound.
     */
    public interface onItemRemoveListener{
        void onItemRemove(int position);
    }
}
