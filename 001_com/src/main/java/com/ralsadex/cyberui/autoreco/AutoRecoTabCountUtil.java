/*
 * Gives the dynamic-column count for a tab: a per-tab value from the locally stored config when
 * one is listed, else a shared value. The first call reads the config, turns its per-tab string
 * into a cached map through generateMap and keeps the shared count in countThreshold; later calls
 * read only these fields.
 */
package com.ralsadex.cyberui.autoreco;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;

import java.util.HashMap;
import java.util.Map;

public class AutoRecoTabCountUtil {

	private static final String TAG = AutoRecoTabCountUtil.class.getSimpleName();

	private static final int COUNT_THRESHOLD_DEFAULT = 6;

	private static int countThreshold = 0;

	/**
	 * Null until the config has been read with a result; once set, the config is not read again.
	 */
	private static Map<String, Integer> tabNumTabs;

	public static int getCountThreshold(String tabName) {
		Logger.d(TAG, "getCountThreshold: tabName " + tabName);

		// Without a local config the map stays null, so the count falls back to 6 and the next
		// call reads the config again.
		if (tabNumTabs == null) {
			ConfigBean mConfigbean  = ConfigBeanUtil.getConfigInfoByLocal(ContextUtil.getContext());
			Logger.d(TAG, "getCountThreshold: mConfigbean " + mConfigbean);
			if (mConfigbean != null) {
				Logger.d(TAG, "getCountThreshold: dynamic_column_tab_num " + mConfigbean.getDynamic_column_tab_num());
				if (!TextUtils.isEmpty(mConfigbean.getDynamic_column_tab_num())) {
					tabNumTabs = generateMap(mConfigbean.getDynamic_column_tab_num());
				} else {
					tabNumTabs = new ArrayMap<>();
				}
				Logger.d(TAG, "getCountThreshold: dynamic_column_num " + mConfigbean.getDynamic_column_num());
				countThreshold = mConfigbean.getDynamic_column_num();

			} else {
				countThreshold = COUNT_THRESHOLD_DEFAULT;
			}
		}

		if (tabNumTabs != null && tabNumTabs.containsKey(tabName)) {
			return tabNumTabs.get(tabName);
		}

		return countThreshold;
	}

	/*
	 *  tabs="课程版:1;兴趣版:1;基础版:0"
	 */
	private static Map<String,Integer> generateMap(String tabs) {
		// Entries without exactly one colon or with a non-numeric count are dropped, and a
		// repeated name keeps its last count: "a:1;b:x;c;a:3" gives {a=3}.
		String[] tabNums = tabs.split(";");
		Map<String,Integer> tabNumTabs = new HashMap<>();
		for (String tabNum : tabNums) {
			Logger.d(TAG, "generateMap: tabNum " + tabNum);
			String[] _tabNums = tabNum.split(":");
			if (_tabNums != null && _tabNums.length == 2) {
				try {
					tabNumTabs.put(_tabNums[0], Integer.valueOf(_tabNums[1]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return tabNumTabs;
	}
}
