/*
 * Shows a two-column vertical grid of video items for a label screen. It enlarges the selected
 * card, slides the panel up or down as the selection moves between rows, and runs an item's action
 * on click. Setup runs once, on the first onStart, after onCreateView has inflated mView: initUI
 * finds the root and the empty-state text, initVideoRecycView builds the grid and its listeners,
 * initLayout measures the slide distance after layout, and isShowNoVideoText shows the empty text
 * when the count is zero. The selection listener shares mSelectedPostion, mTransHeight and
 * mLastHolder with the slide animations. The IChangeRight callbacks toggle the grid's focusability
 * and visibility from outside.
 */
package com.ralsadex.subject.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.impl.ExposeReportScrollListener;
import com.ralsadex.subject.LabelActivity;
import com.ralsadex.subject.R;
import com.ralsadex.subject.data.adapter.SubjectRecyclerAdapter;
import com.ralsadex.subject.data.entity.LabelItemAdapterBean;
import com.ralsadex.subject.helper.IChangeRight;
import com.ralsadex.subject.helper.IRightOperate;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SortRightFragment extends Fragment implements IChangeRight {
    private final String TAG = "SUB.label.right";
    /**
     * Passed to the adapter and returned by getVideoRecyclerList; onDestroy clears it.
     */
    private List<LabelItemAdapterBean> mList = new ArrayList();
    private TclRecyclerView mRecyclerView;
    /**
     * Guards the one-time setup in onStart, so a later onStart does not rebuild the grid or add
     * another layout listener.
     */
    private boolean mIsFirst = true;
    /**
     * Given to the adapter as its count; zero hides the grid and shows the no-video text.
     */
    private int mVideoCount;
    private String mFromParams;
    /**
     * Adapter position of the previous selection, starting at 0 like the grid's initial selection;
     * each new position is compared with it to choose the slide direction.
     */
    private int mSelectedPostion;
    private View mView;
    private View mRootView;
    /**
     * Separate from mIsFirst: true until the first selection and again after onNothingSelected, so
     * that selection skips mOperate.onMouseRoll.
     */
    private boolean isFirst = true;
    /**
     * Holder last given focusScale; it is reset to normal size when another item is selected or
     * the selection is cleared.
     */
    private SubjectRecyclerAdapter.ItemViewHolder mLastHolder = null;
    private String reportString;
    private TCLTextView mTextNoVideo;
    /**
     * Top offset of the grid frame within its parent, read after the first layout; the root slides
     * up by this amount and is made this much taller.
     */
    private int mTransHeight;

    private IRightOperate mOperate;

    public SortRightFragment() {
        // Required empty public constructor
    }

    public SortRightFragment(List<LabelItemAdapterBean> list, IRightOperate operate, int videoCount, String reportString, String fromParams) {
        mList = list;
        mOperate = operate;
        mVideoCount = videoCount;
        this.reportString = reportString;
        this.mFromParams = fromParams;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, " SortRightFragment onCreateView()---");
        mView = inflater.inflate(R.layout.subject_right_fragment, container, false);
        return mView;
    }

    /**
     * Order matters: initUI must set mRootView and mTextNoVideo, and initVideoRecycView must set
     * mRecyclerView, before isShowNoVideoText and the layout listener use them.
     */
    public void onStart() {
        super.onStart();
        Log.e(TAG, " SortRightFragment onStart()---");
        if (mIsFirst) {
            initUI();
            initVideoRecycView();
            initLayout();
            isShowNoVideoText();
            mIsFirst = false;
        }
    }

    private void initLayout() {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ViewTreeObserver vto = activity.getWindow().getDecorView().getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed before doing any work, so later layout passes do not add mTransHeight to
                // the root's height again.
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout gridLayout = (FrameLayout) mView.findViewById(R.id.grid_recycler_view);
                mTransHeight = gridLayout.getTop();
                // Example: a root 600 px tall with the grid frame at top 120 becomes 720 px, so
                // after sliding up 120 its bottom edge still reaches the old position.
                mRootView.getLayoutParams().height = mRootView.getHeight() + mTransHeight;
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "SortRightFragment onDestroy()---");
        super.onDestroy();
        if (mList != null) {
            mList.clear();
        }

        // Logs the grid's bottom edge in window coordinates, its top y plus its height.
        int[] location = new int[2];
        mRecyclerView.getLocationInWindow(location);
        Log.e(TAG, " BOTTOM!! == right :" + (location[1] + mRecyclerView.getHeight()));
    }

    private void initUI() {
        Log.e(TAG, "initUI()");
        mRootView = mView.findViewById(R.id.sort_right_layout);
        mTextNoVideo = (TCLTextView) mView.findViewById(R.id.text_no_video);
    }

    private void initVideoRecycView() {
        Log.e(TAG, " initVideoRecycView() ");
        initVideoRecycParams();
        Log.e(TAG, "mList.size:" + mList.size());

        SubjectRecyclerAdapter adapter = new SubjectRecyclerAdapter(getActivity(), mList);
        adapter.setCount(mVideoCount);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnItemClickListener(mRecyclerClickListener);
        mRecyclerView.setOnItemSelectedListener(mRecyclerSelectedListener);
        mRecyclerView.setFocusable(true);
        mRecyclerView.addOnScrollListener(new ExposeReportScrollListener());

    }

    /**
     * With two columns, positions 0 and 1 form the first row and 2 and 3 the second, so an even
     * position always starts a row.
     */
    private void initVideoRecycParams() {
        Log.e(TAG, " initVideoRecycParams() ");
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 2);
        layout.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerView = (TclRecyclerView) mView.findViewById(R.id.recycler_view_gl);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setSelectedAdapterPosition(0);
        mRecyclerView.setSelectedFlyTime(300);
        mRecyclerView.setIsRollWithElastic(false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setFocusMovedByZ(true);
    }

    /**
     * Only hides the grid; with a nonzero count the visibility stays as the layout sets it.
     */
    private void isShowNoVideoText() {
        if (mVideoCount == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTextNoVideo.setVisibility(View.VISIBLE);
            // show the textview
        }
    }

    public List<LabelItemAdapterBean> getVideoRecyclerList() {
        return mList;
    }

    public TclRecyclerView getVideoRecyclerView() {
        return mRecyclerView;
    }

    OnItemClickListener mRecyclerClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(TclRecyclerView parent, RecyclerView.ViewHolder view, int position, long id) {
            // Clicks that arrive after the fragment is detached are dropped, because the action
            // lookup and the report both need the host activity.
            if (!isAdded()) {
                Log.e(TAG, "OnItemClickListener, not added!");
                return;
            }

            // Moves the selection to the clicked item, so the selected frame used by the shrink
            // animation belongs to it.
            if (position != mRecyclerView.getSelectedAdapterPosition()) {
                mRecyclerView.setSelectedAdapterPosition(position);
            }
            if (view != null) {
                AnimationUtil.startShrinkAnim(mRecyclerView.getSelectedRectView(), view.itemView);
            }

            Log.e(TAG, "mRecyclerClickListener action:" + String.valueOf(mList.get(position).getSubjectResourceBean().getAction(getActivity())));
            SubjectResourceBean resourceBean = mList.get(position).getSubjectResourceBean();

            doItemOnClick(resourceBean, "launcher_subject_label");
            // The click report goes out only when the host is a LabelActivity; the action runs
            // either way.
            if (getContext() instanceof LabelActivity) {
                ((LabelActivity) getContext()).uploadClickReportData(resourceBean, position);
            }
        }
    };

    OnItemSelectedListener mRecyclerSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder view, int position, long id, Rect rect) {
            Log.e(TAG, "onItemSelected position:" + position + " rect:" + rect);
            if (!isAdded()) {
                Log.e(TAG, "OnItemSelectedListener, not added!");
                return;
            }

            // Skipped for the first selection after start or after onNothingSelected.
            if (!isFirst) {
                mOperate.onMouseRoll();
            }

            // When view is null, scaling is left as it is and only the slide logic runs.
            if (view != null) {
                if (mLastHolder != null) {
                    mLastHolder.normalScale();
                }
                mLastHolder = (SubjectRecyclerAdapter.ItemViewHolder) view;
                // The card is enlarged only while the grid holds focus, so a selection made while
                // focus is elsewhere leaves it at normal size.
                if (mRecyclerView.hasFocus()) {
                    mLastHolder.focusScale();
                }
            }

            // Jumping more than one item forward from a position in 0..4 slides up; for example, 0
            // to 2 moves down a row. Jumping more than one item back to a position in 0..4 slides
            // back to 0; for example, 3 to 1. Stepping exactly one forward onto an even position,
            // such as 1 to 2, also slides up.
            if (position - mSelectedPostion > 1 && mSelectedPostion >= 0 && mSelectedPostion <= 4) {

                ObjectAnimator up = ObjectAnimator.ofFloat(mRootView, "translationY", mRootView.getTranslationY(), -mTransHeight);
                up.setDuration(300).start();
            } else if (position - mSelectedPostion < -1 && position >= 0 && position <= 4) {

                ObjectAnimator down = ObjectAnimator.ofFloat(mRootView, "translationY", mRootView.getTranslationY(), 0);
                down.setDuration(300).start();
            } else if (position - mSelectedPostion == 1 && position % 2 == 0) {

                ObjectAnimator up = ObjectAnimator.ofFloat(mRootView, "translationY", mRootView.getTranslationY(), -mTransHeight);
                up.setDuration(300).start();
            }
            // Stored only after the comparisons, so the next selection is measured against this
            // one.
            mSelectedPostion = position;
            isFirst = false;
        }

        @Override
        public void onNothingSelected(TclRecyclerView parent) {
            Log.e(TAG, " onNothingSelected() ");
            isFirst = true;
            if (mLastHolder != null) {

                mLastHolder.normalScale();
            }
        }

    };

    /**
     * The primary action is tried first. If it is missing or its onClick returns false, the
     * default action is tried. If there is no default, a primary action of type IAppBlockAction
     * opens its shop page. If the default's onClick returns false, a default of type
     * IAppBlockAction opens the shop page instead.
     */
    public void doItemOnClick(SubjectResourceBean sub, String fromPackage) {
        if (sub == null) {
            return;
        }
        BlockResourceAction action = sub.getAction(getActivity());
        BlockResourceAction defaultAction = sub.getDefaultAction(getActivity());
        // Both actions get the same map, so whichever one handles the click carries fromparams.
        HashMap extras = new HashMap<>();
        extras.put("fromparams", mFromParams);
        if (action != null) {
            action.addExtras(extras);
        }

        if (defaultAction != null) {
            defaultAction.addExtras(extras);
        }
        if (action == null || !action.onClick(fromPackage)) {
            if (defaultAction == null || defaultAction.onClick(fromPackage)) {
                if (defaultAction == null && action != null) {
                    if (action instanceof IAppBlockAction) {
                        ((IAppBlockAction) action).goToShopPage(fromPackage);
                    }
                }
            } else if (defaultAction instanceof IAppBlockAction) {
                ((IAppBlockAction) defaultAction).goToShopPage(fromPackage);
            }
        }
    }

    @Override
    public void onFilterClicked() {

    }

    @Override
    public void onListChaged(ArrayList<LabelItemAdapterBean> list, int position) {
    }

    @Override
    public void onVideosChaged() {
        // Null before the first onStart; once created, the grid stops taking focus until
        // onVideosDataDisplay or setFocusable restores it.
        if (null != mRecyclerView) {
            Log.d(TAG, "onVideosChaged focus  false");
            mRecyclerView.setFocusable(false);
        }
    }

    @Override
    public void showNetUnvalibleView() {
        // Hides the grid while the network view is shown; hindNetUnvalibleView makes it visible
        // again.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hindNetUnvalibleView() {
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(TAG, "finalize() --- ");
    }

    @Override
    public void onVideosDataDisplay() {
        // Restores the focusability that onVideosChaged turned off.
        if (null != mRecyclerView) {
            mRecyclerView.setFocusable(true);
        } else {
            Log.v(TAG, "mRecyclerView == null");
        }
    }

    @Override
    public void setFocusable() {
        mRecyclerView.setFocusable(true);
    }

}
