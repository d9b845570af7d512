/*
 * A TCLTextView whose paint turns on subpixel text and linear text at construction. Its only
 * constructor needs an AttributeSet, as layout inflation supplies.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.uicompat.TCLTextView;

public class AntiJitterTextView extends TCLTextView {
    public AntiJitterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setSubpixelText(true); //设置该项为true，将有助于文本在LCD屏幕上的显示效果
        getPaint().setLinearText(true); //设置文本为线性。当VGA图形速度很高或特殊效果（如旋转）时，文本会出现抖动。在设置为true后抖动的文本将被线性化，因此看起来就会比较平滑。
    }
}
