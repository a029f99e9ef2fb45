/*
 * Shows one user's profile as three child fragments: persona, badges and a jams preview.
 * newInstance packs the user id, handle, jam filter and the profile as JSON into the arguments
 * Bundle. onViewCreated reads them back and calls loadChildFragments(false), which builds the
 * three children and puts each into its own container. refresh() later reuses the existing jams
 * preview and only asks it to reselect its current filter.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.modelresponse.Profile

class WritingsFragment : BaseFragment() {
    companion object {
        private val userIdArgKey = "userId"
        private val userHandleArgKey = "userHandle"

        fun getUserHandleArgKey() : String {
            return userHandleArgKey
        }

        fun getUserIdArgKey() : String {
            return userIdArgKey
        }

        /**
         * The profile is written as JSON under "userJson", and onViewCreated parses that same key
         * back into a Profile, so the two keys must stay equal.
         */
        fun newInstance(userId: String?, userHandle: String?, jamFilter: Int, profile: Profile) =
                WritingsFragment().apply {
                    arguments = Bundle().apply {
                        putString(getUserIdArgKey(), userId)
                        putString(getUserHandleArgKey(), userHandle)
                        putInt(JamsPreviewFragment.defaultFilterKey, jamFilter)
                        putString("userJson", Gson().toJson(profile))
                    }
                }
    }

    private var profile: Profile? = null
    private var jamFilter: Int = 0
    private var personaFragment : ProfilePersonaFragment? = null
    private var badgesFragment : UserBadgesFragment? = null
    private var jamsPreviewFragment : JamsPreviewFragment? = null
    private var userHandle : String = ""
    private var userId : String = ""

    private fun addBadgesFragment(){
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The !! relies on loadChildFragments having just set badgesFragment, and the two other
        // add methods rely on it in the same way. replace swaps out whatever already sits in the
        // container.
        fragmentTransaction.replace(R.id.badges_fragment_container, this.badgesFragment!!)
        fragmentTransaction.commit()
    }

    /**
     * Nothing runs when profile is null, in either mode. With refreshOnly false, new child
     * instances are made and committed as three separate transactions: jams first, then persona,
     * then badges.
     */
    private fun loadChildFragments(refreshOnly: Boolean){
        profile?.let {
            if (refreshOnly){
                refreshJamsPreview()
                return
            }
            this.personaFragment = ProfilePersonaFragment.newInstance(userId, userHandle)
            this.badgesFragment = UserBadgesFragment.newInstance(userId, userHandle)
            this.jamsPreviewFragment = JamsPreviewFragment.newInstance(userId, jamFilter, it)
            addJamsPreviewFragment()
            addPersonaFragment()
            addBadgesFragment()
        }
    }

    /**
     * Does nothing while the fragment is not attached, or before loadChildFragments(false) has
     * created the jams preview.
     */
    private fun refreshJamsPreview(){
        if (!isAdded)
            return

        jamsPreviewFragment?.let {
            it.reselectCurrentFilter()
        }
    }

    private fun addJamsPreviewFragment(){
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.jams_fragment_container, this.jamsPreviewFragment!!)
        fragmentTransaction.commit()
    }

    private fun addPersonaFragment(){
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.persona_fragment_container, this.personaFragment!!)
        fragmentTransaction.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.my_writings_fragment, container, false)
    }

    /**
     * Safe to call repeatedly. It never rebuilds the children, only re-applies the jam filter.
     */
    fun refresh(){
        loadChildFragments(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Bundle.getString with a default gives "" when the key is missing or holds null, so a
            // null userId passed to newInstance becomes "".
            this.userId = it.getString(userIdArgKey, "")
            // Falls back to RECENT's ordinal when no filter was stored.
            this.jamFilter = it.getInt(JamsPreviewFragment.defaultFilterKey, JamsPreviewFragment.Companion.JamFilter.RECENT.ordinal)
            this.userHandle = it.getString(userHandleArgKey, "")
            // If "userJson" is missing, the template yields the text "null". Gson parses that to
            // null, so profile stays null and no children load.
            this.profile = Gson().fromJson("${it.getString("userJson")}", Profile::class.java)
        }
        loadChildFragments(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
