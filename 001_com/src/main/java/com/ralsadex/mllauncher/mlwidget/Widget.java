/*
 * Models one card on a launcher grid, built either from a server Component or as an empty
 * placeholder. The Component constructor reads position and span from the component's coordinate
 * list, then derives cell size and corner indices, enabled state and focus count, blur, multiplex
 * identity and refresh eligibility, in that order. Moves go through setPositions, which writes
 * back into the component and marks the widget changed. Refreshes pair canUpdate with
 * updateComponent: both stamp lastUpdateTime, and the update pushes new data into the bound
 * WidgetContainer when one exists. Edge helpers treat the grid as 4 columns by 20 rows.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.util.Log;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;

import java.io.Serializable;
import java.util.List;

public class Widget implements Serializable {

    private static final String TAG = "Widget";

    /**
     * 300000 ms: the minimum gap canUpdate requires between refreshes unless its clear flag is
     * passed.
     */
    public static final int UPDATE_TIME = 5 * 60 * 1000;

    // user_center
    public static final int TYPE_USER_CENTER = 1;
    // my_apps
    public static final int TYPE_MY_APPS = 2;
    // 地震预警
    public static final int TYPE_EARTHQUAKE_WARNING = 3;
    // 设置
    public static final int TYPE_SETTINGS = 4;
    // 正在播放
    public static final int TYPE_PLAYING_SKILLS = 5;
    // 背景清理
    public static final int TYPE_CLEAR = 6;
    // 最近使用 / 历史记录
    public static final int TYPE_HISTORY = 7;
    // 搜索
    public static final int TYPE_SEARCH = 8;
    // 手机投屏
    public static final int TYPE_SCREENCAST = 9;
    // 信号源
    public static final int TYPE_SOURCE = 10;
    // 天气
    public static final int TYPE_WEATHER = 11;
    // 切换系统
    public static final int TYPE_TOGGLE_SYSTEM = 12;
    // 媒体中心
    public static final int TYPE_MEDIA_CENTER = 13;

    public static final int TYPE_CHANNEL = 10000;
    public static final int TYPE_TOPIC = 10001;
    public static final int TYPE_COMMON = 10002;
    public static final int TYPE_APP = 10003;
    public static final int TYPE_HOT_LIST = 10004;
    public static final int TYPE_BRAND = 10005;

    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    public static final int STYLE_4 = 4;
    public static final int STYLE_5 = 5;
    public static final int STYLE_6 = 6;
    public static final int STYLE_7 = 7;
    public static final int STYLE_8 = 8;
    public static final int STYLE_9 = 9;
    public static final int STYLE_10 = 10;
    public static final int STYLE_11 = 11;
    public static final int STYLE_12 = 12;
    public static final int STYLE_13 = 13;
    public static final int STYLE_14 = 14;
    public static final int STYLE_15 = 15;
    public static final int STYLE_16 = 16;
    public static final int STYLE_17 = 17;
    public static final int STYLE_18 = 18;
    public static final int STYLE_19 = 19;
    public static final int STYLE_20 = 20;
    public static final int STYLE_21 = 21;
    public static final int STYLE_22 = 22;
    public static final int STYLE_23 = 23;
    public static final int STYLE_24 = 24;
    public static final int STYLE_25 = 25;
    public static final int STYLE_26 = 26;
    public static final int STYLE_27 = 27;
    public static final int STYLE_28 = 28;
    public static final int STYLE_29 = 29;
    public static final int STYLE_30 = 30;
    public static final int STYLE_31 = 31;
    public static final int STYLE_32 = 32;

    // topic推荐运营位起始id
    public static final int TOPIC_CARD_ID_PREFIX = 1000000;

    // 网格坐标下标
    public final static int GRID_COORD_0 = 0;
    /**
     * Indices into Component.getGirdCoord(): 0 is x, 1 is y and 2 is the column span. The row span
     * sits at index 3, which has no constant and is read as a literal.
     */
    public final static int GRID_COORD_1 = 1;
    public final static int GRID_COORD_2 = 2;

    /**
     * Text size labels, kept apart from the int SIZE_TYPE_1_1..SIZE_TYPE_2_2 codes that size_type
     * and handleCell use.
     */
    public static final String SIZE_TYPE_1 = "1*1";
    public static final String SIZE_TYPE_2 = "2*1";
    public static final String SIZE_TYPE_3 = "2*2";

    /**
     * Negative status codes for the statue field. Factories set NEW or ADD, and setPositions sets
     * CHANGE.
     */
    public static final int STATUE_NEW = -2;
    public static final int STATUE_CHANGE = -3;
    public static final int STATUE_DELETED = -4;
    public static final int STATUE_ADD = -5;
    public static final int STATUE_NORMAL = -1;
    /**
     * Values written to multiplexType by handleMultiplex; a widget left at 0 is not multiplexed.
     */
    public static final int MULTIPLEX_TYPE_NO = 0;
    public static final int MULTIPLEX_TYPE_SINGLE = 1;
    public static final int MULTIPLEX_TYPE_MULTI = 2;


    public static final int SIZE_TYPE_1_1 = 0;
    public static final int SIZE_TYPE_2_1 = 1;
    public static final int SIZE_TYPE_2_2 = 2;

    /**
     * Placeholders and component-less widgets get true; otherwise handleNeedBlur sets it from the
     * card style.
     */
    public boolean needBlur = false;
    public int multiplexType = 0;
    public int multiplexID = 0;
    /**
     * Only widgets whose component has a positive id ever become refreshable.
     */
    private boolean needUpdate = false;
    /**
     * Zero means never refreshed, which makes the first canUpdate call succeed regardless of
     * elapsed time.
     */
    private long lastUpdateTime = 0;
    private boolean updateIgnoreVersion = false;

    public boolean isAnim = false;  // 是否正在播放动画

    /**
     * Set to -1 for a disabled card, otherwise chosen per style by handleFocusNum.
     */
    public int focusNum = 0;

    public Component component;

    public int size_type;
    public int width, height;
    public int position_x, position_y;  // grid_coord_0 grid_coord_1
    /**
     * Flat cell indices from PositionUtils; the right and bottom ones point one cell past the
     * card's span.
     */
    public int leftTopIndex;
    public int rightTopIndex;
    public int leftBottomIndex;

    public int statue;

    /**
     * When this container has a base style, updates are applied to the live view instead of only
     * being flagged.
     */
    public WidgetContainer widgetContainer;

    /**
     * 构建空placeHolder
     */
    private Widget(int position_x, int position_y) {
        this.position_x = position_x;
        this.position_y = position_y;
        // Size code 0 is SIZE_TYPE_1_1, so a placeholder occupies a single cell.
        this.size_type = 0;
        statue = STATUE_NEW;
        handleCell();
        needBlur = true;
    }

    private Widget(Component component) {
        List<Integer> girdCoord = component.getGirdCoord();
        position_x = girdCoord.get(GRID_COORD_0);
        position_y = girdCoord.get(GRID_COORD_1);

        // The coordinate list needs at least four entries. For example, [0,3,2,1] gives
        // SIZE_TYPE_2_1; a span matching none of the three pairs leaves size_type at 0, the 1*1
        // code.
        if (girdCoord.get(GRID_COORD_2) == 1 && girdCoord.get(3) == 1) {
            size_type = SIZE_TYPE_1_1;
        } else if (girdCoord.get(GRID_COORD_2) == 2 && girdCoord.get(3) == 1) {
            size_type = SIZE_TYPE_2_1;
        } else if (girdCoord.get(GRID_COORD_2) == 2 && girdCoord.get(3) == 2) {
            size_type = SIZE_TYPE_2_2;
        }
        this.component = component;
        handleCell();
        // handleEnable stores the alive status first, and its handleFocusNum reads that status
        // back, so handleEnable must stay ahead of anything that relies on the enabled state.
        handleEnable();
        handleNeedBlur();
        handleMultiplex();
        handleNeedUpdate();
    }

    /**
     * 构建空占位卡片
     */
    public static Widget createFakeWidget(int position_x, int position_y) {
        return new Widget(position_x, position_y);
    }

    public static Widget createWidgetNew(Component component) {
        // A component that fails validation yields null, so callers must null-check.
        // createWidgetAdd skips this check.
        boolean check = ComponentCheck.checkComponent(component);
        if (!check) {
            return null;
        }
        Widget widget = new Widget(component);
        widget.statue = STATUE_NEW;
        return widget;
    }

    public static Widget createWidgetAdd(Component component) {
        Widget widget = new Widget(component);
        widget.statue = STATUE_ADD;
        return widget;
    }

    private void handleNeedBlur() {
        if (component != null) {
            int cardStyle = component.getCardStyle();
            switch (cardStyle) {
                case STYLE_1:
                case STYLE_3:
                case STYLE_4:
                case STYLE_5:
                case STYLE_9:
                case STYLE_11:
                case STYLE_16:
                case STYLE_17:
                case STYLE_23:
                    needBlur = true;
                    break;
                default:
                    needBlur = false;
                    break;
            }
        } else {
            needBlur = true;
        }
    }

    private void handleMultiplex() {
        if (component != null) {
            int componentType = component.getComponentType();
            int cardStyle = component.getCardStyle();
            // A positive component id becomes the multiplex key. Source cards in style 24 are
            // single-use; every other type shares as multi.
            if (component.getComponentId() != null && component.getComponentId() > 0) {
                if (componentType == TYPE_SOURCE && cardStyle == STYLE_24) {
                    multiplexType = MULTIPLEX_TYPE_SINGLE;
                } else {
                    multiplexType = MULTIPLEX_TYPE_MULTI;
                }
                multiplexID = component.getComponentId();
            } else if (cardStyle == STYLE_9) {
                try {
                    String resName = component.getResources().get(0).getResName();
                    String resSource = component.getResources().get(0).getResSource();
                    multiplexID = (resName + "/" + resSource).hashCode();
                    multiplexType = MULTIPLEX_TYPE_MULTI;
                } catch (Exception e) {
                }
            }
        }
    }

    private void handleNeedUpdate() {
        if (component != null && component.getComponentId() != null && component.getComponentId() > 0) {
            int componentType = component.getComponentType();
            int cardStyle = component.getCardStyle();
            needUpdate = true;
            // These types skip version comparison: the flag is handed to
            // ComponentCheck.checkComponentUpdate.
            if (componentType == TYPE_USER_CENTER
                    || componentType == TYPE_MY_APPS
                    || componentType == TYPE_WEATHER
                    || componentType == TYPE_MEDIA_CENTER
                    || componentType == TYPE_HISTORY
                    || (componentType == TYPE_CHANNEL && cardStyle == STYLE_22)
                    || (componentType == TYPE_TOPIC
                            && (cardStyle == STYLE_6 || cardStyle == STYLE_13 || cardStyle == STYLE_26))
                    || componentType == TYPE_BRAND
            ) {
                updateIgnoreVersion = true;
            }
        }
    }

    private void handleCell() {
        // A size_type outside 0..2 leaves width and height at their previous values, zero on a
        // fresh widget.
        if (size_type == SIZE_TYPE_1_1) {
            width = 1;
            height = 1;
        } else if (size_type == SIZE_TYPE_2_1) {
            width = 2;
            height = 1;
        } else if (size_type == SIZE_TYPE_2_2) {
            width = 2;
            height = 2;
        }
        leftTopIndex = PositionUtils.getIndexFromPositionXY(position_x, position_y);
        // For example, x=1 and width=2 gives the index of cell (3, y), the first column right of
        // the card.
        rightTopIndex = PositionUtils.getIndexFromPositionXY(position_x + width, position_y);
        leftBottomIndex = PositionUtils.getIndexFromPositionXY(position_x, position_y + height);
    }

    private void handleEnable() {
        if (component != null) {
            // A missing alive status counts as enabled; otherwise only the value 1 enables the
            // card.
            WidgetStatusUtils.setComponentStatus(this, component.getAliveStatus() == null || component.getAliveStatus() == 1);
            handleFocusNum();
        }
    }

    private void handleFocusNum() {
        if (!WidgetStatusUtils.getComponentStatus(this)) {
            focusNum = -1;
            return;
        }
        // The default branch leaves focusNum unchanged, so unlisted styles keep whatever value the
        // field already held.
        switch (component.getCardStyle()) {
            case Widget.STYLE_1:
            case Widget.STYLE_2:
            case Widget.STYLE_3:
            case Widget.STYLE_4:
            case Widget.STYLE_5:
            case Widget.STYLE_6:
            case Widget.STYLE_7:
            case Widget.STYLE_8:
            case Widget.STYLE_9:
            case Widget.STYLE_10:
            case Widget.STYLE_11:
            case Widget.STYLE_12:
            case Widget.STYLE_13:
            case Widget.STYLE_14:
            case Widget.STYLE_15:
            case Widget.STYLE_16:
            case Widget.STYLE_18:
            case Widget.STYLE_19:
            case Widget.STYLE_25:
            case Widget.STYLE_27:
            case Widget.STYLE_28:
                focusNum = 0;
                break;
            case Widget.STYLE_17:
            case Widget.STYLE_29:
                focusNum = 2;
                break;
            case Widget.STYLE_20:
            case Widget.STYLE_21:
            case Widget.STYLE_30:
                focusNum = 3;
                break;
            case Widget.STYLE_22:
            case Widget.STYLE_23:
            case Widget.STYLE_24:
            case Widget.STYLE_26:
            case Widget.STYLE_31:
            case Widget.STYLE_32:
                focusNum = 4;
                break;
            default:
                break;
        }

    }

    public boolean isTop() {
        return position_y == 0;
    }

    public boolean isBottom() {
        // 网格底部行号为20
        return position_y + height == 20;
    }

    public boolean isLeft() {
        return position_x == 0;
    }

    public boolean isRight() {
        // 网格每行4列
        return position_x + width == 4;
    }

    public void setPositions(int position_x, int position_y) {
        this.position_x = position_x;
        this.position_y = position_y;
        if (component != null) {
            // Writes into the component's own coordinate list, so that list must be mutable.
            component.getGirdCoord().set(GRID_COORD_0, position_x);
            component.getGirdCoord().set(GRID_COORD_1, position_y);
        }
        statue = STATUE_CHANGE;
        handleCell();
    }

    public boolean canUpdate(boolean clear) {
        if (!needUpdate) {
            return false;
        }
        if (widgetContainer != null && widgetContainer.getBaseWidgetStyle() != null) {
            // The first check returns true without stamping the time; updateComponent records it
            // on success.
            if (lastUpdateTime == 0) {
                return true;
            }
            long differentTime = System.currentTimeMillis() - lastUpdateTime;
            // For example, 200000 ms since the last refresh returns false, while 300000 ms or
            // more, or clear=true, re-stamps the time and returns true.
            if (clear || differentTime >= UPDATE_TIME) {
                lastUpdateTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    public boolean updateComponent(Component newComponent) {
        if (!needUpdate || component == null) {
            return false;
        }
        // Validation compares the new component with the current one, ignoring version when
        // updateIgnoreVersion is set; a rejected update leaves everything untouched.
        boolean check = ComponentCheck.checkComponentUpdate(newComponent, this.component, updateIgnoreVersion);
        if (!check) {
            return false;
        }
        Log.d(TAG, "updateComponent " + this.component.getComponentId());

        // 记录最后更新时间
        lastUpdateTime = System.currentTimeMillis();
        // 更新version
        this.component.setVersion(newComponent.getVersion());
        // 更新状态
        this.component.setAliveStatus(newComponent.getAliveStatus());
        // Re-derives enabled state and focus count from the new alive status before resources are
        // copied, so a disabled card keeps its old resources.
        handleEnable();
        if (WidgetStatusUtils.getComponentStatus(this)) {
            // 更新资源
            this.component.setResources(newComponent.getResources());
        }
        // 已绑定view时才直接更新
        if (widgetContainer != null && widgetContainer.getBaseWidgetStyle() != null) {
            if (WidgetStatusUtils.getComponentStatus(this)) {
                widgetContainer.getBaseWidgetStyle().bindComponent(component);
            }
            // Called whether or not the card is enabled, so the container can switch to or from
            // its disabled look.
            widgetContainer.onComponentUpdate();
        } else {
            // 未绑定view，标记需要更新
            this.component.setNeedUpdate(true);
        }
        return true;
    }

    public boolean positionInfoEquals(Widget right) {
        // Compares geometry only; component and status are ignored.
        return right != null
                && position_x == right.position_x
                && position_y == right.position_y
                && width == right.width
                && height == right.height;
    }

    public Widget copy() {
        // The copy is a component-less placeholder with the same position and size, status NEW and
        // blur on.
        Widget widget = new Widget(position_x, position_y);
        widget.size_type = this.size_type;
        widget.width = this.width;
        widget.height = this.height;
        widget.handleCell();
        return widget;
    }

    public boolean hasVerticalCross(Widget widget) {
        if (widget == null) {
            return false;
        }
        // True when the other card's left column falls inside this card's columns. For example,
        // with this card at x=1 and width=2, another card at x=2 gives 1 <= 1, true, and one at
        // x=3 gives false. A card starting further left always returns false, whatever its width.
        if (widget.position_x > position_x) {
            return widget.position_x - position_x <= (width - 1);
        } else if (widget.position_x == position_x) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Widget{" +
                ", size_type=" + size_type +
                ", position_x=" + position_x +
                ", position_y=" + position_y +
                ", leftTopIndex=" + leftTopIndex +
                ", rightTopIndex=" + rightTopIndex +
                ", leftBottomIndex=" + leftBottomIndex +
                ", statue=" + statue +
                ", component=" + component +
                '}';
    }
}
