/*
 * Adapts MockData to the sidebar DataMapper, taking text from each item and fixed size, alignment
 * and enabled state.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

import android.content.Context
import android.view.Gravity

import com.ralsadex.mllauncher.R
import com.ralsadex.uicompat.sidebar.DataMapper

class MockDataWrapper(val context: Context) : DataMapper<MockData> {
    override fun titleOf(data: MockData): String {
        return data.title
    }

    override fun descOf(data: MockData): String? {
        return data.desc
    }

    /**
     * The dimension is resolved as a whole pixel offset, then widened to Float.
     */
    override fun textSize(): Float =
        context.resources.getDimensionPixelOffset(R.dimen.element_text_size_Text_Body2).toFloat()

    override fun gravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Every item is enabled, whatever its content.
     */
    override fun isEnabled(data: MockData): Boolean {
        return true
    }
}
