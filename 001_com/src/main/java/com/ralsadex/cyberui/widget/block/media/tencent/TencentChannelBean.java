/*
 * Channel entry that is valid only when its extra data carries a non-empty currentChannelId, and
 * that is shown only during an hour range parsed from a comma-separated list. The constructor
 * parses the show period, extracts the channel id and then sets validity, in that order. Field
 * initializers run before the constructor body, so the defaults declared below are already in
 * place.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TencentChannelBean extends BaseVideoBean {
    public TencentChannelBean(List<Map<String, String>> extJson, String showTime) {
        updateShowPeriod(showTime);
        makeupData(extJson);
        checkValid();
    }

    private String channelId = "";

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
    /**
     * The default range 0..23 covers every hour when no show time is given.
     */
    private int startPeriod = 0;
    private int endPeriod = 23;


    @Override
    protected void makeupData(List<Map<String, String>> stringMaps) {
        // Each entry is a map with "key" and "value". Entries missing either are skipped, and a
        // later currentChannelId overrides an earlier one.
        for(Map<String, String> map : stringMaps) {
            String key = map.get("key");
            String value = map.get("value");
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if(key.equals("currentChannelId")) {
                channelId = value;
            }
        }
    }

    /**
     * Only the first and last items count: "0,1,2,3,4,5,6,7" gives 0..7, and a single "9" gives
     * 9..9. Non-integer items throw NumberFormatException.
     */
    private void updateShowPeriod(String showTime){
        if(showTime!= null && showTime.length() > 0) {
            String[] time = showTime.split(",");
            if (time != null && time.length > 0) {
                startPeriod = Integer.valueOf(time[0]);
                endPeriod = Integer.valueOf(time[time.length - 1]);
            }
        }
    }

    /**
     * 判断是否在显示时间段内
     * 例如 8-14时段显示时间为：0，1，2，3，4，5，6，7，
     * 那么在0：00-7：59才开始显示
     */
    @Override
    public boolean checkShowTime(){

        // The hour comes from the status bar's standard UTC time, formatted in the default time
        // zone. Both ends are inclusive, so with 0..7 the entry shows at 7:59 but not at 8:00. A
        // result that does not split into two parts counts as showable.
        long currentTime = CA.of(IStatusbarApi.class).getStandardUTCTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String hm = sdf.format(new Date(currentTime));
        String[] hmArray = hm.split(":");
        Log.i("block-launcher", "hm = " + hm);

        if(hmArray != null && hmArray.length == 2){
            int hour = Integer.valueOf(hmArray[0]);
            Log.i("block-launcher", "hour = " + hour
                    + ", startPeriod = " + startPeriod + ", endPeriod = " + endPeriod);
            if(hour >= startPeriod && hour <= endPeriod){
                return true;
            }
            return false;
        }

        return true;
    }

    @Override
    protected void checkValid() {
        // Validity depends only on the channel id; the show period plays no part.
        if(!TextUtils.isEmpty(channelId)) {
            setValidity(true);
        } else {
            setValidity(false);
        }
    }

}
