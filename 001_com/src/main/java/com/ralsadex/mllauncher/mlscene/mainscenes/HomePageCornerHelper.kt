/*
 * Picks the home-page widgets near the topmost fully visible row and has each widget's container
 * hand out numbered corner marks. Each container registers a CornerHandler per number through
 * putCornerHandler into one shared map. That map is later used to click a target either by number
 * (onExecutePosition) or by matching a command against widget titles (onExecute). clearCache
 * empties the map at the start of filterWidget, in onHide, and after a numbered click while
 * hands-free is off, so filterWidget and generateCorner must run before either execute path can
 * find anything. Edit mode and the hands-free flag from WalleveStateManager decide whether
 * lifecycle calls lead to handleVoiceControl or to hiding.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource
import com.ralsadex.mllauncher.mlscene.scenes.helper.WidgetEditListenerAdapter
import com.ralsadex.mllauncher.mlwidget.PositionUtils
import com.ralsadex.mllauncher.mlwidget.Widget
import com.ralsadex.mllauncher.mlwidget.WidgetContainer
import com.ralsadex.mllauncher.mlwidget.WidgetStatusUtils
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerHandler
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerOwner
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.WidgetBlurButton
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.tv.MlTVWindowCellLayout
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class HomePageCornerHelper(private val context: Context, private val mainScenesFragment: MainScenesFragment) : WidgetEditListenerAdapter(), CornerOwner {
    /**
     * Set by generateCorner only when at least one number was handed out, and reset by
     * hideCornerIcon; needUpdateCorner reads it.
     */
    private var isShowing = false

    /**
     * True between onEditWidget and onEditDone; while set, filterWidget returns an empty holder
     * and onExecute returns false. Volatile makes each write visible to reads on other threads.
     */
    @Volatile
    private var isEditMode = false
    /**
     * Corner number to handler, filled through putCornerHandler while generateCorner runs and
     * emptied by clearCache.
     */
    private val mCornerMap = ConcurrentHashMap<Int, CornerHandler>()


    /**
     * Starts minY at 20 and lowers it to the smallest position_y among completely visible widgets,
     * then scans rows minY-2 to minY+2 in columns 0 to 3. Example: visible widgets on rows 3 and 5
     * give minY 3 and rows 1 to 5 scanned; with nothing visible, rows 18 to 22 are scanned.
     */
    fun filterWidget(): FilterWidgetHolder {
        if (isEditMode) {
            return FilterWidgetHolder()
        }
        val launcherGrid = mainScenesFragment.launcherGrid ?: return FilterWidgetHolder()
        // Drops numbers from an earlier pass before any new ones are generated.
        clearCache("filterWidget")
        var minY = 20
        for (widget in launcherGrid.leftTopWidgetHashMap.values) {
            if (widget.widgetContainer.isCompleteVisible && widget.position_y < minY) {
                minY = widget.position_y
            }
        }
        Log.i(TAG, "filterWidget MinY ：$minY")
        val widgetHolder = FilterWidgetHolder()
        for (y in minY - 2..minY + 2) {
            for (x in 0 until 4) {
                val index: Int = PositionUtils.getIndexFromPositionXY(x, y)
                val widget = launcherGrid.leftTopWidgetHashMap[index]
                if (widget != null) {
                    // A size_type 2 widget goes on both y and y+1 when its style has child focus
                    // and its component status is true. Otherwise it goes on y in column 0 and on
                    // y+1 in any other column, or on y when it has no style.
                    if (widget.size_type == 2) {
                        run {
                            val baseWidgetStyle = widget.widgetContainer.baseWidgetStyle
                            if (baseWidgetStyle != null) {
                                if (baseWidgetStyle.isChildFocus && WidgetStatusUtils.getComponentStatus(widget)) {
                                    widgetHolder.putWidget(y, widget)
                                    widgetHolder.putWidget(y + 1, widget)
                                } else {
                                    if (widget.position_x == 0) {
                                        widgetHolder.putWidget(y, widget)
                                    } else {
                                        widgetHolder.putWidget(y + 1, widget)
                                    }
                                }
                            } else {
                                widgetHolder.putWidget(y, widget)
                            }
                        }
                    } else {
                        widgetHolder.putWidget(y, widget)
                    }
                }
            }
        }
        return widgetHolder
    }

    fun onResume() {
        Log.i(TAG, "onResume: ")
        handleWalleveHandfree()
    }

    /**
     * Pausing also clears the corner map through onHide, so numbers must be generated again
     * afterwards.
     */
    fun onPause() {
        Log.i(TAG, "onPause: ")
        onHide()
    }

    fun onShow() {
        Log.i(TAG, "onShow: ")
        handleWalleveHandfree()
    }

    fun onHide() {
        Log.i(TAG, "onHide: ")
        hideCornerIcon()
        clearCache("onHide")
    }

    /**
     * True only while corners are showing and no edit is in progress.
     */
    fun needUpdateCorner(): Boolean {
        return isShowing && !isEditMode
    }

    /**
     * 根据免提状态处理角标的显示与隐藏
     */
    private fun handleWalleveHandfree() {
        Log.i(TAG, "handleWalleveHandfree: " + WalleveStateManager.isHandFree)
        if (WalleveStateManager.isHandFree && !isEditMode) {
            mainScenesFragment.handleVoiceControl()
        } else {
            onHide()
        }
    }

    /**
     * Hides the marks but keeps the map; onExecute is blocked by isEditMode until onEditDone.
     */
    override fun onEditWidget(widgetContainer: WidgetContainer?, longClick: Boolean) {
        super.onEditWidget(widgetContainer, longClick)
        isEditMode = true
        hideCornerIcon()
    }

    fun onScrolling() {
        hideCornerIcon()
    }

    override fun onEditDone(widgetContainer: WidgetContainer?) {
        super.onEditDone(widgetContainer)
        isEditMode = false
        Log.i(TAG, "onEditDone: $isEditMode")
        // Re-runs the hands-free check so corners can come back once editing ends.
        onScrollDone()
    }

    /**
     * Unlike handleWalleveHandfree, this does nothing when hands-free is off or editing is active.
     */
    fun onScrollDone() {
        if (WalleveStateManager.isHandFree && !isEditMode) {
            mainScenesFragment.handleVoiceControl()
        }
    }

    fun hideCornerIcon() {
        isShowing = false
        for (commonWidgetContainer in mCornerMap.values) {
            commonWidgetContainer.onHideCorner()
        }
    }

    /**
     * Handlers that are not Views, and numbers with no entry, are ignored. With hands-free off the
     * map is cleared after the click, so no number works again until corners are regenerated.
     */
    private fun performClick(position: Int) {
        val cornerHandler = mCornerMap[position]
        if (cornerHandler is View) {
            cornerHandler.requestFocus()
            cornerHandler.performClick()
            if (!WalleveStateManager.isHandFree) {
                clearCache("performClick");
            }
        }
    }

    /**
     * from only labels the log line.
     */
    private fun clearCache(from: String) {
        Logger.i(TAG, "clear cache " + from)
        mCornerMap.clear()
    }

    /**
     * 配置需要进行角标管理的Widget
     */
    fun generateCorner(filterWidgetHolder: FilterWidgetHolder) {
        // Numbering starts at 1, and each container returns the next free number, so rows run in
        // ascending order and widgets within a row run left to right. Example: two widgets taking
        // one number each end with cornerNum 3, and isShowing becomes true.
        var cornerNum = 1
        for (key in filterWidgetHolder.getKeyArray()) {
            for (widget in filterWidgetHolder.getWidgetSortedArray(key)) {
                cornerNum = widget.widgetContainer.generateCorner(widget, key, cornerNum, this)
                widget.widgetContainer.onShowCorner()
            }
        }
        isShowing = cornerNum > 1
        Logger.i(TAG, "generateCorner : " + mCornerMap.values.size)
    }

    /**
     * Groups widgets by row in a map; one widget can be listed under two rows.
     */
    class FilterWidgetHolder {
        private val widgetMap: MutableMap<Int, ArrayList<Widget>> = LinkedHashMap()
        fun putWidget(positionY: Int, widget: Widget) {
            var widgets = widgetMap[positionY]
            if (widgets == null) {
                widgets = ArrayList()
            }
            widgets.add(widget)
            widgetMap[positionY] = widgets
        }

        /**
         * An unknown row gets an empty list that is also stored. The list is sorted in place by
         * position_x ascending, and null entries compare as equal.
         */
        fun getWidgetSortedArray(positionY: Int): ArrayList<Widget> {
            var widgets = widgetMap[positionY]
            if (widgets == null) {
                widgets = ArrayList()
                widgetMap[positionY] = widgets
            }
            Collections.sort(widgets, { o1, o2 ->
                if (o1 != null && o2 != null) {
                    return@sort o1.position_x - o2.position_x
                }
                0
            })
            return widgets
        }

        /**
         * Returns the row keys in ascending order, whatever order they were inserted in.
         */
        fun getKeyArray(): List<Int> {
            val list = widgetMap.keys.toList()
            return list.sorted()
        }
    }

    /**
     * A missing "num" extra gives -1, which performClick ignores unless something is registered
     * under it. Exceptions are printed and swallowed.
     */
    fun onExecutePosition(intent: Intent) {
        try {
            val num = intent.getIntExtra("num", -1)
            Log.i(TAG, "onExecutePosition$num")
            performClick(num)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A second registration for the same number replaces the first.
     */
    override fun putCornerHandler(position: Int, cornerHandler: CornerHandler) {
        mCornerMap[position] = cornerHandler
    }

    fun destroyView() {
        onHide()
    }

    /**
     * 按标题匹配命令，点击对应的角标控件
     */
    fun onExecute(command: String): Boolean {
        if (isEditMode) {
            return false;
        }
        val launcherGrid = mainScenesFragment.launcherGrid ?: return false
        var hasExecuted = false
        // Walks handlers in the map's iteration order and stops after the first one that matches
        // and is clicked.
        for (value in mCornerMap.values) {
            if (hasExecuted) {
                break
            }
            if (value is WidgetContainer) {
                val widgetContainer = value
                if (clickWidgetContainer(widgetContainer, command)) {
                    widgetContainer.requestFocus()
                    widgetContainer.performClick()
                    hasExecuted = true
                }
            } else if (value is WidgetBlurButton) {
                val widgetBlurButton = value
                if (widgetBlurButton.getTitle() == command) {
                    widgetBlurButton.requestFocus()
                    widgetBlurButton.performClick()
                    hasExecuted = true
                } else {
                    try {
                        val viewGroup = getParentWidgetContainer(value)
                        if (viewGroup is WidgetContainer && clickWidgetContainer(viewGroup, command)) {
                            value.requestFocus()
                            value.performClick()
                            hasExecuted = true
                        }
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
            } else if (value is MlTVWindowCellLayout) {
                try {
                    val viewGroup = getParentWidgetContainer(value)
                    if (viewGroup is WidgetContainer && clickWidgetContainer(viewGroup, command)) {
                        value.performClick()
                        hasExecuted = true
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
        return hasExecuted
    }

    /**
     * Climbs parents recursively until a WidgetContainer is found, and returns null once a parent
     * is not a ViewGroup.
     */
    private fun getParentWidgetContainer(view: View): View? {
        if (view is WidgetContainer) {
            return view
        } else {
            val parent = view.getParent()
            return if (parent is ViewGroup) {
                getParentWidgetContainer(parent)
            } else null
        }
    }

    /**
     * Compares the command with the first title of the first resource; a missing resource or title
     * leaves title empty, and exceptions while reading it are printed.
     */
    private fun clickWidgetContainer(widgetContainer: WidgetContainer, command: String): Boolean {
        var hasExecute = false
        if (widgetContainer.widget != null && widgetContainer.widget.component != null) {
            val resources: List<Resource?>? = widgetContainer.widget.component.resources
            if (!resources.isNullOrEmpty()) {
                val resource: Resource? = resources.get(0)
                var title = ""
                try {
                    if (resource != null && resource.title != null) {
                        title = resource.title.get(0) ?: ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (title == command) {
                    hasExecute = true
                }
            }
        }
        return hasExecute
    }

    /**
     * Broadcast action, flag key and extra key/value shared with WalleveStateManager.
     */
    companion object {
        private const val TAG = "HomePageCornerHelper"
        val WALLEVE_ACTION = "com.ralsadex.walleve.state.change"
        val WALLEVE_HANDFREE_FALG = "persist.walleve.handfree"
        val WALLEVE_PARAMS_KEY = "type"
        val WALLEVE_PARAMS_VALUE = "handfree"
    }
}
