/*
 * Shows a clickable 换一换 block that swaps the content of the column groups around it. A click spins
 * the icon and blanks every group of two or more items, keeping their old resources in
 * mLastSourceList. It then fetches a new column through RepoManager.columnsRepo on an IO task. A
 * reply with a column is written into the groups by RefreshColumnBeanHelper.update, which also
 * drops the snapshot. A failure or empty reply puts the snapshot back through
 * RefreshColumnBeanHelper.load, so the blanking must happen before the request starts.
 */
package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

/**
 * 换一换刷新数据
 */
public class ReChangeBlockView extends BlockView {

    private String TAG = "RechangeBlockView";

    private ImageView changeAnimIv;

    /**
     * Sent as change_scene. Each successful reply overwrites it with its column's scene, so the
     * next click sends that value unless the second-tab branch replaces it from the sub-tab.
     */
    private String changeScene = "";

    /**
     * Resources shown before the first click that has not yet succeeded. It is set only while
     * null, because a second click would otherwise snapshot the blank placeholders left by the
     * first. Success sets it back to null.
     */
    private List<List<List<BlockResourceBean>>> mLastSourceList;

    public ReChangeBlockView(Context context, BlockBean bean) {
        super(context, null);
        setBlockBean(bean);
        setBackground(getResources().getDrawable(R.drawable.rechange_bg));
    }

