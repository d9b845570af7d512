/*
 * Callbacks for the start and end of spreading and contracting.
 */
package com.ralsadex.cyberui.displayblockview.block.expend.common

interface ExpendListener {
    fun onSpreadStart()
    fun onSpreadCompleted()
    fun onContractStart()
    fun onContractCompleted()
}
