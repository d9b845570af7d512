/*
 * Has no members of its own and does nothing when instantiated.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class ReservedPlaceholderB {
}
