/*
 * Prepares tab layout data for display. processGroupItemsGirdXY rebases each group's block
 * rectangles so the group's first item sits at y=0, then sets the group's maximum width and height
 * from its layout type and display types. setData binds TabData to blocks by id, and makeupData
 * links each block back to its tab before handing it to the per-type utility. The remaining
 * helpers parse sub-tab order strings, mark the right-down-most block and choose a tab's display
 * title with fallbacks.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockRect;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TabTitleBean;
import com.ralsadex.uicompat.poster.TCLPoster;

import java.util.ConcurrentModificationException;

public class TabBeanUtil {

	private static final String TAG = "cyber.TabBeanUtil";

	/**
	 * 优化计算动画时的布局，第一行的X，Y为0
	 *
	 * @param bean
	 */
	public static void processGroupItemsGirdXY(BaseTabBean<?> bean) {
		// Passing 0 processes every group of the tab.
		processGroupItemsGirdXY(0, bean);
	}

	/**
	 * 优化计算动画时的布局，第一行的X，Y为0
	 *
	 * @param bean
	 */
	public static void processGroupItemsGirdXY(int start, BaseTabBean<?> bean) {

		// Groups before start are left untouched; the loop re-reads getGroupCount on each pass.
		Log.i(TAG, "tab bean group count:" + bean.getGroupCount());
		for (int i = start; i < bean.getGroupCount(); i++) {
			GroupItems groupitems = bean.mGroupList.get(i);
			Log.d(TAG,
				"processGroupItemsGirdXY groupitems size:" + groupitems.mItems.size());
			int top;
			int flag_canvs_bg = 0;
			int flag_search_bg = 0;
			int isTitleWithOneLineHeight = 0;
			if (groupitems.mItems.size() > 0) {
				// The offset comes from the first item's top, not the smallest top. With a first
				// top of 300, a rect [0,450,400,700] becomes [0,150,400,400], while the unshifted
				// rect is kept through setLayout_xy.
				top = groupitems.mItems.get(0).getRect()[1];

				for (int k = 0; k < groupitems.mItems.size(); k++) {
					BlockBean tmpBean = groupitems.mItems.get(k);
					tmpBean.setLayout_xy(tmpBean.getRect());

					int y1 = tmpBean.getRect()[1] - top;
					int y2 = tmpBean.getRect()[3] - top;
					Log.v(TAG, "bean id:" + tmpBean.getId() + " firsttop:" + top + " top:"
						+ y1 + " bean.getRect()[1]:" + tmpBean.getRect()[1]);

					tmpBean.setBlockRect(new BlockRect(new int[] { tmpBean.getRect()[0],
						y1, tmpBean.getRect()[2], y2 }));

					// Both flags are reassigned for every item, so only the group's last item
					// decides the canvas or search sizing below; isTitleWithOneLineHeight is set
					// only by matching items, and the last match wins.
					flag_canvs_bg = (tmpBean.getDisplayType() == 71) ? 1 : 0;
					flag_search_bg = (tmpBean.getDisplayType() == 78) ? 1 : 0;
					// get title height
					if (isNeedFixSubTitleHeight(tmpBean)) {
						// Reads the first resource only; isNeedFixSubTitleHeight checks that the
						// list is non-null, not that it is non-empty.
						int subtitleConfig = tmpBean.getResourceBean().get(0).getSubtitleConfig();
						if (subtitleConfig == 2) {
							isTitleWithOneLineHeight = 2;
						} else {
							isTitleWithOneLineHeight = 1;
						}
					}
				}
			}

			// set the groupitems max anchor lane
			groupitems.updateMaxAnchorLane();

			// For layout type 1 the width is the first item's width plus startX on both sides: a
			// 1600-wide item with startX 160 gives 1920. Other layouts use a fixed 1920.
			if (groupitems.mItems.size()>0 && groupitems.mItems.get(0).getmTab()!= null && groupitems.mItems.get(0).getmTab().getLayoutType() == 1) {
				groupitems.setmMaxWidth((int) groupitems.mItems.get(0).width() +bean.getStartX()*2);
				Log.d(TAG, "1groupitems.mItems.get(0).width()"+groupitems.mItems.get(0).width());
				Log.d(TAG, "groupitems.mItems.get(0).getmTab().getSpaceHOnScreen()"+groupitems.mItems.get(0).getmTab().getSpaceHOnScreen());

			} else {
				groupitems.setmMaxWidth(1920);
			}

			// Height is anchor lanes times the vertical block size, for example 3 lanes × 200 =
			// 600.
			int maxHeight = (int) (groupitems.getMaxAnchorLane() * bean.getBlockSizeVOnScreen());

			Log.v(TAG, ("name" + bean.getName() + ",,,maxheight:" + maxHeight + ",,,groupitems.getMaxAnchorLane():"
				+ groupitems.getMaxAnchorLane()));
			groupitems.setmMaxHeight(maxHeight);

			// A canvas-background group overrides both sizes to 1920 × 740; both layout-type
			// branches set the same height.
			if (flag_canvs_bg != 0) {
				groupitems
					.setmMaxWidth(1920);

				if (bean.getLayoutType() == 3) {
					groupitems.setmMaxHeight(740);

				} else {
					groupitems.setmMaxHeight(740);

				}
			} else {
				if (flag_search_bg != 0) {
					// Search groups get 2.48 block heights, for example 200 × 2.48 = 496.
					int searchMaxHeight = (int) (bean.getBlockSizeVOnScreen() * 2.48f);
					Logger.d(TAG, "isSearchBlockView maxheight: " + searchMaxHeight);
					groupitems.setmMaxHeight(searchMaxHeight);

				} else if (isTitleWithOneLineHeight == 1) {
					groupitems.setmMaxHeight(maxHeight + TCLPoster.getTitleOneLineHeight(ContextUtil.getContext()));

				} else if (isTitleWithOneLineHeight == 2) {
					groupitems.setmMaxHeight(maxHeight + TCLPoster.getTitleWithContentOneLineHeight(ContextUtil.getContext()));
				}
			}
		}


	}

	/**
	 * Returns false whenever the theme-4 flag is set; otherwise only display type 105 blocks with
	 * a non-null resource list qualify.
	 */
	private static boolean isNeedFixSubTitleHeight(BlockBean tmpBean) {
		if (ThemeUtils.sIsTheme4) {
			return false;
		} else {
			return tmpBean.getDisplayType() == 105 && tmpBean.getResourceBean() != null;
		}
	}


	/**
	 * Returns null when there is no order list or the index is out of range. "2, 0,1" parses to
	 * [2,0,1], and a non-numeric entry throws NumberFormatException.
	 */
	public static int[] getSubTabOrderByIndex(int groupIndex, TabBean bean) {
		int[] subTabOrder = null;

		if (bean.getSub_tab_order() == null || groupIndex >= bean.getSub_tab_order().size()) {
			return subTabOrder;
		}
		String index_str = bean.getSub_tab_order().get(groupIndex);
		if (index_str != null) {

			String[] indexs = index_str.split(",");
			if (indexs != null && indexs.length > 0) {
				subTabOrder = new int[indexs.length];
				for (int i = 0; i < subTabOrder.length; i++) {
					subTabOrder[i] = Integer.parseInt(indexs[i].trim());
				}
			}

		}

		return subTabOrder;
	}

	/**
	 * 计算块的最后一块位置
	 *
	 * @param mTab
	 * @return
	 */
	public BlockBean findMaxRightAndDownBean(TabBean mTab) {

		// Scores each block as rect[2] + rect[3] × row and keeps the highest. A strict comparison
		// means the first of tied blocks wins: with row 4, [..,10,2] scores 18 and beats [..,12,1]
		// at 16. The winner is flagged, and a null or empty block list returns null.
		BlockBean maxBean = null;

		if (mTab.blocks != null && mTab.blocks.size() > 0) {

			// find max rightdown bean
			maxBean = mTab.blocks.get(0);
			for (int i = 0; i < mTab.blocks.size(); i++) {
				BlockBean tmpBean = mTab.blocks.get(i);

				if (maxBean != null && maxBean.getRect() != null) {

					if ((maxBean.getRect()[2] + maxBean.getRect()[3] * mTab.getRow()) < (tmpBean.getRect()[2] + tmpBean
						.getRect()[3] * mTab.getRow())) {
						maxBean = tmpBean;
					}
				}

			}

			maxBean.isLastRightDownPos = true;
		}

		return maxBean;

	}

	public static void setData(TabData data, TabBean bean) {
		// The data is attached to the tab even when it has no blocks.
		bean.data = data;
		if (bean.blocks != null) {
			float minXSize = bean.minXSize;
			float minYSize = bean.minYSize;
			// Blocks with no matching id keep their current data; if the list changes during
			// iteration, the rest of the blocks are skipped and the exception is only logged.
			try {
				for (BlockBean blockbean : bean.blocks) {

					BlockData blockData = data.findBlockWithId(blockbean.getId());
					Log.i(TAG, "bean is:" + blockbean + ", data is:" + blockData);
					minXSize = Math.min(blockbean.getBlockRect().rbX - blockbean.getBlockRect().ltX + 1, minXSize);
					minYSize = Math.min(blockbean.getBlockRect().rbY - blockbean.getBlockRect().ltY + 1, minYSize);

					if (blockData != null) {
						blockbean.setData(blockData);
					}
				}
			} catch (ConcurrentModificationException e) {
				Logger.e(TAG, Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * The tab reference is set before delegating so the per-type utilities can reach it; column
	 * blocks go to ColumnsBlockBeanUtil and all others to BlockBeanUtil.
	 */
	public static void makeupData(BaseTabBean<?> tabBean) {
		for (BlockBean blockbean : tabBean.blocks) {
			blockbean.setmTab(tabBean);
			if (blockbean instanceof ColumnsBlockBean) {
				ColumnsBlockBeanUtil.makeupData((ColumnsBlockBean) blockbean);
			} else {
				BlockBeanUtil.makeupData(blockbean);
			}
		}
	}

	/**
	 * Column tabs use their own rule. Otherwise the title is tried first, then the default title,
	 * then the tab name; a tab without data returns null instead of its name.
	 */
	public static String getStringTitle(BaseTabBean<?> tabBean) {
		if (tabBean instanceof ColumnsTabBean) {
			return ColumnsTabBeanUtil.getStringTitle((ColumnsTabBean) tabBean);
		}
		if (tabBean.data == null) {
			return null;
		}
		String value = null;
		TabTitleBean titleBean = tabBean.getData().getTitle();

		// judge normal title mode
		if (titleBean != null && "text".equals(titleBean.getDisplayType())) {
			value = titleBean.getStringValue();
		} else if (titleBean != null && "text_img".equals(titleBean.getDisplayType())) {
			// judge mode title mode(i.e : all)
			String titleString = titleBean.getStringValue();
			String[] titles = titleString.split(",");
			if (titles.length == 3) {
				value = titles[0];
			}
		}

		// The default title's "text" branch reads getValue rather than getStringValue.
		if (TextUtils.isEmpty(value)) {
			titleBean = tabBean.getData().getDefaultTitle();
			// judge normal title mode
			if (titleBean != null && "text".equals(titleBean.getDisplayType())) {
				value = titleBean.getValue();
			} else if (titleBean != null && "text_img".equals(titleBean.getDisplayType())) {
				// judge mode title mode(i.e : all)
				String titleString = titleBean.getStringValue();
				String[] titles = titleString.split(",");
				if (titles.length == 3) {
					value = titles[0];
				}
			}
		}

		return TextUtils.isEmpty(value) ? tabBean.getName() : value;
	}
}
