/*
 * Turns ApplicationInfo items into app cards for a leanback list, with icon, title, a cloud badge,
 * an update badge and a mode label whose look depends on one display mode held by the presenter.
 * setDisplayMode and notifyUpgradeInfoChange send an Integer code (1 for mode, 2 for upgrade info)
 * through an Observable to the holders currently attached to the window. Each holder then redraws
 * through displayMode or bindUpgradeView. Focus changes also go through displayMode. Clicks and
 * primary-button mouse events pass the bound item to the item listener, which must be set before
 * views are created, because onCreateViewHolder only wires clicks when it is non-null.
 */
package com.ralsadex.cyberui.application.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;

import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.display.IDisplay;
import com.ralsadex.cyberui.application.fragment.AllApplicationFragment;
import com.ralsadex.cyberui.application.listener.ItemClickable;
import com.ralsadex.cyberui.application.utils.AntiShakeUtils;
import com.ralsadex.cyberui.application.utils.AppsUtil;
import com.ralsadex.cyberui.application.utils.ViewUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.ff.component.animer.glow.view.border.Border;
import com.ralsadex.uicompat.TCLTextView;

import java.util.Observable;
import java.util.Observer;

/**
 * 全部应用列表使用的Presenter
 */
public class AppsPresenter extends Presenter implements IDisplay, ItemClickable {
    private final static String TAG = AppsPresenter.class.getSimpleName();
    /**
     * Used both as the expected value and as the property default, so an unset property counts as
     * enabled.
     */
    private static final String TRUE_STR = "true";

    /**
     * The unit number system :K/M/G
     */
    private static final int NUMBER_SYSTEM = 1024;
    /**
     * The unit capacity :K
     */
    private static final int SIZE_K = 1024;
    /**
     * The unit capacity :M
     */
    private static final int SIZE_M = 1024 * 1024;
    /**
     * The unit capacity :G
     */
    private static final int SIZE_G = 1024 * 1024 * 1024;
    /**
     * Only getAppUpgrade sets this, and it runs only from the constructor, so a later change to
     * the property is not seen by this presenter.
     */
    private boolean mAppUpgrade;
    private final Context mContext;
    private final AllApplicationFragment mFragment;
    /**
     * - 显示模式：
     * - 1: mode_normal 默认模式：不显示“置顶”或者“卸载”字样
     * - 2: mode_move_top 置顶模式：显示“置顶字样”
     * - 3: mode_uninstall 卸载模式：显示“卸载”字样
     */
    private static final int mode_normal = 1;
    private static final int mode_move_top = 2;
    private static final int mode_uninstall = 3;
    /**
     * One mode shared by every card; holders read it whenever they redraw.
     */
    private int mDisplayMode = mode_normal;
    /**
     * Attached holders subscribe in onViewAttachedToWindow and leave in onViewDetachedFromWindow.
     */
    private AppItemObservable mDisplayModeChangeObservable;
    private OnItemViewClickedListener mItemClickedListener;
    /**
     * One-shot flag re-armed by setRequestLayout; only the first focus gain after arming runs the
     * glow-border size check.
     */
    private boolean mRequestLayout = true;

    public AppsPresenter(Context context, AllApplicationFragment fragment) {
        mContext = context;
        mFragment = fragment;
        getAppUpgrade();
        mDisplayModeChangeObservable = new AppItemObservable();
    }

    public void setRequestLayout() {
        mRequestLayout = true;
    }

