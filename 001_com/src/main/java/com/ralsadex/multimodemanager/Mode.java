/*
 * Holds one selectable mode offered by a provider package: its identity, name, home activity,
 * on/off and manifest flags, a description, and visual assets given either as resource ids in the
 * provider's resources or as URLs keyed by icon or background state. Builder truncates over-long
 * strings and then runs enforceValidity before handing out the instance. Drawables are resolved
 * lazily through a PackageManager from the provider package's Resources, while URL assets are
 * passed to caller-supplied callbacks to load. The instance crosses process boundaries as a
 * Parcelable, and the Parcel constructor, readFromParcel and writeToParcel must all use the same
 * field order.
 */
package com.ralsadex.multimodemanager;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

public class Mode implements Parcelable, Cloneable {

    private static final String TAG = "MMM_Mode";

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order or adding a
     * field in only one of the three parcel methods makes every later read take the wrong value.
     */
    protected Mode(Parcel in) {
        mModeUID = in.readString();
        mName = in.readString();
        mProviderPackageName = in.readString();
        mHomeActivity = in.readParcelable(ComponentName.class.getClassLoader());
        state = in.readInt();
        manifestDeclared = in.readInt();
        mDescription = in.readString();
        descriptionRes = in.readInt();
        logoId = in.readInt();
        iconStateId = in.readInt();
        mIconUrls = in.readSparseArray(String.class.getClassLoader());
        mBackgroundIds = in.readSparseArray(Integer.class.getClassLoader());
        mBackgroundUrls = in.readSparseArray(String.class.getClassLoader());
    }

    /**
     * Used by the Parcelable framework to rebuild instances, for example when a Mode is read with
     * Parcel.readParcelable or unpacked from an Intent extra.
     */
    public static final Creator<Mode> CREATOR = new Creator<Mode>() {
        @Override
        public Mode createFromParcel(Parcel in) {
            return new Mode(in);
        }

        @Override
        public Mode[] newArray(int size) {
            return new Mode[size];
        }
    };

    /**
     * Fills in a single Mode and returns that same object from build(), so setter calls made on
     * the builder after build() still change the returned Mode.
     */
    public static class Builder {
        private final Mode mMode;

        /**
         * For one specific provider package, a null or empty UID is stored as "" instead of null.
         * Every other UID, and the name and package, are cut to their limits; for example, a
         * 70-character name keeps its first 64 characters, and an empty name becomes null.
         */
        public Builder(String modeUID, String name, String providerPkg,  ComponentName homeActivity) {
            if ("com.ralsadex.cyberui".equals(providerPkg) && TextUtils.isEmpty(modeUID)) {
                modeUID = "";
            } else {
                modeUID = fixStringLength(modeUID, MAX_LENGTH_SHORT);
            }
            name = fixStringLength(name, MAX_LENGTH_SHORT);
            providerPkg = fixStringLength(providerPkg, MAX_LENGTH_LARGE);
            mMode = new Mode(modeUID, name, providerPkg,  homeActivity);
        }

        /**
         * Maps null and "" to null and cuts longer text to its first length UTF-16 units. For
         * example, a 300-character description with a limit of 256 keeps 256 characters, so
         * strings set through the builder pass the same limits that enforceValidity later checks.
         */
        private String fixStringLength(String attr, int length) {
            if (TextUtils.isEmpty(attr)) {
                return null;
            }
            if (attr.length() <= length) {
                return attr;
            }
            return attr.substring(0, length);
        }

        /**
         * Stores true as 1 and false as 0. The int overload below stores any value, and getState
         * reports true only for values above zero, so -1 reads as off.
         */
        public Builder setState(boolean state) {
            mMode.state = state ? 1 : 0;
            return this;
        }

        public Builder setState(int state) {
            mMode.state = state;
            return this;
        }

        public Builder setManifestDeclared(boolean manifestDeclared) {
            mMode.manifestDeclared = manifestDeclared ? 1 : 0;
            return this;
        }

        public Builder setDescription(String description) {
            mMode.mDescription = fixStringLength(description, MAX_LENGTH_LARGE);
            return this;
        }

        public Builder setDescriptionRes(int resourceId) {
            mMode.descriptionRes = resourceId;
            return this;
        }

        public Builder setLogoId(int logoId) {
            mMode.logoId = logoId;
            return this;
        }

        public Builder setIconStateId(int iconStateId) {
            mMode.iconStateId = iconStateId;
            return this;
        }

