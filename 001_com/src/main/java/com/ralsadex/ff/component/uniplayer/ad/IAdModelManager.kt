/*
 * Exposes a replaceable IAdModel for whatever object manages ads.
 */
package com.ralsadex.ff.component.uniplayer.ad

interface IAdModelManager {

    var adModel: IAdModel
}
