/*
 * Implemented by a view that can report its content ids while it has focus.
 */
package com.ralsadex.cyberui.middleware.Tkey;

public interface TViewInterface {
    TkeyContentUnit getTkeyContentUnit();
}
