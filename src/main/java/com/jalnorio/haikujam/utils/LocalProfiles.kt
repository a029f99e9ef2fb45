/*
 * Collects the authors of haiku lines into a stored profile list without duplicates. saveAuthors
 * passes the line profiles of one- or two-line haiku to saveProfile on a new thread, and
 * saveProfile reads the stored list, adds the profile if its userId is absent and writes the list
 * back.
 */
package com.jalnorio.haikujam.utils

import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile

object LocalProfiles {

    private fun isNewProfile(profile: Profile, storedProfiles: ArrayList<Profile>?): Boolean {
        // Stops at the first stored profile with the same userId; the stored list must not be null
        // or !! throws.
        storedProfiles!!.forEach { itemProfile: Profile ->
            if (itemProfile.userId == profile.userId) {
                return false
            }
        }
        return true
    }

    fun saveAuthors(haiku: Haiku?) {
        Thread(Runnable {
            // Only haiku with exactly one or two lines are read; any other count saves nothing.
            haiku?.let { haiku ->
                when (haiku.lines.size) {
                    1 -> haiku.lines[0]?.let { if (it.userProfile != null) saveProfile(haiku.lines[0].userProfile) }
                    2 -> {
                        haiku.lines[0]?.let { if (it.userProfile != null) saveProfile(haiku.lines[0].userProfile) }
                        haiku.lines[1]?.let { if (it.userProfile != null) saveProfile(haiku.lines[1].userProfile) }
                    }
                }
            }
        }).start()
    }


    /**
     * Locks on LocalProfiles so parallel saveAuthors threads cannot interleave the read, check and
     * write and lose an added profile.
     */
    @Synchronized
    fun saveProfile(profile: Profile) {
        // the writers of the jams the user added to are whom the notifications tab's sticky banner
        // points to ("Read the latest jams from ...")
        val storedProfiles = AppStorage.getStickyReadingNotificationProfiles()
        if (isNewProfile(profile, storedProfiles)) {
            storedProfiles.add(profile)
            AppStorage.setStickyReadingNotificationProfiles(storedProfiles)
        }
    }
}
