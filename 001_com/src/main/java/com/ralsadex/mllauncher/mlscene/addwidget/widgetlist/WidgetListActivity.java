/*
 * Shows a leanback grid of widget types grouped by classify, loaded through MlReqComponentsVM, and
 * opens a size-list screen when one is picked. onCreate reads grid coordinates and an optional
 * toast from the launching intent, builds the outer adapter, observes the view model and requests
 * data, and each response rebuilds the rows. A click forwards the coordinates and the chosen
 * ComponentType to a size-list activity. That activity replies through a local broadcast, which
 * handleResult turns into a subject notification before closing this screen. Voice commands page
 * the selection, and item exposure and clicks are reported through BIReporter.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.mlauncher.subject.MlSubjectApi;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mlbase.report.RecyclerListExposureBIHelper;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.MlLoadingView;
import com.ralsadex.mllauncher.mlcommon.data.dto.Classify;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;
import com.ralsadex.mllauncher.mlcommon.data.dto.ExtraMap;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.WidgetSizeListActivity;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.WidgetSizeListAppsActivity;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean.HeadBean;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean.HeadItemBean;
import com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.presenter.NormalItemPresenter;
import com.ralsadex.mllauncher.mlscene.toast.ToastView;
import com.ralsadex.mllauncher.mlscene.vm.MlReqComponentsVM;
import com.ralsadex.mllauncher.mlwidget.CheckAppExistUtil;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.List;

/**
 * Acts as its own voice-scene listener through getITSceneListener and as the exposure callback for
 * the RecyclerListExposureBIHelper it creates.
 */
