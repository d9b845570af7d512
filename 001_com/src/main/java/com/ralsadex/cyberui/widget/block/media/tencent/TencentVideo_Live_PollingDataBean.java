/*
 * Mutable holder for the data part of a live-stream polling response, with one getter and one
 * setter per field. Accessor names append the field name unchanged, as in getis_active or
 * sets_title. Numeric fields start at 0 and string fields at "", so an unset field reads as zero
 * or empty rather than null. The class does no checking or conversion.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

public class TencentVideo_Live_PollingDataBean {
  /**
   * Only stored here; no value of it is given any meaning in this class.
   */
  private int is_active = 0; // 当前流状态
  private String live_tips = "";
  private int polling_interval = 0; // 轮询间隔
  private String stream_id = ""; // 播放码
  private String pid = ""; // 播放码对应唯一标示id
  /**
   * Held as int, so at most 2147483647; the same limit applies to end_time and start_time.
   */
  private int server_time = 0; // 服务器时间戳
  private int viewer_num = 0; // 在线人数
  private String live_type = ""; // 直播类型
  private String title = ""; // 直播标题
  private int end_time = 0; // 直播结束时间
  /**
   * Like live_tips and s_title, only carried through: nothing here reads or formats it.
   */
  private String highlight_tips = "";
  private int order_num = 0; // 多回源中的Tag
  private int live_status = 0; // 直播状态
  private int start_time = 0; // 直播开始时间
  private String s_title = "";

  /**
   * Each getter returns the field as stored, and each setter overwrites it, null included.
   */
  public int getis_active() {
    return is_active;
  }

  public void setis_active(int is_active) {
    this.is_active = is_active;
  }

  public String getlive_tips() {
    return live_tips;
  }

  public void setlive_tips(String live_tips) {
    this.live_tips = live_tips;
  }

  public int getpolling_interval() {
    return polling_interval;
  }

  public void setpolling_interval(int polling_interval) {
    this.polling_interval = polling_interval;
  }

  public String getstream_id() {
    return stream_id;
  }

  public void setstream_id(String stream_id) {
    this.stream_id = stream_id;
  }

  public String getpid() {
    return pid;
  }

  public void setpid(String pid) {
    this.pid = pid;
  }

  public int getserver_time() {
    return server_time;
  }

  public void setserver_time(int server_time) {
    this.server_time = server_time;
  }

  public int getviewer_num() {
    return viewer_num;
  }

  public void setviewer_num(int viewer_num) {
    this.viewer_num = viewer_num;
  }

  public String getlive_type() {
    return live_type;
  }

  public void setlive_type(String live_type) {
    this.live_type = live_type;
  }

  public String gettitle() {
    return title;
  }

  public void settitle(String title) {
    this.title = title;
  }

  public int getend_time() {
    return end_time;
  }

  public void setend_time(int end_time) {
    this.end_time = end_time;
  }

  public String gethighlight_tips() {
    return highlight_tips;
  }

  public void sethighlight_tips(String highlight_tips) {
    this.highlight_tips = highlight_tips;
  }

  public int getorder_num() {
    return order_num;
  }

  public void setorder_num(int order_num) {
    this.order_num = order_num;
  }

  public int getlive_status() {
    return live_status;
  }

  public void setlive_status(int live_status) {
    this.live_status = live_status;
  }

  public int getstart_time() {
    return start_time;
  }

  public void setstart_time(int start_time) {
    this.start_time = start_time;
  }

  public String gets_title() {
    return s_title;
  }

  public void sets_title(String s_title) {
    this.s_title = s_title;
  }
}
