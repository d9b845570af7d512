/*
 * Sign-in entry shown as a Describable. Its description is the sign_in string from the application
 * context. It is always valid, has no extra explanations, and passes itself to the registered
 * listener when clicked.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.util.DescribableClickListener;

public class UserNotLoginEntity implements Describable {
    private DescribableClickListener describableClickListener;

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public String description() {
        // The string is looked up on every call rather than cached.
        return ContextUtil.getContext().getString(R.string.sign_in);
    }

    @Override
    public void click(String state) {
        if (describableClickListener != null) {
            describableClickListener.describableClick(this);
        }
    }

    public void setDescribableClickListener(DescribableClickListener describableClickListener) {
        this.describableClickListener = describableClickListener;
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }
}
