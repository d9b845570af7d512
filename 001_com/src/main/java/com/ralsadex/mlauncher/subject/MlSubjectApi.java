/*
 * Declares the subject component's two callbacks, fired when a subject card is added to or removed
 * from a scene, each given a card id and a scene tag.
 */
package com.ralsadex.mlauncher.subject;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(
        impl = "com.ralsadex.mlauncher.subject.MlSubjectApiImpl",
        initiatorName = "com.ralsadex.mllauncher:subject",
        initiatorDependsOn = "com.ralsadex.mllauncher:middleware"
)
public interface MlSubjectApi extends IComponent {

    /**
     * 当专题卡片移除的时候响应这个方法。
     */
    void onSubjectCardRemove(String cardId, String sceneTag);

    /**
     * 当专题卡片添加的时候调用这个方法。
     */
    void onSubjectCardAdded(String cardId, String sceneTag);
}
