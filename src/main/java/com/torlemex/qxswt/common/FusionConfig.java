/*
 * Process-wide mutable counters: list totals start at 0, and page sizes, having no initializer,
 * are 0 until assigned.
 */
package com.torlemex.qxswt.common;

/**
 * 全局的一些静态变量
 */

public class FusionConfig {

    public static int FOCUS_TOTAL_COUNT = 0;
    public static int HISTORY_TOTAL_COUNT = 0;
    public static int BRAND_TOTAL_COUNT = 0;
    public static int RESULT_TOTAL_COUNT = 0;
    public static int REPORT_TOTAL_COUNT = 0;

    public static int FOCUS_PAGE_SIZE;
    public static int HISTORY_PAGE_SIZE;
    public static int BRAND_PAGE_SIZE;
    public static int RESULT_PAGE_SIZE;
    public static int REPORT_PAGE_SIZE;
}
