/*
 * Marker interface with no methods; implementers are recognised by type alone.
 */
package com.ralsadex.cyberui.tab;

public interface ISimpleHorizontalListView {
}
