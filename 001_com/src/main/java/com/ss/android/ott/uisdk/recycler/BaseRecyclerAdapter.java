/*
 * Keeps its own copy of the rows and maps each row to a template through getItemViewType.
 * onCreateViewHolder and onBindViewHolder then look that template up again by view type.
 * Impression holders that subclasses pass to bindImpression are tracked in a list. They are
 * resumed on a recorder built lazily from the presenter, and paused and dropped once their view is
 * recycled.
 */
package com.ss.android.ott.uisdk.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixigua.commonui.view.recyclerview.template.ItemTemplate;
import com.ixigua.impression.IImpressionRecorder;
import com.ixigua.impression.ImpressionItemHolder;
import com.ixigua.impression.ImpressionItemUtils;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.track.ImpressionRecorderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of feed rows, each made and bound by the item template whose data type is the row's cell
 * type. Rows bound while the list is visible are recorded as impressions, in the impression type
 * and category that the item presenter names.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The view type of a row that no template draws: an empty row. */
    private static final int TYPE_NONE = -1;

    /**
     * Searched in order both by data type and by view type; the first match wins.
     */
    private final List<ItemTemplate> templates;
    private final ItemPresenter itemPresenter;
    /**
     * Never replaced, only cleared and refilled, so a list from getData stays current.
     */
    private final List<CellRef> data = new ArrayList<>();
    /**
     * Holders bound and not yet recycled, with no duplicates; resumeImpressions goes over these.
     */
    private final List<ImpressionItemHolder> impressions = new ArrayList<>();
    private RecyclerView recyclerView;
    private IImpressionRecorder recorder;
    protected boolean impressionListVisible;

    public BaseRecyclerAdapter(List<ItemTemplate> templates, ItemPresenter itemPresenter) {
        this.templates = templates;
        this.itemPresenter = itemPresenter;
    }

    /**
     * The object handed to the templates and used to pick the view type. getItemCount counts data,
     * so this must cover each position below data.size().
     */
    public abstract Object getItemForPosition(int position);

    /** The rows; the same list for the adapter's whole life. */
    public List<CellRef> getData() {
        return data;
    }

    public void setData(List<CellRef> items) {
        data.clear();
        if (items != null) {
            // A null list clears the rows.
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<CellRef> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        // Tells the list only about the new range: for example, 10 rows plus 5 new ones is an
        // insert at 10 of 5.
        notifyItemRangeInserted(start, items.size());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getAdapterHost() {
        return recyclerView;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItemForPosition(position);
        if (item instanceof CellRef) {
            Integer cellType = ((CellRef) item).getCellType();
            for (ItemTemplate template : templates) {
                // The cell type is compared by equals, so the template's data type must be an
                // Integer of the same value.
                if (cellType.equals(template.getDataType())) {
                    return template.getViewType();
                }
            }
        }
        // Also returned for a row that is not a CellRef.
        return TYPE_NONE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemTemplate template = templateOf(viewType);
        if (template == null) {
            // A blank view, so that an unmatched row still takes a slot without drawing anything.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return template.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemTemplate template = templateOf(holder.getItemViewType());
        if (template != null) {
            // A blank holder finds no template here, so it gets no binding.
            template.onBindViewHolder(holder, getItemForPosition(position), position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A holder may carry several impressions, one, or none; all of them end up in one list.
        List<ImpressionItemHolder> holders = ImpressionItemUtils.castMultiImpressionHolder(holder);
        if (holders == null) {
            ImpressionItemHolder single = ImpressionItemUtils.castImpressionHolder(holder);
            holders = new ArrayList<>();
            if (single != null) {
                holders.add(single);
            }
        }
        for (ImpressionItemHolder h : holders) {
            // Only a holder still tracked is paused, and only if a recorder was made. A holder
            // paused once is not paused again.
            if (impressions.remove(h) && recorder != null) {
                recorder.pauseImpression(h);
            }
        }
    }

    /** Records the item as shown now when the list is visible, else once resumeImpressions runs. */
    protected void bindImpression(ImpressionItemHolder holder) {
        if (holder == null) {
            return;
        }
        if (!impressions.contains(holder)) {
            impressions.add(holder);
        }
        // When the list is hidden the holder is only tracked, and starts counting when
        // resumeImpressions runs.
        if (impressionListVisible) {
            recorder().resumeImpression(holder);
        }
    }

    public boolean isImpressionListVisible() {
        return impressionListVisible;
    }

    protected void resumeImpressions() {
        // Goes over a copy, so the tracked list can change during the loop without breaking it.
        for (ImpressionItemHolder holder : new ArrayList<>(impressions)) {
            recorder().resumeImpression(holder);
        }
    }

    private IImpressionRecorder recorder() {
        if (recorder == null) {
            // Built on first use and kept, so the view type and title are read from the presenter
            // once. Without a presenter the recorder gets type 29 and an empty category.
            recorder = itemPresenter == null ? ImpressionRecorderFactory.create(29, "")
                    : ImpressionRecorderFactory.create(itemPresenter.getViewType(), itemPresenter.getTitle());
        }
        return recorder;
    }

    private ItemTemplate templateOf(int viewType) {
        for (ItemTemplate template : templates) {
            if (template.getViewType() == viewType) {
                return template;
            }
        }
        return null;
    }
}
