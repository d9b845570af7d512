/*
 * Response model holding a message and one video's data: ids, title, play tokens, and logging data
 * in both object and string form.
 */
package com.ss.android.ott.uisdk.resp;

import com.ss.android.ott.uisdk.bean.LogPbBean;

public class DeepVideoInfoResponse {

    public String message;
    public DeepVideoInfo data;

    public static class DeepVideoInfo {

        public String play_biz_token;
        public long group_id;
        public String play_auth_token;
        public LogPbBean log_pb;
        public String video_id;
        public String title;
        public String log_pb_string;

        /**
         * 不参与序列化
         */
        public transient long block_id;
        /**
         * These fields are transient like block_id, so by default Gson neither writes nor reads
         * them, and they keep their default values.
         */
        public transient String block_name;
        public transient String categroy_name; // 一级分类
        public transient int cell_type;
        public transient int block_Style;
        public transient String cell_title;
        public transient int rank_in_block;
    }
}
