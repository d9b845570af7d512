/*
 * Full-screen dialog that shows a title and a body text over the current default wallpaper, using
 * a custom layout; setTitle writes to the layout's title view instead of the window title.
 */
package com.ralsadex.cyberui.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.ui.wallpaper.WallPaperApi;

public class PersonalRecoDescriptionDialog extends Dialog {
    private View contentView;
    /**
     * 对话框标题控件
     */
    private TextView tvTitleView;
    /**
     * 对话框内容控件
     */
    private TextView tvContentView;


    public PersonalRecoDescriptionDialog(Context context) {
        // Uses the module's dialog style when no theme is given.
        this(context, R.style.dialog);
    }

    public PersonalRecoDescriptionDialog(Context context, int theme) {
        super(context, theme);
        // Views are inflated here in the constructor, so the setters below work right after
        // construction.
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_dialog_personal_reco_description, null);
        contentView = view.findViewById(R.id.ll_content_view);
        tvTitleView = view.findViewById(R.id.tv_title);
        tvContentView = view.findViewById(R.id.tv_content);

        setContentView(view);
        setWindowSize();

        // The background defaults to the wallpaper drawable from WallPaperApi; setBackground can
        // replace it later.
        setBackground(CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable());
    }

    private void setWindowSize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setBackground(Drawable background) {
        if (contentView != null) {
            contentView.setBackground(background);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the window's own title stays unset.
        if (tvTitleView != null) {
            tvTitleView.setText(title);
        }
    }

    public void setContent(CharSequence content) {
        if (tvContentView != null) {
            tvContentView.setText(content);
        }
    }

}