        /**
         * @param attrType icon state
         * @param url      iconUrl
         */
        public void addStateIconUrl(IconAttrs attrType, String url) {
            // Returns nothing, so it cannot be chained like the setters. A second call for the
            // same state replaces the earlier URL, because the map is keyed by the state's key.
            mMode.setIcon(attrType, url);
        }

        /**
         * Returns null when any string is over its limit, so callers must null-check the result.
         */
        public Mode build() {
            if (!mMode.enforceValidity()) {
                return null;
            }
            return mMode;
        }
    }

    /**
     * Limits are counted in UTF-16 chars: the short limit applies to UID and name, the large limit
     * to provider package and description.
     */
    public static final int MAX_LENGTH_LARGE = 256;
    public static final int MAX_LENGTH_SHORT = 64;
    public static final int MAX_LENGTH_URL = 1024;

    private String mModeUID;

    private String mName;

    private String mProviderPackageName;
    private ComponentName mHomeActivity;

    /**
     * Kept as an int so it parcels as a plain int; any value above zero means enabled.
     */
    private int state;
    private int manifestDeclared = 0; // 0 for not declared; 1 for declared
    private String mDescription;
    /**
     * String resource id inside the provider package, looked up only while mDescription is still
     * null.
     */
    private int descriptionRes;
    /**
     * Drawable resource ids inside the provider package; zero or negative means none is set and
     * the getters return null.
     */
    private int logoId;
    private int iconStateId;

    /**
     * Keyed by IconAttrs key, which is -1 for the normal state or an android.R.attr state id
     * otherwise.
     */
    private SparseArray<String> mIconUrls; // icon url array
    /**
     * Both background maps are keyed by BackgroundAttrs key; a URL entry takes precedence over an
     * id entry for the same key.
     */
    private SparseArray<Integer> mBackgroundIds; // background resource ids
    private SparseArray<String> mBackgroundUrls; // background url array

    /**
     * Performs no truncation or validation; the Builder and enforceValidity are responsible for
     * that.
     */
    protected Mode(String modeUID, String name, String providerPackageName,  ComponentName homeActivity) {
        mModeUID = modeUID;
        mName = name;
        mProviderPackageName = providerPackageName;
        mHomeActivity = homeActivity;
    }

    @Override
    public String toString() {
        return "Mode{" +
                "mModeUID='" + mModeUID + '\'' +
                ", mName='" + mName + '\'' +
                ", mProviderPackageName='" + mProviderPackageName + '\'' +
                ", mHomeActivity=" + mHomeActivity +
                ", state=" + state +
                ", manifestDeclared=" + manifestDeclared +
                ", mDescription='" + mDescription + '\'' +
                ", descriptionRes=" + descriptionRes +
                ", logoId=" + logoId +
                ", mIconUrls=" + mIconUrls +
                ", mBackgroundIds=" + mBackgroundIds +
                ", mBackgroundUrls=" + mBackgroundUrls +
                '}';
    }

    public String getModeUID() {
        return mModeUID;
    }

    public String getName() {
        return mName;
    }

    public String getProviderPackageName() {
        return mProviderPackageName;
    }

    public ComponentName getHomeActivity() {
        return mHomeActivity;
    }

    public boolean getState() {
        return state > 0;
    }

    public int getManifestDeclared() {
        return manifestDeclared;
    }

