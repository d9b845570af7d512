/*
 * Exercises SceneUtils' scene files seeded from the template shipped with the app. Scenes from
 * MlTemplateRepo are saved through SceneUtils, read back, reordered and deleted, and each change
 * is checked by comparing display titles with the template's list. SceneUtils is a singleton
 * holding the first context given to it, so the second test clears it before and after use.
 */
package com.ralsadex.mllauncher.mlmain.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlmain.data.MlTemplateRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The scene desktop's first start: the template that ships with the app seeds one file per scene,
 * which later starts read back in order; reordering and deleting change the files to match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneFilesTest {

    @Test
    public void theShippedTemplateSeedsTheSceneFilesInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // Template 0 ships with the app; the test relies on it having at least two scenes.
        PresetSceneBean template = MlTemplateRepo.Companion.getInstance(app).getLocalPresetScene(0);
        List<Scene> scenes = template.getScenes();
        assertTrue(scenes.size() >= 2);
        assertTrue(!scenes.get(0).getComponents().isEmpty());

        SceneUtils files = SceneUtils.Companion.getInstance(app);
        // saveSceneList writes one file per scene, in list order.
        assertTrue(files.saveSceneList(scenes));
        List<Scene> read = files.readLocalAllScene();
        assertEquals(scenes.size(), read.size());
        assertEquals(scenes.get(0).getDisplayTitle(), read.get(0).getDisplayTitle());
        assertEquals(scenes.get(1).getDisplayTitle(), read.get(1).getDisplayTitle());

        // An identity order with its first two entries swapped, e.g. {1, 0, 2} for three scenes,
        // puts old scene 1 in file 0.
        int[] swapped = new int[scenes.size()];
        for (int i = 0; i < swapped.length; i++) {
            swapped[i] = i;
        }
        swapped[0] = 1;
        swapped[1] = 0;
        assertTrue(files.reOrderSceneFile(swapped));
        assertEquals(scenes.get(1).getDisplayTitle(), files.readLocalAllScene().get(0).getDisplayTitle());

        // Deleting file 0, old scene 1 after the swap, leaves old scene 0 first and one scene
        // fewer.
        assertTrue(files.deleteSceneFile(0));
        read = files.readLocalAllScene();
        assertEquals(scenes.size() - 1, read.size());
        assertEquals(scenes.get(0).getDisplayTitle(), read.get(0).getDisplayTitle());
    }

    @Test
    public void aReorderThatLeavesAFileUnmovedKeepsEveryScene() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // Cleared so the singleton is built on this test's application, not one kept from an
        // earlier test.
        ReflectionHelpers.setStaticField(SceneUtils.class, "instance", null);
        List<Scene> scenes = MlTemplateRepo.Companion.getInstance(app).getLocalPresetScene(0).getScenes();
        SceneUtils files = SceneUtils.Companion.getInstance(app);
        assertTrue(files.saveSceneList(scenes));

        // Slot 0 gets an out-of-range entry, so the last file is not moved but its slot is taken.
        int[] order = new int[scenes.size()];
        // With three scenes the order is {3, 0, 1}: 3 is out of range, and index 2 appears
        // nowhere.
        order[0] = scenes.size();
        for (int i = 1; i < order.length; i++) {
            order[i] = i - 1;
        }
        // The out-of-range entry makes the reorder report failure, yet every scene is still read
        // back and the last stays last.
        assertFalse(files.reOrderSceneFile(order));
        List<Scene> read = files.readLocalAllScene();
        assertEquals(scenes.size(), read.size());
        assertEquals(scenes.get(scenes.size() - 1).getDisplayTitle(), read.get(scenes.size() - 1).getDisplayTitle());
        ReflectionHelpers.setStaticField(SceneUtils.class, "instance", null);
    }

    @Test
    public void aTemplateThatDoesNotShipIsNull() {
        // Index 9 has no shipped template, and the repository returns null for it rather than
        // throwing.
        assertNull(MlTemplateRepo.Companion.getInstance(RuntimeEnvironment.getApplication()).getLocalPresetScene(9));
    }
}
