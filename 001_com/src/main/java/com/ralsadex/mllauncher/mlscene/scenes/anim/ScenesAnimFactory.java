/*
 * Maps a scene animation type code to a new animation object.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

public class ScenesAnimFactory {

    /**
     * BOOT and BOOT_FAKE share one class told apart by its flag. NULL and any unknown code give
     * null, so callers must check the result.
     */
    public static IScenesAnim createScenesAnim(int scenesAnimType) {
        switch (scenesAnimType) {
            case IScenesAnim.SCENES_ANIM_TYPE_BOOT:
                return new BootWidgetScenesAnim(false);
            case IScenesAnim.SCENES_ANIM_TYPE_SWITCH_LEFT:
                return new SwitchLeftWidgetScenesAnim();
            case IScenesAnim.SCENES_ANIM_TYPE_SWITCH_RIGHT:
                return new SwitchRightWidgetScenesAnim();
            case IScenesAnim.SCENES_ANIM_TYPE_ADD:
                return new AddScenesAnim();
            case IScenesAnim.SCENES_ANIM_TYPE_DELETE:
                return new DeleteScenesAnim();
            case IScenesAnim.SCENES_ANIM_TYPE_BOOT_FAKE:
                return new BootWidgetScenesAnim(true);
        }
        return null;
    }
}