    public String getModeDescription() {
        return mDescription;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getLogoId() {
        return logoId;
    }

    public int getIconStateId() {
        return iconStateId;
    }

    /**
     * set icon url.
     *
     * @param state  see {@link IconAttrs#ICON_STATE_NORMAL} etc
     * @param url image url
     */
    public void setIcon(IconAttrs state, String url) {
        // Created on first use, so getIconUrls returns null until an icon URL has been set.
        if (mIconUrls == null) {
            mIconUrls = new SparseArray<>();
        }
        mIconUrls.put(state.getKey(), url);
    }

    public void setIconStateId(int iconStateId) {
        this.iconStateId = iconStateId;
    }

    /**
     * set background url.
     */
    public void setBackground(BackgroundAttrs state, String backgroundUrl) {
        // Created lazily like the icon map; getBackgroundUrls stays null until this is called.
        if (mBackgroundUrls == null) {
            mBackgroundUrls = new SparseArray<>();
        }
        mBackgroundUrls.put(state.getKey(), backgroundUrl);
    }

    /**
     * set background resId.
     */
    public void setBackground(BackgroundAttrs state, int backgroundId) {
        if (mBackgroundIds == null) {
            mBackgroundIds = new SparseArray<>();
        }
        mBackgroundIds.put(state.getKey(), backgroundId);
    }

    /**
     * Keeps the caller's array instance itself, so later changes the caller makes to that array
     * show up here. Passing null removes every background id.
     */
    public void setBackgroundIds(SparseArray<Integer> mBackgroundIds) {
        this.mBackgroundIds = mBackgroundIds;
    }

    /**
     * Resolves the description on demand. A literal text wins; otherwise the string resource is
     * read from the provider's Resources and cached in mDescription, so later calls skip the
     * PackageManager.
     */
    public String loadDescription(PackageManager pm) {
        if (mDescription != null) {
            return mDescription;
        }
        // The string is read from the provider package named in mProviderPackageName;
        // mHomeActivity only gates whether the lookup is tried at all.
        if (descriptionRes > 0 && mHomeActivity != null) {
            try {
                Resources mResources = pm.getResourcesForApplication(mProviderPackageName);
                mDescription = mResources.getString(descriptionRes);
            } catch (PackageManager.NameNotFoundException ex) {
                // On this failure mDescription stays null, so the method returns null and tries
                // the lookup again on its next call.
                Log.e(TAG, "NameNotFoundException, ri=" + mHomeActivity + ", " + ex);
            }
        } else {
            Log.i(TAG, "ignore, not define description, ri=" + mHomeActivity);
        }
        return mDescription;
    }

    public SparseArray<String> getIconUrls() {
        return mIconUrls;
    }

    public SparseArray<Integer> getBackgroundIds() {
        return mBackgroundIds;
    }

    public SparseArray<String> getBackgroundUrls() {
        return mBackgroundUrls;
    }

    public Drawable getLogoDrawable(PackageManager pm) {
        if (TextUtils.isEmpty(mProviderPackageName)) return null;
        if (logoId <= 0) return null; // not found
        try {
            Resources resources = pm.getResourcesForApplication(mProviderPackageName);
            // Passing a null theme loads the drawable without applying any theme attributes.
            return resources.getDrawable(logoId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "modeName=" + mName + ", " + ex);
        }
        return null;
    }

    /**
     * Returns the single resource drawable given by iconStateId, which may itself be a state-list
     * resource; getIconDrawable uses it when no icon URLs exist.
     */
    public Drawable getLocalIconDrawable(PackageManager pm) {
        if (iconStateId <= 0) return null; // not found
        if (TextUtils.isEmpty(mProviderPackageName)) return null;
        try {
            Resources resources = pm.getResourcesForApplication(mProviderPackageName);
            return resources.getDrawable(iconStateId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "modeName=" + mName + ", " + ex);
        }
        return null;
    }

    /**
     * @param callback ILoadIconCallback used to load the url icons
     */
    public Drawable getIconDrawable(PackageManager pm, ILoadIconCallback callback) {
        // A null callback yields null even when a local icon resource exists, because the local
        // fallback is only reached further down.
        if (callback == null) return null;
        if (mIconUrls != null && mIconUrls.size() > 0) {
            StateListDrawable l = new StateListDrawable();
            int size = mIconUrls.size();
            Drawable normalDrawable = null;
            for (int i = 0; i < size; i++) {
                int key = mIconUrls.keyAt(i);
                // SparseArray iterates in ascending key order, so the normal key -1 comes before
                // the positive android.R.attr ids. The callback runs synchronously and must return
                // the drawable it has already loaded.
                Drawable drawable = callback.onLoadIconUrl(IconAttrs.getIconAttrByKey(key), mIconUrls.valueAt(i));
                // The normal state has key -1, which is no Android state attribute. It is added
                // last, with an empty state set, which matches any view state.
                if (key == IconAttrs.ICON_STATE_NORMAL.getKey()) {
                    if (drawable == null) {
                        // When no normal-state image loads from its URL, the provider's logo takes
                        // its place.
                        drawable = getLogoDrawable(pm);
                    }
                    if (drawable != null) {
                        normalDrawable = drawable;
                    }
                } else {
                    // A null result from the callback is still added for its state, with no
                    // fallback.
                    l.addState(new int[]{key}, drawable);
                }
            }
            // StateListDrawable uses the first entry whose state set matches. Adding the catch-all
            // earlier would therefore hide every pressed, focused or other specific entry.
            if (normalDrawable != null) {
                l.addState(new int[]{}, normalDrawable);
            }
            // Returned even when no entry could be added, in which case it draws nothing.
            return l;
        } else {
            // Without any icon URLs, the icon comes only from the iconStateId resource.
            return getLocalIconDrawable(pm);
        }
    }

    /**
     * get local background drawable
     *
     * @param state {@link BackgroundAttrs#BG_CENTER_FRAME} etc
     */
    public Drawable getLocalBackgroundDrawable(PackageManager pm, BackgroundAttrs state) {
        if (state == null) {
            Log.i(TAG, "state is null");
            return null;
        }

        if (TextUtils.isEmpty(mProviderPackageName)) return null;
        Drawable drawable = null;
        if (mBackgroundIds != null) {
            // The default of 0 means no id is stored for this key; together with the check below
            // it also skips negative ids.
            int bgId = mBackgroundIds.get(state.key, 0);
            if (bgId > 0) {
                try {
                    Resources resources = pm.getResourcesForApplication(mProviderPackageName);
                    drawable = resources.getDrawable(bgId,  null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "modeName=" + mName + ", " + ex);
                }
            }
        }
        return drawable;
    }

    public void getBackgroundDrawable(PackageManager pm, BackgroundAttrs state, ILoadBackgroundCallback callback) {
        if (state == null || callback == null)
            return;
        // A non-empty URL for this key wins over any resource id stored for the same key.
        if (mBackgroundUrls != null && !TextUtils.isEmpty(mBackgroundUrls.get(state.key))) {
            callback.onLoadBackgroundUrl(state, mBackgroundUrls.get(state.key));
        } else {
            Drawable localDrawable = getLocalBackgroundDrawable(pm, state);
            // Called even when the drawable is null, so each call with a non-null state and
            // callback invokes exactly one of the callback's two methods.
            callback.onLocalDrawable(state, localDrawable);
        }
    }

    /**
     * 验证传入的参数是否有效
     */
    public boolean enforceValidity() {
        // Checks run with short-circuit order, and null or empty strings pass. For example, a
        // 65-character name fails the second check, and the description and package are then not
        // checked.
        if (!(checkStringLength(mModeUID, MAX_LENGTH_SHORT)
                && checkStringLength(mName, MAX_LENGTH_SHORT)
                && checkStringLength(mDescription, MAX_LENGTH_LARGE)
                && checkStringLength(mProviderPackageName, MAX_LENGTH_LARGE))) {
            Log.e(TAG, "Mode invalid!!");
            return false;
        }
        return true;
    }

    /**
     * 检测字符串最大长度
     *
     * @param str       字符串
     * @param maxLength 最大长度
     * @return true, 合法的字符串；false, 字符串超过最大长度
     */
    private boolean checkStringLength(String str, int maxLength) {
        // Empty and null strings count as valid, so optional fields may be left unset.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if (str.length() > maxLength) {
            return false;
        }
        return true;
    }

