/*
 * Keeps a string map in the "template_info" SharedPreferences file. check treats each key as a
 * file name and its value as that file's last-modified time written as a decimal string. A cache
 * file passes only if it exists and its current lastModified matches the stored string exactly.
 */
package com.ralsadex.cyberui.middleware.util.KVStorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.Map;

/**
 * 按rule_type分别保存，有需要自行添加接口
 */
public class BlockKVStorage implements LocalKVStorage<String, String> {
    private String tag = "SharedStorage";
    private SharedPreferences mSharedPreferences;

    public BlockKVStorage(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("template_info",
                Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    @Override
    public void save(String key,String value) {
        Log.d(tag, "SharedStorage save key : " + key);
        mSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public String get(String key) {
        return mSharedPreferences.getString(key, null);
    }

    @Override
    public void clean() {
        Log.d(tag, "SharedStorage clean");
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * 根据文件名完整性
     * 首先store间缓存里面有该文件名，接着用获取文件的最后修改时间并检查缓存的最后修改时间
     *
     * @param file 缓存文件
     * @return true 校验通过
     */
    public boolean check(File file) {
        if (!file.exists()) {
            Log.d("TemplateManager", "file not exists");
            return false;
        }

        // Lookup is by bare file name, so two cached files with the same name in different folders
        // share one entry.
        String lastModified = get(file.getName());

        if (lastModified == null) {
            return false;
        }

        long lastModifiedForFile = file.lastModified();

        // Example: a stored "1234567890" and a file.lastModified() of 1234567890 give true; any
        // rewrite that changes the file's timestamp gives false.
        return lastModified.equals(String.valueOf(lastModifiedForFile));
    }

    /**
     * 所有缓存
     *
     * @return 所有缓存
     */
    public Map<String, ?> all() {
        return mSharedPreferences.getAll();
    }

    /**
     * 缓存总数
     *
     * @return 缓存总数
     */
    public int size() {
        // Iterates only to log each entry; the count itself comes from a second getAll call.
        for (String key : mSharedPreferences.getAll().keySet()) {
            Log.d(tag, "key : " + key + " , value : " + get(key));
        }

        return mSharedPreferences.getAll().size();
    }

}
