/*
 * Validation contract: check reports validity, and dumperrinfo describes the error.
 */
package com.ralsadex.ui.wallpaper.data;

public interface Checkable {
	boolean check();
	String dumperrinfo();
}
