/*
 * Pairs a profile with a selection flag; the profile is set only by the two-argument constructor,
 * while the flag stays writable.
 */
package com.jalnorio.haikujam.refactor.calendar.model

import com.jalnorio.haikujam.refactor.modelresponse.Profile

class FriendListItem {
    var profile: Profile? = null
        private set
    var isSelected: Boolean = false

    constructor()

    constructor(profile: Profile, isSelected: Boolean) {
        this.profile = profile
        this.isSelected = isSelected
    }
}
