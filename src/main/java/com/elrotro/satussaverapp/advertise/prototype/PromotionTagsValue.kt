/*
 * Serializable holder for one promotion tag's id, attribute and data.
 */
package com.elrotro.satussaverapp.advertise.prototype

import java.io.Serializable

class PromotionTagsValue : Serializable {

    var  id: String = ""
    var  attr: String = ""
    var  data: String = ""
}
