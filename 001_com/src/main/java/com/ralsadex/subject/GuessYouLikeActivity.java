/*
 * Shows a "guess you like" screen: a user avatar, up to three topic tags and a four-column grid of
 * resources that is driven by remote keys. onCreate sets up the avatar and an empty grid. Later,
 * handlerfinishload turns the inherited template and resource beans into GuessItemAdapterBean
 * entries and hands that same list to GuessItemAdapter. Selection changes move a marquee from one
 * item title to the next. Clicking an item records its resource and passes it to doItemOnClick.
 * dispatchKeyEvent swaps the selection frame's drawable while the confirm key is held down.
 */
package com.ralsadex.subject;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.base.widget.view.CircleImageView;
import com.ralsadex.subject.adapter.GuessItemAdapter;
import com.ralsadex.subject.entity.GuessItemAdapterBean;

import java.util.ArrayList;

public class GuessYouLikeActivity extends SubjectActivity {
    /**
     * Number of grid columns; with the vertical GridLayoutManager, items fill rows of four, so the
     * fifth item (index 4) starts the second row.
     */
    private static final int ITEM_SPAN_COUNT = 4;
    private static final String TAG = "SUB.guess";
    /**
     * The one item title that is currently scrolling as a marquee; the selection listener sets the
     * old one back to end ellipsis before replacing it, so at most one title scrolls at a time.
     */
    private FontTextView mLastSelectedItemFontTextView = null;
    public Context mContext;
    public TclRecyclerView mItemRecyclerView;
    private GuessItemAdapter mItemAdapter;
    /**
     * Filled by initData and passed by reference to the adapter, so an adapter position also
     * indexes this list in the click listener.
     */
    private final ArrayList<GuessItemAdapterBean> mSubjectItemData = new ArrayList();
    private FontTextView tag1;
    private FontTextView tag2;
    private FontTextView tag3;
    /**
     * Resource of the last clicked item, read by getCurrResourceId.
     */
    private SubjectResourceBean mSubjectResourceBean = null;

