/*
 * Carries the component IDs, held as a single string, for a component-update request.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

data class ComponentUpdateReqParams(val componentIds: String) {
}
