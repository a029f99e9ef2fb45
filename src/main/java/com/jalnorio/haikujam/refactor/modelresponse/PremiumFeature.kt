package com.jalnorio.haikujam.refactor.modelresponse

/**
 * One row of the premium features list: title, description, an optional warning ("" for none)
 * and the icon's drawable resource.
 */
data class PremiumFeature(
    val title: String,
    val description: String,
    val warning: String,
    val image: Int
)
