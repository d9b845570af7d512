/*
 * Runs the guide for the tab-change event (type 2), which shows only after three sub-scenes have
 * fired: refresh (3), column (2) and template (1). Each doAction call triggers the sub-scene named
 * by sceneType. Once no sub-scene blocks, the first fired one holding a SceneItemBean supplies the
 * item. If the main page is still marked as starting, showing waits for a listener on the
 * main-page event (1). Otherwise it shows now, or falls back to noItemShow when the item or the
 * logic is missing.
 */
package com.ralsadex.cyberui.sceneguide.action;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.sceneguide.ISceneStateListener;
import com.ralsadex.cyberui.sceneguide.action.impl.BaseActionImpl;
import com.ralsadex.cyberui.sceneguide.action.impl.BaseSceneActionImpl;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideConst;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.logic.ILogic;
import com.ralsadex.cyberui.sceneguide.logic.SceneStateManager;

import java.util.LinkedHashMap;

public class TabActionImpl extends BaseActionImpl {

    private static final String TAG = TabActionImpl.class.getSimpleName();

    /**
     * Kept from the latest doAction so that start() can show later; both stay null until doAction
     * first runs.
     */
    private ILogic sceneGuideLogic;
    private Context context;

    /**
     * Insertion order 3, 2, 1 is the order isBreak scans in, so it decides which sub-scene's item
     * wins.
     */
    protected LinkedHashMap<Integer, BaseSceneActionImpl> iActionMap;
    /**
     * Once true it stays true, so repeated calls while the main page is starting register only one
     * waiting listener.
     */
    private boolean isAddListener = false;

    public TabActionImpl() {
        // isStart is the inherited flag; it starts true only when the main page is no longer
        // marked as starting.
        isStart = !SceneGuideConst.isMainPageStart();
        Log.v(TAG, "TabActionImpl: isStart " + isStart);
        addAction();
    }

    public void addAction() {
        iActionMap = new LinkedHashMap<>();
        addAction(3);//TAB_REFRESH_EVENT
        addAction(2);//TAB_COLUMN_EVENT
        addAction(1);//TAB_TEMPLATE_EVENT
    }

    private void addAction(int sceneType) {
        BaseSceneActionImpl baseSceneAction = new BaseSceneActionImpl(sceneType);
        iActionMap.put(baseSceneAction.getSceneType(), baseSceneAction);
    }


    /**
     * 触发指定场景，所有场景满足后执行提示
     *
     * @param context
     * @param sceneGuideLogic
     * @param sceneType
     * @param dataSourceId
     * @param stateListener
     */
    @Override
    public void doAction(Context context, ILogic sceneGuideLogic, int sceneType, int dataSourceId, ISceneStateListener stateListener) {
        Log.v(TAG, "showGuideScene: sceneType " + getSceneTypeName(sceneType) + ",eventId " + dataSourceId);
        this.sceneGuideLogic = sceneGuideLogic;
        this.context = context;
        if (isExecute) {
            return;
        }
        if (iActionMap != null && !iActionMap.isEmpty()) {
            BaseSceneActionImpl baseSceneAction = iActionMap.get(sceneType);
            // Each sub-scene is started and run only on its first trigger; later calls with the
            // same sceneType leave it alone.
            if (baseSceneAction != null && !baseSceneAction.isTrigger()) {
                baseSceneAction.start();
                baseSceneAction.doAction(context, sceneGuideLogic, sceneType, dataSourceId, null);
            }
        } else {
            // With no sub-scenes there is nothing to wait for, so the caller is told at once that
            // the step is finished.
            if (stateListener != null) {
                stateListener.onFinish();
            }
            return;
        }
        if (isBreak()) {
            Log.v(TAG, "doAction: isBreak");
            return;
        }
        Log.v(TAG, "doAction: sceneItemBean " + sceneItemBean);
        Log.v(TAG, "doAction: SceneGuideConst.isMainPageStart() " + SceneGuideConst.isMainPageStart());


        if (SceneGuideConst.isMainPageStart()) {//主页面动画未执行完成
            Log.v(TAG, "doAction: isAddListener " + isAddListener);
            if (!isAddListener) {
                isAddListener = true;
                //等待动画执行完成，才能进行下一步提示动作
                ISceneStateListener l = new ISceneStateListener() {//监听器移除，并执行下面一步
                    @Override
                    public void onFinish() {
                        Log.v(TAG, "onFinish: MAIN_SHOW_EVENT");
                        // sceneItemBean is read from the field when the listener fires, not when
                        // it was registered.
                        doActionReal(context, sceneGuideLogic, sceneItemBean, stateListener);
                        SceneStateManager.getInstance().removeListener(1, this);
                    }
                };
                // main page show event
                SceneStateManager.getInstance().addListener(1, l);
            }

        } else {
            doActionReal(context, sceneGuideLogic, sceneItemBean, stateListener);
        }

    }

