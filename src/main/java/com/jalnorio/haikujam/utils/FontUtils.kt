/*
 * Maps the string font ids "1" to "6" to bundled font resources; any other id, including an empty
 * one, gets futura_book.
 */
package com.jalnorio.haikujam.utils

import com.herokuapp.haikujam.R

object FontUtils {


    fun getFontForId(id: String): Int {
        return when (id) {
            "1" -> R.font.averia_serif_libre
            "2" -> R.font.poppins
            "3" -> R.font.volkhov
            "4" -> R.font.cutive_mono
            "5" -> R.font.sacramento_regular
            "6" -> R.font.kirang_haerang_regular
            else -> R.font.futura_book
        }
    }
}
