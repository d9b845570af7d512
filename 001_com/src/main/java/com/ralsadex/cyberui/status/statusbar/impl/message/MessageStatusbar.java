/*
 * A message entry for the status bar, kept as one shared instance and built in code from a scaled,
 * translucent icon with a count badge and a hidden marquee label. initMyUI loads the two drawables
 * before building the MessageIcon that reads them, then adds icon and label as children. update
 * only records a count for getMsgNum, and startApp launches an activity by fixed package and class
 * names before reporting this view's index in its parent.
 */
package com.ralsadex.cyberui.status.statusbar.impl.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.message.MessageUtil;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.uicompat.TCLTextView;

public class MessageStatusbar extends StatItemView_F {
	private String TAG = "MessageStatusbar";
	View icon = null;
	private TCLTextView counttxt = null;
	private Context mContext = null;
	/**
	 * The MessageIcon and its inner ImageView both take id 10, and the label takes 20.
	 */
	int iconID = 10;
	int txtID = 20;
	private Drawable mMessage_Selected_Drawable = null;
	private Drawable mBox_Count_Drawable = null;
	private int msgNum = 0;
	public static final int UPDATE_MESSAGE = 3;
	
public static MessageStatusbar mMessageStatusbar;
	
	/**
	 * Double-checked creation under the class lock. The first caller's context is kept, and later
	 * context arguments are ignored once the instance exists.
	 */
	public static MessageStatusbar getInstance(Context context){
		if(mMessageStatusbar==null){
			synchronized (MessageStatusbar.class) {
				if(mMessageStatusbar==null){
					mMessageStatusbar = new MessageStatusbar(context);
				}
			}
		}
		return mMessageStatusbar;
	}
	
	public MessageStatusbar(Context context){
		super(context);
	    this.mContext = context;
	    initMyUI();
		
	}
	/**
	 * A square container sized by statusbar_toast_item_width that holds a centred 61x43 px image
	 * and a count badge pinned top-right. Its constructor reads both drawable fields and assigns
	 * the outer counttxt, so it must be built after those drawables are loaded.
	 */
	private class MessageIcon extends RelativeLayout	
	{
		ImageView message = null;
	    public MessageIcon(Context context) {
	    	super(context);
	    	this.setLayoutParams(new LinearLayout.LayoutParams(
	    			(int) context.getResources().getDimension(R.dimen.statusbar_toast_item_width),
	    			(int) context.getResources().getDimension(R.dimen.statusbar_toast_item_width)));
	    	
	    	this.message = new ImageView(context);
	    	message.setId(iconID);
	    	RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(61, 43);
	    	rl1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    	message.setBackgroundDrawable(mMessage_Selected_Drawable);
	    	
	    	counttxt = new TCLTextView(context);
	        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
	        		LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
	        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); 
	        rl2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        counttxt.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	        counttxt.setTextColor(Color.WHITE);
	        counttxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
	        		.getDimension(R.dimen.statusbar_toast_message_txtsize));
	        counttxt.setBackgroundDrawable(mBox_Count_Drawable);

	        this.addView(message, rl1);
	        this.addView(counttxt, rl2);
	    }
	    
	    /**
	     * Selection goes only to the inner image, without calling super, so the image drawable can
	     * switch state while the container itself stays unselected.
	     */
	    @Override
	    public void setSelected(boolean selected) {
	    	Log.d(TAG, "setSelected -->");
	    	message.setSelected(selected);
	    }
	}
	
	private void initMyUI() {
		removeAllViews();
		setLayoutParams(new LinearLayout.LayoutParams(
				(int) mContext.getResources().getDimension(R.dimen.statusbar_toast_usb_width), 
				(int) mContext.getResources().getDimension(R.dimen.statusbar_toast_hight)));
		
		mMessage_Selected_Drawable = ResourceManager.getInstance().getDrawable(R.drawable.statusbar_toast_message_focus);
		mBox_Count_Drawable = ResourceManager.getInstance().getDrawable(R.drawable.statusbar_box_count_bg);
		// Built only after both drawables above are set, because before that they are null and the
		// image and badge would get no background.
		icon = new MessageIcon(mContext);
		icon.setAlpha(0.6f);
		icon.setId(iconID);
		icon.setScaleX(0.7f);
		icon.setScaleY(0.7f);
		// The cast holds because MessageIcon gave itself LinearLayout.LayoutParams. Changing them
		// in place means addView(icon) below uses the centred gravity and the 29 px top margin.
		LinearLayout.LayoutParams il = (LinearLayout.LayoutParams) icon
				.getLayoutParams();
		il.gravity = Gravity.CENTER_HORIZONTAL;
		il.topMargin = 29;
		txt = new AutoRunTextView(mContext);
		txt.setId(txtID);
		txt.setSingleLine(true);
		// A repeat limit of -1 makes the marquee repeat without end.
		txt.setMarqueeRepeatLimit(-1);
		txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txt.setTextColor(Color.WHITE);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimension(R.dimen.statusbar_txt_sixe));
		txt.setText(mContext.getString(R.string.statusbar_message));
		// INVISIBLE, unlike GONE, keeps the label's 75 px width in the layout.
		txt.setVisibility(View.INVISIBLE);

		float itemleft = mContext.getResources().getDimension(
				R.dimen.statusbar_menu_message_marginrigh);
		LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(
				75, LinearLayout.LayoutParams.WRAP_CONTENT);
		tl.topMargin = 0;
		addView(icon);
		addView(txt, tl);
		super.icon = icon;
		this.txt = txt;
	}
	
	public int getMsgNum() {
		return msgNum;
	}
	/**
	 * Only stores the count; the badge text is left unchanged.
	 */
	public void update(int count){
		Log.d(TAG, "setNumVisiable N == "+count);
		this.msgNum = count;
	}
	
	/**
	 * Registers the message listener through MessageUtil. The constructor does not do this, so it
	 * must be called separately.
	 */
	public void init() {
		MessageUtil.getInstance(mContext).setMessageListener();
	}
	
	@Override
	public float getStatusWidth() {
		
	    Log.d(TAG, "getIconWidthWithMargin ---> ");
		// The width reported is the item height dimension plus the item margin.
		return mContext.getResources().getDimension(R.dimen.statusbar_toast_item_hight)+
				mContext.getResources().getDimension(R.dimen.statusbar_toast_item_margin);
	}
	
	protected float getIconWidthWithoutMargin() {
		return mContext.getResources().getDimension(R.dimen.statusbar_toast_item_hight);
	}

	@Override
	protected void installIntentFilter() {
		
	}

	@Override
	public void startApp() {
		// There is no try block, so any exception from the launch or the report reaches the
		// caller.
		Log.d(TAG, "onClick");
		AppHelper.startApp(mContext, "com.android.tcl.messagebox", "com.android.tcl.messagebox.MainActivity", "launcher_statusbar");
		
		// 埋点上报
 	 	int childindex=-1;
    	// Any ViewGroup parent yields an index, for example 0 for the first child. With no parent,
    	// the report carries "-1".
    	if (null!=MessageStatusbar.this.getParent() && MessageStatusbar.this.getParent() instanceof ViewGroup){
    		childindex=((ViewGroup)MessageStatusbar.this.getParent()).indexOfChild(MessageStatusbar.this);
        }
	        
            CA.of(IReportApi.class).getBIReportApi()
            		.formatParamsAndReport(
                            "3JL3DSN2E0",
                            5,
                            "com.android.tcl.messagebox",
                            "消息盒子",
                            String.valueOf(childindex),
                            "",
                            VodCpManager.getInstance().getCurrentCpName());
		
	}
}
