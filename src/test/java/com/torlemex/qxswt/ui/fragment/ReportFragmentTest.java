/*
 * Robolectric test of the reports tab's paging. The first page shows six rows, scrolling to the
 * end loads a second page of six, and a further scroll loads nothing more. A company's own report
 * list, opened separately, shows three rows. Rows are counted without the load-more footer, and
 * scrolling is completed by idling the main looper.
 */
package com.torlemex.qxswt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;
import com.torlemex.qxswt.ui.HomeActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;

import java.time.Duration;

public class ReportFragmentTest extends AppTest {

    private static int rows(SwipeMenuRecyclerView list) {
        // The list's adapter wraps the fragment's adapter together with the footers, so they are
        // subtracted. For example, 7 items with one footer give 6 rows.
        return list.getAdapter().getItemCount() - list.getFooterItemCount();
    }

    private static void scrollToEnd(SwipeMenuRecyclerView list) {
        // The scroll targets the last item, footer included, so that loading more can start. The
        // two-second idle lets the smooth scroll finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listLoadsMoreAtTheEndAndRowOpensReport() {
        HomeActivity home = open(new Intent("com.torlemex.qxswt.HOME_PAGE"));
        home.findViewById(R.id.navi_report).performClick();
        SwipeMenuRecyclerView list = home.findViewById(R.id.report_list);
        waitUntil(() -> rows(list) == 6);
        // one company's reports, opened from its page, come with their own totals
        SwipeMenuRecyclerView company = open(new Intent("com.torlemex.qxswt.REPORT_LIST").putExtra("company_id", 1)
                .putExtra("title", "北京味道餐饮管理有限公司")).findViewById(R.id.report_list);
        waitUntil(() -> rows(company) == 3);

        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list);
        // A scroll at 12 rows adds nothing, so there is no third page.
        assertEquals(12, rows(list));

        // Position 11 is the last report row. It has a view holder because the list was just
        // scrolled to the end.
        TextView title = list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.report_title);
        assertEquals("云帆完成新一轮融资", title.getText().toString());
        list.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlemex.qxswt.WEB_ACTION", intent.getAction());
        // Reports open in the web page as type "report", with the report's id in the url extra.
        assertEquals("105", intent.getStringExtra("url"));
        assertEquals("report", intent.getStringExtra("type"));
    }
}
