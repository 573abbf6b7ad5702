/*
 * Keep-annotated placement record holding an id, a placement, data and an enable flag.
 */
package com.elrotro.satussaverapp.advertise.prototype

import androidx.annotation.Keep

@Keep
class PlacementLiveData {

    var id: String = ""
    var placement: String = ""
    var idData: String = ""
    var enable: Int = 0


}
