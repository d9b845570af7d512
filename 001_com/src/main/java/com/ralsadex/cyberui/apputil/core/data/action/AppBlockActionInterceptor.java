/*
 * Decides whether a block click points at a resource that MediaResourceUtil classes as a jump VOD
 * type, and handles asset-template clicks with a toast. With a network, it restarts the template
 * update service and says an update is running; without one, it shows the network-unavailable text
 * with a phrase highlighted. A click that DisplayViewUtil.isFastDoubleClick flags produces no
 * toast and no restart.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ralsadex.cyberui.apputil.R;
import com.ralsadex.cyberui.middleware.template.TemplateUpdateStatusMgr;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.uicompat.TCLToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * app block resource Action拦截器let,主要完成如下功能：
 * 1.网络不可用的toast提示;
 * 2.模板更新的toast提示；
 *
 */
class AppBlockActionInterceptor {
    private static final String TAG = "AppBlockActionInterceptor";

    /**
     * Toasts and string resources use this constructor context, while the context argument of
     * handleAssetTemplateClick only starts the update service.
     */
    private Context mContext;

    public AppBlockActionInterceptor(Context context) {
        mContext = context;
    }


    /**
     * Returns false unless the asset-template flag is set and the bean is non-null; only then are
     * its package name and action checked.
     */
    public boolean isInterceptJumpMediaResourceType(boolean isAssetTemplateInterceptor, BlockActionBean bean){
        if (bean != null && isAssetTemplateInterceptor) {
            return MediaResourceUtil.isJumpVodResourceType(bean.getPackagename(),bean.getAction());
        }else{
            return false;
        }
    }

    public void handleAssetTemplateClick(Context context) {
        if (NetworkUtil.isNetworkAvailable()) { //网络可用
            //如果模板正在更新，用户点击后给出提示，并尝试重新触发更新
            if (!DisplayViewUtil.isFastDoubleClick()) {
                Logger.d(TAG, "模板更新任务未执行，启动更新...");
                TemplateUpdateStatusMgr.startUpdateTemplateService(context);
                Logger.d(TAG, "模板更新中，toast提示...");
                TCLToast.makeText(mContext, R.drawable.element_ic_icon_about, R.string.public_template_updating_tips,  1).show();

            } else {
                Logger.d(TAG, "两次操作间隔小于3.5s，不触发更新也不弹出模板更新中toast...");
            }
        } else { //网络不可用
            Logger.d(TAG, "网络不可用，弹toast提示...");
            if (!DisplayViewUtil.isFastDoubleClick()) {
                String source = mContext.getResources().getString(R.string.public_network_unavailable_tips);
                // Passed to highlight as a regex; it has no metacharacters, so it matches the
                // bracketed text literally.
                String regex = "「设置键」";
                String color = "#3782FF";
                SpannableString ss = highlight(source, regex, color);
                TCLToast.makeText(mContext, R.drawable.element_ic_icon_about, ss,  1).show();

            } else {
                Logger.d(TAG, "两次操作间隔小于3.5s，不弹出网络不可用toast...");
            }
        }
    }

    /**
     * Colours each regex match in totalText with its own ForegroundColorSpan, up to ten matches;
     * later matches stay plain. For example, a phrase found twelve times gets spans on the first
     * ten, and the eleventh find hits quota 0 and breaks.
     */
    public SpannableString highlight(String totalText, String regex, String color) {
        int quota = 10;
        SpannableString spannableString = new SpannableString(totalText);
        String keyword = regex;

        Pattern pattern = Pattern.compile(keyword);
        Matcher matcher = pattern.matcher(totalText);

        while (matcher.find()) {
            if (quota <= 0) {
                break;
            }
            quota--;

            // Color.parseColor throws IllegalArgumentException for an unparseable colour string
            // and runs anew for each match. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
            // either edge uncoloured.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
            spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }
}
