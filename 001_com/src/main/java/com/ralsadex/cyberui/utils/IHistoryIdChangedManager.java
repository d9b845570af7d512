/*
 * Declares an interface with no methods or constants of its own.
 */
package com.ralsadex.cyberui.utils;

public interface IHistoryIdChangedManager {
}