    public void recylceResourceBitmap() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess);
        topicstyle = 8;
        mContext = this;
        this.tag1 = (FontTextView) findViewById(R.id.item_tag1);
        this.tag2 = (FontTextView) findViewById(R.id.item_tag2);
        this.tag3 = (FontTextView) findViewById(R.id.item_tag3);
        CircleImageView head = (CircleImageView) findViewById(R.id.head);
        IStatusbarApi statusbarApi = CA.of(IStatusbarApi.class);

        //登录头像
        String userImageUrl = statusbarApi.getUserIconUrl();
        Log.d("SUB.guess", "userImageUrl===========>" + userImageUrl);
        // Only an empty URL skips loading; the avatar is cached in memory but not on disk.
        if (!"".equalsIgnoreCase(userImageUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).build();
            ImageLoader.getInstance().displayImage(userImageUrl, head, options);
        }

        // The grid starts with no items; handlerfinishload fills it once the data is in place.
        initItemView();
    }

    /**
     * Reads the inherited template and resource beans, so it needs them loaded first. Only the
     * first topic's tags are used, and getTopic() must have at least one entry. Each call appends
     * to mSubjectItemData without clearing it.
     */
    private void initData() {
        if (mSubjectTemplateBean.getTopic()[0].getTags() != null) {
            Log.d("SUB.guess", "getTags.length===========>" + mSubjectTemplateBean.getTopic()[0].getTags().length);
            for (int i = 0; i < mSubjectTemplateBean.getTopic()[0].getTags().length; i++) {
                Log.d("SUB.guess", i + " getTags[]===========>" + mSubjectTemplateBean.getTopic()[0].getTags()[i]);
            }
            // At most three tags are shown and any extra are ignored; for example, two tags make
            // tag1 and tag2 visible and leave tag3 as the layout set it.
            if (mSubjectTemplateBean.getTopic()[0].getTags().length > 0) {
                this.tag1.setText(mSubjectTemplateBean.getTopic()[0].getTags()[0]);
                this.tag1.setVisibility(View.VISIBLE);
            }
            if (mSubjectTemplateBean.getTopic()[0].getTags().length > 1) {
                this.tag2.setText(mSubjectTemplateBean.getTopic()[0].getTags()[1]);
                this.tag2.setVisibility(View.VISIBLE);
            }
            if (mSubjectTemplateBean.getTopic()[0].getTags().length > 2) {
                this.tag3.setText(mSubjectTemplateBean.getTopic()[0].getTags()[2]);
                this.tag3.setVisibility(View.VISIBLE);
            }
        }
        int dataSize = mResourceBean.size();
        for (int i = 0; i < dataSize; i++) {
            SubjectResourceBean data = mResourceBean.get(i);
            // Each entry carries its resource together with the total count and its own index.
            GuessItemAdapterBean guessDetailDataBean = new GuessItemAdapterBean(data, dataSize, i);
            mSubjectItemData.add(guessDetailDataBean);
        }

    }

    private void initItemView() {
        mItemRecyclerView = (TclRecyclerView) findViewById(R.id.item_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(this, ITEM_SPAN_COUNT);
        gridlayoutmanager.setOrientation(GridLayoutManager.VERTICAL);
        mItemRecyclerView.setLayoutManager(gridlayoutmanager);
        mItemAdapter = new GuessItemAdapter();
        mItemRecyclerView.setAdapter(mItemAdapter);
        mItemRecyclerView.setItemViewCacheSize(5);
        ImageView mCoverPlayIcon = findViewById(R.id.selected_rect_view);
        // The frame rect takes left and top from the view's translation and right and bottom from
        // its padding, and is then handed to setSelectedRect.
        int left = (int) mCoverPlayIcon.getTranslationX();
        int top = (int) mCoverPlayIcon.getTranslationY();
        int right = mCoverPlayIcon.getPaddingRight();
        int bottom = mCoverPlayIcon.getPaddingBottom();
        // Starts the frame with the same drawable that dispatchKeyEvent restores when the confirm
        // key is released.
        mCoverPlayIcon.setBackground(ResourceManager.getInstance().getDrawable(2131230967));
        Rect rect = new Rect(left, top, right, bottom);
        mItemRecyclerView.setSelectedRect(mCoverPlayIcon, rect);
        // Selection begins on the first item.
        mItemRecyclerView.setSelectedAdapterPosition(0);
        mItemRecyclerView.setIsRollWithElastic(false);
        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(TclRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, long id, Rect rect) {
                // A TextView marquee only scrolls while the view is selected, hence
                // setSelected(true); the previous title is only switched back to end ellipsis.
                if (viewHolder != null) {
                    if (mLastSelectedItemFontTextView != null) {
                        mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    mLastSelectedItemFontTextView = ((GuessItemAdapter.GuessItemViewHolder) viewHolder).name;
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mLastSelectedItemFontTextView.setSelected(true);
                }
            }

            // The last title goes back to end ellipsis but stays referenced, so the next selection
            // resets it again.
            public void onNothingSelected(TclRecyclerView recyclerView) {
                if (mLastSelectedItemFontTextView != null) {
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });

        // position indexes mSubjectItemData, the list the adapter shows; the shrink animation
        // needs a holder, but the click is handled even without one.
        mItemRecyclerView.setOnItemClickListener((parent, viewHolderCompat, position, subPosition) -> {
            if (viewHolderCompat != null) {
                AnimationUtil.startShrinkAnim(mItemRecyclerView.getSelectedRectView(), viewHolderCompat.itemView);
            }
            onClickView(mSubjectItemData.get(position).getSubjectResourceBean());
        });
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mItemRecyclerView != null && mItemRecyclerView.getSelectedRectView() != null) {
            // While the confirm key is held, the selection frame shows the pressed drawable, and
            // releasing it restores the normal one. Other keys leave the frame alone, and every
            // event still goes on to super.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                mItemRecyclerView.getSelectedRectView().setBackground(ResourceManager.getInstance().getDrawable(2131230967));
            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                mItemRecyclerView.getSelectedRectView().setBackground(ResourceManager.getInstance().getDrawable(2131230966));
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the item list, gives it to the adapter and rebinds every cell before the grid's entry
     * animation plays; a second call would append all items again.
     */
    protected void handlerfinishload(Message msg) {
        initData();
        mItemAdapter.setSubjectData(mSubjectItemData);
        mItemAdapter.notifyDataSetChanged();
        mItemRecyclerView.showInitAnimator();
    }

    public void onClickView(final SubjectResourceBean mBean) {
        // A null bean is ignored and leaves the last clicked resource unchanged.
        if (mBean == null) {
            return;
        }
        try {
            // Stored before doItemOnClick, so getCurrResourceId reports this bean even if the
            // click handling throws; any exception is printed and swallowed.
            this.mSubjectResourceBean = mBean;
            Log.d("SUB.guess", "mBean.getResId()=" + mBean.getResId());
            doItemOnClick(mBean, "launcher_subject_guesslike");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrResourceId() {
        // Returns 0 until an item has been clicked.
        return mSubjectResourceBean != null ? mSubjectResourceBean.getResId() : 0;
    }

    public Resources getResources() {
        // On every call, the resources of installed splits are loaded into this activity so that
        // their layouts and drawables resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
