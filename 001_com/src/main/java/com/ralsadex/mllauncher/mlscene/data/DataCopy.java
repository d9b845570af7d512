/*
 * Builds copies of scene and component data by passing each current field back into the object's
 * own copy method. A scene copy gets a new list filled with copies of its components rather than
 * the original list.
 */
package com.ralsadex.mllauncher.mlscene.data;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;

import java.util.ArrayList;
import java.util.List;

public class DataCopy {

    /**
     * 组件复制
     */
    public static Component copyComponent(Component component){
        // Every value is passed through as the getters return it, except the final argument, which
        // is always false in the copy.
        return component.copy(component.getVersion(),
                component.getCardId(),
                component.getCardStyle(),
                component.getComponentId(),
                component.getComponentType(),
                component.getCardType(),
                component.getGirdCoord(),
                component.getCycleTimeInterval(),
                component.getResources(),
                component.getAliveStatus(),
                false);
    }

    public static Scene copyScene(Scene scene) {
        List<Component> components = new ArrayList<>();
        // A scene whose component list is null gets an empty list in its copy rather than null.
        if (scene.getComponents() != null) {
            for (Component item : scene.getComponents()) {
                Component component = copyComponent(item);
                components.add(component);
            }

        }
        return scene.copy(components,
                scene.getDisplayTitle(),
                scene.getOfffocusImg(),
                scene.getOnfocusImg(),
                scene.getSceneId(),
                scene.getSceneIntro(),
                scene.getSceneName(),
                scene.getSceneType(),
                scene.getSelofffocusImg(),
                scene.getSpeechTitle(),
                scene.getSameIdCount(),
                scene.getScenesThumbnail());
    }

}
