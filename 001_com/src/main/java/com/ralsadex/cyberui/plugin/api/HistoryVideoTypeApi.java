/*
 * Queries on one video-history record, passed as a string map, that decide how it is shown:
 * whether to use the new UI, whether it is a film, its period number and unit, its watch period
 * and child mode.
 */
package com.ralsadex.cyberui.plugin.api;

import java.util.Map;

public interface HistoryVideoTypeApi {
    boolean checkShowNewUI(Map<String, String> mapVideoHistory);

    boolean isFilm(Map<String, String> mapVideoHistory);

    String getPeriodNumAndUnit(Map<String, String> mapVideoHistory);

    String getPeriodNum(Map<String, String> mapVideoHistory);

    String getPeriodUnit(Map<String, String> mapVideoHistory);

    String getPeriodNumAndUnit(Map<String, String> mapVideoHistory,String unit);

    String getVideoWatchPeriod(Map<String, String> mapVideoHistory);

    boolean isChildModeVideo(String videoType, String videoId);
}
