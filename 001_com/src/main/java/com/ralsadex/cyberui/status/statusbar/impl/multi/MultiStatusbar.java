/*
 * A multiscreen status icon, kept as one shared instance, that sizes and styles itself in its
 * constructor and subscribes only to the multiscreen connect action. The constructor sets a size
 * from dimensions, a right margin, vertical centring, a 0.7 scale and the background icon.
 * getInstance creates it once under the class lock and keeps the first caller's context.
 */
package com.ralsadex.cyberui.status.statusbar.impl.multi;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_U;

public class MultiStatusbar extends StatItemView_U {
	private String TAG = "MultiStatusbar";
	private boolean isConnect = false;
	private static MultiStatusbar mMultiStatusbar = null;
    private final String MULTISCREEN_ACTION = "com.ralsadex.multiscreen.connect";
    private final String MULTISCREEN_STATE = "status";
	
	protected MultiStatusbar(Context context){
		super(context);
		
		LinearLayout.LayoutParams  ll = new LinearLayout.LayoutParams(
				(int)context.getResources().getDimension(R.dimen.statusbar_Multi_icon_width),
				(int)context.getResources().getDimension(R.dimen.statusbar_Multi_icon_hight));
		ll.rightMargin = (int) context.getResources().getDimension(R.dimen.statusbar_toast_item_margin);
		ll.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(ll);
		
		this.setScaleX(0.7f);
		this.setScaleY(0.7f);
		this.setBackgroundResource(R.drawable.statusbar_muti_icon);
	}
	
	public static MultiStatusbar getInstance(Context context){
		if(mMultiStatusbar==null){
			synchronized (MultiStatusbar.class) {
				if(mMultiStatusbar==null){
					mMultiStatusbar = new MultiStatusbar(context);
				}
			}
		}
		return mMultiStatusbar;
	}
	
	@Override
	protected void installIntentFilter() {
		// A fresh filter replaces any earlier one and matches only the connect action.
		mIntentFilter = new IntentFilter();
	    mIntentFilter.addAction(MULTISCREEN_ACTION);
		
	}
}