    /**
     * background attrs
     */
    public enum BackgroundAttrs {

        /**
         * -1 is a placeholder key with no background; reverse lookups fall back to it for any key
         * they do not recognise.
         */
        BG_NONE("", -1),
        BG_BOTTOM_FRAME("tcl_multi_mode_bg_bottom_frame", 1),
        BG_CENTER_FRAME("tcl_multi_mode_bg_center_frame", 2),
        BG_MODE_CHANGE_PAGE("tcl_multi_mode_bg_mode_change_page", 3)

        ;

        BackgroundAttrs(String name, int attr) {
            this.name = name;
            this.key = attr;
        }

        private String name;
        private int key;

        public int getKey() {
            return this.key;
        }

        public String getName() {
            return name;
        }

        /**
         * Reverse of getKey for the three real backgrounds; any other key, including -1, maps to
         * BG_NONE.
         */
        public static BackgroundAttrs getBackgroundAttrByKey(int key) {
            switch (key) {
                case 1:
                    return BG_BOTTOM_FRAME;
                case 2:
                    return BG_CENTER_FRAME;
                case 3:
                    return BG_MODE_CHANGE_PAGE;
                case -1:
                default:
                    return BG_NONE;
            }
        }
    }

    /**
     * define mode icon state.
     */
    public enum IconAttrs {
        /**
         * -1 is not an Android state attribute; getIconDrawable handles this key separately and
         * adds it as the default entry.
         */
        ICON_STATE_NORMAL("tcl_multi_mode_icon_state_normal", -1),

