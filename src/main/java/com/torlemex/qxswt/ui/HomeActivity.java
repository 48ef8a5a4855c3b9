/*
 * Hosts the app's five main screens as fragments in a HomeViewPager and keeps a five-item bottom
 * bar in step with the page shown. A bar tap clears every item through initNavi, moves the pager
 * with setCurrentItem and marks the tapped item. The pager's onPageSelected listener repeats the
 * same clear-then-mark step for any page change. The order of the fragment list fixes each tab's
 * index, and the click handler, the listener and the adapter all rely on it. The focus tab opens
 * only when a user_id is stored, and the back key must be pressed twice within two seconds to
 * exit.
 */
package com.torlemex.qxswt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.fragment.BrandFragment;
import com.torlemex.qxswt.ui.fragment.FocusFragment;
import com.torlemex.qxswt.ui.fragment.HomeFragment;
import com.torlemex.qxswt.ui.fragment.MineFragment;
import com.torlemex.qxswt.ui.fragment.ReportFragment;
import com.torlemex.qxswt.view.HomeViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    private View mNaviHome;
    private View mNaviBrand;
    private View mNaviReport;
    private View mNaviFocus;
    private View mNaviMine;

    private ImageView mNaviHomeIcon;
    private TextView mNaviHomeTitle;
    private ImageView mNaviBrandIcon;
    private TextView mNaviBrandTitle;
    private ImageView mNaviReportIcon;
    private TextView mNaviReportTitle;
    private ImageView mNaviFocusIcon;
    private TextView mNaviFocusTitle;
    private ImageView mNaviMineIcon;
    private TextView mNaviMineTitle;

    private HomeViewPager mHomePager;

    private HomePagerAdapter mHomePagerAdapter;
    private static final String TAG = "HomeActivity";

    /**
     * Page order is 0 home, 1 brand, 2 report, 3 focus, 4 mine. The indices passed to
     * setCurrentItem and the onPageSelected cases depend on it, and case 0 casts element 0 to
     * HomeFragment. The adapter reads this same list object, not a copy.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Returns null until onCreate has run initView.
     */
    public HomeViewPager getmHomePager() {
        return mHomePager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    /**
     * Binds the bar's five containers and their icon and title views, and routes all five taps to
     * onClick. It then sets up the pager and attaches the adapter last, once the list holds all
     * five fragments.
     */
    private void initView(){
        mNaviHome = findViewById(R.id.navi_home);
        mNaviBrand = findViewById(R.id.navi_brand);
        mNaviReport = findViewById(R.id.navi_report);
        mNaviFocus = findViewById(R.id.navi_focus);
        mNaviMine = findViewById(R.id.navi_mine);

        mNaviHomeIcon = (ImageView) findViewById(R.id.navi_home_icon);
        mNaviHomeTitle = (TextView) findViewById(R.id.navi_home_title);
        mNaviBrandIcon = (ImageView) findViewById(R.id.navi_brand_icon);
        mNaviBrandTitle = (TextView) findViewById(R.id.navi_brand_title);
        mNaviReportIcon = (ImageView) findViewById(R.id.navi_report_icon);
        mNaviReportTitle = (TextView) findViewById(R.id.navi_report_title);
        mNaviFocusIcon = (ImageView) findViewById(R.id.navi_focus_icon);
        mNaviFocusTitle = (TextView) findViewById(R.id.navi_focus_title);
        mNaviMineIcon = (ImageView) findViewById(R.id.navi_mine_icon);
        mNaviMineTitle = (TextView) findViewById(R.id.navi_mine_title);

        mNaviHome.setOnClickListener(this);
        mNaviBrand.setOnClickListener(this);
        mNaviReport.setOnClickListener(this);
        mNaviFocus.setOnClickListener(this);
        mNaviMine.setOnClickListener(this);
        initNavi();
        //必须将mNaviHome设置为选中状态
        mNaviHomeIcon.setImageResource(R.mipmap.shouye_sel);
        mNaviHomeTitle.setTextColor(0xFF010101);

        mHomePager = (HomeViewPager) findViewById(R.id.home_pager);
        mHomePager.setNoScroll(true);
        mHomePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Clearing first leaves exactly one item highlighted. For example, moving from 3 to 1
            // resets focus and marks brand.
            @Override
            public void onPageSelected(int position) {
                initNavi();
                switch (position){
                    case 0:
                        mNaviHomeIcon.setImageResource(R.mipmap.shouye_sel);
                        mNaviHomeTitle.setTextColor(0xFF010101);

                        // The pull-zoom view is null until the fragment's view exists, and nothing
                        // is done then. When the toolbar alpha is exactly 0, the scroll to the top
                        // is posted to the header view, so it runs on a later pass of the UI
                        // thread rather than during the page change.
                        if (((HomeFragment)mFragmentList.get(0)).getPullZoomView() != null){
                            if (((HomeFragment)mFragmentList.get(0)).getmToolbar().getAlpha() == 0f) {
                                ((HomeFragment)mFragmentList.get(0)).getPullZoomView().getHeaderView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((HomeFragment)mFragmentList.get(0)).getPullZoomView().scrollTo(0,0);
                                    }
                                });
                            }
                        }
                        break;

                    case 1:
                        mNaviBrandIcon.setImageResource(R.mipmap.mingxingpinpai_sel);
                        mNaviBrandTitle.setTextColor(0xFF010101);
                        break;

                    case 2:
                        mNaviReportIcon.setImageResource(R.mipmap.zixun_sel);
                        mNaviReportTitle.setTextColor(0xFF010101);
                        break;

                    case 3:
                        mNaviFocusIcon.setImageResource(R.mipmap.guanzhu_sel);
                        mNaviFocusTitle.setTextColor(0xFF010101);
                        break;

                    case 4:
                        mNaviMineIcon.setImageResource(R.mipmap.mine_sel);
                        mNaviMineTitle.setTextColor(0xFF010101);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new BrandFragment());
        mFragmentList.add(new ReportFragment());
        mFragmentList.add(new FocusFragment());
        mFragmentList.add(new MineFragment());
        // setList must come before setAdapter, because setAdapter asks getCount, which reads the
        // list.
        mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mHomePagerAdapter.setList(mFragmentList);
        mHomePager.setAdapter(mHomePagerAdapter);
    }

    /**
     * Puts all five items in their unselected state. Every selection path calls this first and
     * then marks one item.
     */
    private void initNavi(){
        mNaviHomeIcon.setImageResource(R.mipmap.shouye);
        mNaviHomeTitle.setTextColor(0xFF666666);
        mNaviBrandIcon.setImageResource(R.mipmap.mingxingpinpai);
        mNaviBrandTitle.setTextColor(0xFF666666);
        mNaviReportIcon.setImageResource(R.mipmap.zixun);
        mNaviReportTitle.setTextColor(0xFF666666);
        mNaviFocusIcon.setImageResource(R.mipmap.guanzhu);
        mNaviFocusTitle.setTextColor(0xFF666666);
        mNaviMineIcon.setImageResource(R.mipmap.mine);
        mNaviMineTitle.setTextColor(0xFF666666);
    }

    @Override
    public void onClick(View v) {
        // Each case clears the bar, moves the pager and marks its own item. setCurrentItem also
        // fires onPageSelected when the page really changes, which sets the same state again, so
        // both paths agree.
        switch (v.getId()){
            case R.id.navi_home:
                initNavi();
                mHomePager.setCurrentItem(0);
                mNaviHomeIcon.setImageResource(R.mipmap.shouye_sel);
                mNaviHomeTitle.setTextColor(0xFF010101);
                break;

            case R.id.navi_brand:
                initNavi();
                mHomePager.setCurrentItem(1);
                mNaviBrandIcon.setImageResource(R.mipmap.mingxingpinpai_sel);
                mNaviBrandTitle.setTextColor(0xFF010101);
                break;

            case R.id.navi_report:
                initNavi();
                mHomePager.setCurrentItem(2);
                mNaviReportIcon.setImageResource(R.mipmap.zixun_sel);
                mNaviReportTitle.setTextColor(0xFF010101);
                break;

            case R.id.navi_focus:
                // Without a non-empty user_id in swt_config, the login screen is opened by its
                // action and the pager and bar stay as they were. Null and empty both count as
                // missing.
                SharedPreferences sp = getSharedPreferences("swt_config",Context.MODE_PRIVATE);
                String userId = sp.getString("user_id",null);
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent("com.torlemex.qxswt.LOGIN_ACTION"));
                }else {
                    initNavi();
                    mHomePager.setCurrentItem(3);
                    mNaviFocusIcon.setImageResource(R.mipmap.guanzhu_sel);
                    mNaviFocusTitle.setTextColor(0xFF010101);
                }
                break;

            case R.id.navi_mine:
                initNavi();
                mHomePager.setCurrentItem(4);
                mNaviMineIcon.setImageResource(R.mipmap.mine_sel);
                mNaviMineTitle.setTextColor(0xFF010101);
                break;

            default:
                break;
        }
    }

    /**
     * getItem returns the instance already held in the shared list for a position instead of
     * building a new one, and getCount is the list's size, five here.
     */
    class HomePagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> list;
        public void setList(List<Fragment> list){
            this.list = list;
        }

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press within 2000 ms of the last hint exits. With the hint at t, a press at t+1500
        // gives 1500, which is not over 2000, so finish and System.exit run. A press at t+2500
        // shows the hint again and resets the time. Returning true keeps the default back handling
        // from closing the activity on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (System.currentTimeMillis() - exitTime > 2000){
                Toast.makeText(getApplicationContext(),"再按一次退出",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
