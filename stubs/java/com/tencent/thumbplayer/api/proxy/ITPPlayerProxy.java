/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.proxy;

/** The engine's download proxy for one player. */
public interface ITPPlayerProxy {
    void setIsActive(boolean active);

    void setTPPlayerProxyListener(ITPPlayerProxyListener listener);
}
