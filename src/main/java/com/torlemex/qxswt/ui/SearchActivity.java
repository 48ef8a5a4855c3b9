/*
 * Shows a search box above two history lists: recent search keywords, kept as one comma-separated
 * string in the "swt_config" preferences, and browse history fetched from the server for the
 * stored user id. onCreate reads the user id and runs initView, which hands each adapter a list
 * that onResume and initData later refill in place. onResume rebuilds the keyword list from
 * preferences and then calls initData, so both sections are refreshed each time the screen comes
 * back. Submitting the search box or tapping a keyword sends a search request through HomeLogic,
 * and the response's values pick the screen to open. Tapping a browse entry opens the web screen
 * directly.
 */
package com.torlemex.qxswt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.HistoryModel;
import com.torlemex.qxswt.util.JsonUtil;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private EditText mSearchEdit;
    private SwipeMenuRecyclerView mSearchHistoryList;
    private SwipeMenuRecyclerView mBrowseHistoryList;
    private TextView mSearchCancel;
    /**
     * Track whether the browse and keyword sections are showing. initData sets browseVisibleflag
     * and onResume sets searchkeyVisibleflag, each time the section's visibility changes.
     */
    private boolean browseVisibleflag = true;
    private boolean searchkeyVisibleflag = true;
    private static final String TAG = "SearchActivity";
    /**
     * Handed to mBrowseAdapter in initView and only ever cleared and refilled, never replaced, so
     * the adapter keeps seeing the current rows.
     */
    private List<HistoryModel> mBrowseHistoryDataList = new ArrayList<>();
    /**
     * Static, so every instance of this activity shares one keyword list. It is the list object
     * given to mSearchAdapter, and onResume refills it in place.
     */
    private static List<HistoryModel> mSearchHistoryDataList = new ArrayList<>();
    private HistoryListAdapter mBrowseAdapter = new HistoryListAdapter(SearchActivity.this);
    private HistoryListAdapter mSearchAdapter = new HistoryListAdapter(SearchActivity.this);
    /**
     * Opened in onCreate before initView, because initView passes it to both adapters.
     */
    private SharedPreferences mPreference;
    private View mSearchHistory;
    private View mBrosweHistory;
    private View mNoData;
    /**
     * Read once in onCreate and empty when no "user_id" is stored. An empty id makes initData hide
     * the browse section without a request.
     */
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which passes mPreference to both adapters.
        mPreference = getSharedPreferences("swt_config",MODE_PRIVATE);
        userId = mPreference.getString("user_id","");
        setContentView(R.layout.activity_search);
        // Runs before the first onResume, so the views that onResume and initData touch already
        // exist.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A missing key gives null, which TextUtils.isEmpty treats like an empty string, sending
        // control to the branch that hides the section.
        String keyword = mPreference.getString("search_keyword_key",null);
        if(!TextUtils.isEmpty(keyword))
        {
            // String.split drops trailing empty entries, so a stored "b," gives just ["b"].
            String[] keywords = keyword.split(",");
            if(keywords == null || keywords.length == 0)
            {
                searchkeyVisibleflag = false;
                mSearchHistory.setVisibility(View.GONE);
            }
            else
            {
                searchkeyVisibleflag = true;
                mSearchHistory.setVisibility(View.VISIBLE);
                // Clears the shared list in place so that notifyDataSetChanged below redraws the
                // same object mSearchAdapter holds.
                mSearchHistoryDataList.clear();
                String[] recentKeywords = null;
                // Keeps only the first five entries, which are the newest because each search
                // writes its keyword at the front. Example: stored "f,e,d,c,b,a" shows f, e, d, c
                // and b.
                if(keywords.length > 5)
                {
                    recentKeywords = Arrays.copyOf(keywords,5);
                }
                else {
                    recentKeywords = Arrays.copyOf(keywords,keywords.length);
                }
                for(int i=0;i<recentKeywords.length;i++)
                {
                    HistoryModel model = new HistoryModel();
                    // The keyword is stored in the company name field, and onListItemClick reads
                    // it back from there as the search query.
                    model.setCompanyName(recentKeywords[i]);
                    mSearchHistoryDataList.add(model);
                }


            }

            mSearchAdapter.notifyDataSetChanged();
        }
        else
        {
            searchkeyVisibleflag = false;
            mSearchHistory.setVisibility(View.GONE);
        }
        // Runs on every resume, so browse history is requested again each time the user returns to
        // this screen.
        initData();
    }

    /**
     * Fetches browse history for userId and shows or hides the browse section from the result. The
     * list is replaced only when the response parses to a non-empty list.
     */
    private void initData() {
        if(!TextUtils.isEmpty(userId))
        {
            HomeLogic.getInstance(this);
            HomeLogic.requestBrowseHistory(userId, new OnResponseListener<JSONObject>() {
                @Override
                public void onStart(int i) {

                }

                @Override
                public void onSucceed(int i, Response<JSONObject> response) {
                    JSONObject jsonObject = response.get();
                    List<HistoryModel> browse = null;
                    try {
                        // A non-empty result replaces the whole list. An empty one hides the
                        // section but leaves any earlier rows in mBrowseHistoryDataList.
                        browse = JsonUtil.parseBrowseHistoryList(jsonObject);
                        if(browse.size() == 0)
                        {
                            mBrosweHistory.setVisibility(View.GONE);
                           browseVisibleflag = false;
                        }
                        else
                        {
                            // Cleared and refilled rather than reassigned, because mBrowseAdapter
                            // holds this list object.
                            mBrowseHistoryDataList.clear();
                            mBrowseHistoryDataList.addAll(browse);
                            browseVisibleflag = true;
                            mBrowseAdapter.notifyDataSetChanged();
                            mBrosweHistory.setVisibility(View.VISIBLE);
                        }
                        if(!browseVisibleflag && !searchkeyVisibleflag)
                        {

                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, so the section keeps whatever visibility
                        // and rows it had before.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish(int i) {

                }

                @Override
                public void onFailed(int i, Response<JSONObject> response) {
                    // A failed request hides the section without clearing the list or changing
                    // browseVisibleflag.
                    mBrosweHistory.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            // No stored user id, so no request is made and browse history stays hidden.
            mBrosweHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, styles both lists, configures the two adapters and attaches the click,
     * cancel and search-box listeners.
     */
    private void initView() {
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchHistoryList = (SwipeMenuRecyclerView) findViewById(R.id.search_history_list);
        mBrowseHistoryList = (SwipeMenuRecyclerView) findViewById(R.id.browse_history_list);
        mSearchCancel = (TextView) findViewById(R.id.search_title_cancel);
            mSearchHistoryList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                    .color(getResources().getColor(R.color.tag_bord_color))
                    .sizeResId(R.dimen.divider).marginResId(R.dimen.leftmargin,R.dimen.rightmargin).showFirstDivider()
                    .build());
            mBrowseHistoryList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                    .color(getResources().getColor(R.color.tag_bord_color))
                    .sizeResId(R.dimen.divider).showFirstDivider().marginResId(R.dimen.leftmargin,R.dimen.rightmargin)
                    .build());
        mSearchHistoryList.setLayoutManager(new LinearLayoutManager(this));
        mBrowseHistoryList.setLayoutManager(new LinearLayoutManager(this));
        mSearchHistory = findViewById(R.id.search_history);
        mBrosweHistory = findViewById(R.id.browse_history);

        // Both adapters share the same preferences. Only the keyword adapter is flagged with true
        // and is also given the section view mSearchHistory.
        mBrowseAdapter.setSearchKeyword(false);
        mBrowseAdapter.setHistortyList(mBrowseHistoryDataList);
        mBrowseAdapter.setPreferences(mPreference);
        mSearchAdapter.setSearchKeyword(true);
        mSearchAdapter.setPreferences(mPreference);
        mSearchAdapter.setHistortyList(mSearchHistoryDataList);
        mSearchAdapter.setHistoryView(mSearchHistory);
        mSearchAdapter.setListener(new HistoryListAdapter.onItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {

            }
        });

        mSearchHistoryList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Hands over the shared keyword list, so the tapped row's keyword becomes the
                // search query.
                onListItemClick(mSearchHistoryDataList,position);
            }
        });
        mBrowseHistoryList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A browse tap skips the search request and opens the web screen straight from the
                // stored entry.
                Intent i = new Intent("com.torlemex.qxswt.WEB_ACTION");
                // The browse entry's company id is sent as the "url" and "company_id" extras.
                i.putExtra("url",mBrowseHistoryDataList.get(position).getCompanyId());
                i.putExtra("company_id",mBrowseHistoryDataList.get(position).getCompanyId());
                i.putExtra("title",mBrowseHistoryDataList.get(position).getCompanyName());
                i.putExtra("type", "company");
                i.putExtra("focusable",true);
                // "sharedable" is put as a String while "focusable" is a boolean, so the receiver
                // has to read them with getStringExtra and getBooleanExtra respectively.
                i.putExtra("sharedable","true");
                startActivity(i);
            }
        });
        // The swipe list refuses an item click listener once its adapter is set.
        mBrowseHistoryList.setAdapter(mBrowseAdapter);
        mSearchHistoryList.setAdapter(mSearchAdapter);
        // Cancel closes the screen without touching either history.
        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Every other action falls through
                // to return false.
                if(actionId==EditorInfo.IME_ACTION_SEARCH)
                {
                    final String searchKeyword = mSearchEdit.getText().toString();
                    // Defaults to an empty string, unlike onResume's null, so the split below
                    // always has a string to work on.
                    String search_key = mPreference.getString("search_keyword_key","");
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        String[] keys = search_key.split(",");
                        List<String> otherKeywords = new ArrayList<String>();
                        otherKeywords.addAll(Arrays.asList(keys));
                        // Drops the stored entry equal to the new keyword so that it appears only
                        // once, at the front. Example: stored "a,b" and search "b" leave otherKeywords as
                        // ["a"].
                        for (int i=0; i<keys.length; i++){
                            if(keys[i].equals(searchKeyword)){
                               otherKeywords.remove(searchKeyword);
                            }
                        }
                        // Writes the new keyword followed by the remaining ones, so the example
                        // above stores "b,a". With nothing stored, split yields one empty entry
                        // and "b," is written; split in onResume drops the trailing comma again.
                        // If otherKeywords ends up empty (stored "b", search "b"), nothing is written and
                        // "b" stays as it was.
                        for(int i=0;i<otherKeywords.size();i++)
                        {
                            StringBuilder kbuiler = new StringBuilder(searchKeyword);
                            kbuiler.append(","+ StringUtils.join(otherKeywords.toArray(new String[otherKeywords.size()]), ","));
                            SharedPreferences.Editor editor = mPreference.edit();
                            editor.putString("search_keyword_key",kbuiler.toString());
                            editor.commit();
                        }

                    }
                    // The request goes out whatever the text, including an empty one. Only the
                    // history update above depends on the text being non-empty.
                    HomeLogic.getInstance(SearchActivity.this);
                    HomeLogic.requestSearchResult(searchKeyword, "", "", "", "", "", "", "", 0, 0, 1, new OnResponseListener<JSONObject>() {
                        @Override
                        public void onStart(int what) {

                        }

                        @Override
                        public void onSucceed(int what, Response<JSONObject> response) {
                            JSONObject jsonObject = response.get();
                            try {
                                // Nothing happens unless "errcode" is present and 0 and a "values"
                                // object exists. Otherwise the response is silently ignored.
                                if(jsonObject.has("errcode")){
                                    if(jsonObject.getInt("errcode") == 0){
                                        //搜索成功
                                        String redirect_url = "";
                                        String focusFlag = "";
                                        String title = "";
                                        // Fields missing from values keep these defaults. A
                                        // missing "type" stays 0, which matches no case below, so
                                        // no screen opens.
                                        int type = 0;
                                        String company_id = "";
                                        String redirect_shareurl = "";
                                        Intent i = new Intent();
                                        if(jsonObject.has("values")){
                                            JSONObject values = jsonObject.getJSONObject("values");
                                            if(values.has("redirect_url")){
                                                redirect_url = values.getString("redirect_url");
                                            }
                                            if(values.has("redirect_title")){
                                                title = values.getString("redirect_title");
                                            }
                                            if(values.has("is_follow")){
                                                focusFlag = values.getString("is_follow");
                                            }
                                            if(values.has("type")){
                                                type = values.getInt("type");
                                            }
                                            if(values.has("mapping_id")){
                                                company_id = values.getString("mapping_id");
                                            }
                                            if(values.has("redirect_shareurl")){
                                                redirect_shareurl = values.getString("redirect_shareurl");
                                            }
                                            String action = "";
                                            // A non-empty redirect_url opens the web screen with
                                            // it. Otherwise the result-list screen opens and
                                            // receives the keyword instead.
                                            if(!TextUtils.isEmpty(redirect_url)){
                                                action = "com.torlemex.qxswt.WEB_ACTION";
                                            }
                                            else {
                                                action = "com.torlemex.qxswt.SEARCH_RESULT_ACTION";
                                            }
                                            i.setAction(action);
                                            // Defaults for the search-box path: focusable true and
                                            // sharedable "true". Case 4 below turns focusable off.
                                            i.putExtra("focusable",true);
                                            i.putExtra("sharedable","true");
                                            if(!TextUtils.isEmpty(redirect_shareurl))
                                            {
                                                i.putExtra("personal_url",redirect_shareurl);
                                            }
                                            // The two screens get different extras: the result
                                            // list only needs "key_word", while the web screen
                                            // gets the URL, title, follow flag and company id.
                                            if(TextUtils.isEmpty(redirect_url)){
                                                i.putExtra("key_word",searchKeyword);
                                            }else {
                                                i.putExtra("url",redirect_url);
                                                i.putExtra("title",title);
                                                i.putExtra("focus_flag",focusFlag);
                                                i.putExtra("type","search");
                                                i.putExtra("company_id", company_id);
                                            }
                                            // Types 1 and 2 open the prepared intent unchanged, 3
                                            // sends redirect_url to any app handling ACTION_VIEW,
                                            // and 4 adjusts the extras first. Any other value
                                            // opens nothing.
                                            switch (type)
                                            {
                                                case 1:
                                                    startActivity(i);
                                                    break;
                                                case 2:
                                                    startActivity(i);
                                                    break;
                                                // Builds a separate intent, so none of the extras
                                                // prepared in i reach the external viewer.
                                                case  3:
                                                    //跳转外部浏览器
                                                    Intent i2 = new Intent();
                                                    i2.setAction(Intent.ACTION_VIEW);
                                                    i2.setData(Uri.parse(redirect_url));
                                                    startActivity(i2);
                                                    break;
                                                // Overwrites the defaults put above. Only focusable
                                                // actually changes here, to false.
                                                case 4:
                                                    i.putExtra("sharedable","true");
                                                    i.putExtra("focusable",false);
                                                    startActivity(i);
                                                    break;
                                            }

                                        }

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false;
            }
        });
    }
    /**
     * Runs a search for the keyword in the tapped history row, using the same response handling as
     * the search box but different extras. The stored keyword order is not changed.
     */
    private void onListItemClick(List<HistoryModel> histortyList, int position){
        HomeLogic.getInstance(SearchActivity.this);
        HomeLogic.requestSearchResult(histortyList.get(position).getCompanyName(), "", "", "", "", "", "", "", 0, 0, 1, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                try {
                    if(jsonObject.has("errcode")){
                        if(jsonObject.getInt("errcode") == 0){
                            //搜索成功
                            String redirect_url = "";
                            String focusFlag = "";
                            String title = "";
                            int type = 0;
                            String company_id = "";
                            String redirect_shareurl = "";
                            Intent i = new Intent();
                            if(jsonObject.has("values")){
                                JSONObject values = jsonObject.getJSONObject("values");
                                if(values.has("redirect_url")){
                                    redirect_url = values.getString("redirect_url");
                                }
                                if(values.has("redirect_title")){
                                    title = values.getString("redirect_title");
                                }
                                if(values.has("is_follow")){
                                    focusFlag = values.getString("is_follow");
                                }
                                if(values.has("type")){
                                    type = values.getInt("type");
                                }
                                if(values.has("mapping_id")){
                                    company_id = values.getString("mapping_id");
                                }
                                if(values.has("redirect_shareurl")){
                                    redirect_shareurl = values.getString("redirect_shareurl");
                                }
                                String action = "";
                                if(!TextUtils.isEmpty(redirect_url)){
                                    action = "com.torlemex.qxswt.WEB_ACTION";
                                }
                                else {
                                    action = "com.torlemex.qxswt.SEARCH_RESULT_ACTION";
                                }
                                i.setAction(action);
                                // Unlike the search-box path, the default here is focusable false,
                                // with no sharedable extra. Types 2 and 4 add to these below.
                                i.putExtra("focusable",false);
                                if(!TextUtils.isEmpty(redirect_shareurl))
                                {
                                    i.putExtra("personal_url",redirect_shareurl);
                                }
                                if(TextUtils.isEmpty(redirect_url)){
                                    // Reads the row again when the response arrives. The list is
                                    // static and refilled by onResume, so it may hold different
                                    // contents by then.
                                    i.putExtra("key_word",histortyList.get(position).getCompanyName());
                                }else {
                                    i.putExtra("url",redirect_url);
                                    i.putExtra("title",title);
                                    i.putExtra("focus_flag",focusFlag);
                                    i.putExtra("type","search");
                                    i.putExtra("company_id", company_id);
                                }
                                // Type 1 opens the intent with the defaults above. Type 2 adds
                                // sharedable and turns focusable on, 3 opens redirect_url
                                // externally, 4 adds only sharedable, and any other value opens
                                // nothing.
                                switch (type)
                                {
                                    case 1:
                                        startActivity(i);
                                        break;
                                    case 2:
                                        i.putExtra("sharedable","true");
                                        i.putExtra("focusable",true);
                                        startActivity(i);
                                        break;
                                    case  3:
                                        //跳转外部浏览器
                                        Intent i2 = new Intent();
                                        i2.setAction(Intent.ACTION_VIEW);
                                        i2.setData(Uri.parse(redirect_url));
                                        startActivity(i2);
                                        break;
                                    case 4:
                                        i.putExtra("sharedable","true");
                                        startActivity(i);
                                        break;
                                }

                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

}