    /**
     * Example: if refresh (3) fired with no item and column (2) fired with one, the scan takes
     * column's item and stops, returning false even if template (1) has not fired. If refresh had
     * not fired, it returns true at once.
     */
    private boolean isBreak() {
        if (iActionMap != null) {
            for (Integer sceneType : iActionMap.keySet()) {
                BaseSceneActionImpl baseSceneAction = iActionMap.get(sceneType);
                if (baseSceneAction == null) continue;
                Log.v(TAG, "getSceneItemBeans: sceneType " + getSceneTypeName(sceneType) + ", is finish " + baseSceneAction.isTrigger());
                if (!baseSceneAction.isTrigger()) {
                    return true;
                } else {
                    if (baseSceneAction.getSceneItemBean() != null) {
                        sceneItemBean = baseSceneAction.getSceneItemBean();
                        Log.v(TAG, "getSceneItemBeans: sceneType " + getSceneTypeName(sceneType) + ", sceneItemBean " + sceneItemBean);
                        break;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * True when every non-null sub-scene has fired, or when the map is null or empty.
     */
    protected boolean checkIsSatisfy() {
        if (iActionMap != null) {
            for (Integer sceneType : iActionMap.keySet()) {
                IAction action = iActionMap.get(sceneType);
                if (action == null) continue;
                Log.v(TAG, "checkIsSatisfy: sceneType " + getSceneTypeName(sceneType) + ", is finish " + action.isTrigger());
                if (!action.isTrigger()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void start() {
        super.start();
        // The result is only logged; whether anything is shown below depends only on an item being
        // set.
        boolean checkIsSatisfy = checkIsSatisfy();
        Log.v(TAG, "doAction: checkIsSatisfy " + checkIsSatisfy);
        if (sceneItemBean != null) {
            doActionReal(context, sceneGuideLogic, sceneItemBean);
        }
    }

    /**
     * Skips when the guide has already run. Without both the logic and the item, it reports no
     * item through noItemShow instead of showing.
     */
    protected void doActionReal(Context context, ILogic sceneGuideLogic, SceneItemBean sceneItemBean, ISceneStateListener stateListener) {
        Log.v(TAG, "doActionReal: isExecute " + isExecute);
        if (isExecute) return;
        if (sceneGuideLogic != null && sceneItemBean != null) {
            doActionReal(context, sceneGuideLogic, sceneItemBean);
        } else {
            noItemShow(stateListener);
        }
    }

    /**
     * Labels for log lines; any other value logs as unknow.
     */
    private String getSceneTypeName(int sceneType) {
        switch (sceneType) {
            case 3:
                return "TAB_REFRESH_EVENT";
            case 2:
                return "TAB_COLUMN_EVENT";
            case 1:
                return "TAB_TEMPLATE_EVENT";
            default:
                return "unknow";
        }
    }


    /**
     * Matches the event id that SceneGuideApiImpl.showGuideScene always dispatches to.
     */
    @Override
    public int getEventType() {
        // tab change event
        return 2;
    }

}
