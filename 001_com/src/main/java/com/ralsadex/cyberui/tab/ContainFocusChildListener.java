/*
 * Reports whether the implementer currently contains the focused child.
 */
package com.ralsadex.cyberui.tab;

public interface ContainFocusChildListener {
    boolean containFocusChild();
}
