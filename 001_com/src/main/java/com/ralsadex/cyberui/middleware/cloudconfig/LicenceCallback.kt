/*
 * Lets a caller learn that a remotely fetched licence was saved.
 */
package com.ralsadex.cyberui.middleware.cloudconfig

interface LicenceCallback {

    fun onLoadLicenceCompleted();

}
