/*
 * Tests the home screen's brand tab. openBrandTab opens HomeActivity as the launcher, switches
 * tabs, takes BrandFragment's view into root and waits for the first page, so every test must call
 * it first because the other helpers use home and root. Rows exclude the footer, and dropdown
 * picks reuse SearchResultActivityTest.pick. Tests cover paging of eight brands at six a page, a
 * retry after an offline failure, and filters that replace the list.
 */
package com.torlemex.qxswt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.HomeActivity;
import com.torlemex.qxswt.ui.SearchResultActivityTest;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;

public class BrandFragmentTest extends AppTest {

    private HomeActivity home;
    private View root;

    private void openBrandTab() {
        home = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        home.findViewById(R.id.navi_brand).performClick();
        // If no BrandFragment is found, root stays null and the helpers fail on it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandFragment) {
                root = f.getView();
            }
        }
        waitUntil(() -> rows() > 0);
    }

    private SwipeMenuRecyclerView list() {
        return root.findViewById(R.id.mFilterContentView);
    }

    private int rows() {
        return list().getAdapter().getItemCount() - list().getFooterItemCount();
    }

    private View row(int position) {
        list().scrollToPosition(position);
        shadowOf(home.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String brand(int position) {
        return ((TextView) row(position).findViewById(R.id.brand_item_title)).getText().toString();
    }

    /** Opens a dropdown menu by its title and picks a row. */
    private void pick(String title, int row) {
        SearchResultActivityTest.pick(root.findViewById(R.id.dropDownMenu), title, row);
    }

    /** Scrolls to the end of the list as a drag would, which asks for the next page. */
    private void loadMore() {
        // row() scrolls to the footer and idles the looper. Only the drag and the scroll are sent,
        // with no return to idle.
        row(list().getAdapter().getItemCount() - 1);
        list().onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list().onScrolled(0, 1);
    }

    @Test
    public void listLoadsLastPageAndRowOpensCompany() {
        openBrandTab();
        assertEquals(6, rows());
        assertEquals("味道小馆", brand(0));

        // 8 brands at 6 a page: the second, last page loads
        loadMore();
        waitUntil(() -> rows() == 8);
        assertEquals("蜀道", brand(7));

        row(1).findViewById(R.id.brand_root).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", page.getAction());
        assertEquals("2", page.getStringExtra("url"));
        assertEquals("2", page.getStringExtra("company_id"));
        assertEquals("company", page.getStringExtra("type"));
    }

    @Test
    public void failedLoadMoreIsAskedAgain() {
        openBrandTab();
        offline(() -> {
            loadMore();
            // While offline the failed request leaves the footer INVISIBLE. The next loadMore asks
            // again and brings the count to eight.
            View footer = row(list().getAdapter().getItemCount() - 1);
            waitUntil(() -> footer.getVisibility() == View.INVISIBLE);
        });
        loadMore();
        waitUntil(() -> rows() == 8);
    }

    @Test
    public void regionIndustryAndTimeFiltersReplaceTheList() {
        openBrandTab();

        // Region row 6 leaves two rows, and sort row 1 reverses them. Industry row 1 leaves one.
        // The region menu, now titled by its choice, is then changed to row 5, which matches
        // nothing, so the empty view replaces the list.
        pick("全部地区", 6);
        waitUntil(() -> rows() == 2);
        assertEquals("天府小吃", brand(0));

        pick("默认排序", 1);
        waitUntil(() -> brand(0).equals("蜀道"));
        assertEquals(2, rows());

        pick("全部行业", 1);
        waitUntil(() -> rows() == 1);
        assertEquals("天府小吃", brand(0));

        pick("四川", 5);
        waitUntil(() -> root.findViewById(R.id.no_data).isShown());
        assertFalse(list().isShown());
    }
}
