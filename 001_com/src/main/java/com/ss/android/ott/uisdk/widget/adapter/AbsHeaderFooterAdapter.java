/*
 * Appends one footer row after the data rows and asks a listener for more data as rows near the
 * end are bound. The loading, error and no-more views live in one shared FrameLayout; the footer
 * state only flips their visibility. The row itself is inserted or removed only when the footer
 * goes from none to some state or back. getHeaderCount and getDataCount split positions into
 * header, data and footer ranges, and data positions reach the subclass shifted by the header
 * count.
 */
package com.ss.android.ott.uisdk.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter with a footer row (loading, error or "no more") after its items, that asks for
 * more when the user nears the end. Subclasses give the item count and make and bind the items.
 */
public abstract class AbsHeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface LoadMoreListener {
        /**
         * fromLast is true only when the row just bound is the last data item.
         */
        void onLoadMore(boolean fromLast);
    }

    public static final int FOOTER_NONE = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_ERROR = 2;
    public static final int FOOTER_NO_MORE = 3;
    /**
     * Subclass view types must never equal this value, or onCreateViewHolder would give their rows
     * the footer container.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 1;

    protected RecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * With 20 items and threshold 1, only index 19 triggers loading; with threshold 3, indexes 17
     * to 19 do.
     */
    private int loadMoreThreshold = 1;
    private View loadingFooter;
    private View errorFooter;
    private View noMoreFooter;
    private int footerState = FOOTER_NONE;
    /**
     * One container serves every footer holder, so only one attached row can own it at a time.
     */
    private FrameLayout footerContainer;

    protected abstract int getDataCount();

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    protected int getItemViewTypeAt(int position) {
        return 0;
    }

    /** Columns a row of a grid list takes (1 for a plain list). */
    protected int getSpanSize(int position) {
        return 1;
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return footerContainer != null && footerState != FOOTER_NONE ? 1 : 0;
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    public boolean isExtraPosition(int position) {
        return isHeaderPosition(position) || isFooterPosition(position);
    }

    /** Whether the row shows no item (a header or the footer). */
    public boolean isPlaceholderPosition(int position) {
        return isExtraPosition(position);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Asks for more once an item this close to the end is shown. */
    public void setLoadMoreThreshold(int threshold) {
        // Values below 1 become 1, so the last item always triggers loading.
        loadMoreThreshold = Math.max(threshold, 1);
    }

    public void setFooterViews(View loading, View error, View noMore, RecyclerView recyclerView) {
        this.loadingFooter = loading;
        this.errorFooter = error;
        this.noMoreFooter = noMore;
        // Each call builds a new container. Each footer view must have no parent yet, since
        // FrameLayout.addView throws for a child that already has one.
        this.footerContainer = new FrameLayout(recyclerView.getContext());
        footerContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View v : new View[]{loading, error, noMore}) {
            if (v != null) {
                footerContainer.addView(v);
            }
        }
        updateFooter();
    }

    public int getFooterState() {
        return footerState;
    }

    /** View.GONE hides the footer; any other value keeps the current footer. */
    public void setFooterState(int visibility) {
        if (visibility == View.GONE) {
            setFooter(FOOTER_NONE);
        }
    }

    public void showLoadingFooter() {
        setFooter(FOOTER_LOADING);
    }

    public void hideLoadingFooter() {
        // Only a loading footer is hidden, so an error or no-more footer shown in the meantime
        // stays.
        if (footerState == FOOTER_LOADING) {
            setFooter(FOOTER_NONE);
        }
    }

    public void showErrorFooter() {
        setFooter(FOOTER_ERROR);
    }

    public void showNoMoreFooter() {
        setFooter(FOOTER_NO_MORE);
    }

    public void resetFooter() {
        setFooter(FOOTER_NONE);
    }

    private void setFooter(int state) {
        if (footerState == state) {
            return;
        }
        // had and has compare whether the row exists, so a change between two visible states, such
        // as loading to error, notifies nothing and only swaps visibility. Going from none to
        // loading with no headers and 20 items inserts at position 20.
        boolean had = getFooterCount() > 0;
        footerState = state;
        updateFooter();
        boolean has = getFooterCount() > 0;
        int pos = getHeaderCount() + getDataCount();
        if (had && !has) {
            notifyItemRemoved(pos);
        } else if (!had && has) {
            notifyItemInserted(pos);
        }
    }

    private void updateFooter() {
        show(loadingFooter, footerState == FOOTER_LOADING);
        show(errorFooter, footerState == FOOTER_ERROR);
        show(noMoreFooter, footerState == FOOTER_NO_MORE);
    }

    private static void show(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_TYPE;
        }
        // Data view types come from the subclass at the data index, which is the position less the
        // header count.
        return getItemViewTypeAt(position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            if (footerContainer == null) {
                footerContainer = new FrameLayout(parent.getContext());
            }
            // A view can have only one parent, so the shared container is detached from its
            // previous row before it backs a new holder.
            if (footerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerContainer.getParent()).removeView(footerContainer);
            }
            return new RecyclerView.ViewHolder(footerContainer) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isFooterPosition(position)) {
            // The footer needs no binding; its content is set through visibility.
            return;
        }
        int dataPos = position - getHeaderCount();
        onBindItem(holder, dataPos, payloads);
        // This runs on every bind in range, rebinds included, so the listener may be called
        // several times for the same end and should tolerate repeats.
        if (loadMoreListener != null && loadMoreEnabled && dataPos >= getDataCount() - loadMoreThreshold) {
            loadMoreListener.onLoadMore(dataPos == getDataCount() - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            // Header and footer rows span the whole grid width, and data rows take the subclass
            // span at their data index. This lookup is installed only when the layout manager is a
            // GridLayoutManager at attach time.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isExtraPosition(position) ? glm.getSpanCount()
                            : AbsHeaderFooterAdapter.this.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }
}
