/*
 * Base layout for one long-video tile. Construction inflates the subclass layout into this view,
 * blocks child focus and turns on the shadow. bind stores the row, cell and presenter and applies
 * the presenter's channel UI configuration through setUIControl. The exposure listener logs a
 * "video_focus" event with the cell's rank and ids, and the click listener passes the current bean
 * and cell to CellJumpUtils. bind must run before either listener fires, because both read the
 * stored bean and cell.
 */
package com.ss.android.ott.uisdk.longvideo.base.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.longvideo.utils.CellJumpUtils;
import com.ss.android.ott.uisdk.longvideo.utils.LVideoCellUtils;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;

import org.json.JSONObject;

/**
 * @business_source: 长视频各个view(item)的基类
 */
public abstract class BaseItemView extends ShadowRelativeLayout {

    protected Context context;

    protected ItemPresenter presenter;

    protected CellRef bean;

    protected LVideoCell cell;

    protected String category;

    protected int styleType;
    protected int cellType = 0;

    protected int index = 0;

    protected boolean pressed = false;
    protected boolean focused = false;
    protected boolean selected = false;
    protected boolean loaded = false;

    public BaseItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * styleType is set before init, so getLayoutResource and the rest of init can already read it.
     */
    public BaseItemView(Context context, int styleType){
        super(context);
        this.styleType = styleType;
        init(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    //初始化
    protected void init(Context context) {
        // With a null context nothing is inflated, the shadow is not enabled and the context field
        // stays null.
        if (context == null) {
            return;
        }

        //避免子元素抢夺焦点
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.context = context;
        // init runs from the constructor, so a subclass's own field initializers have not yet run
        // when getLayoutResource is called here.
        LayoutInflater.from(context).inflate(getLayoutResource(), this);

        //ui控制（阴影）
        setShowShadow(true);
    }

    protected abstract int getLayoutResource();

    protected abstract void setUIControl(ChannelUiConf uiConf);

 
    public void bind(CellRef bean, LVideoCell cell, ItemPresenter presenter){
        this.bean = bean;
        this.cell = cell;
        // The cell and bean must be non-null and the bean must carry a block, since their fields
        // are read directly here.
        this.cellType = cell.getCell_type();
        this.presenter = presenter;
        this.category = bean.getBlock().category;
        ChannelUiConf uiConf = presenter.getUiConf();
        setUIControl(uiConf);
    }

    public void onShow() {
    }

    public void onHide() {
    }


    public void onRefresh() {
    }

    public void onRecycle() {
    }


    public interface ExposureListener {
        public void onExpose();
    }

    protected ExposureListener exposureListener = new ExposureListener() {
        @Override
        public void onExpose() {
            String category = BaseItemView.this.category;
            String itemId = LVideoCellUtils.getCellId(BaseItemView.this.cell);
            if (bean != null && bean.getBlock().cells != null) {
                if (cell != null) {
                    // Rank is one-based: a cell at index 2 of the block gives rank 3, and a cell
                    // missing from the list gives 0. The rank is also written back to
                    // cell.rankInBlock.
                    int rank = bean.getBlock().cells.indexOf(cell) + 1;
                    cell.rankInBlock = rank;
                    String position = "list";
                    // A block whose where value is 1 is logged at the detail position under the
                    // "recommend_long" category instead of the row's own category.
                    if (bean.getBlock().where == 1) {
                        category = "recommend_long";
                        position = "detail";
                    }
                    String log = LVideoCellUtils.getLogPb(cell);
                    JSONObject object = JsonUtil.buildJsonObject("position", position, "enter_from",
                            category.equals("related") ? "click_related" : "click_category",
                            "category_name", category, "rank_in_block", "" + rank,
                            "article_type", "video", "item_id", itemId, "is_fullscreen", "0",
                            "author_id", LVideoCellUtils.getUserId(cell), "is_following", LVideoCellUtils.getFollowFlag(cell));
                    // log_pb is added only when the cell has a non-empty log string. If that
                    // string fails to parse as JSON, the error is printed and the event is still
                    // sent without log_pb.
                    if (!TextUtils.isEmpty(log)) {
                        try {
                            object.put("log_pb", new JSONObject(log));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AppLogCompat.onEventV3("video_focus", object);
                }
            }
        }
    };


    protected com.ixigua.commonui.click.OnViewClickListener clickListener = new com.ixigua.commonui.click.OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            CellJumpUtils.jump(bean, cell, context,presenter);
        }
    };


}
