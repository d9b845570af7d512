/*
 * Wraps a parsed list of tab wallpapers and an error code, validates the list through Checkable,
 * and looks up entries by tab name or position. isMatch compares two lists entry by entry through
 * getTabWallPaperBeanByName and TabWallPaperBean.isEqual, so list order does not matter. The
 * remove methods change the wrapped list in place.
 */
package com.ralsadex.ui.wallpaper.data;

import android.util.Log;

import java.util.List;

public class TabWallPaperListBean implements Checkable{

	private final String TAG = "cyber.TabWallPaperListBean";
	private int error_code = -1;
	private List<TabWallPaperBean> backgrounds = null;

	/**
	 * Fails on a null or empty list, or on any non-null entry whose tab name is empty or null.
	 * Null entries are skipped.
	 */
	@Override
	public boolean check() {
		if (backgrounds == null) {
			Log.v(TAG,"backgrounds is null");
			return  false;
		}

		if (backgrounds.size() == 0) {
			Log.v(TAG,"backgrounds size is zero");
			return false;
		}


		for (TabWallPaperBean bean : backgrounds) {
			if (bean != null) {
				if ("".equals(bean.getTab_name()) || bean.getTab_name()== null) {
					Log.v(TAG,"background tab name is null");
					return false;
				}
			}

		}
		return true;
	}

	public int getError_code() {
		return error_code;
	}

	public List<TabWallPaperBean> getTabWallPaperBean() {
		return backgrounds;
	}

	public void removeTabWallpaper( TabWallPaperBean bean){
		backgrounds.remove(bean);
	}

	public void removeTabWallpaper( List<TabWallPaperBean> beans){
		backgrounds.removeAll(beans);
	}

	public int getBackgroundCount(){

		return  backgrounds != null?backgrounds.size():0;
	}
	/**
	 * Example: if this list holds tabs A and B, compare must hold entries named A and B with the
	 * same URLs. A compare list of a different non-zero size fails at once. Null entries in this
	 * list are skipped.
	 */
	public boolean isMatch(TabWallPaperListBean compare){

		if(compare == null)
			return  false;

		if(compare.getBackgroundCount() != getBackgroundCount() && compare.getBackgroundCount() != 0)
			return false;

		for(int index = 0;index < getBackgroundCount(); index++){

			TabWallPaperBean tmp = backgrounds.get(index);
			if(tmp != null) {
				String name = tmp.getTab_name();
				TabWallPaperBean comparetmp = null;
				if(name != null){
					comparetmp = compare.getTabWallPaperBeanByName(name);
				}

				if(comparetmp == null){
					return  false;
				}

				if(! tmp.isEqual(comparetmp))
					return false;
			}
		}
		return  true;
	}

    /**
     * Returns null when the list is null or empty, or when the entry at position is null.
     */
    public String getTabWallPaperNameByPosition(int position){
		String result = null;
		if(backgrounds != null && backgrounds.size() > 0){
			if(backgrounds.get(position) != null){
				result = backgrounds.get(position).getTab_name();
			}
		}

		return result;
    }

	/**
	 * Linear scan that returns the first non-null entry whose tab name equals tabname, or null
	 * when there is no such entry or no list.
	 */
	public TabWallPaperBean getTabWallPaperBeanByName(String tabname){

	    if(backgrounds == null) {
	    	Log.v(TAG,"backgrounds:"+backgrounds);
	    	return null;
		}

	    if(backgrounds.size() <= 0) {
			Log.v(TAG,"backgrounds.size:"+backgrounds.size());
	    	return null;
		}

		for(TabWallPaperBean tmp : backgrounds){

			if(tmp != null){
				if(tmp.getTab_name() != null && tmp.getTab_name().equals(tabname)){
					return tmp;
				}
			}
		}
		return null;
	}

	@Override
	public String dumperrinfo() {
		return null;
	}

	@Override
	public String toString() {
		return "TabWallPaperListBean{" +
				"TAG='" + TAG + '\'' +
				", error_code=" + error_code +
				", backgrounds=" + backgrounds +
				'}';
	}
}
