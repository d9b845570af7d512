/*
 * Shows the shortcut entries of a slide menu in a RecyclerView, one TCLSlideMenuItem per
 * ShortCutInfo. The constructor removes mode shortcuts that the device's mode state does not
 * support, and it records the locale once. Each bind picks a title from the entry's i18n JSON
 * using that locale. It turns the entry of the currently active mode into a return-to-normal
 * entry, then sets the icon. The icon is a fixed local drawable in preview mode, or else an
 * asynchronously loaded remote image guarded by the view tag.
 */
package com.ralsadex.cyberui.setting.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.cyberui.setting.ActionBeanUtils;
import com.ralsadex.cyberui.setting.R;
import com.ralsadex.cyberui.setting.data.entity.ShortCutInfo;
import com.ralsadex.cyberui.setting.widget.view.TCLSlideMenuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SlideMenuAdapter extends RecyclerView.Adapter<SlideMenuAdapter.MenuViewHolder> {

    private static final String TAG = "SlideMenuAdapter";
    /**
     * Used for action lookup and string resources; the constructor reads the locale from it once.
     */
    private Context mContext;
    /**
     * When true, binding uses fixed local drawables chosen by action instead of loading icon_url,
     * and it returns before the row position style is set.
     */
    private Boolean mIsPre = false;
    /**
     * This is the caller's list itself, and minimodeData removes entries from it in place, so the
     * caller sees the shorter list too.
     */
    private List<ShortCutInfo> mShortCutInfos;
    /**
     * Language and country are captured at construction, so a later locale change only affects a
     * newly created adapter.
     */
    private  String mLanguage;
    private  String mCountry;

    public SlideMenuAdapter(List<ShortCutInfo> shortCutInfos, Context context) {
        this.mShortCutInfos = shortCutInfos;
        this.mContext = context;
        // Filtering runs before any binding, so getItemCount and positions already reflect the
        // removed mode entries.
        minimodeData();
        Locale locale = context.getResources().getConfiguration().locale;
        mLanguage = locale.getLanguage();
        mCountry = locale.getCountry();
    }

    public void setIsPreMenu(Boolean isPre) {
        mIsPre = isPre;
    }

    @Override
    public SlideMenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TCLSlideMenuItem itemSmall = new TCLSlideMenuItem(parent.getContext());
        // Only the height is fixed; LayoutParams takes raw pixels, so ITEM_HEIGHT is not scaled by
        // density.
        ViewGroup.LayoutParams layoutParams =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ITEM_HEIGHT);
        itemSmall.setLayoutParams(layoutParams);
        return new MenuViewHolder(itemSmall);
    }

    @Override
    public void onBindViewHolder(final SlideMenuAdapter.MenuViewHolder holder, int position) {
        final TCLSlideMenuItem tclItemSmall = (TCLSlideMenuItem) holder.itemView;

        String title = "";
        // The action string is only resolved inside the i18n block below, so an entry with empty
        // i18n JSON keeps an empty actionstr and gets no mode swap and only the default preview
        // drawable.
        String i18njson = "";
        String actionstr = "";
        String iconurl = "";
        ShortCutInfo shortcut = mShortCutInfos.get(position);

        if (shortcut != null) {
            Log.i(TAG, "tclItemSmall.setOnClickListener " + position);
            if (shortcut.getTitle() != null) {
                title = shortcut.getTitle().getValue();
            }
            i18njson = shortcut.getI18n_json();
            iconurl = shortcut.getIcon_url();
            Log.i(TAG, "i18njson===" + i18njson);
            if (!TextUtils.isEmpty(i18njson)) {
                try {
                    Type type = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = new Gson().fromJson(i18njson, type);
                    Log.i(TAG, "launguage===" + mLanguage + "--country===" + mCountry);
                    if (map != null && !TextUtils.isEmpty(mLanguage)) {
                        // Entries are scanned in the map's iteration order. Every key starting
                        // with the language overwrites the title, and a key that also contains the
                        // country stops the scan. Example with language "zh", country "CN" and
                        // keys "zh_tw" then "zh_cn": "zh_tw" sets the title and continues, then
                        // "zh_cn" sets it and breaks. With no country match, the last language
                        // match wins.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            String key = entry.getKey().toLowerCase();
                            String value = entry.getValue();
                            Log.i(TAG, "key==" + key + "--value===" + value);
                            if (key != null && mLanguage != null && mCountry != null && key.startsWith(mLanguage.toLowerCase())) {
                                title = value;
                                Log.i(TAG, "titleStr==" + title);
                                if (key.contains(mCountry.toLowerCase())) {
                                    Log.i(TAG, "titleStr=guojiapipei=" + title);
                                    break;
                                }
                            }
                        }
                    }
                    // For the three mode shortcuts, the current tab mode decides whether the entry
                    // keeps its own title and icon or is replaced.
                    actionstr = ActionBeanUtils.getActionString(mContext, shortcut);
                    if (!TextUtils.isEmpty(actionstr) && ("musicmode".equalsIgnoreCase(actionstr) || "minimode"
                            .equalsIgnoreCase(actionstr) || "childmode".equalsIgnoreCase(actionstr))) {
                        ModeStateManagerApi modeStateManagerApi = CA.of(ModeChangeApi.class)
                                .getModeStateManagerApi();
                        String tabMode = modeStateManagerApi.getTabMode();
                        // The entry of the active mode becomes the way back to normal mode
                        if ("mini".equalsIgnoreCase(tabMode) && "minimode".equalsIgnoreCase(actionstr)) {
                            title = mContext.getResources().getString(R.string.statusbar_normalmode);
                            // Clearing the URL stops the remote load below, so it cannot replace
                            // the local normal-mode icon. It also sets the tag to "", so a load
                            // still pending from a previous bind of this view is ignored.
                            iconurl = "";
                            tclItemSmall.setLeftIconDrawable(
                                    ResourceManager.getInstance().getDrawable(R.drawable.ic_normal_mode));
                        } else if ("child".equalsIgnoreCase(tabMode) && "childmode".equalsIgnoreCase(actionstr)) {
                            title = mContext.getResources().getString(R.string.statusbar_normalmode);
                            iconurl = "";
                            tclItemSmall.setLeftIconDrawable(
                                    ResourceManager.getInstance().getDrawable(R.drawable.ic_normal_mode));
                        } else if ("music_mode".equalsIgnoreCase(tabMode) && "musicmode"
                                .equalsIgnoreCase(actionstr)) {
                            title = mContext.getResources().getString(R.string.statusbar_normalmode);
                            iconurl = "";
                            tclItemSmall.setLeftIconDrawable(
                                    ResourceManager.getInstance().getDrawable(R.drawable.ic_normal_mode));
                        }

                    }
                } catch (Exception e) {
                    // A parse or lookup failure is only logged, and the title keeps whatever value
                    // it had reached, which is the plain title if the JSON was invalid.
                    Logger.d(TAG, Logger.getStackTraceString(e));
                }
            }

            if (!TextUtils.isEmpty(title)) {
                tclItemSmall.setTitleText(title);
            } else {
                tclItemSmall.setTitleText("");
            }
            // Preview rows map "wallpaper" and "search" to their own focus and normal drawables,
            // and any other action, including an empty one, to the desk drawables.
            if (mIsPre) {
                if ("wallpaper".equalsIgnoreCase(actionstr)) {
                    tclItemSmall.setDrawable(
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_slide_wallpaper_focus),
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_slide_wallpaper_nor));
                } else if ("search".equalsIgnoreCase(actionstr)) {
                    tclItemSmall.setDrawable(
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_slide_search_focus),
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_slide_search_nor));
                } else {
                    tclItemSmall.setDrawable(
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_sec_desk_focus),
                            ResourceManager.getInstance().getDrawable(R.drawable.ic_sec_desk_nor));
                }
                // This return skips the position styling at the end, so preview rows never have
                // setItemPosition called here.
                return;
            } else {
                final String boundUrl = iconurl;
                // The tag records which URL this view is bound to now. Because RecyclerView reuses
                // views, a load that finishes after the view was rebound to another shortcut would
                // otherwise set the wrong icon.
                tclItemSmall.setTag(boundUrl);
                if (!TextUtils.isEmpty(iconurl)) {
                    ImageLoaderUtil.ImageLoaderLoadImage(iconurl, DisplayViewUtil.getNullDisplayOption(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    // The captured URL is compared with the view's current tag, so
                                    // only the latest bind's image is applied and stale
                                    // completions return early.
                                    if (!boundUrl.equals(tclItemSmall.getTag())) {
                                        return;
                                    }
                                    // The loaded bitmap is wrapped without a Resources argument.
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    tclItemSmall.setLeftIconDrawable(bitmapDrawable);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }
            }
        }
        // Picks the row's shape style: 0 for a lone item, 1 for the first, 3 for the last and 2
        // for the middle ones. With three items, positions 0, 1 and 2 get 1, 2 and 3.
        if (getItemCount() == 1) {
            tclItemSmall.setItemPosition(0);
        } else if (position == 0) {
            tclItemSmall.setItemPosition(1);
        } else if (position == getItemCount() - 1) {
            tclItemSmall.setItemPosition(3);
        } else {
            tclItemSmall.setItemPosition(2);
        }
    }

    @Override
    public int getItemCount() {
        return mShortCutInfos.size();

    }

    /**
     * Returns the filtered entry at the adapter position, so indexes match what onBindViewHolder
     * shows; an out-of-range position throws as List.get does.
     */
    public ShortCutInfo getItem(int position) {
        return mShortCutInfos.get(position);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public MenuViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Removes mode shortcuts whose mode the mode state reports as unavailable. The music, mini and
     * child actions are each checked against their own availability flag. When the mode exists and
     * is the current tab mode, the entry is only logged and kept, because binding later shows it
     * as the normal-mode entry. Items are collected first and removed after the loop, so the index
     * loop is not shifted by removal. Entries with no action bean are left in the list.
     */
    private void minimodeData() {
        if (mShortCutInfos == null) {
            return;
        }
        List<ShortCutInfo> removes = new ArrayList<>();
        for (int i = 0; i < mShortCutInfos.size(); i++) {
            ShortCutInfo item = mShortCutInfos.get(i);
            ModeStateManagerApi modeStateManagerApi = CA.of(ModeChangeApi.class)
                    .getModeStateManagerApi();
            if (item != null && ActionBeanUtils.getActionBean(mContext, item) != null) {
                String actionstr = ActionBeanUtils.getActionString(mContext, item);
                Log.d(TAG, "minimodeData: actionstr = " + actionstr);
                if (!TextUtils.isEmpty(actionstr) && "minimode".equalsIgnoreCase(actionstr)) {
                    String tabMode = modeStateManagerApi.getTabMode();
                    if (!modeStateManagerApi.getHasMINImode()) {
                        Log.i(TAG, "jijianmoshi ==buxianshi==" + i);
                        removes.add(item);
                    } else if (tabMode.equalsIgnoreCase("mini")) {
                        Log.i(TAG, "jijianmoshi ==xianshi==" + i);
                    }
                } else if (!TextUtils.isEmpty(actionstr) && "musicmode".equalsIgnoreCase(actionstr)) {
                    String tabMode = modeStateManagerApi.getTabMode();
                    if (!modeStateManagerApi.getHasMusicMode()) {
                        Log.i(TAG, "jijianmoshi ==buxianshi==" + i);
                        removes.add(item);
                    } else if (tabMode.equalsIgnoreCase("music_mode")) {
                        Log.i(TAG, "jijianmoshi ==xianshi==" + i);
                    }
                } else if (!TextUtils.isEmpty(actionstr) && "childmode".equalsIgnoreCase(actionstr)) {
                    String tabMode = modeStateManagerApi.getTabMode();
                    if (!modeStateManagerApi.getHasCHILDmode()) {
                        Log.i(TAG, "childmoshi ==buxianshi==" + i);
                        removes.add(item);
                    } else if (tabMode.equalsIgnoreCase("child")) {
                        Log.i(TAG, "childmoshi ==xianshi==" + i);
                    }
                }
            }
        }
        // removeAll drops every element equal to a collected one, so equal duplicates of an
        // unsupported entry go as well.
        mShortCutInfos.removeAll(removes);
    }
    /**
     * Row height in pixels, passed to the LayoutParams in onCreateViewHolder.
     */
    private static final int ITEM_HEIGHT = 96;
}
