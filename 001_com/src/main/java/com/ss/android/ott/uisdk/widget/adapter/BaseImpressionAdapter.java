/*
 * Binds a list of items into rows and records each row's impression while it is shown. Rows that
 * are BaseViewHolders get their item from streams and are handed to bindImpressionData.
 * registerImpression resumes an impression once per holder, and onViewRecycled pauses the holder's
 * impressions again; the shown list tracks which impressions are active between the two calls.
 */
package com.ss.android.ott.uisdk.widget.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.impression.IImpressionRecorder;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.longvideo.base.item.feed.BaseViewHolder;
import com.ss.android.ott.uisdk.track.ImpressionRecorderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of streams whose shown items are recorded as impressions (per the category the
 * subclass names); the items are the streams list.
 */
public abstract class BaseImpressionAdapter<T> extends AbsHeaderFooterAdapter<T> {
    protected final Context context;
    protected List<T> streams = new ArrayList<>();
    private IImpressionRecorder recorder;
    /**
     * Holders whose impression has been resumed and not yet paused; the list stops a second resume
     * for a holder already shown.
     */
    private final List<ImpressionItemHolder> shown = new ArrayList<>();

    protected BaseImpressionAdapter(Context context) {
        this.context = context;
    }

    protected abstract void bindImpressionData(BaseViewHolder<T> holder, T data);

    protected abstract String getCategoryName();

    protected int getColumnCount() {
        return 1;
    }

    public void setStreams(List<T> list) {
        // A non-null list is kept as given, not copied, so later changes to it show after the next
        // notify.
        streams = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /** Starts with nothing shown as selected and the list at its top. */
    public void initSelection() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    protected void registerImpression(ImpressionItemHolder holder) {
        if (holder == null) {
            return;
        }
        // The recorder is created on the first registration, with the subclass's category name.
        if (recorder == null) {
            recorder = ImpressionRecorderFactory.create(1, getCategoryName());
        }
        if (!shown.contains(holder)) {
            shown.add(holder);
            recorder.resumeImpression(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder && recorder != null) {
            for (ImpressionItemHolder h : ((BaseViewHolder<?>) holder).getImpressionHolders()) {
                // Only holders registered here are paused; a null recorder means nothing was
                // registered.
                if (shown.remove(h)) {
                    recorder.pauseImpression(h);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        // An empty payload list means a full bind. Otherwise the partial overload runs, and by
        // default it does the full bind too.
        if (payloads.isEmpty()) {
            onBindItemViewHolder((BaseViewHolder) holder, position);
        } else {
            onBindItemViewHolder((BaseViewHolder) holder, position, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // An out-of-range position leaves the holder's previous data in place.
        if (position >= 0 && position < streams.size()) {
            T item = streams.get(position);
            holder.data = item;
            bindImpressionData(holder, item);
        }
    }

    protected void onBindItemViewHolder(BaseViewHolder holder, int position, List payloads) {
        onBindItemViewHolder(holder, position);
    }
}
