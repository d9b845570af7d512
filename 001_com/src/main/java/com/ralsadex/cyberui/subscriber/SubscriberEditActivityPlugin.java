/*
 * Lets the user choose which navigation tabs are subscribed, put them in order and switch
 * intelligent sorting on or off. On create, initData splits the template manager's tabs into a
 * subscribed list and an addable list, and sortPageBean reorders the subscribed list by the saved
 * name order. setAdapter then shows a title row, a sort row and an add row, whose callbacks move
 * beans between the two lists. onPause writes the sort switch to the system setting and saves the
 * name order when isChanged reports a difference or the switch was turned off. Key handling adds
 * edge rebound animations, and a template-update broadcast shows a loading dialog and leaves for
 * the launcher.
 */
package com.ralsadex.cyberui.subscriber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.util.subscriber.OpenSortUtil;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.cyberui.middleware.widget.LoadingDialog;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subscriber.data.adapter.SubscribeAdapter;
import com.ralsadex.cyberui.subscriber.data.adapter.SubscriberRvAdapter;
import com.ralsadex.cyberui.subscriber.listitem.ListEditItem;
import com.ralsadex.cyberui.subscriber.listitem.ListItem;
import com.ralsadex.cyberui.subscriber.listitem.ListSortItem;
import com.ralsadex.cyberui.subscriber.listitem.ListTitleItem;
import com.ralsadex.cyberui.subscriber.widget.view.EditSubscriberRecyclerView;
import com.ralsadex.cyberui.subscriber.widget.view.SortSubscriberRecyclerView;
import com.ralsadex.cyberui.subscriber.widget.view.SubscriberRecyclerView;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.uicompat.TCLToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SubscriberEditActivityPlugin extends SceneBaseActivity implements SubscriberRecyclerView.IScrollListener {
    public static final String TAG = "SubscriberEditActivity";
    /**
     * Holds the last toast shown so showToast can cancel it before the next one.
     */
    TCLToast toast = null;

    private void showToast(String text) {
        // The previous toast is cancelled and replaced rather than reused, so quick repeated calls
        // show only the newest text instead of queueing.
        if (toast == null) {
            toast = new TCLToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = new TCLToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Mirrors the intelligent sort switch on screen. It starts from the system setting and changes
     * through the title row. It is compared with the system setting and written back only in
     * onPause.
     */
    private boolean openIntellectSort = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is refreshed before any data or views are built, so the rows pick up
        // current strings.
        setContentView(R.layout.subscriber_edit);
        I18nManager.getInstance().updateLanguage();
        // initData must run before setAdapter, because setAdapter copies mHasSubscriberList and
        // passes tabCanEdit to the rows. If no template manager is available it calls finish() but
        // leaves the lists empty, not null, so the rest of onCreate still runs.
        initData();
        //预先读取 智能排序开关状态
        openIntellectSort = OpenSortUtil.getSystemOpenSort();

        initView();
        setAdapter();
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralsadex.cyberui.Template_Update");
        registerReceiver(receiveBroadCast, filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private SubscriberRecyclerView editRecyclerView;

    private void initView() {
        // Outer list whose rows are the title, sort and add items.
        editRecyclerView = findViewById(R.id.rv_subscriber);
    }

    private LinearLayoutManager linearLayoutManager;

    private void setAdapter() {
        // Vertical scrolling of the outer list is locked whenever intelligent sort is on. The
        // override reads the field on each call, so toggling the switch takes effect without a new
        // layout manager.
        linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return !openIntellectSort;
            }
        };
        editRecyclerView.setLayoutManager(linearLayoutManager);


        //排序栏数据
        List<IItemBean> listData = new ArrayList<>();

        // Rows go into listItemList in the order title, sort, add, giving adapter positions 0, 1
        // and 2. dispatchKeyEvent relies on this when it looks at currentPosition + 1 from the
        // sort row.
        listTitleItem = new ListTitleItem(openIntellectSort);
        listTitleItem.setListener(new ListTitleItem.IChangedListener() {
            @Override
            public void changedState(boolean openIntellectSort) {
                // Only turning the switch on rebuilds the data. initData replaces every list with
                // a fresh one, listData is refilled in place because the sort callbacks index into
                // it, and the add row is handed the new tabCanEdit. Turning the switch off keeps
                // the user's current edits.
                SubscriberEditActivityPlugin.this.openIntellectSort = openIntellectSort;
                if (openIntellectSort) {
                    initData();
                    if (listSort != null) {
                        listData.clear();
                        listData.addAll(mHasSubscriberList);
                        listSort.updateList(listData,SubscriberEditActivityPlugin.this.openIntellectSort);
                    }
                    if (SubscriberEditActivityPlugin.this.listEdit != null) {
                        listEdit.updateList(tabCanEdit,SubscriberEditActivityPlugin.this.openIntellectSort);
                    }
                }
                // The sort and add rows accept focus only while intelligent sort is off, so manual
                // editing is blocked while it is on.
                listSort.updateFocus(!SubscriberEditActivityPlugin.this.openIntellectSort);
                listEdit.updateFocus(!SubscriberEditActivityPlugin.this.openIntellectSort);
                reportUse(openIntellectSort ? OPEN_INTELLECT_SORT : CLOSE_INTELLECT_SORT);

            }
        });
        listTitleItem.setScrollListener(this);
        listItemList.add(listTitleItem);

        //排序栏数据
        listData.addAll(mHasSubscriberList);
        listSort = new ListSortItem(listData, openIntellectSort, new SortSubscriberRecyclerView.IDataChangeListener() {
            @Override
            public void removeItem(int position) {
                // The position indexes listData, the sort row's own copy of the subscribed list.
                // The bean is moved to the add row and dropped from mHasSubscriberList.
                // savePageBean then snapshots the new order so isChanged can see an edit even when
                // no order was saved before.
                IItemBean beanRemove = listData.get(position);
                listEdit.add(beanRemove);
                Log.i(TAG, "PageBeansAdd remove title " + beanRemove.getMainKeyTabName());
                mHasSubscriberList.remove(beanRemove);
                beanRemove.setVisiable(false);
                savePageBean();
                reportUse(EDIT_TAB_COUNT);
            }

            @Override
            public void commit() {
                // After a drag in the sort row, listData holds the new order. It replaces
                // mHasSubscriberList as a whole, and the snapshot is refreshed.
                mHasSubscriberList.clear();
                mHasSubscriberList.addAll(listData);
                savePageBean();
                reportUse(EDIT_SORT);
            }

            @Override
            public void notifyChange(int oldPosition, int newPosition) {
            }

            @Override
            public void reset(int position) {

            }
        });
        listSort.setScrollListener(this);
        listItemList.add(listSort);

        Log.i(TAG, "tabCanEdit size " + tabCanEdit.size());
        listEdit = new ListEditItem(tabCanEdit,openIntellectSort, new EditSubscriberRecyclerView.IDataChangedListener() {
            @Override
            public void add(int position) {
                // The position indexes the current tabCanEdit field. The bean is appended to the
                // end of both the sort row and mHasSubscriberList and marked visible, through the
                // interface and again through the NavigationTabBean cast. Its name is also
                // recorded as a user-edited tab.
                IItemBean beanAdd = tabCanEdit.get(position);
                listSort.add(beanAdd);
                Log.d(TAG, "PageBeansAdd add title " + beanAdd.getMainKeyTabName());
                mHasSubscriberList.add(beanAdd);
                beanAdd.setVisiable(true);
                NavigationTabBean navigationTabBean = (NavigationTabBean) beanAdd;
                navigationTabBean.setVisiable(true);
                SubscriberUtils.addUserEditedTab(SubscriberEditActivityPlugin.this, beanAdd.getName());
                savePageBean();
                reportUse(EDIT_TAB_COUNT);
            }
        });
        listEdit.setScrollListener(this);
        listItemList.add(listEdit);

        // One adapter serves all three rows from listItemList.
        SubscriberRvAdapter subscriberRvAdapter = new SubscriberRvAdapter(listItemList);
        editRecyclerView.setAdapter(subscriberRvAdapter);
    }


    private ListTitleItem listTitleItem;
    private ListSortItem listSort;
    private ListEditItem listEdit;

    /**
     * orders holds the name order last read from or written to SubscriberUtils under "tabName".
     * originOrders is a one-time snapshot of the starting order, used when nothing is saved.
     * tempOrders is the latest in-session snapshot that isChanged checks when no saved order
     * exists.
     */
    String[] orders;
    String[] originOrders;
    String[] tempOrders;
    BroadcastReceiver receiveBroadCast;

    /**
     * 将当前订阅列表的顺序暂存到 tempOrders
     */
    public void savePageBean() {
        // Entries whose name is empty stay null in tempOrders. With an empty list tempOrders is
        // left as it was rather than cleared.
        if (mHasSubscriberList != null) {
            int size = mHasSubscriberList.size();
            if (size > 0) {
                tempOrders = new String[size];
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(mHasSubscriberList.get(i).getName())) {
                        tempOrders[i] = mHasSubscriberList.get(i).getName();
                    }
                }
            }
        }
    }

    /**
     * Cells per grid line in the sort and add rows. isBottomLine uses it to decide whether a cell
     * is on the last line.
     */
    private static final int COLUNM_COUNT = 6;


    public void sortPageBean() {
        // A saved order, when present, fully rebuilds mHasSubscriberList. Tabs are looked up by
        // name one by one, and names with no matching tab are dropped. Without a saved order the
        // list is rebuilt from originOrders, and every tab found is set visible.
        if (mHasSubscriberList == null) {
            return;
        } else {
            orders = SubscriberUtils.getStringArray(this, "tabName", "tabName");
            Log.i(TAG, "sortPageBean " + orders);
            // tempOrders follows the saved order, so it becomes null when nothing is saved.
            // isChanged then treats tempOrders as evidence of an in-session edit only.
            tempOrders = orders;
            if (orders != null && orders.length > 0) {
                mHasSubscriberList.clear();
                for (String orderName : orders) {
                    if (!TextUtils.isEmpty(orderName)) {
                        Log.i(TAG, "   name=====" + orderName);
                        // tab排列
                        IItemBean page = getNavTabByKeyName(orderName);
                        if (page == null) {
                            Log.d(TAG, "sortTemplateWithOrder fail: tab ids not match(2)");
                            continue;
                        }
                        // FAI, child, mini and music_mode tabs are always left out of the
                        // saved-order path, and t-help is left out while the template manager says
                        // it is hidden. Matching on getMainKeyTabName ignores case.
                        if ("FAI".equalsIgnoreCase(page.getMainKeyTabName())) {
                            Log.i(TAG, "sortPageBean: remove not disPlayed FAI tab.");
                            continue;
                        }
                        if ("t-help".equalsIgnoreCase(page.getMainKeyTabName()) && !temporaryTemplateManager.isTHelperDisplay()) {
                            Log.i(TAG, "sortPageBean: remove not disPlayed THelper tab.");
                            continue;
                        }
                        if ("child".equalsIgnoreCase(page.getMainKeyTabName())) {
                            Log.i(TAG, "sortPageBean: remove not disPlayed CHILD tab.");
                            continue;
                        }
                        if ("mini".equalsIgnoreCase(page.getMainKeyTabName())) {
                            Log.i(TAG, "sortPageBean: remove not disPlayed MINI tab.");
                            continue;
                        }

                        if ("music_mode".equalsIgnoreCase(page.getMainKeyTabName())) {
                            Log.i(TAG, "sortPageBean: remove not disPlayed MUSIC tab.");
                            continue;
                        }
                        Log.i(TAG, "   page=====" + page);
                        mHasSubscriberList.add(page);
                    }
                }
            } else {
                // originOrders is built only once per activity instance, from the list initData
                // assembled (fixed tabs first, then visible editable ones). Later calls reuse it
                // even after initData runs again. An empty list leaves it null, and then
                // mHasSubscriberList is left unchanged.
                if (originOrders == null) {
                    int size = mHasSubscriberList.size();
                    Log.i(TAG, "   size=====" + size);
                    if (size > 0) {
                        originOrders = new String[size];
                        for (int i = 0; i < size; i++) {
                            Log.i(TAG, "    i====== " + i + "    " + mHasSubscriberList.get(i).getName() + "     " + mHasSubscriberList.get(i).getMainKeyTabID());
                            Log.i(TAG, "   orders[i]=====" + originOrders[i] + "       " + TextUtils.isEmpty(mHasSubscriberList.get(i).getName()));
                            if (!TextUtils.isEmpty(mHasSubscriberList.get(i).getName())) {
                                originOrders[i] = mHasSubscriberList.get(i).getName();
                            }
                            Log.i(TAG, "   orders[i]=====" + originOrders[i]);
                        }
                    }
                }
                if (originOrders != null) {
                    mHasSubscriberList.clear();
                    for (String orderName : originOrders) {
                        if (!TextUtils.isEmpty(orderName)) {
                            Log.i(TAG, "   name=====" + orderName);
                            // tab排列
                            IItemBean page = getNavTabByKeyName(orderName);
                            if (page == null) {
                                Log.d(TAG, "sortTemplateWithOrder fail: tab ids not match(2)");
                                continue;
                            }
                            // In this fallback the FAI, child, mini and music_mode tabs are
                            // dropped only when some tab's main key name equals that word exactly,
                            // because getNavTabByKeyName matches case-sensitively. The page's own
                            // key name is compared ignoring case.
                            if (getNavTabByKeyName("FAI") != null && "FAI".equalsIgnoreCase(page.getMainKeyTabName())) {
                                Log.i(TAG, "sortPageBean: remove not disPlayed FAI tab.");
                                continue;
                            }
                            if ("t-help".equalsIgnoreCase(page.getMainKeyTabName()) && !temporaryTemplateManager.isTHelperDisplay()) {
                                Log.i(TAG, "sortPageBean: remove not disPlayed THelper tab.");
                                continue;
                            }
                            if (getNavTabByKeyName("child") != null && "child".equalsIgnoreCase(page.getMainKeyTabName())) {
                                Log.i(TAG, "sortPageBean: remove not disPlayed CHILD tab.");
                                continue;
                            }
                            if (getNavTabByKeyName("mini") != null && "mini".equalsIgnoreCase(page.getMainKeyTabName())) {
                                Log.i(TAG, "sortPageBean: remove not disPlayed MINI tab.");
                                continue;
                            }

                            if (getNavTabByKeyName("music_mode") != null && "music_mode".equalsIgnoreCase(page.getMainKeyTabName())) {
                                Log.i(TAG, "sortPageBean: remove not disPlayed MUSIC tab.");
                                continue;
                            }
                            Log.i(TAG, "   page=====" + page);
                            page.setVisiable(true);
                            mHasSubscriberList.add(page);
                            NavigationTabBean navigationTabBean = (NavigationTabBean) page;
                            navigationTabBean.setVisiable(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * mHasSubscriberList is the live subscribed order shown in the sort row. mCanSubscriberList
     * holds every editable tab. mOriginalSubscribeList is the order as the activity opened, used
     * for size comparison. mPageBeansNoMove holds the visible, non-editable tabs kept in front.
     * tabCanEdit lists the editable tabs not yet subscribed.
     */
    private ArrayList<IItemBean> mHasSubscriberList;
    private ArrayList<IItemBean> mCanSubscriberList;
    private ArrayList<IItemBean> mOriginalSubscribeList;
    private ArrayList<IItemBean> mPageBeansNoMove;
    private TemporaryTemplateManager temporaryTemplateManager;
    private ArrayList<IItemBean> tabCanEdit;

    private void initData() {
        // Every list is replaced, not cleared, so holders of the old references (such as the add
        // row before updateList) keep the old contents.
        mHasSubscriberList = new ArrayList<>();
        mCanSubscriberList = new ArrayList<>();
        mOriginalSubscribeList = new ArrayList<>();
        mPageBeansNoMove = new ArrayList<>();
        tabCanEdit = new ArrayList<>();
        // The manager is kept only when MainApi returns a TemporaryTemplateManager instance. A
        // field set by an earlier call is kept if the lookup fails later.
        if (CA.of(MainApi.class).getTemporaryTemplateManager() instanceof TemporaryTemplateManager) {
            temporaryTemplateManager = (TemporaryTemplateManager) CA.of(MainApi.class).getTemporaryTemplateManager();
        }
        if (temporaryTemplateManager == null) {
            finish();
            return;
        }
        //所有父级及子级导航Tab
        List<IItemBean> totalPageBeans = new ArrayList<>(temporaryTemplateManager.totalParentNavTabWithChildNavTab());
        Log.i(TAG, "totalPageBeans.size:" + totalPageBeans.size());
        /**
         * 获取可以编辑的tab bean 包含排列在前面的不能移动的tab bean
         */
        if (totalPageBeans.size() > 0) {
            for (int i = 0; i < totalPageBeans.size(); i++) {
                IItemBean pageBean = totalPageBeans.get(i);
                // First pass: FAI, and t-help while hidden, are skipped. Editable tabs go to
                // mCanSubscriberList whatever their visibility. Non-editable tabs are kept only if
                // visible, as fixed entries.
                if (pageBean != null && "FAI".equalsIgnoreCase(pageBean.getMainKeyTabName())) {
                    Log.i(TAG, "initData: remove not disPlayed FAI tab.");
                } else if (pageBean != null && "t-help".equalsIgnoreCase(pageBean.getMainKeyTabName()) && !temporaryTemplateManager.isTHelperDisplay()) {
                    Log.i(TAG, "initData: remove not disPlayed T_helper tab.");
                } else if (pageBean != null) {
                    if (pageBean.isEditable()) {
                        mCanSubscriberList.add(pageBean);
                    } else if (pageBean.isVisiable()){
                        mPageBeansNoMove.add(pageBean);
                    }
                }
            }
        }


        //tab item 移动的 tabBeans
        List<IItemBean> totalPageBeans2 = new ArrayList<>(temporaryTemplateManager.totalParentNavTabWithChildNavTab());
        List<IItemBean> tabBeansMove = new ArrayList<>();
        if (totalPageBeans2.size() > 0) {
            for (int j = 0; j < totalPageBeans2.size(); j++) {
                IItemBean navTab = totalPageBeans2.get(j);
                Log.i(TAG, "   j====" + j + "     navTab====" + navTab + "     navTab.isVisiable() is   " + navTab.isVisiable()+ "name:"+navTab.getName());
                if (navTab.isVisiable() && navTab.isEditable()) {
                    tabBeansMove.add(navTab);
                    Log.d(TAG, "tabBeansMove.add(pageBean);   " + navTab.getStringTitle());
                }
            }
        }
        //正在订阅列表数据
        mHasSubscriberList.addAll(mPageBeansNoMove);
        mHasSubscriberList.addAll(tabBeansMove);
        sortPageBean();
        addCanEdit();
        mOriginalSubscribeList.clear();
        mOriginalSubscribeList.addAll(mHasSubscriberList);

    }


    private void addCanEdit() {
        Log.e(TAG, "PageBeansAll : " + mCanSubscriberList.size());
        for (IItemBean pageBean : mCanSubscriberList) {
            Log.e(TAG, "isEditable():" + pageBean.isEditable() + pageBean.getName());
            // Uses List.contains, so an editable tab counts as subscribed if an equal bean is in
            // mHasSubscriberList. The isEditable test is always true here, because
            // mCanSubscriberList holds only editable beans.
            if (!mHasSubscriberList.contains(pageBean)) {
                if ("FAI".equalsIgnoreCase(pageBean.getMainKeyTabName())) {
                    Log.i(TAG, "initData: remove not disPlayed FAI tab.");
                    continue;
                }
                if ("t-help".equalsIgnoreCase(pageBean.getMainKeyTabName()) && !temporaryTemplateManager.isTHelperDisplay()) {
                    Log.i(TAG, "initData: remove not disPlayed T_helper tab.");
                    continue;
                }
                if (pageBean.isEditable()) {
                    Log.e(TAG, "pageBean.isEditable():" + pageBean.getName());
                    tabCanEdit.add(pageBean);
                }
            }
        }
    }

    /**
     * Created with the activity, so posted runnables run on the thread that created it, which the
     * dialog code relies on.
     */
    private Handler myHandler = new Handler();

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchGenericMotionEvent==>ev.getAction=" + ev.getAction());
        // Any hover exit puts the screen in mouse mode. Nothing in this class resets it.
        if (ev.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            isMouseMode = true;
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    private List<ListItem> listItemList = new ArrayList<>();
    /**
     * Index in listItemList of the row holding focus, kept by onFocusChanged.
     */
    private int currentPosition = 0;


    boolean isMouseMode = false;
    boolean isLastMouseClickGrid = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, " dispatchKeyEvent event.getAction()  === " + event.getAction() + "   event.getKeyCode()==" + event.getKeyCode());
        // The intellect-play layer gets the first look at every key event, and a consumed event
        // never reaches the rows.
        boolean dispatchDismiss = CA.of(IntellectPlayApi.class).dispatchDismiss(event, this);
        if (dispatchDismiss) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Only key-down events are checked. The animations only give edge feedback and never
        // consume the event, so super.dispatchKeyEvent still moves focus as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            RecyclerView.ViewHolder viewHolder = editRecyclerView.findViewHolderForAdapterPosition(currentPosition);
            Log.d(TAG, "dispatchKeyEvent: ViewHolder " + viewHolder);
            // On the title row, up and left always hit an edge. Right and down do so only while
            // intelligent sort is on, because the other rows then refuse focus.
            if (viewHolder != null && viewHolder instanceof ListTitleItem.TitleViewHolder) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    BlockAnimUtil.rebound(((ListTitleItem.TitleViewHolder)viewHolder).getAllCellsGlowLayout(), 1);//TOP = 1;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    BlockAnimUtil.rebound(((ListTitleItem.TitleViewHolder)viewHolder).getAllCellsGlowLayout(), 0);//LEFT = 0;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (openIntellectSort){
                        BlockAnimUtil.rebound(((ListTitleItem.TitleViewHolder)viewHolder).getAllCellsGlowLayout(), 2);//RIGHT = 2;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (openIntellectSort){
                        BlockAnimUtil.rebound(((ListTitleItem.TitleViewHolder)viewHolder).getAllCellsGlowLayout(), 3);//BOTTOM = 3;
                    }
                }
            } else if (viewHolder != null && viewHolder instanceof ListSortItem.SortViewHolder) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ListSortItem.SortViewHolder sortViewHolder = (ListSortItem.SortViewHolder) viewHolder;
                    // Moving left bounces when the cell before the selected one is not editable,
                    // so focus cannot enter the fixed tabs at the front.
                    int selectPosition = sortViewHolder.getSubscriberLayout().contentView.getSelectPosition();
                    RecyclerView.ViewHolder vhCurrentPosition = sortViewHolder.getSubscriberLayout().contentView.findViewHolderForAdapterPosition(selectPosition);
                    RecyclerView.ViewHolder vh = sortViewHolder.getSubscriberLayout().contentView.findViewHolderForAdapterPosition(selectPosition - 1);
                    if (vh != null && vh.itemView != null && vh instanceof SubscribeAdapter.SubscribeViewHolder
                            && !((SubscribeAdapter.SubscribeViewHolder) vh).getSubscriberGlowLayout().contentView.editable()
                            && vhCurrentPosition != null) {
                        BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 0);//Left = 0;
                    }

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ListSortItem.SortViewHolder sortViewHolder = (ListSortItem.SortViewHolder) viewHolder;
                    int count = sortViewHolder.getSubscriberLayout().contentView.getAdapter().getItemCount();
                    int selectPosition = sortViewHolder.getSubscriberLayout().contentView.getSelectPosition();
                    boolean isRithtEditable = sortViewHolder.getSubscriberLayout().rightEdit(selectPosition);
                    boolean isBottomEditable = sortViewHolder.getSubscriberLayout().bottomEdit(selectPosition);
                    // Right bounces only on the last cell when neither rightEdit nor bottomEdit
                    // report an editable neighbour for it.
                    if (selectPosition == count - 1 && !isRithtEditable && !isBottomEditable) {
                        RecyclerView.ViewHolder vhCurrentPosition = sortViewHolder.getSubscriberLayout().contentView.findViewHolderForAdapterPosition(selectPosition);
                        if (vhCurrentPosition != null) {
                            BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 2);//Right = 2;
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ListSortItem.SortViewHolder sortViewHolder = (ListSortItem.SortViewHolder) viewHolder;
                    int selectPosition = sortViewHolder.getSubscriberLayout().contentView.getSelectPosition();
                    // Down from the sort row can only go to the add row, which is the next outer
                    // position. It bounces only when that row has no cells and the selected cell
                    // is on the sort grid's last line.
                    RecyclerView.ViewHolder viewHolderEdit = editRecyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                    Log.d(TAG, "dispatchKeyEvent: viewholderEdit " + viewHolderEdit);
                    if (viewHolderEdit != null && viewHolderEdit instanceof ListEditItem.EditViewHolder) {
                        ListEditItem.EditViewHolder viewHolder1
                                = (ListEditItem.EditViewHolder) viewHolderEdit;
                        int editCount = viewHolder1.editSubscriberRecyclerView.getAdapter().getItemCount();
                        Log.d(TAG, "dispatchKeyEvent: editCount " + editCount);
                        if (editCount == 0) {
                            int count = sortViewHolder.getSubscriberLayout().contentView.getAdapter().getItemCount();
                            Log.d(TAG, "dispatchKeyEvent: count " + count);
                            if (isBottomLine(selectPosition + 1, COLUNM_COUNT, count)) {
                                RecyclerView.ViewHolder vhCurrentPosition = sortViewHolder.getSubscriberLayout().contentView.findViewHolderForAdapterPosition(selectPosition);
                                Log.d(TAG, "dispatchKeyEvent: vhCurrentPosition " + vhCurrentPosition);
                                // The sort row's current cell holder is cast without a null check.
                                BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 3);//AnimTemplateBlockItemView.BOTTOM = 3;
                            }
                        }
                    }
                }
            } else if (viewHolder != null && viewHolder instanceof ListEditItem.EditViewHolder) {
                ListEditItem.EditViewHolder viewHolder1
                        = (ListEditItem.EditViewHolder) viewHolder;
                // In the add row, left bounces at the first cell, right at the last, and down on
                // any cell of the last grid line.
                int selectPosition1 = viewHolder1.editSubscriberRecyclerView.getSelectPosition();
                RecyclerView.ViewHolder vhCurrentPosition = viewHolder1.editSubscriberRecyclerView.findViewHolderForAdapterPosition(selectPosition1);
                int count = viewHolder1.editSubscriberRecyclerView.getAdapter().getItemCount();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (vhCurrentPosition != null && vhCurrentPosition instanceof SubscribeAdapter.SubscribeViewHolder) {
                        if (selectPosition1 == 0) {
                            BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 0);//Left = 0;
                        }
                    }

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (vhCurrentPosition != null && vhCurrentPosition instanceof SubscribeAdapter.SubscribeViewHolder) {
                        if (selectPosition1 == (count - 1)) {
                            BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 2);//Right = 2;
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (vhCurrentPosition != null) {
                        if (isBottomLine(selectPosition1 + 1, COLUNM_COUNT, count)) {
                            BlockAnimUtil.rebound(((SubscribeAdapter.SubscribeViewHolder) vhCurrentPosition).getSubscriberGlowLayout(), 3);//AnimTemplateBlockItemView.BOTTOM = 3;
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isBottomLine(double position, double spanCount, double count) {
        double curentLineNo = Math.ceil(position / spanCount);
        double totalLineNo = Math.ceil(count / spanCount);
        Log.d(TAG, "isBottomLine: position " + position + ",spancount" + spanCount + ",totalCount" + count + "currentIndex " + curentLineNo + ",totalIndex " + totalLineNo);
        if (curentLineNo == totalLineNo) {
            return true;
        }
        return false;
    }

    private void saveOrder() {
        // Writes the whole subscribed name order under "tabName", replacing any saved order. Empty
        // names are stored as null entries. sortPageBean reads this order back on the next open.
        if (mHasSubscriberList != null) {
            int size = mHasSubscriberList.size();
            orders = new String[size];
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(mHasSubscriberList.get(i).getName())) {
                    orders[i] = mHasSubscriberList.get(i).getName();
                }
            }
            Log.d("TemplateHelper", "SubscriberEditActivity 保存的 SP_KEY_ORDERED_TABS: " + orders.toString());
            SubscriberUtils.setStringArray(getBaseContext(), "tabName", "tabName", orders);
        }
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone.
     */
    public String getCurrentDate() {
        // 获取当前时间
        Date currentTime = new Date();
        // 格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    /**
     * 判断订阅列表或其排序相对已保存的顺序是否有变化
     */
    private boolean isChanged() {
        // A size difference from the opening snapshot counts as a change right away, and
        // changeType marks it as an add or remove rather than a reorder.
        int so = mOriginalSubscribeList.size();
        int sa = mHasSubscriberList.size();
        Log.i(TAG, " so====" + so + "     sa====" + sa);
        if (so != sa) {
            changeType = false;
            Log.d(TAG, " AddOrCancel********* so != sa");
            return true;
        }

        // The saved order is reloaded here rather than taken from orders, so the comparison is
        // always against what is actually stored.
        orders = SubscriberUtils.getStringArray(this, "tabName", "tabName");
        if (orders != null && orders.length > 0) {
            List<String> orderList = Arrays.asList(orders);
            List<String> orderListOnlyChildTabRemove = new ArrayList<>();
            //排除掉不参与排序的Tab
            for (String s : orderList) {
                if (!"FAI".equalsIgnoreCase(s)
                        && !"t-help".equalsIgnoreCase(s)
                        && !"mini".equalsIgnoreCase(s)
                        && !"child".equalsIgnoreCase(s)
                        && !"music_mode".equalsIgnoreCase(s)) {
                    orderListOnlyChildTabRemove.add(s);
                }
            }

            // 从订阅列表中移除不参与排序的Tab
            for (int i = 0; i < mHasSubscriberList.size(); i++) {
                IItemBean item = mHasSubscriberList.get(i);


                if (item == null) {
                    continue;
                }
                if ("FAI".equalsIgnoreCase(item.getMainKeyTabName())
                        || "mini".equalsIgnoreCase(item.getMainKeyTabName())
                        || "child".equalsIgnoreCase(item.getMainKeyTabName())
                        || "t-help".equalsIgnoreCase(item.getMainKeyTabName())
                        || "music_mode".equalsIgnoreCase(item.getMainKeyTabName())) {
                    mHasSubscriberList.remove(item);
                    i--;
                }
            }

            // With those tabs gone from both sides, a different count means the subscribed set
            // changed. Equal counts go on to a position-by-position name comparison.
            if (mHasSubscriberList.size() != orderListOnlyChildTabRemove.size()) {
                Log.d(TAG, " PageBeansAdd size had changed");
                return true;
            }


            for (int i = 0; i < mHasSubscriberList.size(); i++) {
                Log.i(TAG, "OrderChanged******     PageBeansOriginal.get(i).getName()====" + mHasSubscriberList.get(i).getName() + "     orderList[i]====" + orderListOnlyChildTabRemove.get(i));
                // The first differing name marks a reorder, and changeType is set to true before
                // returning.
                if (!mHasSubscriberList.get(i).getName().equals(orderListOnlyChildTabRemove.get(i))) {
                    Log.i(TAG, " OrderChanged******    getName is diff====");
                    changeType = true;
                    return true;
                }
            }

            return false;
        } else {
            Log.i(TAG, "  OrderChanged******   orders == null || orders.length <= 0");
            // With no saved order, any in-session edit counts, because every edit callback fills
            // tempOrders through savePageBean.
            if (tempOrders != null && tempOrders.length > 0) {
                Log.i(TAG, "  OrderChanged******   tempOrders != null && tempOrders.length > 0");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();

        // The scene menu transition is applied on every finish, including the one initData calls.
        overridePendingTransition(R.anim.z_scene_menu_enter, R.anim.z_scene_menu_close);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    /**
     * Set by isChanged: false for a change in count, true for a reorder. onPause resets it first.
     */
    private boolean changeType = false;

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        changeType = false;
        // checkSortStatusChanged has already written the switch to the system setting, so the
        // getSystemOpenSort calls below return the new value.
        boolean changedSort = checkSortStatusChanged();
        if (changedSort && OpenSortUtil.getSystemOpenSort()) {
            // The toast tells the user that intelligent sorting is on and takes effect at the next
            // content update.
            showToast("智能排序已开启，下次内容更新时生效");
        }
        // isChanged is evaluated first and always, so its filtering of mHasSubscriberList happens
        // on every pause. The order is also saved when the switch was turned off, even if no tabs
        // were edited.
        if (isChanged() || changedSort && !OpenSortUtil.getSystemOpenSort()) {
            saveOrder();
            Log.i(TAG, " sortTabBean() -----");
            if (!OpenSortUtil.getSystemOpenSort()) {
                // Sets the shared hasOnPause flag on SubscriberUtils only when the order was saved
                // with intelligent sort off.
                SubscriberUtils.hasOnPause = true;
            }
        }
        super.onPause();
    }

    private boolean checkSortStatusChanged() {
        boolean changed = false;
        boolean sysSort = OpenSortUtil.getSystemOpenSort();
        // The switch is written to the system setting only when it differs from the stored value,
        // and the return value reports whether it was written.
        if (openIntellectSort != sysSort) {
            Log.i(TAG, "openIntellectSort had changed");
            changed = true;
            OpenSortUtil.setSystemOpenSort(openIntellectSort);//更改系统设置值
        }
        return changed;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    @Override
    public void onFocusChanged(ListItem item, int offset, boolean smoothScrollToPosition) {
        int position = listItemList.indexOf(item);
        Log.i(TAG, "smoothScrollToPosition position " + position + ",currentPosition " + currentPosition + ",offset " + offset);
        if (position >= 0 && position != currentPosition) {
            currentPosition = position;
        }
        if (linearLayoutManager != null && smoothScrollToPosition) {
            linearLayoutManager.scrollToPositionWithOffset(position,offset);
        }
    }

    private LoadingDialog mLoadingDialog = null;

    /**
     * Reacts only to the template-update action it was registered for.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralsadex.cyberui.Template_Update".equals(intent.getAction())) {
                // The loading dialog is posted at once. 500 ms later it is dismissed and MainApi
                // is asked to leave for the launcher, so this screen never shows a template that
                // has changed under it.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        showloadDialog(getResources().getString(R.string.dialog_loding_label));
                    }
                });
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stoploadDialog();
                        CA.of(MainApi.class).exitStartLauncher();
                    }
                }, 500);
            }
        }
    }

    private void stoploadDialog() {

        // Dismisses only the dialog most recently created by showloadDialog.
        if (mLoadingDialog != null) {

            mLoadingDialog.dismiss();

        }

    }

    public void showloadDialog(String message) {
        Log.d(TAG, "show dialog");

        // Each call creates a new dialog and overwrites the reference, so stoploadDialog can reach
        // only the last one.
        mLoadingDialog = new LoadingDialog();

        mLoadingDialog.show(this, message);
    }

    /**
     * These labels are sent as the function name in the usage report made by reportUse.
     */
    public static final String EDIT_SORT = "桌面排序人工调整";
    public static final String EDIT_TAB_COUNT = "增减分类功能";
    public static final String OPEN_INTELLECT_SORT = "智能排序开启";
    public static final String CLOSE_INTELLECT_SORT = "智能排序关闭";

    private void reportUse(String functionName) {
        Log.d(TAG, "reportUse functionName " + functionName);
        // Each report sends a count of 1 for the given function name under a fixed event key.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3624BEECFD", 1, new String[]{functionName});
    }

    private IItemBean getNavTabByKeyName(String name) {
        // Returns the first tab whose main key name equals name exactly and case-sensitively, or
        // null. The unchecked double cast treats the manager's list as NavigationTabBean items.
        if (temporaryTemplateManager != null && temporaryTemplateManager.totalParentNavTabWithChildNavTab() != null) {
            List<NavigationTabBean> totalPageBeans = (List<NavigationTabBean>) (List) temporaryTemplateManager.totalParentNavTabWithChildNavTab();
            for (NavigationTabBean pageBean : totalPageBeans) {
                if (pageBean != null && pageBean.getMainKeyTabName().equals(name)) {
                    return pageBean;
                }
            }
        }

        return null;
    }

    @Override
    public Resources getResources() {
        // Loads the resources of installed feature splits into this activity before each lookup,
        // so layouts and strings from split modules can be found.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
