/*
 * Builds and shows a toast whose content is an inflated layout with an icon view and a text view,
 * replacing the standard toast message. Every constructor path ends in init, which inflates the
 * layout, caps the text width and sets a bottom gravity offset. The public overloads then resolve
 * resource ids and set text, icon and duration. Builder wraps a single instance, can use a wide
 * one-line layout, and can turn a placeholder inside a string into an inline icon.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralsadex.uicompat.util.AttrUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

public class TCLToast extends Toast {
    /**
     * Log tag that show checks before it writes its debug line.
     */
    private static final String TAG = TCLToast.class.getSimpleName();

    /**
     * Both views are looked up once in init and reused by every setter, so init must run before
     * any of them.
     */
    private AppCompatImageView mImageView;
    private TextView mTextView;

    public TCLToast(Context context) {
        super(context);
        init(context, R.layout.element_layout_toast);
    }

    /**
     * 重载一个支持自定义Toast样式layout构造函数，内部使用
     * @param context
     * @param resource
     */
    TCLToast(Context context,int resource) {
        super(context);
        init(context, resource);
        // 设置文本最大宽度
        mTextView.setMaxWidth(Integer.MAX_VALUE);
        // Runs after init so that it replaces init's gravity. It keeps the x and y offsets init
        // computed but stretches the toast across the full width; the max width set just above
        // likewise lifts init's text cap.
        setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, getXOffset(), getYOffset());
    }

    /**
     * Called exactly once from each base constructor, since it assigns mImageView and mTextView
     * and sets the toast's view.
     */
    private void init(Context context, int resource) {
        // 适配主题
        TCLThemeUtils.setTheme(context);

        // Falls back to LayoutInflater.from when the system service lookup returns null.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Inflated without a parent because the toast takes ownership of the view through setView
        // below.
        View v = inflater.inflate(resource, null);
        LinearLayout llRoot = v.findViewById(R.id.ll_element_toast_root);
        mImageView = (AppCompatImageView) v.findViewById(R.id.iv_element_toast_icon);
        mTextView = (TextView) v.findViewById(R.id.tv_element_toast_content);

        // Text-only width cap. setIcon(Drawable) later swaps it for the icon-text width, and the
        // large one-line constructor removes it.
        mTextView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.element_toast_only_text_max_width));

        // The dimension resource is passed as the third argument of the attribute lookup, and the
        // lookup's result becomes the y offset.
        int bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.element_tcl_toast_gravity_margin_bottom_ui4_and_ui4pro);
        int margin = AttrUtils.getDimensionPixelSize(context, R.attr.element_tcl_toast_gravity_y_offset,bottomMargin);
        // Subtracts the root's bottom padding so the offset is measured to the padded content. For
        // example, a 60px offset with 12px of padding gives a y offset of 48px.
        setGravity(Gravity.BOTTOM, 0, margin - llRoot.getPaddingBottom());
        setView(v);
    }

    public void setIcon(int resId) {
        mImageView.setVisibility(View.VISIBLE);
        // Makes the icon visible but, unlike the Drawable overload, leaves the text max width
        // unchanged.
        mImageView.setImageDrawable(mImageView.getContext().getResources().getDrawable(resId));
    }

    public void setIcon(Drawable drawable) {
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageDrawable(drawable);
        // Switches the text cap to the icon-text width so the icon and the text share the row.
        mTextView.setMaxWidth(mTextView.getResources().getDimensionPixelSize(R.dimen.element_toast_icon_text_max_width));
    }

    public static TCLToast makeText(Context context, int resId, int text, int duration) {
        return new TCLToast(context, resId, text, duration);
    }

    public static TCLToast makeText(Context context, int resId, CharSequence text, int duration) {
        return new TCLToast(context, resId, text, duration);
    }

    public static TCLToast makeText(Context context, Drawable drawable, int text, int duration) {
        return new TCLToast(context, drawable, text, duration);
    }

    public static TCLToast makeText(Context context, Drawable drawable, CharSequence text, int duration) {
        return new TCLToast(context, drawable, text, duration);
    }

    /**
     * The three-argument forms are text-only. The four-argument forms, whose second argument is an
     * int or a Drawable, always set an icon.
     */
    public static TCLToast makeText(Context context, int text, int duration) {
        return new TCLToast(context, context.getResources().getText(text), duration);
    }

    public static TCLToast makeText(Context context, CharSequence text, int duration) {
        return new TCLToast(context, text, duration);
    }

    public TCLToast(Context context, int resId, int text, int duration) {
        // Resource ids are resolved here, and every icon path funnels into the Drawable and
        // CharSequence constructor.
        this(context, context.getResources().getDrawable(resId), context.getResources().getText(text), duration);
    }

    public TCLToast(Context context, int resId, CharSequence text, int duration) {
        this(context, context.getResources().getDrawable(resId), text, duration);
    }

    public TCLToast(Context context, Drawable drawable, int text, int duration) {
        this(context, drawable, context.getResources().getText(text), duration);
    }

    public TCLToast(Context context, Drawable drawable, CharSequence text, int duration) {
        // this(context) inflates the default layout first, so the setters below have views to
        // write into.
        this(context);
        setText(text);
        setIcon(drawable);
        setDuration(duration);
    }

    public TCLToast(Context context, int text, int duration) {
        this(context, context.getResources().getText(text), duration);
    }

    @Override
    public void show(){
        // The base toast is shown first. The caller's package name is logged only when debug
        // logging is enabled for TAG.
        super.show();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            View view = getView();
            if (view != null) {
                Context context = view.getContext();
                if (context != null) {
                    Log.d(TAG, String.format("%s is showing toast",
                            context.getApplicationInfo().packageName));
                }
            }
        }
    }

    public TCLToast(Context context, CharSequence text, int duration) {
        // No icon is set, so the icon view keeps whatever visibility the layout gives it.
        this(context);
        setText(text);
        setDuration(duration);
    }

    @Override
    public void setText(CharSequence s) {
        // Both overrides write into the layout's own text view rather than the base toast's
        // default message handling.
        mTextView.setText(s);
    }

    @Override
    public void setText(int resId) {
        mTextView.setText(resId);
    }

    /**
     * set text color.
     * @param color
     */
    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mImageView;
    }

    /**
     * TCL统一的Toast Builder类。
     */
    public static class Builder {

        /* 默认图标占位符 */
        public static final String DEFAULT_PLACEHOLDER = "${icon}";
        /**
         * Every occurrence of the placeholder becomes these three characters. buildRichText puts
         * the icon on the middle character and padding on the two outer ones.
         */
        private static final String CONVERTED_PLACEHOLDER = "LIR";
        /**
         * One toast per builder: create and show return this same instance, so setters called
         * afterwards still change it.
         */
        private TCLToast mToast;
        private Context context;

        public Builder(Context context) {
            this(context, false);
        }

        /**
         * 带一行字的大Toast
         */
        public Builder(Context context, boolean isLargeOneLine) {
            this.context = context;
            // The large one-line layout goes through the package constructor, which spans the full
            // width and removes the text width cap.
            mToast = isLargeOneLine ?
                     new TCLToast(context, R.layout.element_layout_toast_large_one_line) :
                     new TCLToast(context);
        }

        /**
         * 设置内容文本。
         */
        public Builder setText(String text) {
            mToast.setText(text);
            return this;
        }

        /**
         * 设置内容文本。
         */
        public Builder setText(@StringRes int text) {
            mToast.setText(text);
            return this;
        }

        /**
         * set text color.
         */
        public Builder setTextColor(int color) {
            mToast.setTextColor(color);
            return this;
        }

        /**
         * 设置带有icon的图文富文本。
         * @param tip 文本，需带图片占位。
         * @param placeholder 图片占位符，如{@link #DEFAULT_PLACEHOLDER}。
         * @param icon 图标。
         */
        public Builder setRichText(String tip, String placeholder, @DrawableRes int icon) {
            mToast.setText(buildRichText(tip, placeholder, icon));
            return this;
        }

        /**
         * 设置内容slot或是前面的图标。
         */
        public Builder setIcon(@DrawableRes int icon) {
            mToast.setIcon(icon);
            return this;
        }

        /**
         * 设置内容slot或是前面的图标。
         */
        public Builder setIcon(Drawable icon) {
            mToast.setIcon(icon);
            return this;
        }

        /**
         * 设置Toast显示的时长。
         * @param duration 显示时长，短：{@link Toast#LENGTH_SHORT}；长：{@link Toast#LENGTH_LONG}。
         */
        public Builder setDuration(int duration) {
            mToast.setDuration(duration);
            return this;
        }

        /**
         * 设置背景。
         * @param backgroundDrawable 背景图片，可为9.png形式。
         */
        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            View view = mToast.getView();
            // Does nothing if the toast has no view.
            if (view != null) {
                view.setBackgroundDrawable(backgroundDrawable);
            }
            return this;
        }

        /**
         * 生成{@link TCLToast}对象
         *
         * @return 构造的{@link TCLToast}对象
         */
        public TCLToast create() {
            return mToast;
        }

        /**
         * 显示{@link TCLToast}。
         * @return {@link TCLToast}对象
         */
        public TCLToast show() {
            mToast.show();
            return mToast;
        }

        private SpannableString buildRichText(String tip, String placeholder, @DrawableRes int icon) {
            // An empty tip, an empty placeholder or a zero icon id yields empty text, not the raw
            // tip.
            if (TextUtils.isEmpty(tip) || TextUtils.isEmpty(placeholder) || icon == 0) {
                return new SpannableString("");
            }
            int startOfPlaceholder = tip.indexOf(placeholder);
            if (startOfPlaceholder == -1) {
                // 开发者未按照规则配置，Toast显示原文。
                return new SpannableString(tip);
            }
            // Only the first occurrence receives spans. Its index stays valid because no text
            // before it is replaced.
            String ciphered = tip.replace(placeholder, CONVERTED_PLACEHOLDER);

            SpannableString result = new SpannableString(ciphered);
            // Example: in "Press ${icon} now" the placeholder starts at 6. The text becomes "Press
            // LIR now", with left padding on index 6, the icon on 7 and right padding on 8.
            int startOfImage = startOfPlaceholder + 1;
            int endOfImage = startOfImage + 1;

            // Padding与大小
            Drawable left = new ColorDrawable(Color.TRANSPARENT);
            // A transparent drawable, as wide as the icon padding and zero pixels high, acts as a
            // horizontal spacer. The same instance serves both sides.
            left.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.element_tcl_toast_content_icon_padding), 0);
            int size = context.getResources().getDimensionPixelSize(R.dimen.element_tcl_toast_content_icon_size);
            Drawable right = context.getResources().getDrawable(icon);
            // Forces the icon to a square of the content icon size, whatever its intrinsic size.
            right.setBounds(0, 0, size, size);
            // 图片
            ImageSpan image = new VerticalCenterImageSpan(right);
            result.setSpan(image, startOfImage, endOfImage, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Padding
            ImageSpan paddingLeft = new ImageSpan(left);
            result.setSpan(paddingLeft, startOfPlaceholder, startOfImage, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ImageSpan paddingRight = new ImageSpan(left);
            result.setSpan(paddingRight, endOfImage, endOfImage + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }
    }
}