public class WidgetListActivity extends SceneBaseActivity implements ITSceneListener,
        RecyclerListExposureBIHelper.BIExposureListener {

    private static final String TAG = "WidgetListActivity";
    /**
     * Intent extra keys for the grid coordinates; onCreate reads them and passes them unchanged to
     * whichever size-list activity a click opens.
     */
    public static final String KEY_X = "key_x";
    public static final String KEY_Y = "key_y";
    public static final String KEY_SHOW_WIDGET_DELETED_TOAST = "key_show_widget_deleted_toast";
    public static final String KEY_TOAST_CONTENT = "key_toast_content";
    /**
     * Local broadcast action on which broadcastReceiver calls handleResult; the receiver is
     * registered from onCreate until onDestroy.
     */
    public static final String ACTION_SIZE_LIST_OK = "aciton_size_list_ok";
    private int x;
    private int y;
    private MlReqComponentsVM mlReqComponentsVM;

    private MlLoadingView mlLoadingView;

    private ArrayObjectAdapter mAdapter;

    private VerticalGridView verticalGridView;
    /**
     * Classify list of the latest successful response, replaced on every reload.
     */
    private List<Classify> classifies;
    private boolean showWidgetDeltedToast = false; //是否显示删除卡片 toast
    private String toastContent = null;
    /**
     * Created at most once, so the deleted-card toast cannot show twice.
     */
    private ToastView toastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml_main_activity_widget_list);
        try {
            Intent intent = getIntent();
            // Missing extras fall back to 0, false and null, and any failure while reading them
            // leaves those defaults in place.
            x = intent.getIntExtra(KEY_X, 0);
            y = intent.getIntExtra(KEY_Y, 0);
            showWidgetDeltedToast = intent.getBooleanExtra(KEY_SHOW_WIDGET_DELETED_TOAST,false);
            toastContent = intent.getStringExtra(KEY_TOAST_CONTENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        verticalGridView = findViewById(R.id.verticalGridView);
        mlLoadingView = findViewById(R.id.loading_view);
        mlLoadingView.setErrorTextString(getResources().getString(R.string.ml_main_network_error_text));
        // The retry reads mlReqComponentsVM only when it runs, which is after the field is
        // assigned below.
        mlLoadingView.setErrorRunnable(() -> mlReqComponentsVM.getReqComponents());

        mAdapter = new ArrayObjectAdapter(new MainPresenterSelector());
        verticalGridView.setAdapter(new ItemBridgeAdapter(mAdapter));

        mlReqComponentsVM = new ViewModelProvider(this).get(MlReqComponentsVM.class);
        BIHelper = new RecyclerListExposureBIHelper(this);
        BIHelper.setIsLeanBack(true);
        BIHelper.registerList(verticalGridView);

        // Only a non-null response with error code 1000 counts as success; anything else shows the
        // error view with its retry.
        mlReqComponentsVM.getNetReqComponent().observe(this, bean -> {
            if (bean == null || bean.getErrorCode() != 1000) {
                mlLoadingView.error();
                return;
            }
            // Clearing first keeps a retry or a later emission from stacking a second copy of the
            // rows.
            mAdapter.clear();
            mlLoadingView.success();
            // The HeadBean row always comes first, even when the response has no classifies.
            mAdapter.add(new HeadBean());
            classifies = bean.getClassifys();
            if (classifies == null) {
                return;
            }
            for (int i = 0; i < classifies.size(); i++) {

                Classify classify = classifies.get(i);
                List<ComponentType> dataList = classify.getComponentTypes();
                // A null list skips only this classify, so later ones still get their rows.
                if (dataList == null) {
                    continue;
                }

                // Skips a classify whose only type is the hidden source when the checked package
                // is not installed.
                if(!checkIfTHelperCanShow(dataList)){
                    continue;
                }
                // The first five types at most go in the row right under the classify header. Each
                // type is tagged with its classify name, index and title location for click and
                // exposure reports.
                ArrayObjectAdapter headRowAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                for (int j = 0; j < 5; j++) {
                    if (j <= dataList.size() - 1) {
                        dataList.get(j).setClassifyName(classify.getClassifyName());
                        dataList.get(j).setClassifyPosition(i);
                        dataList.get(j).setTitleLocation(classify.getTitleLocation());
                        headRowAdapter.add(dataList.get(j));
                    }
                }
                mAdapter.add(new HeadItemBean(classify.getClassifyName()));
                mAdapter.add(new ListRow(headRowAdapter));
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                // Remaining types are packed five per row: a row is added whenever j reaches 9, 14
                // and so on, and a fresh adapter starts. For 12 types, 0-4 form the head row, 5-9
                // the next, and 10-11 are left for the tail row below.
                for (int j = 5; j < dataList.size(); j++) {
                    dataList.get(j).setClassifyName(classify.getClassifyName());
                    dataList.get(j).setClassifyPosition(i);
                    dataList.get(j).setTitleLocation(classify.getTitleLocation());
                    listRowAdapter.add(dataList.get(j));
                    if (j % 5 == 4) {
                        mAdapter.add(new ListRow(listRowAdapter));
                        listRowAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                    }
                }
                // Adds the partial tail row only when one exists; with 10 types the last row was
                // already added at j=9, so adding again would append an empty row. Five or fewer
                // types need no extra rows.
                if (dataList.size() > 5) {
                    if (dataList.size() % 5 == 0) {
                        continue;
                    }
                    mAdapter.add(new ListRow(listRowAdapter));
                }

            }

        });
        mlReqComponentsVM.getReqComponents();

        // Posted to the view's queue so the toast is created after the view is attached.
        verticalGridView.post(new Runnable() {
            @Override
            public void run() {
                if(showWidgetDeltedToast && !TextUtils.isEmpty(toastContent) && toastView== null){
                    toastView = new ToastView(WidgetListActivity.this);
                    toastView.setContent(1, toastContent);
                    toastView.show(WidgetListActivity.this, 3000);
                }
            }
        });

        IntentFilter filter = new IntentFilter(ACTION_SIZE_LIST_OK);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 如果 没有安装 com.ralsadex.showmode
     *      1. 如果来源只有 T-helper, 则不显示
     *      2. 如果来源除了 T-helper， 还有其他来源 ， 则正常显示
     */
    private boolean checkIfTHelperCanShow(List<ComponentType> dataList) {

        // When the package is installed every classify shows; otherwise any list with more than
        // one type shows.
        if(CheckAppExistUtil.checkApkExist(this,"com.ralsadex.showmode")){
            return true;
        }else {
            Logger.d(TAG,"无演示体系apk");
            if(dataList.size() > 1){
                return true;
            }else {
                //只有一个来源， 是否为 T-helper
                try{
                    // Walks the nested lists down to the first extra of the first action URL. Any
                    // missing link throws and falls to the catch, which ends in true, and an empty
                    // dataList does the same.
                    ExtraMap extraMap = dataList.get(0).component1().get(0)
                            .component9().get(0).getActionUrl().getExtraMap().get(0);

                    // Hides the classify only when that first extra has key tabName and value
                    // t-help; every other case reaches the final return true.
                    if(!"tabName".equals(extraMap.getKey())) {
                        return true;
                    }else {
                        if("t-help".equals(extraMap.getValue())){
                            return false;
                        }
                    }
                }catch (Exception e){
                    Logger.d(TAG,"判断T-Helper 异常");
                }

                return true;

            }
        }
    }

    /**
     * Reads the ComponentType that the size list put in the broadcast, and finishes this screen
     * whether or not that step succeeded.
     */
    private void handleResult(Intent data) {
        try {
            ComponentType typeBean = (ComponentType) data.getParcelableExtra("component");
            if (typeBean != null) {
                Component component = typeBean.getComponents().get(0);
                Log.i("widgetdbg", "onActivityResult: " + component);
                Integer cardStyle = component.getCardStyle();
                // For the three listed card styles, the added card's id and the current scene's
                // display title go to MlSubjectApi; other styles only finish.
                if (cardStyle != null && (cardStyle == 8 || cardStyle == 15 || cardStyle == 19)) {
                    MlSubjectApi api = CA.of(MlSubjectApi.class);
                    String displayTitle = Scene.Companion.getCurrentScene().getDisplayTitle();
                    api.onSubjectCardAdded(String.valueOf(component.getCardId()), displayTitle);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        finish();
    }

    /**
     * Routes a clicked type by source. Sources 1, 2 and 3 open WidgetSizeListAppsActivity with
     * appType 1, 0 and 2 and report id 10003. Any other source opens WidgetSizeListActivity only
     * when getComponentTypeId finds a positive id.
     */
    private OnItemListener onItemListener = new OnItemListener() {
        // Shared across clicks, it holds the id computed for the most recent click.
        int componentTypeId=0;
        @Override
        public void onClick(ComponentType bean) {
            String classifyName = bean.getClassifyName();
            String classifyPosition = bean.getClassifyPosition() + "";
            Intent intent ;
            if (bean.getComponentSource() == 1) {
                intent = new Intent(WidgetListActivity.this, WidgetSizeListAppsActivity.class);
                intent.putExtra("appType", 1);
                componentTypeId=10003;
            } else if (bean.getComponentSource() == 2) {
                intent = new Intent(WidgetListActivity.this, WidgetSizeListAppsActivity.class);
                intent.putExtra("appType", 0);
                componentTypeId=10003;
            } else if (bean.getComponentSource() == 3) {
                intent = new Intent(WidgetListActivity.this, WidgetSizeListAppsActivity.class);
                intent.putExtra("appType", 2);
                componentTypeId=10003;
            }else {
                componentTypeId = getComponentTypeId(bean);
                if(componentTypeId>0) {
                    intent = new Intent(WidgetListActivity.this, WidgetSizeListActivity.class);
                }else{
                    // No positive id means nothing is started and nothing is reported.
                    intent=null;
                }
            }
            if(intent!=null) {
                intent.putExtra(KEY_X, x);
                intent.putExtra(KEY_Y, y);

                intent.putExtra("component", bean);
                intent.putExtra("entryColumnName", classifyName);
                intent.putExtra("entryColumnLocate", classifyPosition);
                startActivity(intent);
                // Reporting runs after startActivity and its failures are swallowed, so they never
                // block navigation.
                try {
                    BIReporter.report_3D22A5195B(classifyName, classifyPosition, bean.getTypeName(), String.valueOf(componentTypeId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFocusChange(View itemView, boolean hasFocus) {
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SIZE_LIST_OK.equals(intent.getAction())) {
                handleResult(intent);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        if (BIHelper != null) {
            BIHelper.uploadBI();
        }
    }

    @Override
    public String onQuery() {
        // Builds the fragment "pageControl":["$P(PAGE)","$P(SELECT)"], naming the paging and
        // selection commands this scene accepts.
        StringBuffer result = new StringBuffer();
        result.append("\"pageControl\"");
        result.append(":");
        result.append("[" + "\"$P(PAGE)\",\"$P(SELECT)\"]");
        Log.i(TAG, "onQuery:" + result.toString());
        return result.toString();
    }

    @Override
    public void onExecute(Intent intent) {
        try {
            Log.d(TAG, "Xiri onExecute()==>" + intent.toString());
            // Ignores any intent whose _scene extra is not this class's full name.
            if (!intent.hasExtra("_scene")) {
                return;
            }
            if (!"com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.WidgetListActivity".equals(intent.getStringExtra("_scene"))) {
                return;
            }
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                Log.d(TAG, "Xiri onExecute()==>command:" + command);
                if (command == null) {
                    return;
                }
                // Only the page command is handled; PREV and NEXT move the selection two rows, and
                // other actions do nothing.
                if ("page".equals(command)) {
                    String action = intent.getStringExtra("_action");
                    Log.d(TAG, "page,,,,action...." + action);
                    if ("PREV".equals(action)) {
                        Logger.v(TAG, "prev page");
                        scrollToPrevPage();
                    } else if ("NEXT".equals(action)) {
                        Logger.v(TAG, "next page");
                        scrollToNextPage();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void scrollToNextPage() {
        int count = 0;
        int position = verticalGridView.getSelectedPosition();
        Log.i(TAG, "position:" + position);
        if (verticalGridView.getAdapter() != null) {
            count = verticalGridView.getAdapter().getItemCount();
        }
        Log.i(TAG, "count:" + count);
        // Moves two rows down, clamped to the last index; --count turns the item count into that
        // index. With row 3 selected out of 10 the result is 5, and with row 8 it is 9.
        position += 2;
        position = (position < --count) ? position : count;
        Log.i(TAG, "position:" + position);
        verticalGridView.setSelectedPosition(position);
    }

    private void scrollToPrevPage() {
        int position = verticalGridView.getSelectedPosition();
        Log.i(TAG, "position:" + position);
        // Moves two rows up, stopping at 0: from row 1 it lands on 0.
        position -= 2;
        position = (position > 0) ? position : 0;
        Log.i(TAG, "position:" + position);
        verticalGridView.setSelectedPosition(position);
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        return this;
    }


    /**
     * Created in onCreate and cleared in onDestroy; onResume checks it for null before uploading.
     */
    private RecyclerListExposureBIHelper BIHelper;

    @Override
    public void handleBIExposureReport(View itemView) {
        if (itemView == null) {
            return;
        }
        // Only views tagged with a ComponentType are reported, and errors in building or sending
        // the report are ignored.
        Object object = itemView.getTag(R.id.ml_main_item_data);
        if (object instanceof ComponentType) {
            try {
                ComponentType bean = (ComponentType) object;
                int componentTypeId = getComponentTypeId(bean);
                BIReporter.report_3769DB266A(bean.getClassifyName(), String.valueOf(bean.getClassifyPosition()), bean.getTypeName(), String.valueOf(componentTypeId));
            }catch (Exception ignored){}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate so broadcasts stop reaching this activity
        // once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (BIHelper != null) {
            BIHelper.unRegisterListener();
            BIHelper = null;
        }
    }

    /**
     * Sources 1 and 2 map to 10003. Otherwise the id is the componentType of the first component,
     * and a null bean, a null or empty list, or a null type yields 0.
     */
    private int getComponentTypeId(ComponentType bean) {
        if (bean != null) {
            if (bean.getComponentSource() == 1 || bean.getComponentSource() == 2) {
                return 10003;
            }
            List<Component> componentList = bean.getComponents();
            if (componentList == null || componentList.isEmpty()) {
                return 0;
            }
            Component component = componentList.get(0);
            if (component.getComponentType() != null) {
                return component.getComponentType();
            }
        }
        return 0;
    }
}
