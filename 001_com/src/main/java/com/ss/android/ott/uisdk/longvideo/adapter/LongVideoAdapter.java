/*
 * Feeds a RecyclerView with CellRef blocks, using view templates gathered from presenter modules,
 * and sends each module the adapter's lifecycle calls. Data arrives through the ListLoadCallback
 * methods: onListLoaded replaces the list and onListAppended adds to it. Each bind first logs a
 * show event for the block, then binds the view, then binds impression tracking. The public
 * constructor uses a single DefaultPresenter module. The private one flattens the templates of
 * every module into the base adapter, then attaches each module with one shared PresenterArgs
 * whose blocks field is this adapter's items list.
 */
package com.ss.android.ott.uisdk.longvideo.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ixigua.commonui.view.recyclerview.template.ItemTemplate;
import com.ixigua.impression.ImpressionItemHolder;
import com.ixigua.impression.ImpressionItemUtils;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.data.ListLoadCallback;
import com.ss.android.ott.uisdk.longvideo.base.DefaultPresenter;
import com.ss.android.ott.uisdk.longvideo.base.Presenter2;
import com.ss.android.ott.uisdk.longvideo.base.PresenterArgs;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LongVideoAdapter extends BaseRecyclerAdapter implements ListLoadCallback<CellRef> {

	/**
	 * Used in list order for templates, attachment, recycling and the show, hide and refresh
	 * calls.
	 */
	private final List<Presenter2> modules;
	private final List<CellRef>       items;
	private String                    category = "";

	@Override
	public Object getItemForPosition(int position) {
		return getItem(position);
	}

	private LongVideoAdapter(Context context, RecyclerView recyclerView, List<Presenter2> modules, String category,
	                         ItemPresenter itemPresenter) {
		// The templates must reach super before any instance field exists, which is why the
		// flattening is a static helper.
		super(flattenModuleItems(modules), itemPresenter);
		this.modules = modules;
		// The same list reference is later handed to the modules as args.blocks.
		this.items = getData();

		setRecyclerView(recyclerView);
		this.category = category;

		PresenterArgs args = new PresenterArgs();
		args.callback = itemPresenter;
		args.context = context;
		args.blocks = items;
		args.categoryName = category;
		attachModules(args);
	}

	private static List<Presenter2> createDefaultModules() {
		List<Presenter2> defaultModules = new ArrayList<>();
		defaultModules.add(new DefaultPresenter());
		return defaultModules;
	}

	/**
	 * Joins each module's templates in module order, skipping a null or empty module list and null
	 * or empty item lists. For example, modules A with [t1, t2] and B with null give [t1, t2].
	 */
	private static List<ItemTemplate> flattenModuleItems(List<Presenter2> modules) {
		List<ItemTemplate> flattenItems = new ArrayList<>();
		if (!CollectionUtils.isEmpty(modules)) {
			for (Presenter2 module : modules) {
				List<? extends ItemTemplate> moduleItems = module.getItems();
				if (!CollectionUtils.isEmpty(moduleItems)) {
					flattenItems.addAll(moduleItems);
				}
			}
		}
		return flattenItems;
	}

	public LongVideoAdapter(Context context, RecyclerView recyclerView, String category,
	                        ItemPresenter itemPresenter) {
		this(context, recyclerView, createDefaultModules(), category, itemPresenter);
	}

	/**
	 * Every module gets the same args object and the adapter host, in list order.
	 */
	private void attachModules(PresenterArgs evironment) {
		for (Presenter2 module : modules) {
			module.attach(evironment, getAdapterHost());
		}
	}

	/**
	 * Returns null when out of range instead of throwing; with 3 items, pos -1 and pos 3 both give
	 * null.
	 */
	public CellRef getItem(int pos) {
		if (pos >= 0 && pos < items.size()) {
			return items.get(pos);
		}
		return null;
	}

	/**
	 * Indexes items directly, so position must be within the list.
	 */
	public void reportCellShow(int position) {
		CellRef cellRef = items.get(position);
		if (cellRef.getBlockStyle() == 113) {
			return;
		}
		// A block with a cell count of 0 is not flagged, so it can still be reported on a later
		// bind once it has cells.
		if (!cellRef.showReported && cellRef.getCellCount() != 0) {
			// The flag is set before logging, so binding the same block again logs nothing. Each
			// cell logs its own event with its rank_in_block.
			cellRef.showReported = true;
			List<LVideoCell> mCells = cellRef.getCells();
			if (mCells != null) {
				for (int index = 0; index < mCells.size(); index++) {
					AppLogCompat.onEventV3BackgroundThread("category_cell_show",
							"block_name", cellRef.getBlockName(),
							"block_style", cellRef.getBlockStyle() + "",
							"cell_name", mCells.get(index).getTitle(),
							"block_id", cellRef.getBlockId() + "",
							"is_uisdk", "1",
							"rank_in_block", mCells.get(index).rankInBlock + "");
				}
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		reportCellShow(position);
		super.onBindViewHolder(holder, position);
		// A holder with several impression holders binds each one regardless of visibility. A
		// single holder binds only while the impression list is visible.
		List<ImpressionItemHolder> mImpressionHolders = ImpressionItemUtils.castMultiImpressionHolder(holder);
		if (!CollectionUtils.isEmpty(mImpressionHolders)) {
			for (ImpressionItemHolder itemHolder : mImpressionHolders) {
				bindImpression(itemHolder);
			}
		} else {
			final ImpressionItemHolder impressionItemHolder = ImpressionItemUtils.castImpressionHolder(holder);
			if (impressionItemHolder != null && isImpressionListVisible()) {
				bindImpression(impressionItemHolder);
			}
		}
	}

	@Override
	public void onListLoaded(List<CellRef> items) {
		setData(items);
	}

	@Override
	public void onListAppended(List<CellRef> items) {
		appendData(items);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder == null) {
			return;
		}
		super.onViewRecycled(holder);
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).bindHolder(holder);
		}
	}

	@Override
	public void onStart() {
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).show();
		}

		// Visibility is set even when there are no items, but impressions resume only if items is
		// non-empty.
		this.impressionListVisible = true;
		if (!this.items.isEmpty()) {
			this.resumeImpressions();
		}

	}

	@Override
	public void onFinish() {
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).hide();
		}

	}

	@Override
	public void onCancel() {
		for (int i = 0; i < modules.size(); i++) {
			modules.get(i).refresh();
		}
	}
}
