/*
 * Mutable result holder tied to an id, carrying a success flag, untyped data, error details and an
 * optional Bundle of extras.
 */
package com.selnofen.service

import android.os.Bundle

open class BaseBizResult<out T>(val id: T) {
    private var extras: Bundle? = null

    var succeed: Boolean = false
    var data: Any? = null
    var errorMsg: String? = null
    var errorCode: Int = 0

    fun getExtras(): Bundle? {
        return extras
    }

    /**
     * Replaces any earlier extras rather than merging them.
     */
    fun putExtras(bundle: Bundle) {
        this.extras = bundle
    }
}
