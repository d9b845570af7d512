/*
 * Applies freshly fetched column data to a recommended column already on screen.
 * replaceColumnTitle swaps the header of the column's first row for a rebuilt one carrying the new
 * title and tells the page adapter that row changed. replaceColumnBlock copies new resources into
 * the existing blocks one by one so they redraw in place. Both change the objects the page already
 * holds rather than building new rows.
 */
package com.ralsadex.cyberui.autoreco;

import android.text.TextUtils;

import androidx.leanback.WrapperHeaderItem;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.RecommendColumn;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.util.List;

public class PlaceHolderColumnUtil {
	private static final String TAG = PlaceHolderColumnUtil.class.getSimpleName();

	/**
	 * 替换单个推荐栏目的标题
	 */
	public static void replaceColumnTitle(ColumnsTabBean newColumn, RecommendColumn recommendColumn, PageBean pageBean) {
		// Runs only when ColumnsTabBeanUtil.getTitieVisable accepts the old column's title, so a
		// title it rejects is never rewritten.
		if (recommendColumn != null && recommendColumn.getColumnsTabBean() != null && recommendColumn.getColumnsTabBean().getTitle() != null &&
			ColumnsTabBeanUtil.getTitieVisable(recommendColumn.getColumnsTabBean().getTitle())) {
			 String title = TabBeanUtil.getStringTitle(newColumn);
			Logger.d(TAG, "replaceColumnTitle: title " + title);
			// 栏目标题内容改变
			List<ListRow> listRows = recommendColumn.getListRows();
			if (listRows != null && listRows.size() > 0) {
				ListRow listRow = listRows.get(0);
				if (listRow.getHeaderItem() != null) {
					Logger.d(TAG, "replaceColumnTitle: listRow.getHeaderItem.getName " + listRow.getHeaderItem().getName());
					// A new header is built only when the text differs, so an unchanged title
					// causes no adapter notification.
					if (!TextUtils.equals(title, listRow.getHeaderItem().getName())) {
						WrapperHeaderItem mHeaderItem = (WrapperHeaderItem) listRow.getHeaderItem();
						// The header is rebuilt with the old id, span, gradient, text colour and
						// size, so only the text and typeface change.
						WrapperHeaderItem headerItem = new WrapperHeaderItem(mHeaderItem.getId(), title);
						headerItem.setSpan(mHeaderItem.getSpan());
						headerItem.setGradientColor(mHeaderItem.getStartColor(), mHeaderItem.getEndColor());
						headerItem.setTextColor(mHeaderItem.getTextColor());
						headerItem.setTextSize(mHeaderItem.getTextSize());
						headerItem.setTextTypeFace("SourceHanSerifCN-Heavy");
						listRow.setHeaderItem(headerItem);
						// The row keeps its position in the adapter; notifying a one-item change
						// at its index makes that row redraw with the new header.
						int index = pageBean.getPageAdapter().indexOf(listRow);
						Logger.d(TAG, "replaceColumnTitle: listrow index " + index);
						pageBean.getPageAdapter().notifyItemRangeChanged(index, 1);
						// Storing the new value in the old bean keeps the column's data matching
						// the header now shown.
						recommendColumn.getColumnsTabBean().getTitle().setValue(newColumn.getTitle().getValue());
					}
				}

			}
		}
	}

	/**
	 * 替换单个推荐栏目单元块
	 */
	public static void replaceColumnBlock(ColumnsTabBean newColumn, RecommendColumn recommendColumn) {
		Logger.i(TAG, "will replace blocks");
		if (newColumn != null && recommendColumn != null) {
			if (newColumn.getBlocks() != null && recommendColumn.getColumnsTabBean() != null
				&& recommendColumn.getColumnsTabBean().getBlocks() != null) {
				Logger.i(TAG, "newColumn block size: " + newColumn.getBlocks().size() + " -- oldColumn block size: " + recommendColumn.getColumnsTabBean().getBlocks().size());
				// Blocks are paired by position up to the shorter list: with 5 new blocks and 3
				// old ones, indexes 0 to 2 are compared and the rest are left as they are.
				for (int i = 0; i < Math.min(newColumn.getBlocks().size(), recommendColumn.getColumnsTabBean().getBlocks().size()); i++) {
					ColumnsBlockBean block = newColumn.getBlocks().get(i);
					ColumnsBlockBean oldBlock = recommendColumn.getColumnsTabBean().getBlocks().get(i);
					if (block != null && oldBlock != null) {
						// 资源不同时才替换
						if (BlockBeanUtil.isNewResource(block.getResourceBean(), oldBlock.getResourceBean())) {
							Logger.v(TAG, "before changeBlockData blockBean.data.getResource " + (oldBlock.getResourceBean().isEmpty() ? null : oldBlock.getResourceBean().get(0).getUrl()));
							// The old block object stays in place and takes the new resources,
							// then notifyBlockDataChanged lets it redraw.
							oldBlock.setResources(block.resources);
							Logger.v(TAG, "after changeBlockData blockBean.data.getResource " + oldBlock.getResourceBean().get(0).getUrl());
							oldBlock.notifyBlockDataChanged(null);
						}
					}
				}
			}
		}
	}
}
