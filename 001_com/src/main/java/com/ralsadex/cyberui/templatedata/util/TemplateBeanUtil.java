/*
 * Helpers over a TemplateBean's tab list. They find tabs by id or name, turn comma-separated order
 * strings into int arrays and bind TemplateData to every tab. Binding requires each tab to have
 * matching data, and it delegates per-tab work to TabBeanUtil.setData. initTotalTabs fills
 * totalTabs with the current tabs.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TemplateBeanUtil {
	private static final String TAG = "cyber.TemplateBeanUtil";

	public static boolean removeTvTab(TemplateBean templateBean) {
		boolean isRemoved = false;

		if (templateBean.order != null) {
			for (int i = 0; i < templateBean.order.length; i++) {
				Log.d(TAG , "order:"+templateBean.order[i]);
			}

			for (int i = 0; i < templateBean.order.length; i++) {
				TabBean item = findTabWithId(templateBean.order[i],templateBean);

				if(item != null){
				String titleInfo = item.getName();
					if ((titleInfo ==null ||("".equals(titleInfo))) ) {

					    }
				}
			}
		}

		return isRemoved;
	}


		/**
		 * One slot per string, keeping only its first number: ["3,5","7"] gives [3,7]. A null
		 * string leaves 0 in its slot, and a null list returns null.
		 */
		public static int[] getOrderLists(List<String> orderLists) {
		if (null == orderLists){return null;}
		int[] orders  = new int[orderLists.size()];
		int i = 0;
		for (String index_str : orderLists) {
			if (index_str != null) {
				String[] indexs = index_str.split(",");
				if (indexs != null && indexs.length > 0) {
					orders[i] = Integer.parseInt(indexs[0].trim());
				}
			}
			i++;
		}

		return orders;
	}

	/**
	 * Bounds are checked against getWaterfallOrderCount. "4,1" parses to [4,1], and a null entry
	 * returns null.
	 */
	public static int[] getWaterfallOrderByIndex(int index, TemplateBean bean) {
		int[] subTabOrder = null;

		if (bean.getWaterfallOrder() == null || index >= bean.getWaterfallOrderCount()) {
			return subTabOrder;
		}
		String index_str = bean.getWaterfallOrder().get(index);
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

	public static void setData(TemplateData data, TemplateBean bean) throws RuntimeException {
		// Data is assigned before the loop, so on a mismatch bean.data and the tabs already
		// processed stay bound when the RuntimeException is thrown.
		bean.data = data;
		for (TabBean tabbean : bean.tabs) {
			Log.i(TAG, "bean layout type is:" + tabbean.getLayoutType());
			TabData tabdata = bean.data.findTabWithId(tabbean.getId());
			if (tabdata == null) {
				throw new RuntimeException("data is not match layout!");
			}
			TabBeanUtil.setData(tabdata, tabbean);
		}
	}

	public static TabBean findTabWithId(int tabId, TemplateBean bean) {
		// Null entries are skipped, and a miss is logged before returning null.
		for (TabBean tabbean : bean.tabs) {
			if(tabbean != null && tabbean.getId() == tabId){
				return tabbean;
			}
		}
		Logger.d(TAG, "findTabWithId: tabId " + tabId + " is null !!!");
		return null;
	}

	public static TabBean findTabWithName(String tabName, TemplateBean bean) {
		// Exact, case-sensitive match; the first tab with that name wins.
		for (TabBean tabbean : bean.tabs) {
			if(tabbean != null && tabbean.getName() != null && tabbean.getName().equals(tabName)){
				return tabbean;
			}
		}
		return null;
	}

	public static TabBean getTabByname(String name, TemplateBean bean) {
		TabBean tab = null;
		Iterator<TabBean> it = bean.tabs.iterator();
		// Case-insensitive match; unlike findTabWithName, a null tab entry here throws.
		while (it.hasNext()) {
			tab = it.next();
			if (tab.getName() != null && tab.getName().equalsIgnoreCase(name)) {
				return tab;
			}
		}
		return null;
	}

	public static TabBean getTabById(int id, TemplateBean bean) {
		TabBean tab = null;
		Iterator<TabBean> it = bean.tabs.iterator();
		while (it.hasNext()) {
			tab = it.next();
			if (tab.getId() == id) {
				return tab;
			}
		}
		return null;
	}
	 public static void initTotalTabs(TemplateBean templateBean){
	            // Replaces totalTabs with a new list holding the same tab objects in the same
	            // order.
	            templateBean.totalTabs = new ArrayList<>();
	            int size =  templateBean.tabs.size() ;
	            for(int i=0;i <size; i++){
	                Log.v(" SubscriberEditActivity TemplateBean " + " initTotalTabs ","   i======" + i + "     tabs.get(i)======" + templateBean.tabs.get(i));
	                templateBean.totalTabs.add(templateBean.tabs.get(i));
	            }
	    }
}
