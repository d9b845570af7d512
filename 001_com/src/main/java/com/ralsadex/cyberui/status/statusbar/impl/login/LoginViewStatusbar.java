/*
 * A login entry for the status bar: a view that cannot take focus, showing only an unlogged-user
 * icon on its own background, that on activation launches an activity by fixed package and class
 * names and then reports its position among its parent's children. Every constructor ends in the
 * three-argument one, so init runs once per instance, after the superclass has set up the
 * inherited txt, iconView and mContext.
 */
package com.ralsadex.cyberui.status.statusbar.impl.login;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.MemberView_F;

public class LoginViewStatusbar extends MemberView_F {

    private final static String TAG = LoginViewStatusbar.class.getSimpleName();

    public LoginViewStatusbar(Context context) {
        this(context, null);
    }

    public LoginViewStatusbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginViewStatusbar(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The right margin is cleared only when layout params already exist at construction time.
     * Padding is in raw pixels, 24 left and 16 right, and hiding txt with GONE frees its space so
     * the icon alone sizes the content.
     */
    public void init() {
        clearFocus();
        setFocusable(false);
        ViewGroup.MarginLayoutParams marginLayoutParams=
                (ViewGroup.MarginLayoutParams)getLayoutParams();
        if(marginLayoutParams!=null){
            marginLayoutParams.rightMargin=0;
        }
        setLayoutParams(marginLayoutParams);
        setPadding(24,0,16,0);
        txt.setVisibility(View.GONE);
        this.setBackgroundResource(R.drawable.bg_login_status_bar);
        iconView.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.member_toast_user_unlogin));
    }

    /**
     * start login activity
     */
    @Override
    protected void startApp(View v) {
        Log.d(TAG, "startApp");
        // Launch and report share one try block: if the launch throws, the report is skipped, and
        // the exception is printed rather than passed to the caller.
        try {
        	AppHelper.startApp(mContext, "com.ralsadex.usercenter",
                    "com.ralsadex.usercenter.WelcomActivity", "Launcher_member");
	   	 	// 埋点上报
	   	 	int childindex=-1;
        	// The index stays -1 unless the parent is a LinearLayout; as its third child, for
        	// example, it becomes 2 and is reported as the string "2".
        	if (null!=LoginViewStatusbar.this.getParent() && LoginViewStatusbar.this.getParent() instanceof LinearLayout){
        		childindex=((LinearLayout)LoginViewStatusbar.this.getParent()).indexOfChild(LoginViewStatusbar.this);
            	}
 	        Log.d(TAG, "childindex===login==="+childindex);
 	            	
	        CA.of(IReportApi.class).getBIReportApi()
	                    .formatParamsAndReport(
	                            "3JL3DSN2E0",
	                            5,
	                            "com.ralsadex.usercenter",
	                            "用户中心",
	                            String.valueOf(childindex),
	                            "",
	                            VodCpManager.getInstance().getCurrentCpName());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
        
    }

}
