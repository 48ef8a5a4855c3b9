/*
 * Builds the "mine" tab of the home screen, which shows the login state and routes the user to
 * login, settings, history, feedback, company and about screens through intent actions.
 * onCreateView inflates and caches one root view, and initView runs only on that first inflation:
 * it finds the views, wires the clicks and builds a bottom share panel. The profile fields come
 * from the "swt_config" preferences and are read again in onResume, which shows or hides the views
 * for a logged-in or logged-out user. A tap in the share grid maps its position to a SHARE_MEDIA
 * target, and ShareWeb sends a fixed web card through ShareAction.
 */
package com.torlemex.qxswt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.model.ShareModel;
import com.torlemex.qxswt.ui.ShareGridAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xander.panel.XanderPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页-我的
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the views, listeners and share panel are built once for
     * each fragment instance, even when the fragment's view is created again.
     */
    private View mRootView;

    private TextView mUserName;//用户名称
    private ImageView mUserLogo;//用户头像
    private View mSettingBtn;//设置

    /**
     * Set only in initView; onResume and onClick read it, which works because onCreateView always
     * runs before onResume in the fragment lifecycle.
     */
    private SharedPreferences mConfigPerference;

    private View mShare;//分享

    private View mHistory;//历史记录

    private View mAbout;//关于我们

    private View mUserTypeContainer;//用户类型
    private ImageView mUserTypeImage;//用户类型图片
    private TextView mUserType;//用户类型描述

    private View mMyCompany;//我的企业

    private View mFeedback;//反馈
    /**
     * Built once in initView and only shown when the share entry is clicked.
     */
    private XanderPanel mXanderPanel;
    private XanderPanel.Builder mBuilder;

    /**
     * Null when the key is missing; both null and "" count as logged out, because every check uses
     * TextUtils.isEmpty.
     */
    private String userId;
    private String isVip;
    private String nickname;
    private String userLogo;
    private String bindCompanyId;
    private String bindCompanyName;

    /**
     * One instance serves every avatar load, so its record of URIs already shown lasts as long as
     * the fragment.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ToastUtils, used by mShareListener, needs this utilcode initialisation before it can
        // show a toast.
        Utils.init(getActivity());
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mine, null);
            initView();
        }

        //缓存的rootView为了不出现各种问题
        ViewGroup p = (ViewGroup) mRootView.getParent();
        // A cached root may still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException.
        if (p != null) p.removeView(mRootView);

        return mRootView;
    }

    /**
     * 创建分享dialog
     *
     * @return
     */
    private View initShareSheet() {
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.share_layout, null);
        GridView mGridView = (GridView) dialog.findViewById(R.id.share_grid);
        ShareGridAdapter mAdapter = new ShareGridAdapter(getActivity());
        mAdapter.setList(initShareList());
        // The positions must follow the order built by initShareList; for example, position 3 is
        // the fourth entry, so it shares to QZONE. Any position above 5 does nothing.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        ShareWeb(SHARE_MEDIA.WEIXIN); //分享微信好友
                        break;
                    case 1:
                        ShareWeb(SHARE_MEDIA.WEIXIN_CIRCLE); //分享微信朋友圈
                        break;
                    case 2:
                        ShareWeb(SHARE_MEDIA.QQ); //分享QQ好友
                        break;
                    case 3:
                        ShareWeb(SHARE_MEDIA.QZONE); //分享QQ空间
                        break;
                    case 4:
                        ShareWeb(SHARE_MEDIA.SINA); //分享新浪微博
                        break;
                    case 5:
                        ShareWeb(SHARE_MEDIA.SMS); //分享短信
                        break;
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        return dialog;
    }

    /**
     * 创建微信、朋友圈、QQ、QQ空间、新浪微博、短信
     *
     * @return
     */
    private List<ShareModel> initShareList() {
        // The order of this list is what the click switch in initShareSheet relies on, so
        // reordering entries here changes which target each icon shares to.
        List<ShareModel> shareModelList = new ArrayList<>();

        ShareModel shareWX = new ShareModel();
        shareWX.shareName = "微信好友";
        shareWX.shareIconId = R.mipmap.wechat;
        shareModelList.add(shareWX);

        ShareModel shareWXFriend = new ShareModel();
        shareWXFriend.shareName = "朋友圈";
        shareWXFriend.shareIconId = R.mipmap.pyq;
        shareModelList.add(shareWXFriend);

        ShareModel shareQQ = new ShareModel();
        shareQQ.shareName = "QQ好友";
        shareQQ.shareIconId = R.mipmap.qq;
        shareModelList.add(shareQQ);

        ShareModel shareQQZone = new ShareModel();
        shareQQZone.shareName = "QQ空间";
        shareQQZone.shareIconId = R.mipmap.qzone;
        shareModelList.add(shareQQZone);

        ShareModel shareWB = new ShareModel();
        shareWB.shareName = "新浪微博";
        shareWB.shareIconId = R.mipmap.wb;
        shareModelList.add(shareWB);

        ShareModel shareDX = new ShareModel();
        shareDX.shareName = "短信";
        shareDX.shareIconId = R.mipmap.dx;
        shareModelList.add(shareDX);

        return shareModelList;
    }

    private void initView() {
        mConfigPerference = getActivity().getSharedPreferences("swt_config", Context.MODE_PRIVATE);
        //构建图片的加载选项
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//缓存到内存中
                .cacheInMemory()
                .cacheOnDisk(true)//缓存到sd卡中
                .considerExifParams(true)//考虑Exif参数
                .build();

        mUserName = (TextView) mRootView.findViewById(R.id.username);
        mSettingBtn = mRootView.findViewById(R.id.mine_setting);
        mShare = mRootView.findViewById(R.id.mine_share);
        mHistory = mRootView.findViewById(R.id.mine_history);
        mAbout = mRootView.findViewById(R.id.mine_about);
        mUserTypeContainer = mRootView.findViewById(R.id.user_type_container);
        mUserTypeImage = (ImageView) mRootView.findViewById(R.id.vipuser_img);
        mUserType = (TextView) mRootView.findViewById(R.id.user_type);
        mMyCompany = mRootView.findViewById(R.id.my_company);
        mFeedback = mRootView.findViewById(R.id.mine_feedback);
        mUserLogo = (ImageView) mRootView.findViewById(R.id.user_icon);

        // mMyCompany has its own anonymous listener further down and does not go through onClick.
        mUserName.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mFeedback.setOnClickListener(this);

        // The panel is anchored to the bottom of the screen and closes when the user touches
        // outside it.
        mBuilder = new XanderPanel.Builder(getActivity());
        mBuilder.setCanceledOnTouchOutside(true);
        mBuilder.setGravity(Gravity.BOTTOM);
        View dialog = initShareSheet();
        mBuilder.setView(dialog);
        mXanderPanel = mBuilder.create();

        // onResume runs after this and reads the same keys again, so these values are replaced
        // before the user sees anything.
        bindCompanyId = mConfigPerference.getString("bind_company_id", "");
        userId = mConfigPerference.getString("user_id", null);
        isVip = mConfigPerference.getString("is_vip", "0");
        nickname = mConfigPerference.getString("nickname", "");
        userLogo = mConfigPerference.getString("user_logo", "");
        bindCompanyName = mConfigPerference.getString("bind_company_name", "");

        mMyCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while no company is bound; the company id is passed both as
                // the url extra and as company_id.
                if (!TextUtils.isEmpty(bindCompanyId)) {
                    Intent intent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                    intent.putExtra("url", bindCompanyId);
                    intent.putExtra("title", bindCompanyName);
                    intent.putExtra("company_id", bindCompanyId);
                    intent.putExtra("type", "company");
                    intent.putExtra("sharedable", "true");
                    intent.putExtra("focusable", true);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a login, logout or profile change made on another screen
        // shows up when the user comes back.
        userId = mConfigPerference.getString("user_id", null);
        nickname = mConfigPerference.getString("nickname", "");
        isVip = mConfigPerference.getString("is_vip", "0");
        userLogo = mConfigPerference.getString("user_logo", "");
        bindCompanyId = mConfigPerference.getString("bind_company_id", "");
        bindCompanyName = mConfigPerference.getString("bind_company_name", "");
        // isVip defaults to "0", so a logged-in user without that key is shown as an ordinary
        // user; only "1" shows the VIP badge and the company entry.
        if (!TextUtils.isEmpty(userId)) {
            mUserTypeContainer.setVisibility(View.VISIBLE);
            mUserType.setText(Integer.valueOf(isVip) == 1 ? "VIP用户" : "普通用户");
            mUserTypeImage.setVisibility(Integer.valueOf(isVip) == 1 ? View.VISIBLE : View.GONE);
            mMyCompany.setVisibility(Integer.valueOf(isVip) == 1 ? View.VISIBLE : View.GONE);
            mUserName.setText(nickname);
            // When the logo is empty, the avatar ImageView keeps whatever image it last showed.
            if (!TextUtils.isEmpty(userLogo)) {
                ImageLoader.getInstance().displayImage(userLogo, mUserLogo, options, animateFirstListener);
            }
        } else {
            mUserTypeContainer.setVisibility(View.GONE);
            mMyCompany.setVisibility(View.GONE);
            mUserName.setText("点击登录>");
            // Resets the avatar to the default image, so a logged-out state does not keep the
            // previous user's photo.
            mUserLogo.setImageResource(R.mipmap.mrtx);
        }
    }

    @Override
    public void onClick(View v) {
        // Read fresh on every click rather than taken from the field, so it reflects the latest
        // preferences even between resumes.
        String userId = mConfigPerference.getString("user_id", null);
        switch (v.getId()) {
            case R.id.username:
                // A logged-in user tapping the name gets no response.
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent("com.torlemex.qxswt.LOGIN_ACTION");
                    startActivity(intent);
                }
                break;
            case R.id.mine_setting://设置
                Intent intent = new Intent();
                intent.setAction(TextUtils.isEmpty(userId) ? "com.torlemex.qxswt.LOGIN_ACTION" : "com.torlemex.qxswt.SETTING_ACTION");
                startActivity(intent);

                break;
            case R.id.mine_share://分享
                // Sharing is offered whether or not the user is logged in.
                mXanderPanel.show();
                break;
            case R.id.mine_history://历史记录
                Intent historyIntent = new Intent();
                historyIntent.setAction(TextUtils.isEmpty(userId) ? "com.torlemex.qxswt.LOGIN_ACTION" : "com.torlemex.qxswt.HISTORY_ACTION");
                startActivity(historyIntent);
                break;
            case R.id.mine_about://关于我们
                // The about page opens without a login check; note that sharedable is passed as a
                // string here, while focusable is passed as a boolean for the company page.
                Intent aboutIntent = new Intent("com.torlemex.qxswt.WEB_ACTION");
                aboutIntent.putExtra("sharedable", "false");
                aboutIntent.putExtra("url", "http://android.app.example/about");
                aboutIntent.putExtra("type", "about");
                aboutIntent.putExtra("title", "关于我们");
                startActivity(aboutIntent);
                break;
            case R.id.mine_feedback://意见反馈
                Intent feedbackIntent = new Intent("com.torlemex.qxswt.FEEDBACK_ACTION");
                // setAction replaces the action given to the constructor, so a logged-out user is
                // sent to login instead of feedback.
                feedbackIntent.setAction(TextUtils.isEmpty(userId) ? "com.torlemex.qxswt.LOGIN_ACTION" : "com.torlemex.qxswt.FEEDBACK_ACTION");
                startActivity(feedbackIntent);
                break;
        }
    }

    /**
     * Only a successful share gives feedback, as a toast; start, error and cancel are all silent.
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
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * 分享网页
     *
     * @param shareMedia 分享的类型
     */
    private void ShareWeb(SHARE_MEDIA shareMedia) {
        // Each call builds a new web card with the same link, thumbnail, title and description;
        // only the target platform differs between grid positions.
        UMImage image = new UMImage(getActivity(), R.mipmap.android_logo);//资源文件
        UMWeb web = new UMWeb("http://url.cn/5mDG64A");
        web.setThumb(image);  //缩略图
        web.setDescription("专注企业品牌推广/查询");//描述
        web.setTitle("企信商务通");//标题
        new ShareAction(getActivity())
                .withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * Fades an avatar in only the first time its URI finishes loading; a later load of the same
     * URI, for example on a later resume, appears at once.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped, so a failed load does not mark its URI as already shown
            // and the next successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Runs a 500 ms fade on the view that has just received the bitmap.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