        /**
         * Keys are android.R.attr state ids, so getIconDrawable can put them directly into
         * StateListDrawable state sets.
         */
        ICON_STATE_PRESSED("tcl_multi_mode_icon_state_pressed", android.R.attr.state_pressed),
        ICON_STATE_FOCUSED("tcl_multi_mode_icon_state_focused", android.R.attr.state_focused),
        ICON_STATE_HOVERED("tcl_multi_mode_icon_state_hovered", android.R.attr.state_hovered),
        ICON_STATE_SELECTED("tcl_multi_mode_icon_state_selected", android.R.attr.state_selected),
        ICON_STATE_CHECKABLE("tcl_multi_mode_icon_state_checkable", android.R.attr.state_checkable),
        ICON_STATE_ENABLED("tcl_multi_mode_icon_state_enabled", android.R.attr.state_enabled),
        ICON_STATE_ACTIVATED("tcl_multi_mode_icon_state_activated", android.R.attr.state_activated),
        ICON_STATE_WINDOW_FOCUSED("tcl_multi_mode_icon_state_window_focused", android.R.attr.state_window_focused)
        ;

        private String name;
        private int key;

        IconAttrs(String name, int attr) {
            this.name = name;
            this.key = attr;
        }

        public int getKey() {
            return this.key;
        }

        public String getName() {
            return name;
        }

        /**
         * Reverse of getKey; any key not listed, including -1, maps to ICON_STATE_NORMAL.
         */
        public static IconAttrs getIconAttrByKey(int key) {
            switch (key) {
                case android.R.attr.state_focused:

                    return ICON_STATE_FOCUSED;
                case android.R.attr.state_window_focused:
                    return ICON_STATE_WINDOW_FOCUSED;
                case android.R.attr.state_enabled:
                    return ICON_STATE_ENABLED;
                case android.R.attr.state_checkable:
                    return ICON_STATE_CHECKABLE;
                case android.R.attr.state_selected:
                    return ICON_STATE_SELECTED;
                case android.R.attr.state_pressed:
                    return ICON_STATE_PRESSED;
                case android.R.attr.state_activated:
                    return ICON_STATE_ACTIVATED;
                case android.R.attr.state_hovered:
                    return ICON_STATE_HOVERED;
                case -1:
                default:
                    return ICON_STATE_NORMAL;
            }
        }
    }

    /**
     * getIconDrawable calls onLoadIconUrl once for each stored icon URL and uses the returned
     * drawable right away.
     */
    public interface ILoadIconCallback {

        /**
         * @return loaded drawable
         */
        Drawable onLoadIconUrl(IconAttrs attrs, String url);

        void onLocalDrawable(IconAttrs attrs, Drawable drawable);

    }

    /**
     * getBackgroundDrawable returns nothing and instead reports its result through exactly one of
     * these two methods.
     */
    public interface ILoadBackgroundCallback {

        void onLoadBackgroundUrl(BackgroundAttrs attrs, String url);

        void onLocalDrawable(BackgroundAttrs attrs, Drawable drawable);

    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that both the Parcel constructor and readFromParcel
        // follow.
        dest.writeString(mModeUID);
        dest.writeString(mName);
        dest.writeString(mProviderPackageName);
        dest.writeParcelable(mHomeActivity, flags);
        dest.writeInt(state);
        dest.writeInt(manifestDeclared);
        dest.writeString(mDescription);
        dest.writeInt(descriptionRes);
        dest.writeInt(logoId);
        dest.writeInt(iconStateId);
        // Null maps are written as null and read back as null, so maps that were never created
        // stay absent after unparcelling.
        dest.writeSparseArray(mIconUrls);
        dest.writeSparseArray(mBackgroundIds);
        dest.writeSparseArray(mBackgroundUrls);
    }

    /**
     * Overwrites every field of an existing instance in the same order as the Parcel constructor,
     * for reusing an object instead of creating a new one.
     */
    public void readFromParcel(Parcel source) {
        mModeUID = source.readString();
        mName = source.readString();
        mProviderPackageName = source.readString();
        mHomeActivity = source.readParcelable(ComponentName.class.getClassLoader());
        state = source.readInt();
        manifestDeclared = source.readInt();
        mDescription = source.readString();
        descriptionRes = source.readInt();
        logoId = source.readInt();
        iconStateId = source.readInt();
        mIconUrls = source.readSparseArray(String.class.getClassLoader());
        mBackgroundIds = source.readSparseArray(Integer.class.getClassLoader());
        mBackgroundUrls = source.readSparseArray(String.class.getClassLoader());
    }
}
