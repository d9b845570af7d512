/*
 * First-run guide screen for the subscriber module. It inflates the guide layout, styles its
 * image, button and text views through ResourceManager, and then reads a stored "show" value
 * through SubscriberUtils. If that value was already written, it starts the activity for the
 * "com.ralsadex.cyberui.subscriber.edit" action and finishes. Otherwise the guide stays open until
 * its button starts that same action. Each onCreate writes the value, so a later launch that reads
 * it back skips the guide.
 */
package com.ralsadex.cyberui.subscriber;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.uicompat.TCLTextView;

public class GuideActivity extends Activity {
    private ImageView guide_iv;
    private TCLTextView guide_tv;
    private Button guide_btn;
    private TCLTextView guide_home_tv;
    private TCLTextView guide_video_tv;
    private TCLTextView guide_tv_tv;
    private TCLTextView guide_application_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriber_guide);

        guide_iv = (ImageView)findViewById(R.id.guide_iv);
        guide_iv.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.subscriber_guide));

        guide_tv = (TCLTextView)findViewById(R.id.guide_tv);
        guide_tv.setTextColor(ResourceManager.getInstance().getColor(2131100467));

        guide_btn = (Button)findViewById(R.id.guide_btn);
        guide_btn.setBackground(ResourceManager.getInstance().getDrawable(R.drawable.statusbar_toast_item_select));

        guide_home_tv = (TCLTextView)findViewById(R.id.guide_home_tv);
        guide_home_tv.setTextColor(ResourceManager.getInstance().getColor(2131100467));

        guide_video_tv = (TCLTextView)findViewById(R.id.guide_video_tv);
        guide_video_tv.setTextColor(ResourceManager.getInstance().getColor(2131100467));

        guide_tv_tv = (TCLTextView)findViewById(R.id.guide_tv_tv);
        guide_tv_tv.setTextColor(ResourceManager.getInstance().getColor(2131100467));

        guide_application_tv = (TCLTextView)findViewById(R.id.guide_application_tv);
        guide_application_tv.setTextColor(ResourceManager.getInstance().getColor(2131100467));

        //是否进入过
        int number = SubscriberUtils.getInt(GuideActivity.this, "show", -1);
        if (number != -1) {// 非第一次登录
            Intent intent = new Intent("com.ralsadex.cyberui.subscriber.edit");
            startActivity(intent);
            finish();
        }
        // finish() does not return from onCreate, so this write and the click listener below still
        // run after the redirect. A missing value reads back as -1, so any stored value, not only
        // 1, counts as seen.
        SubscriberUtils.setInt(GuideActivity.this, "show", 1);

        findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.ralsadex.cyberui.subscriber.edit");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Resources getResources(){
        // Runs SplitInstallHelper.loadResources on every call, so the returned Resources can
        // resolve the split module's layouts and drawables before any lookup uses them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
