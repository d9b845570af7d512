/*
 * Scene contract: initialize with voice, position and authorize listeners, release, speak text,
 * and register voice intercepts.
 */
package com.ralsadex.cyberui.tscene;

import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;

public interface ITScene {
   void  iTSceneInit(ITSceneListener listener, IPositionListener positionListener, IAuthorizeMessageListener authorizeListener);
   void iTSceneRelease();
   void playTTS(String tts);

   void addVoiceIntercept(VoiceIntercept voiceIntercept);
}
