/*
 * Remembers which TV window state was shown last, caching it in a process-wide field and
 * persisting it through SPUtils. checkAndFetchLastState loads the stored value once, then falls
 * back to SOURCE when a VIDEO or BUSINESS state has no matching data in the block, or when the
 * value is not a known TvWindowState. Corrections made there stay in memory only and reach storage
 * on the next saveState or commit.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.ff.component.utils.common.SPUtils

class TvStateRestore {
    companion object {
        /**
         * Sentinel meaning the stored value has not yet been read in this process.
         */
        private const val STATE_UNDEFINE = -1
        private const val PREFERENCE_KEY_LAST_STATE = "key_tv_last_state"
        private var lastState: Int = STATE_UNDEFINE


        fun checkAndFetchLastState(bean: BlockBean): Int {
            if (lastState == STATE_UNDEFINE) {
                // 尝试从 SP 恢复存储
                lastState = SPUtils.getInstance().getInt(PREFERENCE_KEY_LAST_STATE)
            }

            // 检测上次状态是否有效，如果上次是 VOD/TVOD/直播等状态，要检查数据是否存在
            // 如果没有数据，切换到 SOURCE 状态
            if (lastState == TvWindowState.VIDEO) {
                val isDataValid: Boolean = PIPVideoControllerWrapper.checkVideoData(bean)
                if (!isDataValid) {
                    lastState = TvWindowState.SOURCE
                }
            } else if (lastState == TvWindowState.BUSINESS) {
                // 检查上次是否业务状态
                // 如果没有数据，切换到 SOURCE 状态
                var businessDataFind = false
                // Business data counts as present when any resource has display_type 96.
                bean.resourceBean?.forEach {
                    if (it.display_type == 96) {
                        businessDataFind = true
                    }
                }

                if (!businessDataFind) {
                    lastState = TvWindowState.SOURCE
                }
            }

            // 检测已存储的上次状态是否有效，不存在的 index 要修正为 SOURCE 状态
            if (!TvWindowState.contain(lastState)) {
                lastState = TvWindowState.SOURCE
            }
            return lastState
        }

        fun saveState(state: Int) {
            lastState = state
            commit()
        }
        
        fun commit() {
            SPUtils.getInstance().put(PREFERENCE_KEY_LAST_STATE, lastState)
        }
    }
}
