/*
 * Describes one tab from the new_app_list response: its id and name, size and grid shape, and
 * flags for active, editable, display, movable and power-on default. It also holds its order,
 * layout type, colour, spacing and block size, and its list of NewBlockBean blocks. Every value is
 * in a private field behind a plain getter and setter.
 */
package com.ralsadex.cyberui.templatedata.singletabbean;

import java.util.List;

/**
 * new_app_list 接口对应的Tab所标识的数据
 *
 */
public class NewTabBean {


    private int tab_id;//tab的ID
    private String name;//tab的名称
    private int height; // 区块高度
    private String desc; // 区块描述信息
    /**
     * When this is false the tab is offline. This class only stores the flag.
     */
    private boolean active;  // true 为在线该区块存在，false为下线该区块
    private boolean editable;  // 是否可由用户编辑
    private boolean display;//是否显示
    private boolean movable;//true代表可以移动，false代表不能移动
    /**
     * The comments give row as blocks per row and column as blocks per column. They are
     * independent of the length of the blocks list.
     */
    private int row;// 一行几个生态
    private int column;//一列几个生态

    /**
     * latest_time is the newest block update time in this tab.
     */
    private long latest_time;//tab中最晚的生态更新时间
    /**
     * Comparing this signature with a stored one tells whether anything in the tab changed. Each
     * NewBlockBean has its own signature as well.
     */
    private String layout_signature;//md5摘要，校验整个页签内容是否有更新，用于本地比较。
    private String tab_note; //该tab下的内容显示名称
    private boolean power_on_default;// 该页签是否是在开机时默认显示

    /**
     * order_num is the tab's sort position.
     */
    private int order_num;  // tab页签的顺序号
    private boolean real_time_request;  //是否实时请求
    /**
     * layout_type 0 is the original vertical layout and 1 is horizontal scrolling. Blocks use
     * waterfall_layout_sort when the layout scrolls horizontally.
     */
    private int layout_type;  // 布局类型 0：原竖向布局，1：横向滚动布局
    private int pick_color;   //tab页的颜色
    private int event_type;//区块事件类型

    /**
     * The gaps are doubles in dp. Values are kept as they are given, so 12.5 stays 12.5.
     */
    private List<Double> space; // 生态与生态之间的实际间隙，以dp单位
    /**
     * The size is read as [width, height] in dp. For example, [240.0, 135.0] means 240dp wide by
     * 135dp high. A list with fewer than two entries has no height.
     */
    private List<Double>  block_size; // 生态尺寸 [width,height]dp

    /**
     * The blocks list is stored and returned by reference, as are space and block_size.
     */
    private List<NewBlockBean> blocks;//每个tab下的生态

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public int getTab_id() {
        return tab_id;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public long getLatest_time() {
        return latest_time;
    }

    public void setLatest_time(long latest_time) {
        this.latest_time = latest_time;
    }

    public String getLayout_signature() {
        return layout_signature;
    }

    public void setLayout_signature(String layout_signature) {
        this.layout_signature = layout_signature;
    }

    public String getTab_note() {
        return tab_note;
    }

    public void setTab_note(String tab_note) {
        this.tab_note = tab_note;
    }

    public boolean isPower_on_default() {
        return power_on_default;
    }

    public void setPower_on_default(boolean power_on_default) {
        this.power_on_default = power_on_default;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public boolean isReal_time_request() {
        return real_time_request;
    }

    public void setReal_time_request(boolean real_time_request) {
        this.real_time_request = real_time_request;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }

    public int getPick_color() {
        return pick_color;
    }

    public void setPick_color(int pick_color) {
        this.pick_color = pick_color;
    }

    public List<Double> getSpace() {
        return space;
    }

    public void setSpace(List<Double> space) {
        this.space = space;
    }

    public List<Double> getBlock_size() {
        return block_size;
    }

    public void setBlock_size(List<Double> block_size) {
        this.block_size = block_size;
    }

    public List<NewBlockBean> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<NewBlockBean> blocks) {
        this.blocks = blocks;
    }
}
