/*
 * Declares a one-method contract for objects that report a tab spacing as an int.
 */
package com.ralsadex.cyberui.tab.spacingconfig;

/**
 * 设置一级的间距
 */
public interface TabSpacingConfig {

    int getTabSpacing();
}
