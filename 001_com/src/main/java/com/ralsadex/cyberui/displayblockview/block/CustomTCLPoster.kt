/*
 * A poster view that maps corner gravities 1 to 4 onto its score, corner, AI corner and episodes
 * text views, either reading them as they are or fetching them through getters and forcing one
 * line. A non-empty title resets the title layout gravity first, and resetting detaches and then
 * drops the title view.
 */
package com.ralsadex.cyberui.displayblockview.block

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.ralsadex.uicompat.TCLTextView
import com.ralsadex.uicompat.poster.TCLPoster

class CustomTCLPoster @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TCLPoster(context, attributeSet, defStyleAttr) {

    override fun setTitleString(title: CharSequence?) {
        if (!TextUtils.isEmpty(title)) {
            // Runs before super, so a null or empty title leaves the title gravity as it was.
            setTitleLayoutGravityDefault(0)
        }
        super.setTitleString(title)
    }

    // Returns the existing corner view for the gravity without creating it
    fun findCornerView(cornerGravity: Int): TextView? {
        return when (cornerGravity) {
            1 -> {
                score
            }
            2 -> {
                corner
            }
            3 -> aiCorner
            4 -> episodes
            else -> null
        }
    }

    // The getters create the corner view on demand
    fun findCornerViewMayCreate(cornerGravity: Int): TextView? {
        // Any gravity outside 1 to 4 gives null and skips the single-line setup.
        val cornerView: TCLTextView? = when (cornerGravity) {
            1 -> {
                getScore()
            }
            2 -> {
                getCorner()
            }
            3 -> getAICorner()
            4 -> getEpisodes()
            else -> null
        }
        cornerView?.apply {
            setSingleLine()
            maxLines = 1
        }
        return cornerView
    }

    fun resetTitle(){
        // Must run before clearTittle, which nulls the reference this call needs.
        removeView(title)
        clearTittle()
    }

    fun clearTittle()  {
        title = null
    }
}
