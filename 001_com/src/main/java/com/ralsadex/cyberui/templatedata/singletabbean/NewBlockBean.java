/*
 * Holds one block's layout data: its id, update time and signature, display type, grid position,
 * neighbour ids and resources. All state is in private fields that are read and written through
 * getters and setters.
 */
package com.ralsadex.cyberui.templatedata.singletabbean;

import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

/**
 * 单个生态配置的实例数据
 *
 */
public class NewBlockBean {

    private int block_id;//生态ID
    private long latest_time;//生态更新最后一次的时间
    /**
     * This signature covers one block, while NewTabBean's layout_signature covers a whole tab.
     */
    private String layout_signature; //md5摘要，校验生态内容是否有更新
    private boolean control;//是否受权限管控，true为受管控，false为不受管控
    private int res_num; //该生态下有资源的个数
    private int waterfall_layout_sort; //详见横向滚动结构生态布局
    /**
     * The values 0 to 3 line up with DataConst.BLOCKTYPE_NORMAL through BLOCKTYPE_IMMERSIONVIP.
     */
    private int display_type;//生态显示形式。0：没有下载状态,使用统一的位置显示 ；1：有下载状态,使用统一的位置显示；2：显示在1行2列；3,显示在1行1列。
    /**
     * The value is a string, not a boolean. "yes" and "no" equal DataConst.ENTER_SIGNAL and
     * NOT_ENTER_SIGNAL.
     */
    private String isrecommend;//是否时推荐内容，“yes”为代表时推荐内容，“no”代表不是推荐内容。
    private String recommendtype;//推荐类型
    private int [] grid_xy;   // 生态横纵坐标
    /**
     * The comment above gives four neighbour block ids, for up, down, left and right.
     */
    private int [] around;  // 生态块上下左右的block_id

    /**
     * desc and source_type have no getters or setters, so nothing in this class reads them.
     */
    private String desc;//隐藏字段
    private String source_type;//隐藏字段

    private List<BlockResourceBean> resources;//隐藏字段

    public int getBlock_id() {
        return block_id;
    }

    public void setBlock_id(int block_id) {
        this.block_id = block_id;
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

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public int getWaterfall_layout_sort() {
        return waterfall_layout_sort;
    }

    public void setWaterfall_layout_sort(int waterfall_layout_sort) {
        this.waterfall_layout_sort = waterfall_layout_sort;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public int[] getGrid_xy() {
        return grid_xy;
    }

    public void setGrid_xy(int[] grid_xy) {
        // The setter stores the array itself and the getter returns that same array, so a change
        // made through either one shows up everywhere the array is used. The same holds for
        // around.
        this.grid_xy = grid_xy;
    }

    public int[] getAround() {
        return around;
    }

    public void setAround(int[] around) {
        this.around = around;
    }

    public List<BlockResourceBean> getResources() {
        return resources;
    }

    public void setResources(List<BlockResourceBean> resources) {
        // The list is stored by reference, so changes made by the caller later are visible here.
        this.resources = resources;
    }
}
