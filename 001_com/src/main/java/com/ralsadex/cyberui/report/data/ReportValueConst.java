/*
 * Shared report values; "-1" marks a column type with no data to report.
 */
package com.ralsadex.cyberui.report.data;

public interface ReportValueConst {

    /**
     * 没有上报数据
     */
    String VALUE_COLUMN_TYPE_NULL="-1";
}
