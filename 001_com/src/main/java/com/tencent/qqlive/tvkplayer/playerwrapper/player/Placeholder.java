/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class Placeholder {
}
