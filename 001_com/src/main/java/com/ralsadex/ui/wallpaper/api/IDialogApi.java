/*
 * Two-call lifecycle for a dialog: show_ displays it and destroy_ tears it down.
 */
package com.ralsadex.ui.wallpaper.api;

public interface IDialogApi {

	void show_();

	void destroy_();
}
