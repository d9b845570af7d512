/*
 * Callbacks for an edit menu's rename, delete, sort and cancel choices.
 */
package com.ralsadex.mllauncher.mlscene.editmenu;

public interface OnEditMenuListener {
    void onEditItemRename();

    void onEditItemDelete();

    void onEditItemSort();

    void onCancel();
}
