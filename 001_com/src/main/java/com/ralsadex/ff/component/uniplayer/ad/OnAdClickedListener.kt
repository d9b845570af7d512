/*
 * Ad click listener type that declares no methods, so implementers supply nothing.
 */
package com.ralsadex.ff.component.uniplayer.ad

interface OnAdClickedListener {
}