    private void getAppUpgrade() {
        // Calling equals on the constant means a null result from get yields false instead of
        // throwing.
        mAppUpgrade =
                TRUE_STR.equals(MSystemProperties.getInstance().get("persist.sys.appupgrade", TRUE_STR));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.all_application_item, parent, false);
        AppHolder holder = new AppHolder(view);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus + ": " + holder.item);
                // The flag is cleared at once, so later focus changes skip the check until
                // setRequestLayout arms it again.
                if (hasFocus && mRequestLayout) {
                    mRequestLayout = false;
                    // Posting defers the check until after the current layout pass; a Border still
                    // measured at zero width or height makes the card lay out again.
                    v.post(() -> {
                        if (v instanceof AllCellsGlowLayout) {
                            View border = ViewUtils.findTargetView(v, Border.class);
                            if (border == null) return;
                            Log.d(TAG, "onFocusChange post: " + border.getWidth() + ", " + border.getHeight());
                            if (border.getWidth() == 0 || border.getHeight() == 0) {
                                v.requestLayout();
                            }
                        }
                    });
                }
                // Runs on every focus change, because focused and unfocused labels use different
                // backgrounds and text colours.
                displayMode(v, hasFocus, holder);
            }
        });
        if (mItemClickedListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickedListener.onItemClicked(holder, holder.item, null, null);
                }
            });
            view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    // Only primary-button events for which AntiShakeUtils.isInvalidClick returns
                    // true are handled: the card takes focus, the item is delivered, and the event
                    // is consumed. All other events return false and fall through.
                    if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY &&
                            AntiShakeUtils.isInvalidClick(v)) {
                        v.requestFocus();
                        mItemClickedListener.onItemClicked(holder, holder.item, null, null);
                        return true;
                    }

                    return false;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof AppHolder) {
            ((AppHolder) viewHolder).onBind(item, this);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (viewHolder instanceof AppHolder) {
            ((AppHolder) viewHolder).unBind();
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Only on-screen holders receive mode and upgrade notices; a holder that was detached
        // catches up when onBind calls displayMode.
        if (holder instanceof Observer) {
            mDisplayModeChangeObservable.addObserver((Observer) holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        if (holder instanceof Observer) {
            mDisplayModeChangeObservable.deleteObserver((Observer) holder);
        }
    }

    @Override
    public void setDisplayMode(int mode) {
        // The changed flag is raised only when the mode differs; under java.util.Observable rules
        // a notify without it reaches no observer.
        if (mDisplayMode != mode) {
            mDisplayModeChangeObservable.setHasChanged();
        }
        mDisplayMode = mode;
        // 1: 显示模式变化
        mDisplayModeChangeObservable.notifyObservers(Integer.valueOf(1));
    }

    public void notifyUpgradeInfoChange() {
        // The flag is always raised here, so every attached holder re-checks its update badge.
        mDisplayModeChangeObservable.setHasChanged();
        // 2: 升级信息变化
        mDisplayModeChangeObservable.notifyObservers(Integer.valueOf(2));
    }

    @Override
    public void setOnItemClickListener(OnItemViewClickedListener onItemClickedListener) {
        mItemClickedListener = onItemClickedListener;
    }

    /**
     * Caches the card's child views and redraws itself when the presenter's observable notifies
     * it.
     */
    public static final class AppHolder extends ViewHolder implements Observer {

        ImageView iconView;
        ImageView updateView;
        TCLTextView nameView;
        ImageView uninstallCloudView;
        AllCellsGlowLayout container;
        /**
         * Both stay null until the first onBind with an ApplicationInfo; anything else leaves the
         * holder unchanged.
         */
        private ApplicationInfo item;
        private AppsPresenter presenter;

        public AppHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_app_container);
            container.setBorderCircleRadius(24);
            iconView = view.findViewById(R.id.iv_app_icon);
            updateView = view.findViewById(R.id.iv_icon_update);
            nameView = view.findViewById(R.id.tv_app_name);
            uninstallCloudView = view.findViewById(R.id.iv_icon_cloud);
        }

        public void onBind(Object data, AppsPresenter presenter) {
            if (data instanceof ApplicationInfo) {
                item = (ApplicationInfo) data;
                // Tags the card view with the package name of the bound item.
                view.setTag(item.getPackageName());
                this.presenter = presenter;

                iconView.setImageBitmap(item.cornerIconBitmap);
                nameView.setText(item.title);
                if (item.isSmartUninstall) {
                    uninstallCloudView.setVisibility(View.VISIBLE);
                } else {
                    uninstallCloudView.setVisibility(View.GONE);
                }
                bindUpgradeView();
                // Applies the current mode on every bind, since a recycled card may have missed
                // notices while it was detached.
                presenter.displayMode(container, container.hasFocus(), this);
            }
        }

        private void bindUpgradeView() {
            // The badge shows only when the upgrade property is enabled and ShopUtil reports an
            // update for this package.
            if (presenter.mAppUpgrade && ShopUtil.getInstance(presenter.mContext).isNeedUpdate(item.getPackageName())) {
                updateView.setVisibility(View.VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof Integer) {
                Integer type = (Integer) arg;
                // Code 1 comes from setDisplayMode and code 2 from notifyUpgradeInfoChange; any
                // other value is ignored.
                if (type == 1) {
                    if (presenter != null) {
                        presenter.displayMode(container, container.hasFocus(), this);
                    }
                } else if (type == 2) {
                    bindUpgradeView();
                }
            }
        }

        public void unBind() {

        }
    }

    /**
     * Children are looked up from the given view on each call, so it must be the card root that
     * holds the icon, mode label and size text.
     */
    private void displayMode(View view, boolean isFocused, AppHolder holder) {
        ImageView appImage = view.findViewById(R.id.iv_app_icon);
        TCLTextView modeView = view.findViewById(R.id.tv_mode);
        TCLTextView textView = view.findViewById(R.id.app_size_txt);
        // Resets the height to 64 every time, because the system-app branch switches it to
        // WRAP_CONTENT and a recycled card would keep that height.
        modeView.getLayoutParams().height = 64;
        if (mDisplayMode != mode_uninstall) {
            // Outside uninstall mode the size text is always hidden; in uninstall mode
            // showModeView decides.
            textView.setVisibility(View.GONE);
        }
        if (mDisplayMode == mode_normal) {
            appImage.clearColorFilter();
            modeView.setVisibility(View.GONE);
        } else {
            // In the top and uninstall modes the icon is tinted with the primary colour using
            // SRC_ATOP, so only the icon's opaque pixels are coloured.
            appImage.setColorFilter(
                    mContext.getResources().getColor(R.color.primary_color),
                    PorterDuff.Mode.SRC_ATOP);

            showModeView(holder, modeView, textView, isFocused);
        }
    }

    /**
     * Styles the label by focus, then sets its text by mode: cancel-top or top, depending on
     * mFragment.isAppTopping, or a text for uninstall. In uninstall mode, packages that AppsUtil
     * says cannot be uninstalled get a plain system-app caption and no size.
     */
    private void showModeView(AppHolder holder, TCLTextView modeView, TCLTextView textView, boolean isFocused) {
        modeView.setVisibility(View.VISIBLE);
        if (isFocused) {
            modeView.setSelected(true);
            setBackground(modeView, R.drawable.all_app_card_white);
            modeView.setTextColor(ColorUtil.getCompatTextFocusColor(0));
        } else {
            modeView.setSelected(false);
            setBackground(modeView, R.drawable.install_list_item_bg);
            modeView.setTextColor(mContext.getResources().getColor(R.color.common_white_40));
        }

        if (mDisplayMode == mode_move_top) {
            String visibility = (modeView.getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE");
            Log.e(TAG, "package : " + holder.item.getPackageName() + " , " +
                    "isTop : " + (mFragment.isFirstTopApp(holder.item)) + " , " +
                    "modeView : " + visibility);
            if (mFragment.isAppTopping(holder.item)) {
                modeView.setText(mContext.getString(R.string.all_app_btn_cancel_top));
            } else {
                Log.d(TAG, "package : " + holder.item.getPackageName() + " , " +
                        "setText => all_app_btn_top ");
                modeView.setText(mContext.getString(R.string.all_app_btn_top));
            }
        } else if (mDisplayMode == mode_uninstall) {
            //判断展示的是否是系统应用
            if (!AppsUtil.canUninstallApp(mContext, holder.item.getPackageName())) {
                // Turns the label into plain caption text: wrap-content height, no background,
                // dimmed colour, overriding the focus styling above.
                modeView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                modeView.setBackground(null);
                modeView.setTextColor(mContext.getResources().getColor(R.color.common_white_40));
                modeView.setText(mContext.getString(R.string.all_app_system_app));
                textView.setVisibility(View.GONE);
                return;
            } else if (holder.item.isSmartUninstall) {
                modeView.setText(mContext.getString(R.string.all_app_btn_uninstall));
                textView.setVisibility(View.GONE);
            } else {
                modeView.setText(mContext.getString(R.string.all_app_btn_uninstall));
                showApplicationSize(textView, holder.item.mPackageSize);
            }
        }
    }

    /**
     * Chooses the largest unit the size reaches: 512 gives "512B", 1536 gives 1536/1024 = "1.5K",
     * and 5242880 gives "5.0M". A negative size falls into the byte branch. String.format uses the
     * default locale, so the decimal separator can differ by locale.
     */
    private void showApplicationSize(TCLTextView textView, long packageSize) {
        textView.setVisibility(View.VISIBLE);
        if (packageSize < NUMBER_SYSTEM) {
            /* 存储单位是B */
            textView.setText(String.format("%dB", packageSize));
        } else if (packageSize < SIZE_M) {
            /* 存储单位是K */
            textView.setText(String.format("%.1fK", packageSize * 1.0 / SIZE_K));
        } else if (packageSize < SIZE_G) {
            /* 存储单位是M */
            textView.setText(String.format("%.1fM", packageSize * 1.0 / SIZE_M));
        } else {
            /* 存储单位是G */
            textView.setText(String.format("%.1fG", packageSize * 1.0 / SIZE_G));
        }
    }

    /**
     * 设置背景
     *
     * @param view          UI控件
     * @param background_id 背景ID
     */
    private void setBackground(View view, int background_id) {
        // Context.getDrawable exists from API 21; older releases go through Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(mContext.getDrawable(background_id));
        } else {
            view.setBackground(mContext.getResources().getDrawable(background_id));
        }
    }
}
