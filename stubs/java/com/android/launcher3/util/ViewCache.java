package com.android.launcher3.util;

/**
 * Stand-in for the platform launcher's (launcher3) cache of inflated views that a launcher
 * activity hands out; nothing here takes views from it, so it holds none.
 */
public class ViewCache {
}
