package com.ss.android.ott.uisdk.widget.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.impression.IImpressionRecorder;
import com.ixigua.impression.ImpressionItemHolder;
import com.ss.android.ott.uisdk.track.ImpressionRecorderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the items in mData, with the footer row of AbsHeaderFooterAdapter. Subclasses make
 * and bind the rows; the view type and source are kept for them.
 */
public abstract class BaseAdapter extends AbsHeaderFooterAdapter<Object> {
    protected final Context context;
    protected List<Object> mData = new ArrayList<>();
    private int viewTypeConfig;
    private String source;
    private IImpressionRecorder recorder;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void bindData(Holder holder, Object data);

    /**
     * Binds the item of the row through bindData. Rows that getDataCount counts beyond the items
     * (a header) come first, so the item index is the position less their number.
     */
    protected void bindHolder(Holder holder, int position) {
        int index = position - (getDataCount() - mData.size());
        if (index >= 0 && index < mData.size() && mData.get(index) != null) {
            bindData(holder, mData.get(index));
        }
    }

    /** Records the item as shown, in the impressions of the adapter's category. */
    protected void bindImpression(ImpressionItemHolder holder) {
        if (holder == null) {
            return;
        }
        if (recorder == null) {
            recorder = ImpressionRecorderFactory.create(1, getCategory());
        }
        recorder.resumeImpression(holder);
    }

    protected int getViewType(int position) {
        return 0;
    }

    protected String getCategory() {
        return "";
    }

    @Override
    protected int getDataCount() {
        return mData.size();
    }

    /** How the rows are laid out (the list's kind, such as 2 for a long video's episodes). */
    public void setViewType(int viewType) {
        viewTypeConfig = viewType;
    }

    /** What the items were loaded for (an author id, say). */
    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    protected int getItemViewTypeAt(int position) {
        return getViewType(position);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        onBindItemHolder(holder, position);
    }
}
