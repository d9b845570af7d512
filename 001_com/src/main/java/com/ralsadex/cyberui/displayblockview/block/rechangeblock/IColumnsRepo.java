package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

/**
 * Where ReChangeBlockView gets the next content of a column ("change a batch").
 */
public interface IColumnsRepo {
    ColumnRespBean getColumnById(String client_type, String dnum, String resolution,
            String app_version, String sys_version, String language, String launcher_id, String mac,
            String zone, String tab_name, String column_id, String last_vid, String flag, String changeScene);
}
