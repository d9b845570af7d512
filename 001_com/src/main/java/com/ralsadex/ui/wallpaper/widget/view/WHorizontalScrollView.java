/*
 * A HorizontalScrollView that, whenever it scrolls to bring a child rectangle on screen, moves 100
 * px further in the same direction than the base class would.
 */
package com.ralsadex.ui.wallpaper.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.ralsadex.cyberui.middleware.util.Logger;

public class WHorizontalScrollView extends HorizontalScrollView {
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Signed distance that brings rect fully on screen, 0 if it already is; e.g. 40 becomes
		// 140, -40 becomes -140, and 0 stays 0.
		int offsetx = super.computeScrollDeltaToGetChildRectOnScreen(rect);
		Logger.d("scroll_debug", "offsetx: "+ offsetx);
		
		// widen any non-zero scroll by an extra 100px margin
		if (offsetx > 0)
			offsetx += 100;
		else if (offsetx < 0)
			offsetx -= 100;
		
		Logger.d("scroll_debug", "new offsetx: "+ offsetx);
		
		return offsetx;
	}

	public WHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Logger.d("scroll_debug", "WHorizontalScrollView 1");
	}
	public WHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.d("scroll_debug", "WHorizontalScrollView 2");
	}

	public WHorizontalScrollView(Context context) {
		super(context);
		Logger.d("scroll_debug", "WHorizontalScrollView 3");
	}

}
