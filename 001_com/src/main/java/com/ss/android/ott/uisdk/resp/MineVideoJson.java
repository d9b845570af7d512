/*
 * Model of a list response: two paging flags and a total count held as ints, a message, and a data
 * list whose element type is the empty BaseDataBean. DataBean and DataBeanLong both extend it and
 * have the same id, cell type, time and log fields, but differ in raw_data. DataBean holds
 * raw_data as a StreamBean, while DataBeanLong holds it as a string and adds a history duration.
 * Which subclass a list holds depends on how the list is filled, since the field declares only the
 * base type.
 */
package com.ss.android.ott.uisdk.resp;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ott.uisdk.bean.LogPbBean;
import com.ss.android.ott.uisdk.bean.StreamBean;

import java.util.List;

public class MineVideoJson {

    /**
     * Both flags are ints rather than booleans, so callers compare them against numbers.
     */
    private int has_more;
    private int has_more_to_refresh;
    private String message;
    private int total_number;
    private List<BaseDataBean> data;

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int hasMore) {
        this.has_more = hasMore;
    }

    public int getHas_more_to_refresh() {
        return has_more_to_refresh;
    }

    public void setHas_more_to_refresh(int hasMoreToRefresh) {
        this.has_more_to_refresh = hasMoreToRefresh;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int totalNumber) {
        this.total_number = totalNumber;
    }

    public List<BaseDataBean> getData() {
        return data;
    }

    public void setData(List<BaseDataBean> data) {
        this.data = data;
    }

    public static class DataBeanLong extends BaseDataBean{

        /**
         * The field is stored as a long, but setBehot_time accepts only an int, so values beyond
         * the int range can come in only through parsing.
         */
        private long behot_time;
        private int cell_type;
        private long id;
        private LogPbBean log_pb;
        /**
         * Kept as an unparsed string, whereas DataBean reads the same raw_data key as a
         * StreamBean.
         */
        private String raw_data;

        /**
         * Filled from the JSON key history_duration, and it is public, so it has no accessor.
         */
        @SerializedName("history_duration")
        public long historyDuration;

        public long getBehot_time() {
            return behot_time;
        }

        /**
         * The int argument widens into the long field.
         */
        public void setBehot_time(int behot_time) {
            this.behot_time = behot_time;
        }

        public int getCell_type() {
            return cell_type;
        }

        public void setCell_type(int cell_type) {
            this.cell_type = cell_type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public LogPbBean getLog_pb() {
            return log_pb;
        }

        public void setLog_pb(LogPbBean log_pb) {
            this.log_pb = log_pb;
        }

        public String getRaw_data() {
            return raw_data;
        }

        public void setRaw_data(String raw_data) {
            this.raw_data = raw_data;
        }
    }

    public static class DataBean extends BaseDataBean{

        private long behot_time;
        private int cell_type;
        private long id;
        private LogPbBean log_pb;
        /**
         * Parsed as a nested object, so for this type the JSON value under raw_data must be an
         * object, not a string.
         */
        private StreamBean raw_data;

        public long getBehot_time() {
            return behot_time;
        }

        /**
         * The int argument widens into the long field, as it does in DataBeanLong.
         */
        public void setBehot_time(int behot_time) {
            this.behot_time = behot_time;
        }

        public int getCell_type() {
            return cell_type;
        }

        public void setCell_type(int cell_type) {
            this.cell_type = cell_type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public LogPbBean getLog_pb() {
            return log_pb;
        }

        public void setLog_pb(LogPbBean log_pb) {
            this.log_pb = log_pb;
        }

        public StreamBean getRaw_data() {
            return raw_data;
        }

        public void setRaw_data(StreamBean raw_data) {
            this.raw_data = raw_data;
        }

    }

    /**
     * Has no fields; it serves only as the shared element type of data.
     */
    public static class BaseDataBean{

    }

}
