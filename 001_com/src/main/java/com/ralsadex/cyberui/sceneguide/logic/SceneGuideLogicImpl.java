/*
 * Fetches the scene-guide config from the server and shows guide dialogs for event types. The
 * fetch runs on the logic thread and saves the raw response through the repository only when it
 * parses with error code 1000. Event handling looks up an action and runs it on the logic thread.
 * Guides load their images, then open one SceneGuideDialog at a time. When a guide cannot be
 * shown, or its dialog closes, finishEvent notifies and clears the state listeners for the
 * action's notify event type. Show counts per item id live in the repository: each shown dialog
 * raises the count, and item selection compares it with the item's tips limit.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.i18n.LocalLanguageUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.sceneguide.ISceneGuideAction;
import com.ralsadex.cyberui.sceneguide.SceneGuideApiImpl;
import com.ralsadex.cyberui.sceneguide.action.IAction;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideBean;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;
import com.ralsadex.cyberui.sceneguide.dialog.SceneGuideDialog;
import com.ralsadex.cyberui.sceneguide.listener.SceneStateListenerImpl;
import com.ralsadex.cyberui.sceneguide.logic.repo.SceneGuideRepoImpl;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneGuideLogicImpl implements ILogic {
    static final String TAG = SceneGuideLogicImpl.class.getSimpleName();
    /**
     * Last tab id given to resetAction(int, int); it stays 0 until the first call, so the first
     * call never counts as a tab change.
     */
    private int currentTabId;
    SceneGuideRepoImpl sceneGuideRepo = new SceneGuideRepoImpl();
    /**
     * The single dialog this instance tracks; every showGuide path checks it before opening
     * another, and only setSceneGuideDialog2Null clears it.
     */
    SceneGuideDialog dialog;

    public void setSceneGuideDialog2Null() {
        dialog = null;
    }

    @Override
    public void loadSceneGuideFormSever() {
        Logger.v(TAG, "loadSceneGuideFormSever: ");
        // The HTTP post is synchronous, so it runs on the logic thread rather than the caller's
        // thread.
        ThreadUtils.post2Logic(() -> {
            String serverData = HttpUtils.postHttpSync(getRequestFormBody(), Const.ServerUrl.GET_SCENE_GUIDE_URL, null);
            Logger.v(TAG, "loadSceneGuideFormSever: response " + serverData);
            try {
                SceneGuideBean result = GsonFormatUtil.getResultFromJsonString(serverData, SceneGuideBean.class);
                // The raw response string is saved, not the parsed bean, so the repository keeps
                // the JSON. A parse exception or any other error code is logged or ignored, and
                // nothing is saved.
                if (result != null && result.getError_code() == 1000) {
                    save(serverData);
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        });
    }

    @Override
    public void showGuide(Context context, int eventType) {
        Logger.v(TAG, "showGuide: eventType " + eventType);
        // If no action is registered for the event type, nothing runs and no state listener is
        // notified. Each call builds a new SceneStateListenerImpl for the event type.
        ThreadUtils.post2Logic(new Runnable() {
            @Override
            public void run() {
                IAction action = getSceneAction(eventType);
                if (action != null) {
                    action.doAction(context, SceneGuideLogicImpl.this, new SceneStateListenerImpl(eventType));
                }
            }
        });
    }

    @Override
    public void showGuideScene(Context context, int eventType, int sceneType, int eventTypeId) {
        Logger.v(TAG, "showGuideScene: eventType " + eventType + ",sceneType " + sceneType + ",eventId " + eventTypeId);
        ThreadUtils.post2Logic(new Runnable() {
            @Override
            public void run() {
                // Same path as showGuide(Context, int), but it also passes the scene type and
                // event id to the action.
                IAction action = getSceneAction(eventType);
                if (action != null) {
                    action.doAction(context, SceneGuideLogicImpl.this, sceneType, eventTypeId, new SceneStateListenerImpl(eventType));
                }
            }
        });
    }

    @Override
    public IAction getSceneAction(int eventType) {
        return SceneActionManager.getInstance().get(eventType);
    }

    @Override
    public void resetAction(int eventType) {
        Logger.v(TAG, "resetAction: eventType " + eventType);
        if (SceneActionManager.getInstance() != null) {
            SceneActionManager.getInstance().clearEvent(eventType);
        }
        if (SceneStateManager.getInstance() != null) {
            SceneStateManager.getInstance().clearEvent(eventType);
        }
    }

    @Override
    public void resetAction(int eventType, int tabId) {
        Logger.v(TAG, "resetAction: eventType " + eventType + ",tabId " + tabId + ",currentTabId " + currentTabId);
        // Example: currentTabId 3 and tabId 5 clears the action and finishes and clears the state
        // listeners. currentTabId 0, or tabId 3, clears nothing. The tab id is recorded in every
        // case.
        if (currentTabId != 0&&tabId!=currentTabId) {
            if (SceneActionManager.getInstance() != null) {
                SceneActionManager.getInstance().clearEvent(eventType);
            }
            if (SceneStateManager.getInstance() != null) {
                // notifyFinish must come before clearEvent, because clearEvent drops the listener
                // list that notifyFinish reads.
                SceneStateManager.getInstance().notifyFinish(eventType);
                SceneStateManager.getInstance().clearEvent(eventType);
            }
        }
        currentTabId = tabId;
    }

    @Override
    public SceneItemBean findSceneItemBean(int eventType) {
        return findBeanByLabel(eventType);
    }

    @Override
    public void showGuide(Context context, ISceneGuideAction action) {
        if (action == null) {
            Logger.v(TAG, "showGuide: guideAction == null ");
            return;
        }
        // While a dialog is visible, this guide is not queued for display. Its event is only
        // finished when the current dialog is dismissed, so waiting listeners still receive
        // onFinish.
        if (dialog != null && dialog.isShowing()) {
            Logger.v(TAG, "showGuide: dialog != null && dialog.isShowing() ");
            dialog.addDismissListener(di -> {
                Logger.v(TAG, "showGuide: dismiss eventType " + action.getEventType()+",notifyEventType() "+action.getNotifyEventType());
               finishEvent(action);
            });
            return;
        }
        // In the background, the guide is skipped and its event finished at once. In the
        // foreground, image loading starts on the UI thread.
        if (PackageUtil.isForeground(context)) {
            ThreadUtils.post2UI(() -> {
                Logger.v(TAG, "showGuide: guideAction eventType " + action.getEventType()+ ",notifyEventType() "+action.getNotifyEventType()+",id " + action.getId());
                new SceneGuideLoadImageTask(action)
                        .execute(context, new SceneGuideLoadImageTask.ResultCallback() {
                            @Override
                            public void onLoadSuccess(List<Drawable> drawables) {
                                Logger.v(TAG, "onLoadSuccess: ");
                                // Foreground is checked again because the app may have left the
                                // foreground while the images loaded.
                                if (PackageUtil.isForeground(context)) {
                                    // Another dialog may have opened during loading; this guide
                                    // then finishes when that dialog is dismissed.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.addDismissListener(di -> finishEvent(action));
                                        return;
                                    }
                                    dialog = new SceneGuideDialog(context, drawables);
                                    // The finishing dismiss listener is attached only when both
                                    // the event type and the id are nonzero; otherwise closing
                                    // this dialog never calls finishEvent.
                                    if (action.getEventType() != 0&&action.getId()!=0) {
                                        dialog.setDismissListener((di) -> {
                                            Logger.v(TAG, "showGuide: dismiss eventType " + action.getEventType()+",notifyEventType() "+action.getNotifyEventType());
                                            finishEvent(action);
                                        });
                                    }
                                    dialog.show();
                                    ISceneGuideAction guideAction = action;
                                    if (guideAction != null) {
                                        int id = guideAction.getId();
                                        // The show count for the action's id is raised through the
                                        // logic held by SceneGuideApiImpl. The event type and id
                                        // are then reported as strings.
                                        if (SceneGuideApiImpl.getSceneGuideLogic() != null) {
                                            SceneGuideApiImpl.getSceneGuideLogic().inCreaseTimes(id);
                                        }
                                        SceneGuideReporter.reportEvent(String.valueOf(action.getEventType()), String.valueOf(action.getId()));

                                    }
                                } else {
                                    Logger.v(TAG, "showGuide: onLoadSuccess finish eventType " + action.getEventType()+",notifyEventType() "+action.getNotifyEventType());
                                    finishEvent(action);
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                Logger.v(TAG, "showGuide: onLoadFailed: finish eventType " + action.getEventType()+",notifyEventType() "+action.getNotifyEventType());
                                finishEvent(action);
                            }
                        });
            });

        } else {
            Logger.v(TAG, "showGuide: finish eventType " + action.getEventType()+",notifyEventType() "+action.getNotifyEventType());
            finishEvent(action);
        }
    }

    @Override
    public void showGuide(Context context, List<Drawable> drawables) {
        // Shows caller-supplied drawables without finishing any event, counting or reporting. It
        // does nothing if a dialog is showing, the drawables are null, or the app is in the
        // background.
        if (dialog != null && dialog.isShowing()) {
            Logger.v(TAG, "showGuide: dialog != null && dialog.isShowing() ");
            return;
        }
        if (drawables == null) {
            Logger.v(TAG, "showGuide: drawables == null ");
            return;
        }
        if (PackageUtil.isForeground(context)) {
            dialog = new SceneGuideDialog(context, drawables);
            dialog.show();
        }
    }

    /**
     * Uses the notify event type, not the event type, so the listeners told may belong to a
     * different key than the action's own.
     */
    final void  finishEvent(ISceneGuideAction action) {
        SceneStateManager.getInstance().notifyFinish(action.getNotifyEventType());
        SceneStateManager.getInstance().clearEvent(action.getNotifyEventType());
    }

    @Override
    public void dismiss() {
        // Failures while dismissing are logged, not thrown. The field keeps the dismissed dialog,
        // and guideIsShowing then returns false because isShowing is false.
        try {
            if (dialog != null && dialog.isShowing()) {
                Context dialogContext = dialog.getContext();
                Logger.v(TAG, "dismiss: dialog.getContext() " + dialogContext);
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void inCreaseTimes(int id) {
        Logger.v(TAG, "inCreaseTimes: id " + id);
        if (sceneGuideRepo != null) {
            // Read, add one, write back: a stored count of 2 becomes 3.
            int times = sceneGuideRepo.findSceneItemTimes(id);
            ++times;
            sceneGuideRepo.saveSceneItemTimes(id, times);
        }
    }


    private SceneItemBean findBeanByLabel(int eventType) {
        Logger.v(TAG, "findBeanByLabel: eventType " + eventType);
        // Guides are offered only when the system language is "zh"; for any other language this
        // returns null.
        if (nonChinese()) {
            return null;
        }
        if (sceneGuideRepo != null) {
            List<SceneItemBean> beans = sceneGuideRepo.findSceneItem(eventType);
            if (beans != null && beans.size() > 0) {
                // Items are tried in the repository's order, and the first that passes
                // checkShowTimes is returned.
                for (SceneItemBean sceneItemBean : beans) {
                    if (checkShowTimes(sceneItemBean)) {
                        return sceneItemBean;
                    }
                }

            }
        }
        return null;
    }

    private boolean checkShowTimes(SceneItemBean item) {
        boolean result = false;
        if (item != null && sceneGuideRepo != null) {
            int id = item.getId();
            int mTimes = item.getTipsNum();
            int showTimes = sceneGuideRepo.findSceneItemTimes(id);
            Logger.v(TAG, "checkShowTimes: id " + id + ",mTimes " + mTimes + ",showTimes " + showTimes);
            // Example: tipsNum 3 with 2 shows passes, and 3 shows fails. An item never shown
            // always passes, even with tipsNum 0.
            if (mTimes > showTimes || showTimes == 0) {
                result = true;
            }
        }
        return result;
    }


    private Map<String, String> getRequestFormBody() {
        // Form fields are copied one-to-one from PlatformInfo; the areazone value is sent under
        // the key "zone".
        Map<String, String> formBody = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        formBody.put("language", platformInfo.language);
        formBody.put("timezone", platformInfo.timezone);
        formBody.put("dnum", platformInfo.dnum);
        formBody.put("device_id", platformInfo.device_id);
        formBody.put("sys_version", platformInfo.sys_version);
        formBody.put("app_version", platformInfo.app_version);
        formBody.put("client_type", platformInfo.client_type);
        formBody.put("mac", platformInfo.mac);
        formBody.put("zone", platformInfo.areazone);
        return formBody;
    }

    public void save(String config) {
        if (sceneGuideRepo != null) {
            sceneGuideRepo.save(config);
        }
    }

    public boolean nonChinese() {
        String language = LocalLanguageUtil.getSystemLanguage();
        Logger.v(TAG, "nonChinese: language " + language);
        // Only the exact string "zh" counts as Chinese; any other value, including null, returns
        // true.
        return !("zh".equals(language));
    }

    @Override
    public SceneGuideBean getSceneGuideBean() {
        if (sceneGuideRepo != null) {
            // Returns whatever config bean the repository loads from its saved data.
            return sceneGuideRepo.loadConfigBean();
        }
        return null;
    }

    @Override
    public boolean guideIsShowing() {
        return dialog != null && dialog.isShowing();
    }
}
