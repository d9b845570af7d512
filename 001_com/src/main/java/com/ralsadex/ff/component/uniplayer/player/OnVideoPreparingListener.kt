/*
 * Marker interface with no methods, so implementers define nothing.
 */
package com.ralsadex.ff.component.uniplayer.player

interface OnVideoPreparingListener {

}
