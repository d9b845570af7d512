/*
 * Shows a bottom-anchored dialog holding one row of menu items in a leanback HorizontalGridView.
 * The dialog builds its BottomMenuLayout on construction. Each setData call wraps the list in an
 * ArrayObjectAdapter with a MenuPresenter, which binds each IMenuItem into a BottomMenuItemLayout.
 * It then sizes the grid either to the exact width of its items or to the full window. Clicks go
 * from the presenter through a wrapper to the listener set on the dialog, and the wrapper fills in
 * this dialog as the third argument.
 */
package com.ralsadex.cyberui.middleware.widget.bottomdialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.ralsadex.cyberui.middleware.R
import com.ralsadex.cyberui.middleware.util.Logger

class BottomMenuDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.dialog) :
    Dialog(context, theme) {
    var layout : BottomMenuLayout? = null
    /**
     * The layout is created and set as the content before setData runs, so mHorizontalGridView
     * already exists when setData uses it.
     */
    init {
        layout = BottomMenuLayout(context)
        setContentView(layout)
        setWindowSize()
    }

    private val TAG = BottomMenuDialog::class.java.simpleName
    companion object {
        /**
         * These are mutable companion values shared by the width math in setData and by the cell
         * size in MenuPresenter. Changing them affects every dialog built afterwards.
         */
        var ITEM_WIDTH = 160
        var SPACING = 64
    }



    private fun setWindowSize() {
        val dialogWindow = window
        // The window is fixed at 1920 by 320 pixels. The 1920 here must match the width used in
        // the item-count limit in setData.
        dialogWindow.setLayout(1920, 320)
        dialogWindow.setGravity(Gravity.BOTTOM)
    }

    private var listener: IItemClickListener? = null

    fun setData(list: MutableList<IMenuItem>) {
        // The wrapper reads the listener field at click time, so setItemClickListener may be
        // called before or after setData.
        val presenter = MenuPresenter(object : IItemClickListener {
            override fun onClick(view: View?, item: IMenuItem?, dialog: Dialog?) {
                listener?.onClick(view, item, this@BottomMenuDialog)
            }
        })
        val arrayObjectAdapter = ArrayObjectAdapter(presenter)
        arrayObjectAdapter.addAll(0, list)
        layout?.mHorizontalGridView?.adapter = ItemBridgeAdapter(arrayObjectAdapter)
        layout?.mHorizontalGridView?.horizontalSpacing = SPACING
        var count: Int = list.size
        var layoutParams: ViewGroup.LayoutParams? = layout?.mHorizontalGridView?.layoutParams
        // how many items fit across the 1920px wide dialog
        var limitCount : Int = (1920 + SPACING) / (ITEM_WIDTH + SPACING)
        Logger.d(TAG, "setData: limitCount $limitCount")
        // When there are more items than fit, the grid fills the width and gets 120 pixels of side
        // padding. Otherwise the grid is sized to its items, for example 3 × 160 + 2 × 64 = 608
        // pixels for three items.
        if(count > limitCount) {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            Logger.d(TAG, "showGirdView: width ${layoutParams?.width}")
            layout?.mHorizontalGridView?.setLayoutParams(layoutParams)
            layout?.mHorizontalGridView?.setPadding(120,0,120,0)
        } else {
            layoutParams?.width = ITEM_WIDTH*count + (count - 1) * SPACING
            Logger.d(TAG, "showGirdView: width ${layoutParams?.width}")
            layout?.mHorizontalGridView?.setLayoutParams(layoutParams)
            layout?.mHorizontalGridView?.setPadding(0,0,0,0)
        }
    }

    fun setItemClickListener(listener: IItemClickListener) {
        this.listener = listener
    }

    interface IMenuItem {
        fun getTitle() : String
        fun getNormalDrawable() : Drawable
        fun getFocusDrawable() : Drawable
    }

    /**
     * MenuPresenter gives each cell a square of ITEM_WIDTH on both sides.
     */
    class MenuPresenter(var listener: IItemClickListener) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
            val layout : BottomMenuItemLayout = BottomMenuItemLayout(parent?.context)
            layout.layoutParams = ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_WIDTH)
            return ViewHolder(layout)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            // A null item fails at once with the same message an unchecked cast would give.
            if (item == null) throw NullPointerException("null cannot be cast to non-null type com.ralsadex.cyberui.middleware.widget.bottomdialog.BottomMenuDialog.IMenuItem")
            val menuItem : BottomMenuDialog.IMenuItem = item as BottomMenuDialog.IMenuItem
            val view : View? = viewHolder?.view
            if (view == null) throw NullPointerException("null cannot be cast to non-null type com.ralsadex.cyberui.middleware.widget.bottomdialog.BottomMenuItemLayout")
            (view as BottomMenuItemLayout).setData(menuItem)
            // The presenter passes null as the dialog. The wrapper in setData replaces it with the
            // owning dialog.
            setOnClickListener(viewHolder) {
                listener.onClick(it, menuItem, null)
            }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

    }

    interface IItemClickListener{
        fun onClick(view: View?, item: IMenuItem?, dialog: Dialog?)
    }
}
