/*
 * Declares an empty package-private class with only the default constructor.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class PlayerPlaceholder {
}
