/*
 * Shows a subject's highlights as a three-column vertical grid of poster cards, under a title
 * taken from the template's first topic. When the superclass delivers LOADCOMPLETE,
 * handlerfinishload builds one adapter bean per resource, hands that list to the adapter, focuses
 * and animates the grid, and loads the page images with this activity as the listener.
 * onLoadingComplete then places each bitmap into the background, foreground or picture view
 * according to its URL. The selection listener remembers the last selected card's name, date and
 * holder so it can restore their unselected style when another card is picked. A click opens the
 * item through doItemOnClick.
 */
package com.ralsadex.subject;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.middleware.util.AnimationUtil;
import com.ralsadex.cyberui.middleware.widget.FontTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.SubjectActivity;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.subject.adapter.SubjectHighlightsAdapter;
import com.ralsadex.subject.entity.SubjectHighlightsAdapterBean;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;

public class SubjectHighlightsActivity extends SubjectActivity implements ImageLoadingListener {

    private static final String TAG = "SUB.hl.";

    public TclRecyclerView mItemRecyclerView;
    private SubjectHighlightsAdapter mItemAdapter;
    /**
     * Number of columns given to the grid layout manager.
     */
    private static final int Item_SPAN_COUNT = 3;

    /**
     * Name view of the card last styled as selected; the selection listener sets it and resets it
     * to the unselected look on the next selection or when nothing is selected.
     */
    private FontTextView mLastSelectedItemFontTextView = null;
    private FontTextView mLastSelectedItemDate = null;

    /**
     * Holder last scaled up by focusScale; it is scaled back with normalScale when another card is
     * selected.
     */
    private SubjectHighlightsAdapter.SubjectHighlightsViewHolder mLastHolder = null;

