/*
 * Contract for listing input sources, switching to one by id, checking connection state and names,
 * and registering a listener for source-list changes.
 */
package com.ralsadex.cyberui.tv;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;

import java.util.ArrayList;

public interface sourceManagerInterface {
	public ArrayList<SourceItem> getSourceList();

	public void changeSource(int sourceId);

	public boolean isSourceConnected(int sourceId);

	public boolean isSourceConnectedNew(int sourceId);

	public boolean isNeedSpecBackColor();

	public SourceItem getCurrentSource(EnTCLInputSource code);
	
	public String getSourceName(int sourceId);
	
	public void addSourceListChangeListener(ISourceListChangeListener l) ;

}
