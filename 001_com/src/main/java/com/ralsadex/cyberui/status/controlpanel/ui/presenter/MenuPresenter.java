/*
 * Shows control-panel menu blocks as buttons with an icon and a title, and picks the corners of
 * each button's background from its position in the row. Preset blocks show an update icon or a
 * local drawable resource. Other blocks start asynchronous Universal Image Loader requests for
 * their icon and picture URLs, and record each requested URL on the bean so that binding again
 * does not request it twice. Loaded bitmaps are stored on the bean, which is then asked to build
 * the icon drawable, and the bean's drawable-created callback puts the result on the icon view.
 * When a result arrives after the holder has been rebound to another item, it is dropped and the
 * request mark on the original bean is cleared.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.BlockGetFocusLongListener;
import com.ralsadex.cyberui.status.controlpanel.BlockItemClickListener;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TypefaceUtils;

import java.util.List;

public class MenuPresenter extends BasePanelPresenter<PanelBlockBean> {

    private static final String TAG = MenuPresenter.class.getSimpleName();

    public MenuPresenter(List<PanelBlockBean> datas, BlockGetFocusLongListener getFocusLongListener, BlockItemClickListener onItemClickListener) {
        super(datas, getFocusLongListener, onItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_menu, parent, false);
        // The holder keeps the parent's context for resource lookups and for building drawables on
        // the bean.
        return new MenuHolder(v, parent.getContext(), mGetFocusLongListener, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        if (item instanceof PanelBlockBean) {
            final MenuHolder holder = (MenuHolder) viewHolder;
            holder.onBind();
        }
    }

    public static class MenuHolder extends BasePanelViewHolder {

        private final Context context;
        private final AllCellsGlowLayout acgContainer;
        private final ImageView ivIcon;
        private final TCLTextView tvName;

        /**
         * Results are matched against the currently bound mItemBean, which may differ from the
         * item that started the load; loadImage passes a loaded bitmap on only while the holder
         * still shows that item.
         */
        private final ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Every failed load is reported with its URI and reason first. The icon then falls
                // back to the bean's already built drawable, or to the placeholder when there is
                // none.
                CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri,  failReason.toString());
                final PanelBlockBean block = (PanelBlockBean) mItemBean;
                if (block.getIconDrawable() == null) {
                    ivIcon.setImageResource(R.drawable.ic_sec_placeholder);
                } else {
                    ivIcon.setImageDrawable(block.getIconDrawable());
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                final PanelBlockBean block = (PanelBlockBean) mItemBean;
                if (block != null) {
                    // The URI decides which slot the bitmap fills. A case-insensitive match with
                    // the icon URL stores it as the icon bitmap, otherwise a match with the
                    // picture URL stores it as the picture bitmap. A URI that matches neither, or
                    // a null bitmap, changes nothing.
                    if (bitmap != null && imageUri.equalsIgnoreCase(block.getIconUrl())) {
                        Log.i(TAG, "set icon url " + block.getIconUrl());
                        block.setIconBitmap(bitmap);
                        // The bean's drawable is shown only when tryCreateIconDrawable returns
                        // true; otherwise the view keeps its current image until a later result or
                        // the bean's callback supplies one.
                        if (context != null && block.tryCreateIconDrawable(context)) {
                            ivIcon.setImageDrawable(block.getIconDrawable());
                        }
                    } else if (bitmap != null && imageUri.equalsIgnoreCase(block.getPicUrl())) {
                        Log.i(TAG, "set pic url " + block.getPicUrl());
                        block.setPicBitmap(bitmap);
                        if (context != null && block.tryCreateIconDrawable(context)) {
                            ivIcon.setImageDrawable(block.getIconDrawable());
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        public MenuHolder(View view, Context context, BlockGetFocusLongListener getFocusLongListener, BlockItemClickListener onItemClickListener) {
            super(view, getFocusLongListener, onItemClickListener);
            this.context = context;
            acgContainer = view.findViewById(R.id.acg_menu);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvName = view.findViewById(R.id.tv_menu);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
            view.setSelected(hasFocus);
            ivIcon.setSelected(hasFocus);
            if (hasFocus) {
                // A focused title switches to the medium weight and an unfocused one goes back to
                // regular; both are applied by font name through TypefaceUtils.
                TypefaceUtils.setup(tvName, "NotoSansCJKsc-Medium");
            } else {
                TypefaceUtils.setup(tvName, "NotoSansCJKsc-Regular");
            }
        }

        @Override
        public void onBind() {
            if (mItemBean instanceof PanelBlockBean) {
                PanelBlockBean mPanelPageBean = (PanelBlockBean) mItemBean;
                // The listener is set again on every bind, so drawables the bean reports
                // afterwards reach the icon view of the holder that bound it last.
                mPanelPageBean.setDrawableCreateCompleteListener(mCompleteListener);
                setContainerBackground();
                // Preset blocks skip the image loader here. An update icon takes priority, and
                // otherwise the resource from getDrawableId is shown when a context is available.
                if (mPanelPageBean.isPreset()) {
                    if (mPanelPageBean.getUpdateIcon() != null) {//set update icon
                        ivIcon.setImageDrawable(mPanelPageBean.getUpdateIcon());
                    } else {
                        if (context != null) {
                            ivIcon.setImageDrawable(context.getResources().getDrawable(mPanelPageBean.getDrawableId()));
                        }
                    }
                } else {
                    // Requests are sized at 1.14 times the icon view's layout size, with the int
                    // cast truncating. For example, a 200 by 80 px layout gives a 228 by 91 px
                    // request, since 91.2 drops to 91. The icon view therefore needs fixed layout
                    // dimensions.
                    int iconWidth = (int) (ivIcon.getLayoutParams().width * 1.14f);
                    int iconHeight = (int) (ivIcon.getLayoutParams().height * 1.14f);
                    // An existing drawable on the bean is reused. Otherwise a load starts only
                    // when no icon bitmap exists and the current icon URL has not already been
                    // requested, so bringing the same item back into view does not repeat the
                    // request.
                    if (mPanelPageBean.getIconDrawable() != null) {
                        Log.i(TAG, "use old icon drawable");
                        ivIcon.setImageDrawable(mPanelPageBean.getIconDrawable());
                    } else if (mPanelPageBean.getIconBitmap() != null || TextUtils.equals(mPanelPageBean.getIconUrl(), mPanelPageBean.getStartLoadUrlIcon())) {// do nothing
                    } else {
                        Log.i(TAG, "load icon url " + mPanelPageBean.getIconUrl());
                        // The URL is marked as requested before the load starts. In this file the
                        // mark is cleared only when the result arrives while the holder shows
                        // another item.
                        mPanelPageBean.setStartLoadUrlIcon(mPanelPageBean.getIconUrl());
                        loadImage(iconWidth, iconHeight, mPanelPageBean.getIconUrl());
                    }
                    // pic bitmap
                    if (mPanelPageBean.getPicBitmap() != null || TextUtils.equals(mPanelPageBean.getPicUrl(), mPanelPageBean.getStartLoadUrlPic())) {// do nothing

                    } else {
                        // The picture follows the same requested-URL rule as the icon,
                        // independently of it and at the same request size, and it is checked even
                        // when the icon drawable was reused.
                        Log.i(TAG, "load pic url " + mPanelPageBean.getPicUrl());
                        mPanelPageBean.setStartLoadUrlPic(mPanelPageBean.getPicUrl());
                        loadImage(iconWidth, iconHeight, mPanelPageBean.getPicUrl());
                    }
                }
                tvName.setText(mPanelPageBean.getTitle());
            }
        }

        private void setContainerBackground() {
            // A negative position means indexOf did not find the item, and the background from the
            // previous bind is left in place.
            if (mPosition < 0) {
                return;
            }
            // Worked cases: with three items, position 0 gets left corners, position 1 no corners
            // and position 2 right corners. A single item, at position 0 with a count of 1, gets
            // the background with all corners rounded.
            if (mPosition == 0 && mPosition == mItemCount - 1) {
                acgContainer.setBackgroundResource(R.drawable.panel_menu_btn_bg);
            } else if (mPosition == 0) {
                acgContainer.setBackgroundResource(R.drawable.panel_menu_btn_bg_left_corners);
            } else if (mPosition == mItemCount - 1) {
                acgContainer.setBackgroundResource(R.drawable.panel_menu_btn_bg_right_corners);
            } else {
                acgContainer.setBackgroundResource(R.drawable.panel_menu_btn_bg_no_corners);
            }
        }

        private void loadImage(int width, int height, String url) {
            // The bean bound when the request starts is captured, so the completion can tell
            // whether the holder still shows it.
            final PanelBlockBean owner = (PanelBlockBean) mItemBean;
            // Only completion is checked against the current item; start, failure and cancel go
            // straight to the shared listener.
            ImageLoader.getInstance().loadImage(
                    url,
                    new ImageSize(width, height),
                    DisplayViewUtil.getNoneMD5DisplayOption(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageLoadingListener.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageLoadingListener.onLoadingFailed(imageUri, view, failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The comparison is by reference, so a rebind to an equal but distinct
                            // bean counts as a different item.
                            if (owner == mItemBean) {
                                imageLoadingListener.onLoadingComplete(imageUri, view, bitmap);
                                return;
                            }
                            // The holder now shows another item, so the request mark is cleared
                            // and the next bind of the original item requests the image again.
                            if (owner != null && imageUri != null) {
                                if (imageUri.equalsIgnoreCase(owner.getIconUrl())) {
                                    owner.setStartLoadUrlIcon(null);
                                }
                                if (imageUri.equalsIgnoreCase(owner.getPicUrl())) {
                                    owner.setStartLoadUrlPic(null);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            imageLoadingListener.onLoadingCancelled(imageUri, view);
                        }
                    }
            );
        }

        private final PanelBlockBean.DrawableCreateComplete mCompleteListener = new PanelBlockBean.DrawableCreateComplete() {
            @Override
            public void complete(Drawable drawable) {
                if (drawable != null) {
                    // Posting to the view makes setImageDrawable run on the view's UI thread,
                    // whichever thread calls complete.
                    ivIcon.post(() -> ivIcon.setImageDrawable(drawable));
                } else {
                    // 兜底显示占位图
                    ivIcon.setImageResource(R.drawable.ic_sec_placeholder);
                }
            }
        };
    }
}
