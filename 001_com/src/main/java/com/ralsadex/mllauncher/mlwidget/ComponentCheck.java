/*
 * Validates widget Component data for a grid 4 columns wide and 20 rows tall before the component
 * is placed or updated. checkComponent runs the grid-coordinate, card-style, resource and
 * installed-app checks in that order and stops at the first failure.
 * checkComponentWithoutInstallation runs the same chain without the app check. The order matters:
 * the style check reads width and height from a list the coordinate check has already shown to
 * hold four entries, and the app check reads a first resource the resource check has shown to
 * exist. checkComponentUpdate accepts a replacement only if it matches the original's id, type and
 * style, and it copies the original's coordinates onto it.
 */
package com.ralsadex.mllauncher.mlwidget;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;

import java.util.List;

public class ComponentCheck {

    public static boolean checkComponent(Component component) {
        if (component == null) {
            return false;
        }
        if (!checkComponentGirdCoord(component)) {
            return false;
        }

        if (!checkComponentStyle(component)) {
            return false;
        }
        if (!checkComponentResource(component)) {
            return false;
        }

        if (!checkAppUninstall(component)){
            return false;
        }

        return true;
    }

    /**
     * 不检查应用是否安装。
     */
    public static boolean checkComponentWithoutInstallation(Component component) {
        if (component == null) {
            return false;
        }
        if (!checkComponentGirdCoord(component)) {
            return false;
        }

        if (!checkComponentStyle(component)) {
            return false;
        }
        if (!checkComponentResource(component)) {
            return false;
        }

        return true;
    }


    /**
     * Unlike checkComponent, this runs neither the grid check nor the style check on the update.
     * It relies on the style equalling the original's and on the original's coordinates being
     * copied over below.
     */
    public static boolean checkComponentUpdate(final Component updateComponent, Component orignalComponent, boolean isForceUpdate) {
        if (updateComponent == null) {
            return false;
        }
        // Any exception is printed and turned into false, such as one from a null original or from
        // a null id, type or style on the update.
        try {
            // For example, without force, a version of 0, or 3 against an original of 3, rejects
            // the update, while 4 passes. With isForceUpdate true, every version is accepted and
            // the remaining checks still run.
            if (!isForceUpdate && (updateComponent.getVersion() == 0 || updateComponent.getVersion() == orignalComponent.getVersion())) {
                return false;
            }

            if (!updateComponent.getComponentId().equals(orignalComponent.getComponentId())) {
                return false;
            }

            if (!updateComponent.getComponentType().equals(orignalComponent.getComponentType())) {
                return false;
            }

            if (!updateComponent.getCardStyle().equals(orignalComponent.getCardStyle())) {
                return false;
            }

            // This writes to the caller's object before the resource check, so the coordinates
            // stay copied even when false is returned below.
            updateComponent.setGirdCoord(orignalComponent.getGirdCoord()); //设置成原始的gridCoord，使其定位不变。

            if (!checkComponentResource(updateComponent)) {
                return false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Entries are x, y, width and height, and only the sizes 1x1, 2x1 and 2x2 are allowed. Worked
     * cases: [2,19,2,1] passes because 2+2=4 and 19+1=20. [3,0,2,1] fails because 3+2=5 exceeds 4.
     * [0,0,1,2] fails on its size.
     */
    private static boolean checkComponentGirdCoord(Component component) {
        if (component.getGirdCoord() == null || component.getGirdCoord().size() != 4) {
            return false;
        }
        List<Integer> girdCoord = component.getGirdCoord();
        int x = girdCoord.get(0);
        int y = girdCoord.get(1);
        int w = girdCoord.get(2);
        int h = girdCoord.get(3);
        if (x < 0
                || y < 0
                || x + w > 4
                || y + h > 20
                || !((w == 1 && h == 1) || (w == 2 && h == 1) || (w == 2 && h == 2))
        ) {
            return false;
        }
        return true;
    }

    /**
     * Compares the width and height the card style requires with those in the grid list. An
     * unknown style yields {0,0}, which no allowed size can match, so it fails. Style 13, for
     * example, passes only with a 2x1 size.
     */
    private static boolean checkComponentStyle(Component component) {
        if (component.getCardStyle() == null) {
            return false;
        }
        int componentStyle = component.getCardStyle();
        List<Integer> girdCoord = component.getGirdCoord();
        int w = girdCoord.get(2);
        int h = girdCoord.get(3);

        int[] gridCoord = getGridCoordByCardStyle(componentStyle);
        if (!(gridCoord[0] == w && gridCoord[1] == h)) {
            return false;
        }
        return true;
    }

    /**
     * A component passes only when its resource list is non-null and holds at least one entry.
     */
    private static boolean checkComponentResource(Component component) {
        if (component.getResources() == null || component.getResources().isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * 获取 card 对应的占位
     */
    private static int[] getGridCoordByCardStyle(int cardStype) {
        // A style not listed in the switch leaves both entries at Java's default 0.
        int[] gridCoord = new int[2];
        switch (cardStype) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 27:
                gridCoord[0] = 1;
                gridCoord[1] = 1;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 28:
            case 29:
                gridCoord[0] = 2;
                gridCoord[1] = 1;
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
            case 31:
            case 32:
                gridCoord[0] = 2;
                gridCoord[1] = 2;
                break;
        }
        return gridCoord;
    }


    /**
     * Only component type 10003 is checked, and every other type passes. For that type, the first
     * resource's resName goes as a package name to CheckAppExistUtil.checkApkExist, and a null
     * resName counts as absent. get(0) assumes a non-empty list, which checkComponent has already
     * ensured through the resource check.
     */
    private static boolean checkAppUninstall(Component component) {
        if (10003 == component.getComponentType()) {
            Resource resource = component.getResources().get(0);
            boolean exist = false;
            if (resource.getResName() != null) {
                String packageName = resource.getResName();
                exist = CheckAppExistUtil.checkApkExist(ContextUtil.getContext(), packageName);
            }
            return exist;
        }

        return true;
    }
}
