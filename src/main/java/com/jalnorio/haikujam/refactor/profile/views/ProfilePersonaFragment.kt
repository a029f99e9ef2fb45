/*
 * Shows a user's persona cards once the presenter has fetched them. newInstance stores the user id
 * and handle in the arguments under the companion keys. onViewCreated reads the id back, starts
 * the fetch and shows the progress bar. The presenter answers through showPersona, which hides the
 * bar. It then turns the response data into three (title, description, drawable id) triples, each
 * inflated as a row in the persona container. Pending requests are cancelled before the presenter
 * is replaced and again in onDestroy.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.profile.contracts.UserPersonaViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.ProfilePersonaPresenter
import com.jalnorio.haikujam.refactor.profile.service.UserPersonaModel
import com.jalnorio.haikujam.utils.Util

class ProfilePersonaFragment : BaseFragment(), UserPersonaViewContract {
    /**
     * Starts as "" and is replaced from the arguments in onViewCreated; hasUserId reads it when
     * the persona triples are built.
     */
    private var userId: String? = ""
    private var presenter : ProfilePersonaPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStorage.getUserId()
        this.presenter = ProfilePersonaPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_persona_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.cancelRequests()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests started by the presenter from onCreate, or from an earlier view, are cancelled
        // before a new presenter bound to this fragment takes over.
        presenter?.cancelRequests()
        presenter = ProfilePersonaPresenter(this)
        arguments?.apply {
            // With a missing or null entry, getString returns the "" default, so userId is never
            // null after this.
            userId = getString(userIdKey, "")
            val userHandle = getString(userHandleKey, "")
        }

        // The fetch is started before the progress bar is shown; with no arguments the id is still
        // the initial "", so the fetch runs with an empty id.
        presenter!!.fetchPersona(userId = userId!!)
        with(this.view?.findViewById<ProgressBar>(R.id.persona_progress)) { this?.visibility = View.VISIBLE }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * True only for a non-empty id; the same flag goes to each of the three presenter getters.
     */
    private fun hasUserId() = !this.userId.isNullOrEmpty()

    companion object {
        private var USER_ID_KEY = "userId"
        private var USER_HANDLE_KEY = "userHandle"

        val userHandleKey : String
            get() = USER_HANDLE_KEY

        val userIdKey : String
            get() = USER_ID_KEY

        // A null userId or userHandle is stored as a null entry, which onViewCreated reads back as
        // "".
        fun newInstance(userId: String?, userHandle: String?): ProfilePersonaFragment {
            return ProfilePersonaFragment().apply {
                arguments = Bundle().apply {
                    putString(userIdKey, userId)
                    putString(userHandleKey, userHandle)
                }
            }
        }
    }

    /**
     * Presenter callback for a loaded persona; the progress bar shown in onViewCreated is hidden
     * before the rows are built.
     */
    override fun showPersona(persona: UserPersonaModel) {
        with(view?.findViewById<ProgressBar>(R.id.persona_progress)) { this?.visibility = View.GONE }
        bindPersonaModel(persona)
    }

    private fun bindPersonaModel(personaModel: UserPersonaModel) {
        // The three rows appear in this order: liner, word length, tense; personaModel.data!!
        // throws if the response carries no data.
        showPersonas(
            presenter!!.getLinerPersona(personaModel.data!!, hasUserId()),
            presenter!!.getWordLengthPersona(personaModel.data!!, hasUserId()),
            presenter!!.getTensePersona(personaModel.data!!, hasUserId())
        )
    }

    /**
     * The container is emptied first, so a second showPersona call replaces the rows instead of
     * adding to them; each triple is read as first = title, second = description, third = drawable
     * resource id.
     */
    private fun showPersonas(vararg personas : Triple<String, String, Int>) {
        view
            ?.findViewById<LinearLayoutCompat>(R.id.persona_container)
            ?.removeAllViews()

        personas.forEach { persona ->
            val personaView = LayoutInflater.from(baseActivity).inflate(R.layout.jamming_persona_item_layout, null, false)
            val personaImage = personaView.findViewById<AppCompatImageView>(R.id.persona_image)
            val personaTitle = personaView.findViewById<AppCompatTextView>(R.id.persona_title)
            val personaDescription = personaView.findViewById<AppCompatTextView>(R.id.persona_description)
            personaImage.setImageDrawable(ContextCompat.getDrawable(baseActivity, persona.third))
            personaTitle.text = persona.first
            personaDescription.text = persona.second

            // The container is looked up again for each row, and the row is dropped if the view is
            // gone.
            view
                ?.findViewById<LinearLayoutCompat>(R.id.persona_container)
                ?.addView(personaView)
        }
    }
}