    @Override
    protected void initUi() {
        super.initUi();
        BaseBlockView.LayoutParams baseLayoutParams = getBaseLayoutParams();
        TCLTextView tv = new TCLTextView(getContext(), null, R.style.Text_Body3_Medium_Focus);
        tv.setTCLLineHeight(40);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        tv.setText("换一换");
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        // The label is as wide as the base layout's drawing rect and sits 32 px above the block's
        // bottom edge.
        FrameLayout.LayoutParams layoutParams1 =
                new FrameLayout.LayoutParams(baseLayoutParams.getDrawingRect().width(), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.bottomMargin = 32;
        addView(tv, layoutParams1);

        changeAnimIv = new ImageView(getContext());
        FrameLayout.LayoutParams lpAnim =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The icon is centred horizontally, 48 px below the top.
        lpAnim.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lpAnim.topMargin = 48;
        changeAnimIv.setBackground(getResources().getDrawable(R.drawable.rechange_00));
        addView(changeAnimIv, lpAnim);

    }

    private void startRotateAnim() {

        // One full counter-clockwise turn about the icon's centre, lasting 384 ms.
        RotateAnimation animation = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(384);
        if (changeAnimIv == null) {
            return;
        }
        if (changeAnimIv.getAnimation() == null) {
            changeAnimIv.setAnimation(animation);
        }
        changeAnimIv.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        clickDeal();
    }

    @Override
    public void clickDeal() {
        startRotateAnim();

        final PlatformInfo info = PlatformInfo.getInstance();
        String clientType = info.client_type;
        // A non-empty area id is appended; for example, client type X with area 12 becomes X_12.
        if (!TextUtils.isEmpty(info.areaId)) {
            clientType = clientType + "_" + info.areaId;
        }
        // These casts require a ColumnsBlockBean whose column tab and sub-tab are ColumnsTabBean
        // or a null sub-tab; anything else throws ClassCastException.
        ColumnsBlockBean blockBean = (ColumnsBlockBean) bean;
        ColumnsTabBean columnsTabBean = (ColumnsTabBean) blockBean.getColumnsTabBean();
        final ColumnsTabBean orignalSubTab = (ColumnsTabBean) bean.getSubTab();
        List<GroupItems> groupListOld = columnsTabBean.getGroupList();

        tryOnlyReportClickEvent();

        // Blanks the groups at once and returns what they showed, one list per group of two or
        // more items.
        List<List<List<BlockResourceBean>>> shownList =
                RefreshColumnBeanHelper.markEmpty(groupListOld, orignalSubTab);
        if (mLastSourceList == null) {
            mLastSourceList = shownList;
        }

        // Cancels the task from an earlier click before this one is started and stored in
        // mRespTask.
        ThreadUtils.cancel(mRespTask);

        final String finalClientType = clientType;
        ThreadUtils.executeByIo(mRespTask = new ThreadUtils.Task<ColumnRespBean>() {
            @Override
            public ColumnRespBean doInBackground() {

                String lastVid;

                String columnId;

                // For a second-level tab with a ColumnsTabBean sub-tab, the column id, last_vid
                // and change scene come from the sub-tab. Otherwise id and last_vid come from the
                // block bean, and changeScene keeps the value from the last reply.
                if (((ColumnsTabBean) bean.getmTab()).isSecondTab()
                        && (bean.getSubTab() instanceof ColumnsTabBean)) {
                    changeScene = ((ColumnsTabBean) bean.getSubTab()).getChange_scene();
                    lastVid = ((ColumnsTabBean) bean.getSubTab()).getLast_vid();
                    columnId = String.valueOf(bean.getSubTab().getId());
                } else {
                    lastVid = bean.getLast_vid();
                    columnId = String.valueOf(bean.getColumnsID());
                }

                String tabName = bean.getPageBean().getTabBean().getName();

                return RepoManager.columnsRepo.getColumnById(finalClientType, info.dnum,
                        info.resolution, info.app_version, info.sys_version, info.language,
                        info.launcher_id, info.mac, info.areazone, tabName, columnId, lastVid,
                        info.protocol_flag_columns, changeScene);
            }

            @Override
            public void onSuccess(ColumnRespBean columnRespBean) {
                // A missing reply or column goes down the same restore path as a thrown error.
                if ((columnRespBean == null) || columnRespBean.getColumn() == null) {
                    loadColumnBeanFail(new Exception("请求结果为空"));
                } else {
                    changeScene = columnRespBean.getColumn().getChange_scene();

                    Log.d(TAG, "columnRespBean : " + columnRespBean.getLast_vid());

                    // 请求到数据，真正开始更新列表
                    bean.setLast_vid(columnRespBean.getLast_vid());

                    BaseTabBean orignalSubTab = bean.getSubTab();
                    ColumnsBlockBean blockBean = (ColumnsBlockBean) bean;
                    List<GroupItems> groupListOld = ((ColumnsTabBean)blockBean.getColumnsTabBean()).getGroupList();

                    Log.d(TAG, "size : " + groupListOld.size());

                    // Fills each group of two or more items, in order, from the reply's blocks.
                    RefreshColumnBeanHelper.update(blockBean, groupListOld,
                            columnRespBean.getColumn(), orignalSubTab);

                    bean.setSubTab(orignalSubTab);
                    // doInBackground reads this value back in its second-tab branch on the next
                    // click.
                    if (orignalSubTab instanceof ColumnsTabBean){
                        // 保存二级数据的last_vid
                        ((ColumnsTabBean) orignalSubTab).setLast_vid(columnRespBean.getLast_vid());
                    }
                    // Dropping the snapshot lets the next click capture the freshly loaded
                    // resources.
                    mLastSourceList = null;
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "columnRespBean onCancel ");
            }

            @Override
            public void onFail(Throwable t) {
                loadColumnBeanFail(t);
            }

            // Restores the groups from the snapshot. The snapshot is kept, so a later click that
            // fails again still restores the content from before the blanking.
            private void loadColumnBeanFail(Throwable t) {
                Log.e(TAG, "columnRespBean onFail : " + Logger.getStackTraceString(t));

                BaseTabBean orignalSubTab = bean.getSubTab();
                ColumnsBlockBean blockBean = (ColumnsBlockBean) bean;
                List<GroupItems> groupListOld =
                        ((ColumnsTabBean) blockBean.getColumnsTabBean()).getGroupList();
                RefreshColumnBeanHelper.load(groupListOld, orignalSubTab, mLastSourceList);
            }
        });
    }

    @Override
    public void destory() {
        super.destory();
        if (changeAnimIv != null) {
            changeAnimIv.clearAnimation();
        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }


    /**
     * The most recently started request, kept so the next click can cancel it.
     */
    private ThreadUtils.Task<ColumnRespBean> mRespTask;


}
