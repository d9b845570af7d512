/*
 * Base view for one launcher widget style that loads its content from a bound Component and
 * forwards user input to an OnWidgetChildOperateListener. bindComponent keeps the first Resource
 * and then posts the abstract handleResource, where subclasses build their views. Subclasses
 * attach the shared focus, key and click listeners to their children through the set…Listener
 * helpers. Each listener finds the WidgetContainer two levels up the view tree and reports the
 * event to the operate listener. Glide helpers load images into those children, and a static flag
 * limits SVG decoder registration to a single pass. The class also shows a numbered corner badge
 * for the CornerHandler contract and observes the lifecycle of whatever owner initLifecycle is
 * given.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlwidget.OnWidgetChildOperateListener;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.WidgetContainer;
import com.ralsadex.mllauncher.mlwidget.svg.SvgDecoder;
import com.ralsadex.mllauncher.mlwidget.svg.SvgDrawableTranscoder;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton;

import java.io.InputStream;
import java.util.List;

public abstract class BaseWidgetStyle extends RelativeLayout implements DefaultLifecycleObserver, CornerHandler {
    /**
     * getHorizontalFocusPosition and getVerticalFocusPosition in this class return -1, so a
     * subclass that does not override them reports no focus position.
     */
    static final public int DEFAULT_FOCUS = -1;
    public static final int TOP_HAS_FOCUS = 0;
    public static final int BOTTOM_HAS_FOCUS = 1;
    public static final int LEFT_HAS_FOCUS = 2;
    public static final int RIGHT_HAS_FOCUS = 3;

    /**
     * These are the values that onShowStatusChange dispatches on; showStatus starts as completely
     * visible.
     */
    public static final int SHOW_STATUS_COMPLETE_VISIBLE = 1;
    public static final int SHOW_STATUS_INCOMPLETE_VISIBLE = 2;
    public static final int SHOW_STATUS_GONE = 3;
    private static final String TAG = "BaseWidgetStyle";
    /**
     * Length of time, in milliseconds, that dispatchKeyEvent keeps swallowing keys after a
     * repeated key event.
     */
    private static final int KEY_EVENT_TIME = 50;
    /**
     * Static, so it is shared by every instance: only the first BaseWidgetStyle built in the
     * process registers the SVG handlers with Glide.
     */
    private static boolean initSVG = false;
    /**
     * Static, so a key repeat in any one widget makes every BaseWidgetStyle drop key events until
     * keyEatRunnable clears the flag.
     */
    private static boolean eatKeyEvent = false;
    /**
     * Delays of 20000, 40000 and 60000 ms that getRecycleResourceTime picks between according to
     * the component's card style.
     */
    private static final int RECYCLE_RESOURCE_PRIORITY_HIGH = 1000 * 20;
    private static final int RECYCLE_RESOURCE_PRIORITY_MIDDLE = 1000 * 40;
    private static final int RECYCLE_RESOURCE_PRIORITY_LOW = 1000 * 60;

    protected boolean isWidgetFocusable;
    protected OnWidgetChildOperateListener onWidgetChildOperateListener;
    protected LifecycleOwner lifecycleOwner;
    /**
     * First entry of component.getResources(), set by bindComponent. It is still null before the
     * first successful bind, and the click listeners and getTextLocation read it.
     */
    protected Resource resource;
    protected boolean onParentFocus = false;
    protected int showStatus = SHOW_STATUS_COMPLETE_VISIBLE;
    /**
     * Index in resource.getSubResources() of the item in the first sub slot. The second and third
     * slots use +1 and +2 modulo the list size, so they wrap around: with 4 sub resources and a
     * start of 3, the slots map to indices 3, 0 and 1.
     */
    protected int leftSubIndexStart = 0;
    protected boolean recycled = false;
    protected boolean isScrollDone = true;//是否滚动结束
    /**
     * Changed only through setDisableStatus, which runs the onDisable/onEnable hooks when the
     * value actually flips.
     */
    protected volatile boolean isDisable = false;
    public Component component;
    private TextView cornerInfo;
    private boolean cornerAvailable = false;
    private Handler mainHandler;
    /**
     * Last child that gained focus through onFocusChangeListener; requestFocus sends focus back to
     * it.
     */
    private View lastFocusView;
    /**
     * Reports the main resource at position 0 to the container. Any exception thrown by the
     * listener is caught and logged, so a click can never crash the view.
     */
    private View.OnClickListener onResourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildClick(fragmentContainer, view, 0, resource);
                    }
                } else {
                    Logger.i(TAG, "onResourceClickListener null");
                }
            } catch (Exception e) {
                Logger.i(TAG, "onResourceClickListener e " + e.getMessage());
            }

        }
    };
    /**
     * Reports the sub resource at leftSubIndexStart. There is no modulo here, so an index past the
     * end of the list throws, the catch logs it, and no click is reported.
     */
    protected View.OnClickListener onSubResource1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildClick(fragmentContainer, view, 0, resource.getSubResources().get(leftSubIndexStart));
                    }
                } else {
                    Logger.i(TAG, "onSubResource1ClickListener null");
                }
            } catch (Exception e) {
                Logger.i(TAG, "onSubResource1ClickListener e " + e.getMessage());
            }

        }
    };
    /**
     * Reports the sub resource one after the first slot, wrapping around: with 3 items and a start
     * of 2, (2 + 1) % 3 = 0. An empty list divides by zero, and that exception is only logged.
     */
    protected View.OnClickListener onSubResource2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildClick(fragmentContainer, view, 0, resource.getSubResources().get((leftSubIndexStart + 1) % resource.getSubResources().size()));
                    }
                } else {
                    Logger.i(TAG, "onSubResource2ClickListener null");
                }
            } catch (Exception e) {
                Logger.i(TAG, "onSubResource2ClickListener e " + e.getMessage());
            }

        }
    };
    /**
     * Same as the second slot, but two positions after leftSubIndexStart: with 3 items and a start
     * of 2, (2 + 2) % 3 = 1.
     */
    protected View.OnClickListener onSubResource3ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildClick(fragmentContainer, view, 0, resource.getSubResources().get((leftSubIndexStart + 2) % resource.getSubResources().size()));
                    }
                } else {
                    Logger.i(TAG, "onSubResource3ClickListener null");
                }
            } catch (Exception e) {
                Logger.i(TAG, "onSubResource3ClickListener e " + e.getMessage());
            }

        }
    };

    /**
     * The handlers are tried in order and the first one that returns true consumes the key. The
     * arrow handlers pass on the container's answer, so the container can refuse a move. Menu and
     * back are consumed on their first press even when nobody is notified. Anything left over
     * notifies onChildOther and returns false, so the view's default handling still runs.
     */
    private View.OnKeyListener onAllKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (handleUpKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleDownKeyEvent(v, keyCode, event)) {
                return true;
            }
            if (handleLeftKeyEvent(v, keyCode, event)) {
                return true;
            }
            if (handleRightKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleMenuKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleBackKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleLongCenterKeyEvent(v, keyCode, event)) {
                return true;
            }

            handleOtherKeyEvent(v, keyCode, event);
            return false;
        }
    };

    /**
     * Leaves out the left handler: left presses go to onChildOther and then to the framework's
     * normal focus search inside the widget.
     */
    private View.OnKeyListener onRightKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (handleUpKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleDownKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleRightKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleMenuKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleBackKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleLongCenterKeyEvent(v, keyCode, event)) {
                return true;
            }

            handleOtherKeyEvent(v, keyCode, event);
            return false;
        }
    };

    /**
     * Leaves out the right handler, so right presses fall through to default focus movement after
     * onChildOther.
     */
    private View.OnKeyListener onLeftKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (handleUpKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleDownKeyEvent(v, keyCode, event)) {
                return true;
            }
            if (handleLeftKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleMenuKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleBackKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleLongCenterKeyEvent(v, keyCode, event)) {
                return true;
            }

            handleOtherKeyEvent(v, keyCode, event);
            return false;
        }
    };

    /**
     * Forwards none of the four D-pad directions, so all arrow navigation is left to the framework
     * after onChildOther is notified.
     */
    private View.OnKeyListener onNormalKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {


            if (handleMenuKeyEvent(v, keyCode, event)) {
                return true;
            }

            if (handleBackKeyEvent(v, keyCode, event)) {
                return true;
            }


            if (handleLongCenterKeyEvent(v, keyCode, event)) {
                return true;
            }

            handleOtherKeyEvent(v, keyCode, event);
            return false;
        }
    };

    /**
     * Records only views that gain focus, but passes both gain and loss on to the container's
     * listener.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                lastFocusView = v;
            }
            Log.i("widgetdbg", "BS " + v + ": " + hasFocus + "  " + onWidgetChildOperateListener);
            if (onWidgetChildOperateListener != null) {
                WidgetContainer fragmentContainer = getParentContainer();
                if (fragmentContainer != null) {
                    Log.i("widgetdbg", "BS " + fragmentContainer.getWidget() + ": " + hasFocus + "  " + onWidgetChildOperateListener);
                    onWidgetChildOperateListener.onChildFocusChange(fragmentContainer, v, hasFocus);
                }
            }
        }
    };

    /**
     * Posted with a delay by dispatchKeyEvent to end the key-swallowing window.
     */
    private Runnable keyEatRunnable = new Runnable() {
        @Override
        public void run() {
            eatKeyEvent = false;
        }
    };

    /**
     * Main-thread handler, rounded outline and SVG registration are set up once per view. The
     * outline has a 12 px corner radius, but clipping to it is switched off, so child views are
     * not cut by it.
     */
    public BaseWidgetStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHandler = new Handler(Looper.getMainLooper());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12);
            }
        });
        setClipToOutline(false);
        // Glide then decodes an InputStream into an SVG and transcodes the SVG into a
        // PictureDrawable when a PictureDrawable is requested.
        if (!initSVG) {
            Glide.get(getContext())
                    .getRegistry()
                    .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                    .append(InputStream.class, SVG.class, new SvgDecoder());
            initSVG = true;
        }
    }

    /**
     * Stores the component even when it carries no usable resource. If the list is null or empty,
     * or its first entry is null, it returns before posting, so handleResource only ever runs with
     * a non-null resource. In those cases any earlier resource value stays in the field.
     */
    public void bindComponent(Component component) {
        this.component = component;
        if (component.getResources() != null && !component.getResources().isEmpty()) {
            resource = component.getResources().get(0);
            if (resource == null) {
                return;
            }

        } else {
            return;
        }


        // The post defers handleResource to the view's message queue. Any exception it throws is
        // logged, and a subclass failure leaves the view partly filled.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    handleResource();
                } catch (Exception e) {
                    Log.e(TAG, "handleResource e " + e.getMessage(), e);
                }
            }
        });

    }

    /**
     * Called from the Runnable posted by bindComponent, so it runs on the UI thread after the
     * current message finishes.
     */
    protected abstract void handleResource();

    /**
     * Gives the button the left-only key routing, so a right press is not sent to the container.
     */
    protected void setLeftBtListener(WidgetBlurButton button) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onLeftKeyListener);
        button.setOnClickListener(onResourceClickListener);
    }

    /**
     * Gives the button all four arrow directions, so every arrow press is offered to the container
     * first.
     */
    protected void setRightBtListener(WidgetBlurButton button) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onAllKeyListener);
        button.setOnClickListener(onResourceClickListener);
    }

    /**
     * Gets focus and key routing but no click listener, so a center press runs only the view's
     * default behavior.
     */
    protected void setNoClickListener(View button) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onAllKeyListener);
    }

    /**
     * The first right item opens the second sub slot; any other right item opens the third.
     */
    protected void setRightItemListener(View button, boolean first) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onRightKeyListener);
        if (first) {
            button.setOnClickListener(onSubResource2ClickListener);
        } else {
            button.setOnClickListener(onSubResource3ClickListener);
        }
    }

    /**
     * Opens the sub resource at leftSubIndexStart.
     */
    protected void setLeftItemListener(View button) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onLeftKeyListener);
        button.setOnClickListener(onSubResource1ClickListener);
    }

    /**
     * Opens the second sub slot, and its key listener leaves all arrow movement to the framework.
     */
    protected void setCenterItemListener(View button) {
        button.setOnFocusChangeListener(onFocusChangeListener);
        button.setOnKeyListener(onNormalKeyListener);
        button.setOnClickListener(onSubResource2ClickListener);
    }

    /**
     * Fires on the down action of any key the earlier handlers did not consume, including arrows a
     * listener chose not to forward. Up actions are ignored.
     */
    private void handleOtherKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (onWidgetChildOperateListener != null) {
                WidgetContainer fragmentContainer = getParentContainer();
                if (fragmentContainer != null) {
                    onWidgetChildOperateListener.onChildOther(fragmentContainer);
                }
            }
        }
    }

    /**
     * Passes the repeat count so the container can treat held keys differently. Returns false when
     * there is no listener or container, which lets the next handler and default handling see the
     * key.
     */
    private boolean handleUpKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        return onWidgetChildOperateListener.onChildUp(fragmentContainer, event.getRepeatCount());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirrors handleUpKeyEvent for KEYCODE_DPAD_DOWN.
     */
    private boolean handleDownKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        return onWidgetChildOperateListener.onChildDown(fragmentContainer, event.getRepeatCount());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirrors handleUpKeyEvent for KEYCODE_DPAD_RIGHT.
     */
    private boolean handleRightKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        return onWidgetChildOperateListener.onChildRight(fragmentContainer, event.getRepeatCount());
                    }
                }


            }
        }
        return false;
    }

    /**
     * Mirrors handleUpKeyEvent for KEYCODE_DPAD_LEFT.
     */
    private boolean handleLeftKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {



                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        return onWidgetChildOperateListener.onChildLeft(fragmentContainer, event.getRepeatCount());
                    }
                }


            }
        }
        return false;
    }

    /**
     * Acts only on the first down of a press, and returns true even with no listener, so the menu
     * key never reaches the framework from these children. Repeats fall through to the later
     * handlers.
     */
    private boolean handleMenuKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildMenu(fragmentContainer, v);
                    }
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Same first-press-only rule as the menu handler. Back is always consumed here, so the
     * activity does not see it as a down event.
     */
    private boolean handleBackKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildBack(fragmentContainer);
                    }
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Acts only on repeated downs, so the first center down falls through and a normal click still
     * happens on release. Each later repeat fires again, but dispatchKeyEvent drops events for 50
     * ms after every repeat, which thins them out.
     */
    private boolean handleLongCenterKeyEvent(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (onWidgetChildOperateListener != null) {
                    WidgetContainer fragmentContainer = getParentContainer();
                    if (fragmentContainer != null) {
                        onWidgetChildOperateListener.onChildLongCenterClick(fragmentContainer);
                    }
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Center-crops the image first and then rounds its corners by 12 px, so the rounding applies
     * to the cropped bounds. Glide.with throws for a destroyed activity, and the empty catch
     * simply drops the request.
     */
    protected void loadNormalRoundedCornersBitmap(int resId, ImageView imageView) {
        try {
            Glide.with(imageView).load(resId).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(12)))).into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * Same as the normal version but with 8 px corners, and the result is not kept in the memory
     * cache.
     */
    protected void loadPosterRoundedCornersBitmap(String url, ImageView imageView) {
        try {
            Glide.with(imageView).load(url).skipMemoryCache(true).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(8)))).into(imageView);
        } catch (Exception e) {
        }
    }


    /**
     * Crops the bitmap to a circle and reports success or failure through the given
     * RequestListener.
     */
    protected void loadAvatarBitmap(String url, ImageView imageView, RequestListener<Bitmap> requestListener) {
        try {
            Glide.with(imageView).asBitmap().load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).addListener(requestListener).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Decodes at the fixed override size and delivers the bitmap to a custom target rather than a
     * view. Glide.with(this) ties the request to this view's context.
     */
    protected void loadFixedSizeCenterCropBitmapWithListener(String url, int width, int height, CustomTarget<Bitmap> target) {
        try {
            Glide.with(this).asBitmap().skipMemoryCache(true).load(url).override(width, height).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(target);
        } catch (Exception e) {
        }
    }

    /**
     * Like the fixed-size loader, but also rounds the corners by the given radius after center
     * cropping.
     */
    protected void loadFixedSizeCenterCropRoundBitmapWithListener(String url, int width, int height, int radius, CustomTarget<Bitmap> target) {
        try {
            Glide.with(this).asBitmap().skipMemoryCache(true).load(url).override(width, height).apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(radius)))).into(target);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the bitmap without any transformation and reports the result to the listener.
     */
    protected void loadNormalBitmapWidthListener(String url, ImageView imageView, RequestListener<Bitmap> requestListener) {
        try {
            Glide.with(imageView).asBitmap().load(url).addListener(requestListener).into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty URL starts no request, so whatever image the view already shows stays in
     * place.
     */
    protected void loadNormalBitmap(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Glide.with(imageView).load(url).into(imageView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels any request into the view and lets Glide release its resources.
     */
    protected void clearGlide(ImageView imageView) {
        try {
            Glide.with(getContext()).clear(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Same for a custom target created by the fixed-size loaders.
     */
    protected void clearGlide(Target target) {
        try {
            Glide.with(getContext()).clear(target);
        } catch (Exception e) {
        }
    }

    public void setWidgetFocusable(boolean isFocusable) {
        isWidgetFocusable = isFocusable;
    }

    public void setOnWidgetChildOperateListener(OnWidgetChildOperateListener listener) {
        onWidgetChildOperateListener = listener;
    }

    /**
     * Reports whether one of the subclass's children currently holds focus.
     */
    public abstract boolean isChildFocus();


    /**
     * Registers this view as an observer of the activity lifecycle. onDetachedFromWindow removes
     * it again, and attaching again does not re-register it.
     */
    public void initLifecycle(FragmentActivity owner) {
        if (owner != null) {
            lifecycleOwner = owner;

            if (lifecycleOwner.getLifecycle() != null) {
                lifecycleOwner.getLifecycle().addObserver(this);
            }
        }

    }

    /**
     * Same registration, using the fragment's lifecycle.
     */
    public void initLifecycle(Fragment owner) {
        if (owner != null) {
            lifecycleOwner = owner;

            if (lifecycleOwner.getLifecycle() != null) {
                lifecycleOwner.getLifecycle().addObserver(this);
            }
        }

    }


    /**
     * Only stores the parent's focus state for subclasses to read.
     */
    public void setOnParentFocusChange(boolean hasFocus) {
        onParentFocus = hasFocus;
    }

    /**
     * Restores focus to the child that last had it and ignores the direction and previous rect. It
     * returns true without checking whether that child actually accepted focus.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Makes the next requestFocus use the default focus search instead of the remembered child.
     */
    public void clearLastFocusView() {
        lastFocusView = null;
    }

    /**
     * The first repeat of a held key passes through and sets the static flag. Every key event that
     * arrives in the next 50 ms, up actions included, is reported as handled without being
     * dispatched. removeCallbacks keeps a single pending reset, so each new repeat restarts the 50
     * ms window.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (eatKeyEvent) {
            return true;
        }
        // On key repeat, swallow further key events for a short time
        if (event.getRepeatCount() >= 1) {
            eatKeyEvent = true;
            removeCallbacks(keyEatRunnable);
            postDelayed(keyEatRunnable, KEY_EVENT_TIME);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The position argument is ignored here; only the flag changes.
     */
    public void onScrolling(int position) {
        isScrollDone = false;
    }

    /**
     * The direction argument is ignored here.
     */
    public void onScrollDone(boolean left) {
        isScrollDone = true;
    }

    /**
     * Stores the new show status and dispatches it to the matching handler.
     */
    public void onShowStatusChange(int status) {
        // An unknown value is still stored but runs no handler.
        showStatus = status;
        switch (status) {
            case SHOW_STATUS_COMPLETE_VISIBLE:
                handleCompleteVisibleShow();
                break;
            case SHOW_STATUS_INCOMPLETE_VISIBLE:
                handleIncompleteVisibleShow();
                break;
            case SHOW_STATUS_GONE:
                handleGone();
                break;
        }
    }

    /**
     * Empty hooks for subclasses; the base class does nothing on a status change.
     */
    protected void handleCompleteVisibleShow() {

    }

    protected void handleIncompleteVisibleShow() {

    }

    protected void handleGone() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Also removes the corner badge and marks it unavailable. lifecycleOwner is kept, so a later
     * detach tries to remove the observer again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleOwner != null) {
            if (lifecycleOwner.getLifecycle() != null) {
                lifecycleOwner.getLifecycle().removeObserver(this);
            }
        }
        onHideCorner();
    }

    /**
     * Empty; subclasses override it to react when the owner resumes.
     */
    @Override
    public void onResume(LifecycleOwner owner) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    /**
     * Turning blur on opens the container's blur and then refreshes it; turning it off only closes
     * it. Nothing happens without a container.
     */
    protected void handleParentBlur(boolean blur) {
        WidgetContainer fragmentContainer = getParentContainer();
        if (fragmentContainer != null) {
            if (blur) {
                fragmentContainer.openBlur();
                fragmentContainer.updateBlur();
            } else {
                fragmentContainer.closeBlur();
            }
        }
    }

    /**
     * Defaults for subclasses that have no child blur or focus routing: false means the request
     * was not handled.
     */
    public boolean isChildBlur() {
        return false;
    }

    public boolean requestWidgetFocus(Widget widget, int focusState, int childInFocusIndex, Widget childInFocus) {
        return false;
    }

    public boolean isDetermineChildBlur() {
        return false;
    }

    public int getHorizontalFocusPosition() {
        return DEFAULT_FOCUS;
    }

    public int getVerticalFocusPosition() {
        return DEFAULT_FOCUS;
    }

    /**
     * The container must be this view's grandparent. Otherwise this returns null, and every
     * listener in this class quietly drops its event.
     */
    protected WidgetContainer getParentContainer() {
        if (getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof WidgetContainer) {
            return (WidgetContainer) getParent().getParent();
        } else {
            return null;
        }
    }


    protected void onEnable() {

    }

    protected void onDisable() {

    }


    /**
     * Marks the view as recycled and frees its drawing cache; nothing here resets the flag.
     */
    public void recycleResource() {
        recycled = true;
        destroyDrawingCache();
    }

    public void onRecycleResource() {
        recycleResource();
    }

    /**
     * The hook runs before isDisable is updated, so onDisable still sees false. Setting the same
     * value again calls neither hook.
     */
    public void setDisableStatus(boolean disable) {
        if (isDisable != disable) {
            if (disable) {
                onDisable();
            } else {
                onEnable();
            }
            this.isDisable = disable;
        }
    }

    /**
     * Later events are no longer forwarded. The lifecycle observer is not removed here; that
     * happens in onDetachedFromWindow.
     */
    public void onDestroy() {
        onWidgetChildOperateListener = null;
        lifecycleOwner = null;
    }

    /**
     * Card styles 2 and 9 map to 60000 ms, 10, 17 and 20 map to 40000 ms, and any other style, or
     * a null component, maps to 20000 ms.
     */
    private int getRecycleResourceTime() {
        int recycleResourceTime = RECYCLE_RESOURCE_PRIORITY_HIGH;
        if (component != null) {
            int cardStyle = component.getCardStyle();
            if (cardStyle == 2) {
                recycleResourceTime = RECYCLE_RESOURCE_PRIORITY_LOW;
            } else if (cardStyle == 17 || cardStyle == 20) {
                recycleResourceTime = RECYCLE_RESOURCE_PRIORITY_MIDDLE;
            } else if (cardStyle == 9) {
                recycleResourceTime = RECYCLE_RESOURCE_PRIORITY_LOW;
            } else if (cardStyle == 10) {
                recycleResourceTime = RECYCLE_RESOURCE_PRIORITY_MIDDLE;
            }
        }
        return recycleResourceTime;
    }


    /**
     * The view gets a corner number only when its global visible rect has top > 0 and bottom <
     * 1080. For example, an eligible view called with cornerIndex 3 registers its container under
     * 3, shows "3" and returns 4. An ineligible view returns 3 unchanged, so the next view gets
     * that number.
     */
    @Override
    public int generateCorner(Widget widget, int index, int cornerIndex, CornerOwner cornerOwner) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        if (rect.top > 0 && rect.bottom < 1080) {
            cornerAvailable = true;
            if (cornerInfo == null) {
                // Inflated once and reused; attachToRoot is false, so the badge is added only in
                // onShowCorner.
                cornerInfo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ml_widget_item_corner, this, false);
            }
            cornerOwner.putCornerHandler(cornerIndex, getParentContainer());
            cornerInfo.setText(String.valueOf(cornerIndex));
            return cornerIndex + 1;
        } else {
            cornerAvailable = false;
            return cornerIndex;
        }
    }

    /**
     * Adds the badge only if generateCorner marked it available and it is not already a child,
     * then brings it above the other children.
     */
    @Override
    public void onShowCorner() {
        if (cornerInfo == null) {
            return;
        }
        if (indexOfChild(cornerInfo) == -1 && cornerAvailable) {
            addView(cornerInfo);
        }
        if (indexOfChild(cornerInfo) != -1) {
            cornerInfo.bringToFront();
        }
    }

    /**
     * Clearing availability first means onShowCorner will not re-add the badge until
     * generateCorner runs again.
     */
    @Override
    public void onHideCorner() {
        cornerAvailable = false;
        if (cornerInfo != null) {
            removeView(cornerInfo);
        }
    }

    /**
     * The title reads entry 0 of the resource's title location list, and the subtitle reads entry
     * 1.
     */
    protected int getTitleLocation() {
        return getTextLocation(0);
    }

    protected int getSubTitleLocation() {
        return getTextLocation(1);
    }

    /**
     * Maps 0 to LEFT, 1 to CENTER and 2 to RIGHT. A missing list, a short list, a null entry or
     * any other value gives CENTER. For a list of [2], the title is RIGHT and the subtitle is
     * CENTER. The resource must already be bound, or reading it throws.
     */
    private int getTextLocation(int index) {
        int gravity = Gravity.CENTER;
        List<Integer> location = resource.getTitleLocation();
        if (location != null && location.size() > index) {
            Integer integer = location.get(index);
            if (integer != null) {
                switch (integer) {
                    case 0:
                        gravity = Gravity.LEFT;
                        break;
                    case 1:
                        gravity = Gravity.CENTER;
                        break;
                    case 2:
                        gravity = Gravity.RIGHT;
                        break;
                    default:
                        break;
                }
            }
        }
        return gravity;
    }
}
