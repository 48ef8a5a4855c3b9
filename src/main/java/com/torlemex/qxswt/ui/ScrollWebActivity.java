/*
 * Shows a web page chosen from intent extras, and around it a follow toggle, a bottom share panel
 * and a JavaScript bridge for the page. onCreate reads user_id from the swt_config preferences
 * before initView, so the startup follow query and the URL choice both see it. pageUrl is set
 * before the first load and refreshed on every page start, and each JSInterface method checks it
 * through own(). isFollow is shared by the startup follow query, the follow button callbacks and
 * toBusinessInfo. companyId, title, type and the share extras feed both the share panel and
 * ShareWeb.
 */
package com.torlemex.qxswt.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.http.logic.HomeLogic;
import com.torlemex.qxswt.model.ShareModel;
import com.torlemex.qxswt.util.JsonUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xander.panel.XanderPanel;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollWebActivity extends AppCompatActivity {

    /**
     * Follow state for companyId. It starts false and is set by the startup follow query and the
     * follow button callbacks. It decides which icon is shown and whether the next toggle sends
     * type 1 (follow) or 0 (unfollow).
     */
    private boolean isFollow;
    private WebView mScrollWebView;
    private String type;
    private String title;
    private String companyId;
    private ImageView mShareBtn;
    private XanderPanel mXanderPanel;
    private XanderPanel.Builder mBuilder;
    private SharedPreferences mConfigPerference;
    private String userId;
    private ProgressDialog mProgressDialog;
    private boolean flag = false;
    private NumberProgressBar mProgressBar;
    private String mShareIntro;
    private String mShareTitle;
    private String corpName;
    private String personalUrl;
    private ImageView mCollectionBtn;
    private TextView mTitleText;
    private ImageView mTitleBack;
    private String mHotwordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // The empty-string default means a missing login gives "", which the URL choice below
        // treats as logged out.
        mConfigPerference = getSharedPreferences("swt_config", MODE_PRIVATE);
        userId = mConfigPerference.getString("user_id", "");
        // ToastUtils, used from the network and share callbacks, needs utilcode initialised with a
        // context before its first call.
        Utils.init(this);
        initView();

    }

    /**
     * Holds either a bare id or a full URL. It comes from the "url" extra or falls back to
     * company_id, and is used as a path segment or as the whole URL depending on type and
     * hot_word_type.
     */
    private String url_id;
    /** The page that the web view shows; JSInterface acts only for the app's own pages. */
    private volatile String pageUrl;
    /**
     * Extras are read first because the follow query, the share panel and the URL choice all
     * depend on them.
     */
    private void initView() {
        url_id = getIntent().getStringExtra("url");
        companyId = getIntent().getStringExtra("company_id");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");

        mCollectionBtn = (ImageView) findViewById(R.id.collection_btn);
        mTitleText = (TextView) findViewById(R.id.title);

        mShareIntro = getIntent().getStringExtra("share_intro");
        mShareTitle = getIntent().getStringExtra("share_title");
        personalUrl = getIntent().getStringExtra("personal_url");
        mHotwordType = getIntent().getStringExtra("hot_word_type");

        String share = getIntent().getStringExtra("sharedable");
        getIntent().getBooleanExtra("focusable",false);
        mCollectionBtn.setVisibility(View.GONE);

        // Example: an empty "url" extra with company_id "42" gives url_id "42". If both are null,
        // url_id stays null and the rewrite below is skipped.
        url_id = TextUtils.isEmpty(url_id) ? companyId : url_id;
        // The app's own pages are loaded over https, also when handed over as http.
        url_id = url_id == null ? null : url_id.replaceFirst("^http://(android|m)\\.portal\\.example/", "https://$1.portal.example/");
        mTitleText.setText(StringUtils.isNotEmpty(title) ? title : "");

        // Runs asynchronously, possibly with an empty userId. Only onSucceed changes isFollow and
        // the icon, so on failure isFollow stays false and the layout's default icon remains.
        HomeLogic.getInstance(this).requestCompanyFollow(userId,companyId, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject json = response.get();
                try {
                    isFollow = JsonUtil.parseCompanyIsFollow(json);
                    mCollectionBtn.setImageResource(isFollow ? R.mipmap.gz_sel : R.mipmap.gz);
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

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载中，请稍后");

        mScrollWebView = (WebView) findViewById(R.id.scrolling_webview);
        mShareBtn = (ImageView) findViewById(R.id.share_btn);
        mTitleBack = (ImageView) findViewById(R.id.title_back);

        mProgressBar = (NumberProgressBar) findViewById(R.id.web_progressbar);

        // "true" shows the share button. Any other non-empty value hides it but keeps its layout
        // space. A missing extra leaves the layout default.
        if (!TextUtils.isEmpty(share)) {
            mShareBtn.setVisibility(share.equals("true") ? View.VISIBLE : View.INVISIBLE);
        }

        // 热搜
        if (StringUtils.isNotEmpty(mHotwordType)) {
            // companyinfo shows both buttons. personinfo and mediainfo show only share. Any other
            // non-empty value keeps the earlier settings, so the collection button stays hidden
            // from the GONE set earlier.
            if (mHotwordType.equals("companyinfo")) {
                mCollectionBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
            if (mHotwordType.equals("personinfo") || mHotwordType.equals("mediainfo")) {
                mCollectionBtn.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mCollectionBtn.setVisibility(View.GONE);
        }

        // Only an empty but non-null hot_word_type reaches here. It hides the share button too,
        // overriding the sharedable extra, while a null value leaves share as it was set above.
        if (mHotwordType != null && mHotwordType.equals("")) {
            mCollectionBtn.setVisibility(View.GONE);
            mShareBtn.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(mHotwordType)) {
            mCollectionBtn.setVisibility(View.GONE);
        }



        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Re-reads user_id with a null default, so a login made since onCreate is picked up. With
        // no user it opens the login screen and sends nothing.
        mCollectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userId = mConfigPerference.getString("user_id",null);
                if (StringUtils.isEmpty(userId)) {
                    startActivity(new Intent("com.torlemex.qxswt.LOGIN_ACTION"));
                    return;
                }
                // The request type comes from the current state: 0 when already following, 1
                // otherwise.
                HomeLogic.getInstance(ScrollWebActivity.this).requestAddOrDelFocus(userId, companyId, isFollow ? 0 :  1, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {
                        JSONObject json = response.get();
                        // willFollow is the state the request aimed for. On success it becomes
                        // isFollow. On a failed reply isFollow is set back to !willFollow, its old
                        // value. Example: isFollow false sends type 1 with willFollow true, and
                        // success shows gz_sel and sets isFollow true.
                        boolean willFollow=!isFollow;
                        try {
                            if (JsonUtil.parseAddOrDeleteFocus(json)) {

                                mProgressDialog.dismiss();

                                mCollectionBtn.setImageResource(!willFollow ? R.mipmap.gz : R.mipmap.gz_sel);

                                ToastUtils.showLong(!willFollow ? "取消关注成功" : "关注成功");

                                isFollow = willFollow ? true : false;

                            } else {

                                ToastUtils.showLong(!willFollow ? "取消关注失败" : "关注失败");

                                mProgressDialog.dismiss();

                                isFollow = !willFollow;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCollectionBtn.setImageResource(R.mipmap.gz);

                            ToastUtils.showLong("操作失败");

                            mProgressDialog.dismiss();

                            isFollow = false;
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        // Reads back the "type" parameter sent with the request, 0 for unfollow
                        // and 1 for follow, to choose which failure message to show.
                        int type = (Integer) response.request().getParamKeyValues().getValue("type",0);

                        mProgressDialog.dismiss();

                        mCollectionBtn.setImageResource(R.mipmap.gz);

                        ToastUtils.showLong(type == 0 ? "取消关注失败" : "关注失败");

                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });

            }
        });

        // The share panel is built once here and only shown later by the share button. It closes
        // on an outside touch and sits at the bottom of the screen.
        mBuilder = new XanderPanel.Builder(this);

        mBuilder.setCanceledOnTouchOutside(true);
        mBuilder.setGravity(Gravity.BOTTOM);

        View shareContentView = LayoutInflater.from(this).inflate(R.layout.share_layout, null);

        GridView shareGrid = (GridView) shareContentView.findViewById(R.id.share_grid);

        ShareGridAdapter adapter = new ShareGridAdapter(this);

        adapter.setList(initShareList());

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position must match the item at the same index in initShareList. Every case
                // shares companyId, and positions past 5 do nothing.
                switch (position) {
                    case 0:
                        ShareWeb(companyId,SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        ShareWeb(companyId,SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        ShareWeb(companyId,SHARE_MEDIA.QQ);
                        break;
                    case 3:
                        ShareWeb(companyId,SHARE_MEDIA.QZONE);
                        break;
                    case 4:
                        ShareWeb(companyId,SHARE_MEDIA.SINA);
                        break;
                    case 5:
                        ShareWeb(companyId,SHARE_MEDIA.SMS);
                        break;
                }
            }
        });

        shareGrid.setAdapter(adapter);

        mBuilder.setView(shareContentView);

        mXanderPanel = mBuilder.create();


        // Later branches can overwrite earlier ones. Example: type "company", userId "u1", url_id
        // "42" and no hot word type give the android host's company/42 with user_id=u1. Without a
        // user id it is the m host's company/42 with no query. A non-empty hot word type uses
        // url_id as the whole URL, even after "about". An unknown type leaves url empty.
        String url = "";

        if (!TextUtils.isEmpty(type)) {
            if (type.equals("about")) {
                url = "https://android.portal.example/about";
            }
            if (!TextUtils.isEmpty(userId)) {
                if (StringUtils.isEmpty(mHotwordType)) {
                    if (type.equals("company")) {
                        url = "https://android.portal.example/company/" + url_id + "?user_id=" + userId;
                    }
                    if (type.equals("report")) {
                        url = "https://android.portal.example/mediadetail/" + url_id + "?user_id=" + userId;
                    }
                } else {
                    url = url_id;
                }
            } else {
                if (StringUtils.isEmpty(mHotwordType)) {
                    if (type.equals("company")) {
                        url = "https://m.portal.example/company/" + url_id;
                    }
                    if (type.equals("report")) {
                        url = "https://m.portal.example/mediadetail/" + url_id;
                    }
                } else {
                    url = url_id;
                }
            }
        } else {
            url = url_id;
        }

        // "sp" overrides every branch above and builds the path from companyId rather than url_id.
        if ("sp".equals(type)) {
            url = "https://android.portal.example/spcompany/" + companyId;
        }

        Log.d("ScrollWebActivity","url = " + url);
        // An empty choice falls back to url_id. pageUrl is assigned before loadUrl so own()
        // already has a value before the first onPageStarted.
        pageUrl = TextUtils.isEmpty(url) ? url_id : url;
        mScrollWebView.loadUrl(pageUrl);

        WebSettings settings = mScrollWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        mScrollWebView.addJavascriptInterface(new JSInterface(),"JSInterface");

        mScrollWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Keeps pageUrl in step with navigation, so the bridge follows the page actually
                // shown, including after links that leave the own hosts.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {

                // Loading the target here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(request.getUrl().toString());

                return true;
            };

        });

        mScrollWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again on the first progress below 100 of the
                // next load.
                if(newProgress == 100){
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    if(mProgressBar.getVisibility() == View.GONE){
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mXanderPanel.show();
            }
        });

    }

    public class JSInterface {
        /** Whether the shown page is one of the app's own, loaded over https. */
        private boolean own() {
            // String.valueOf turns a null pageUrl into "null". That parses with no scheme, so
            // own() returns false instead of throwing.
            Uri page = Uri.parse(String.valueOf(pageUrl));
            return "https".equals(page.getScheme())
                    && ("android.portal.example".equals(page.getHost()) || "m.portal.example".equals(page.getHost()));
        }

        @JavascriptInterface
        public void openPreview(int index, String arr) {
            if (!own()) {
                return;
            }
            Intent intent = new Intent("com.torlemex.qxswt.PERVIEW_IMAGE");
            intent.putExtra("image_urls", arr);
            intent.putExtra("image_position", index);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toPhoneCallTask(final String number) {
            if (!own()) {
                return;
            }
            // From M on, CALL_PHONE is a runtime permission. If it is already granted the call is
            // placed at once; otherwise it is requested with code 200, and the listener places the
            // call after the grant. Below M the permission is granted at install. In every path
            // the number is trimmed, and a blank or null number gives a toast instead of a call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("ScrollWebActivity","state = " + Environment.getExternalStorageState());
                PermissionListener listener = new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (requestCode == 200) {
                            Log.d("ScrollWebActivity","permission allowed");
                            if (number != null && number.trim().length() > 0) {
                                Intent callIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+number.trim()));
                                startActivity(callIntent);
                            } else {
                                ToastUtils.showLong("电话号码不能为空");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        if (requestCode == 200) {
                            Log.d("ScrollWebActivity","permission denied");
                        }
                    }
                };

                if (AndPermission.hasPermission(ScrollWebActivity.this, Manifest.permission.CALL_PHONE)) {

                    if (number != null && number.trim().length() > 0) {
                        Intent callIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+number.trim()));
                        startActivity(callIntent);
                    } else {
                        ToastUtils.showLong("电话号码不能为空");
                    }

                } else {
                    AndPermission.with(ScrollWebActivity.this)
                            .requestCode(200)
                            .permission(Manifest.permission.CALL_PHONE)
                            .callback(listener)
                            .start();
                }
            } else if (number != null && number.trim().length() > 0) {
                startActivity(new Intent("android.intent.action.CALL",Uri.parse("tel:"+number.trim())));
            } else {
                ToastUtils.showLong("电话号码不能为空");
            }

        }
        @JavascriptInterface
        public void openBrowser(String url) {
            if (!own()) {
                return;
            }
            // Hands the page-supplied URL to the system VIEW action, so whichever app handles that
            // scheme opens it.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toMediaInfo(String id,String title,String description) {
            if (!own()) {
                return;
            }
            Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
            intent.putExtra("title",title);
            intent.putExtra("url",id);
            intent.putExtra("description",description);
            intent.putExtra("type","report");
            intent.putExtra("focusable",false);
            intent.putExtra("sharedable", "true");
            startActivity(intent);
        }

        @JavascriptInterface
        public void setShareDetail(String title) {
            if (!own()) {
                return;
            }
            // Stores the page-supplied name in corpName.
            corpName = title;
        }

        @JavascriptInterface
        public void toCompanyNewsList(int id) {
            if (!own()) {
                return;
            }
            Intent intent = new Intent("com.torlemex.qxswt.REPORT_LIST");
            intent.putExtra("company_id",id);
            intent.putExtra("title",title);
            intent.putExtra("type",type);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toCompanyInfo(String title,String id,String source) {
            if (!own()) {
                return;
            }
            Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
            intent.putExtra("title",title);
            intent.putExtra("company_id",id);
            intent.putExtra("type","company");
            intent.putExtra("sharedable", "true");
            intent.putExtra("focusable",true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toBusinessInfo(String url) {
            if (!own()) {
                return;
            }
            Intent intent = new Intent("com.torlemex.qxswt.SCROLL_WEB");
            intent.putExtra("is_follow",isFollow);
            intent.putExtra("company_id",companyId);
            intent.putExtra("title",title);
            intent.putExtra("focusable",false);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    /**
     * The order of this list fixes the grid positions handled in the share click switch, so
     * reordering it changes which platform each tile shares to.
     */
    private List<ShareModel> initShareList() {
        List<ShareModel> list = new ArrayList<>();

        ShareModel model1 = new ShareModel();
        model1.shareName = "微信好友";
        model1.shareIconId = R.mipmap.wechat;

        list.add(model1);

        ShareModel model2 = new ShareModel();
        model2.shareName = "朋友圈";
        model2.shareIconId = R.mipmap.pyq;

        list.add(model2);

        ShareModel model3 = new ShareModel();
        model3.shareName = "QQ好友";
        model3.shareIconId = R.mipmap.qq;

        list.add(model3);

        ShareModel model4 = new ShareModel();
        model4.shareName = "QQ空间";
        model4.shareIconId = R.mipmap.qzone;

        list.add(model4);

        ShareModel model5 = new ShareModel();
        model5.shareName = "新浪微博";
        model5.shareIconId = R.mipmap.wb;

        list.add(model5);

        ShareModel model6 = new ShareModel();
        model6.shareName = "短信";
        model6.shareIconId = R.mipmap.dx;

        list.add(model6);

        return list;
    }

    /**
     * If either share extra is non-empty, a report shares its mediadetail page and anything else
     * shares personal_url or the company page. Without share extras, only company and sp types
     * share anything, using title for the text. id always receives companyId from the grid
     * listener.
     */
    private void ShareWeb(String id, SHARE_MEDIA share_media) {
        if (StringUtils.isNotEmpty(mShareIntro) || StringUtils.isNotEmpty(mShareTitle)) {

            if (type.equals("report")) {
                UMImage image = new UMImage(ScrollWebActivity.this, R.mipmap.android_logo);
                UMWeb web = new UMWeb("http://m.portal.example/mediadetail/" + id);
                web.setThumb(image);  //缩略图
                web.setDescription(mShareIntro);//描述
                web.setTitle(mShareTitle);

                new ShareAction(ScrollWebActivity.this)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            } else {
                UMImage image = new UMImage(ScrollWebActivity.this, R.mipmap.android_logo);
                // personal_url wins when present; otherwise the link is built from companyId.
                UMWeb web = new UMWeb(TextUtils.isEmpty(personalUrl) ? "http://m.portal.example/company/" + companyId : personalUrl);
                web.setThumb(image);  //缩略图
                web.setDescription(mShareIntro);//描述
                web.setTitle(mShareTitle);

                new ShareAction(ScrollWebActivity.this)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            }

        } else {
            if (type.equals("company")) {
                UMImage image = new UMImage(ScrollWebActivity.this, R.mipmap.android_logo);//资源文件
                UMWeb web = new UMWeb("http://m.portal.example/companygsxx/" + companyId);
                web.setThumb(image);  //缩略图
                web.setDescription("点击查看" + title + "更多详细信息");//描述
                web.setTitle(title);

                new ShareAction(ScrollWebActivity.this)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            } else if (type.equals("sp")){
                UMImage image = new UMImage(ScrollWebActivity.this, R.mipmap.android_logo);//资源文件
                UMWeb web = new UMWeb("http://android.portal.example/spcompany/" + companyId);
                web.setThumb(image);  //缩略图
                web.setDescription(title);//描述
                web.setTitle(title);

                new ShareAction(ScrollWebActivity.this)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            }
        }
    }

    /**
     * Shared by every ShareAction in ShareWeb. Success shows one toast. An error shows the
     * throwable's text and then a generic message. Start and cancel do nothing.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtils.showLong("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            ToastUtils.showLong(t.toString());

            ToastUtils.showLong("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

}
