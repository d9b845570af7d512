/*
 * Declares the two-step contract of a scene animation, which is prepare on a grid and then start
 * with a listener. It also defines the type codes used to pick and report one.
 */
package com.ralsadex.mllauncher.mlscene.scenes.anim;

import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;

public interface IScenesAnim {

    int SCENES_ANIM_TYPE_NULL = 0;
    int SCENES_ANIM_TYPE_BOOT = 1;
    int SCENES_ANIM_TYPE_SWITCH_RIGHT = 2;
    int SCENES_ANIM_TYPE_SWITCH_LEFT = 3;
    int SCENES_ANIM_TYPE_ADD = 4;
    int SCENES_ANIM_TYPE_DELETE = 5;
    int SCENES_ANIM_TYPE_BOOT_FAKE = 6;

    void prepareAnim(LauncherGridView launcherGridView);

    void startScenesAnim(IScenesAnimStatusChangeListener scenesAnimStatusChangeListener);
}
