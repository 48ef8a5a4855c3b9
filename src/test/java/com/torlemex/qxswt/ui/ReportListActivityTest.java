/*
 * Checks the report list reached from a company page. reportsFromPage opens the company page,
 * calls toCompanyNewsList on its JavaScript bridge with the numeric company id, as the page's
 * script would, and opens the activity that call starts. One company has reports to show and the
 * other has none.
 */
package com.torlemex.qxswt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.R;

import org.junit.Test;

public class ReportListActivityTest extends AppTest {

    /** Opens the company page and the report list its page asks for. */
    private static ReportListActivity reportsFromPage(String companyId, String title) {
        ScrollWebActivity page = open(new Intent("com.torlemex.qxswt.WEB_ACTION").putExtra("url", companyId)
                .putExtra("company_id", companyId).putExtra("title", title).putExtra("type", "company"));
        WebView web = page.findViewById(R.id.scrolling_webview);
        ((ScrollWebActivity.JSInterface) shadowOf(web).getJavascriptInterface("JSInterface"))
                .toCompanyNewsList(Integer.parseInt(companyId));
        return open(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void companyPageListsItsReports() {
        ReportListActivity reports = reportsFromPage("1", "北京味道餐饮管理有限公司");
        View screen = reports.getWindow().getDecorView();
        // The wait is on one known headline, because the list fills only after the server replies.
        waitUntil(() -> texts(screen).contains("味道小馆开出第一百家门店"));
        String shown = texts(screen);

        assertTrue(shown.startsWith("北京味道餐饮管理有限公司\n"));
        assertTrue(shown.contains("味道小馆开出第一百家门店") && shown.contains("味道小馆推出冬季新菜单")
                && shown.contains("味道小馆获评年度放心餐厅"));
        // Headlines belonging to another company must not appear, so the list is limited to this
        // company.
        assertFalse(shown.contains("云帆") || shown.contains("年末零售市场观察"));
    }

    @Test
    public void companyWithoutReportsShowsNoData() {
        ReportListActivity reports = reportsFromPage("2", "上海优选商贸有限公司");
        View noData = reports.findViewById(R.id.no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        // In the empty case the views swap: the no-data view becomes visible and the list is
        // removed from layout.
        assertEquals(View.GONE, reports.findViewById(R.id.report_list).getVisibility());
    }
}
