/*
 * Lists the components of one component type as card rows, optionally under a two-part title
 * header, and adds the card the user picks. initData reads the grid position and the component
 * type from the launching intent and fills the adapter. A click passes the card and the position
 * to WidgetOperateImpl. Its result listener reports BI only on success, but always broadcasts a
 * local completion action and closes the activity.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components.ComponentsHeadBean;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components.ComponentsItemPresenter;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components.ComponentsPresenterSelector;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components.OnItemListener;
import com.ralsadex.mllauncher.mlwidget.ComponentCheck;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetoperate.IWidgetAddOperateListener;
import com.ralsadex.mllauncher.mlwidget.widgetoperate.WidgetOperateImpl;

import java.util.ArrayList;
import java.util.List;

public class WidgetSizeListActivity extends FragmentActivity {
    public static final String KEY_COMPONENT = "component";
    public static final String KEY_COMPONENT_ENTRY_NAME = "entryColumnName";
    public static final String KEY_COMPONENT_ENTRY_LOCATE = "entryColumnLocate";
    /**
     * A non-empty value switches reportBI to the topic-page report.
     */
    public static final String KEY_COMPONENT_TOPIC_ID = "topicId"; // 专题页面id
    private RelativeLayout rootView;
    private VerticalGridView verticalGridView;
    private ArrayObjectAdapter mAdapter;
    /**
     * Grid position from the key_x and key_y extras (0 when absent), used as the target of
     * addWidget.
     */
    private int x;
    private int y;
    private Intent intent;
    private ComponentType componentType;
    /**
     * Used only by the non-topic BI report.
     */
    private String entryName, entryLocate;
    private String topicId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ml_main_activity_widget_size_list);
        rootView = findViewById(R.id.rootView);
        verticalGridView = findViewById(R.id.verticalGridView);
        mAdapter = new ArrayObjectAdapter(new ComponentsPresenterSelector());
        // initData runs before setAdapter. If it finishes early, the adapter is still attached but
        // empty, or header-only when the component list is null.
        initData();
        verticalGridView.setAdapter(new ItemBridgeAdapter(mAdapter));
    }

    private void initData() {
        intent = getIntent();
        x = intent.getIntExtra("key_x", 0);
        y = intent.getIntExtra("key_y", 0);
        componentType = getIntent().getParcelableExtra(KEY_COMPONENT);
        // finish() does not stop this method, so the return keeps the rest of initData from
        // reading a null type.
        if (componentType == null) {
            finish();
            return;
        }
        entryName = getIntent().getStringExtra(KEY_COMPONENT_ENTRY_NAME);
        entryLocate = getIntent().getStringExtra(KEY_COMPONENT_ENTRY_LOCATE);
        topicId = getIntent().getStringExtra(KEY_COMPONENT_TOPIC_ID);

        List<Component> componentList = componentType.getComponents();
        if (componentList == null) {
            return;
        }

        // Each card gets the grid coordinate [0,0,width,height]: "1*1" gives [0,0,1,1], "2*1"
        // gives [0,0,2,1] and "2*2" gives [0,0,2,2]. Other or null card types keep their existing
        // coordinate.
        for (Component c : componentList) {
            List<Integer> list = new ArrayList<>();
            list.add(0);
            list.add(0);
            if (c.getCardType() != null) {
                if (c.getCardType().equals("1*1")) {
                    list.add(1);
                    list.add(1);
                    c.setGirdCoord(list);
                } else if (c.getCardType().equals("2*1")) {
                    list.add(2);
                    list.add(1);
                    c.setGirdCoord(list);
                } else if (c.getCardType().equals("2*2")) {
                    list.add(2);
                    list.add(2);
                    c.setGirdCoord(list);
                }
            }
        }

        // The header is shown only when the title list has at least two entries and the first two
        // are non-null; later entries are ignored.
        if (componentType.getTitle().size() > 1 && (componentType.getTitle().get(0) != null) && (componentType.getTitle().get(1) != null)) {
            mAdapter.add(new ComponentsHeadBean(
                    componentType.getTitle().get(0),
                    componentType.getTitle().get(1)));
        }

        // Rounds up size/3; for example, 7 components give (7+2)/3 = 3 rows.
        int rowCount = (componentList.size() + 2) / 3;
        int row = 0;
        int col = 0;
        int listIndex = 0;

        // Rows are capped at 5 and accepted cards at 15 (listIndex). row is the next index into
        // componentList and carries over from one row to the next.
        for (int i = 0; (i < rowCount && i < 5); i++) {
            ArrayObjectAdapter mAdapterRow = new ArrayObjectAdapter(new ComponentsItemPresenter(onItemListener));
            col = 0;
            while ((row < componentList.size()) && (listIndex < 15) && (col < 3)) {
                Component c = componentList.get(row++);
                // Rejected cards still use up an index. Because rowCount counts all components,
                // with 7 components and the second rejected, the rows get items 0, 2, 3, then 4,
                // 5, 6, then nothing, and an empty third row is still added.
                if (ComponentCheck.checkComponent(c)) {
                    mAdapterRow.add(c);
                    listIndex++;
                    col++;
                }
            }
            mAdapter.add(new ListRow(mAdapterRow));
        }
    }

    /**
     * Initialized when the activity is constructed; x and y are read at click time, so by then
     * they hold the intent values.
     */
    private OnItemListener onItemListener = new OnItemListener() {
        @Override
        public void onClick(Component component) {
            WidgetOperateImpl.getWidgetOperate().addWidget(WidgetSizeListActivity.this, x, y,
                    component, new IWidgetAddOperateListener() {
                        @Override
                        public void onOperateResult(boolean isSuc, Component component, int addWidgetPosition) {
                            // BI is reported only when the add succeeds, but sendResult runs
                            // either way, so the list closes even after a failure.
                            if (isSuc) {
                                reportBI(Widget.createWidgetNew(component));
                            }
                            sendResult();
                        }
                    });
        }
    };

    private void sendResult() {
        // Local receivers registered for this exact action string learn that the list closed.
        Intent intent = new Intent("aciton_size_list_ok");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * 上报添加组件埋点
     */
    private void reportBI(Widget widget) {
        // Skips reporting when the widget could not be built.
        if (widget == null || componentType == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(topicId)) {
                // For topic pages, the report carries the current scene's index (reported as "-1"
                // if it is not in the scene list), its id and name, the topic id, the first title
                // and the card style.
                BIReporter.report_31784B7BDF(
                        String.valueOf(Scene.Companion.getAllScenes().indexOf(Scene.Companion.getCurrentScene())),
                        String.valueOf(Scene.Companion.getCurrentScene().getSceneId()),
                        Scene.Companion.getCurrentScene().getSceneName() ,
                        topicId,
                        componentType.getTitle().get(0) ,
                        String.valueOf(widget.component.getCardStyle()),
                        "");
            } else {
                // Otherwise, the report carries the scene index, the entry name and location, the
                // card's style, type, id and version, the first title, and the first component's
                // content id.
                BIReporter.report_3EF6CB9469(String.valueOf(Scene.Companion.getAllScenes().indexOf(Scene.Companion.getCurrentScene())),
                        entryName, entryLocate,
                        String.valueOf(widget.component.getCardStyle()),
                        String.valueOf(widget.component.getComponentType()),
                        componentType.getTitle().get(0),
                        String.valueOf(widget.component.getComponentId()),
                        String.valueOf(widget.component.getVersion()),
                        componentType.getComponents().get(0).getComponentContentId(""), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
