/*
 * Builds the row fragments for the pager pool: HISTORY_TYPE yields MainFragment.getInstance(true),
 * and any other type, including DEFAULT_TYPE and GRID_TYPE, yields getInstance(false).
 */
package com.ralsadex.cyberui.corepage.manager;

import androidx.fragment.app.Fragment;

import com.ralsadex.cyberui.corepage.fragment.MainFragment;

/**
 * PageFragment 的工厂类
 */
public class PageRowFragmentFactory {
    private static final String TAG = "cyber.PageRowFragmentFactory";
    public static final int GRID_TYPE = 0;

    public static final int HISTORY_TYPE = 101;
    public static final int DEFAULT_TYPE = 100;

    public Fragment createFragment(int type){
        switch (type){
            case HISTORY_TYPE:
                return MainFragment.getInstance(true);
        }
        return MainFragment.getInstance(false);
    }
}