    /**
     * Rebuilt in place by initData. The adapter keeps a reference to this same list, and click
     * positions index into it.
     */
    private final ArrayList<SubjectHighlightsAdapterBean> mSubjectItemData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initRecycleView, which looks up the grid and image views
        // inside it.
        setContentView(R.layout.subject_highlights);
        topicstyle = 7;
        initRecycleView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-null events are logged, but every event still goes to the superclass.
        if (event != null) {
            Log.v(TAG, "dispatchKeyEvent code:" + event.getKeyCode() + " action:" + event.getAction());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Expects the template to hold at least one topic, because the title is read from element 0
     * without a length check.
     */
    private void initData() {
        final TCLTextView textView = findViewById(R.id.subject_highlights_title);
        Typeface tf = Typeface.create("NotoSansCJKsc-Thin", Typeface.NORMAL);
        textView.setTypeface(tf);
        textView.setIncludeFontPadding(false);

        // An empty title leaves the view with whatever text the layout gives it.
        if (!TextUtils.isEmpty(mSubjectTemplateBean.getTopic()[0].getTitle())) {
            textView.setText(mSubjectTemplateBean.getTopic()[0].getTitle());
        }
        textView.setVisibility(View.VISIBLE);
        // Clearing first stops a repeated call from appending a second copy of every item.
        mSubjectItemData.clear();
        int sizeItem = mResourceBean.size();
        // Each bean carries the total count and its own index; with three resources the beans are
        // (r0, 3, 0), (r1, 3, 1) and (r2, 3, 2).
        for (int index = 0; index < sizeItem; index++) {
            SubjectHighlightsAdapterBean mSingleData = new SubjectHighlightsAdapterBean(
                    mResourceBean.get(index), sizeItem, index);
            mSubjectItemData.add(mSingleData);
        }
    }

    private void initRecycleView() {

        mItemRecyclerView = findViewById(R.id.item_recycler_view);
        mItemRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, Item_SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mItemRecyclerView.setLayoutManager(layoutManager);
        mItemAdapter = new SubjectHighlightsAdapter();
        mItemRecyclerView.setAdapter(mItemAdapter);
        mItemRecyclerView.setItemViewCacheSize(5);
        mItemRecyclerView.setFocusMovedByZ(true);
        // These image views are superclass fields that onLoadingComplete fills later.
        imgBg = (ImageView) findViewById(R.id.imghbg);
        ImgPic = (ImageView) findViewById(R.id.imghpic);
        imgFg = (ImageView) findViewById(R.id.imghfg);
        Log.v(TAG, "-----  ------------ densDpi = " + this.getResources().getDisplayMetrics().densityDpi);
        // Marks the first card as selected before any data is bound.
        mItemRecyclerView.setSelectedAdapterPosition(0);
        mItemRecyclerView.setIsRollWithElastic(false);
        mItemRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder itemViewHolder, int position, long id, Rect rect) {
                if (itemViewHolder != null) {
                    if (mLastSelectedItemFontTextView != null) {
                        mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                        mLastSelectedItemFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                        mLastSelectedItemFontTextView.setTextColor(Color.parseColor("#A1A1AD"));
                    }
                    mLastSelectedItemFontTextView = ((SubjectHighlightsAdapter.SubjectHighlightsViewHolder) itemViewHolder).name;
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mLastSelectedItemFontTextView.setSelected(true);
                    mLastSelectedItemFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34);
                    mLastSelectedItemFontTextView.setTextColor(Color.parseColor("#FFFFFF"));

                    if (mLastSelectedItemDate != null) {
                        mLastSelectedItemDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                        mLastSelectedItemDate.setTextColor(Color.parseColor("#A1A1AD"));
                    }
                    mLastSelectedItemDate = ((SubjectHighlightsAdapter.SubjectHighlightsViewHolder) itemViewHolder).date;
                    mLastSelectedItemDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34);
                    mLastSelectedItemDate.setTextColor(Color.parseColor("#FFFFFF"));

                    // Only one card is scaled at a time: the previous holder shrinks back before
                    // the new one grows.
                    if (mLastHolder != null) {
                        mLastHolder.normalScale();
                    }
                    mLastHolder = (SubjectHighlightsAdapter.SubjectHighlightsViewHolder) itemViewHolder;
                    mLastHolder.focusScale();
                }
            }

            @Override
            public void onNothingSelected(TclRecyclerView parent) {
                if (mLastSelectedItemFontTextView != null) {
                    mLastSelectedItemFontTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mLastSelectedItemFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                    mLastSelectedItemFontTextView.setTextColor(Color.parseColor("#A1A1AD"));
                }

                if (mLastSelectedItemDate != null) {
                    mLastSelectedItemDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                    mLastSelectedItemDate.setTextColor(Color.parseColor("#A1A1AD"));
                }
            }
        });
        mItemRecyclerView.setOnItemClickListener((parent, itemViewHolder, position, id) -> {
            if (itemViewHolder != null) {
                // Plays a shrink animation from the selected frame onto the clicked card.
                AnimationUtil.startShrinkAnim(mItemRecyclerView.getSelectedRectView(), itemViewHolder.itemView);
            }
            // Only a click on a card other than the selected one moves the selection.
            if (position == mItemRecyclerView.getSelectedAdapterPosition()) {
            } else {
                mItemRecyclerView.setSelectedAdapterPosition(position);
            }
            // The click position indexes the same list the adapter shows, so it identifies the
            // clicked resource.
            onClickView(mSubjectItemData.get(position).getSubjectResourceBean());
        });
    }

    public void onClickView(SubjectResourceBean mBean) {
        // A null bean is ignored. Any exception from doItemOnClick is caught and printed, so a
        // failed launch does not end the activity.
        if (mBean == null) return;
        try {
            Log.d("item--", "mBean.getResId()=" + mBean.getResId());
            doItemOnClick(mBean, "launcher_subject_highlights");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only LOADCOMPLETE is handled. Order matters: the list is filled, the adapter is pointed at
     * it and notified, the grid animates in, and then the background images load with this
     * activity as the listener.
     */
    protected void handlerfinishload(Message msg) {
        if (msg.what == LOADCOMPLETE) {
            initData();
            mItemAdapter.setSubjectData(mSubjectItemData);
            mItemAdapter.notifyDataSetChanged();
            // The grid turns focusable in a post once it has items; then it takes the focus (still
            // unsized then, the window doesn't hand it on).
            mItemRecyclerView.post(mItemRecyclerView::requestFocus);
            mItemRecyclerView.showInitAnimator();
            setBgUrlPosition();
            LoadBaImage(getApplicationContext(),this);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Logs the failure and reports the image URI together with the reason.
        Log.d("SUB.hl.", " onLoadingFailed " + failReason.toString());
        CA.of(IReportApi.class)
                .getBIReportApi()
                .reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A call with a null bitmap or a null URI changes nothing.
        if (loadedImage != null && imageUri != null) {
            if (imageUri.equals(bgUrl)) {
                // The background gets a fixed 1920 by 1080 size and is placed at bgPosition.
                LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(1920,
                        1080);
                imgBg.setLayoutParams(lpe);
                imgBg.setX(bgPosition[0]);
                imgBg.setY(bgPosition[1]);
                bgFlag = true;
                imgBg.setImageBitmap(zoomImage(loadedImage));
            } else if (imageUri.equals(fgUrl)) {
                // The foreground is scaled from a 1920 by 1080 design to the screen size. With a
                // screen 1280 wide and an image 600 wide, the width is 1280 * 600 / 1920 = 400.
                // Multiplying before dividing keeps integer division from losing more precision.
                LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(
                        displayMetricsWidth * loadedImage.getWidth() / 1920, displayMetricsHeight
                        * loadedImage.getHeight() / 1080);
                imgFg.setLayoutParams(lpe);
                imgFg.setX(fgPosition[0]);
                imgFg.setY(fgPosition[1]);
                fgFlag = true;
                imgFg.setImageBitmap(zoomImage(loadedImage));
            } else {
                LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(
                        displayMetricsWidth * loadedImage.getWidth() / 1920, displayMetricsHeight
                        * loadedImage.getHeight() / 1080);
                ImgPic.setLayoutParams(lpe);
                ImgPic.setX(picPosition[0]);
                ImgPic.setY(picPosition[1]);
                picFlag = true;
                ImgPic.setImageBitmap(zoomImage(loadedImage));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public int getCurrResourceId() {
        return 0;
    }

    @Override
    public void recylceResourceBitmap() {

    }

    @Override
    public Resources getResources() {
        // Loads resources from installed splits into this activity before each return, so that
        // resources shipped in those splits can be found through it.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
