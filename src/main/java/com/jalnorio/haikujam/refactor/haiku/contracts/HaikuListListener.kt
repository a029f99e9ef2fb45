/*
 * Callback contract through which a haiku list row reports user actions, on top of the generic
 * click callbacks inherited from RecyclerViewClickListener. Most row events arrive as an adapter
 * position, so the implementer looks up the haiku in its own list. Others pass the Haiku, Comment
 * or Profile object, or only an id or handle. The two bind methods hand over the row's views for
 * the implementer to fill.
 */
package com.jalnorio.haikujam.refactor.haiku.contracts

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalnorio.haikujam.controller.listeners.RecyclerViewClickListener
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork

interface HaikuListListener : RecyclerViewClickListener {
    fun showHaikuShareOptions(haiku: String, string: String, shareLink: String)
    fun onCommentCountChanged(haikuId: String, commentCount: Int)
    fun onHaikuLoveClicked(position: Int)
    fun onHaikuCommentClicked(adapterPosition: Int)
    fun onHaikuLoveCountChanged(adapterPosition: Int, haikuId: String, loveCount: Int)
    fun onHaikuBookmarkClicked(position: Int)
    fun shareHaiku(position: Int, twitter: SocialNetwork.Type, haikuId : String)
    fun onHaikuClicked(haiku: Haiku?)
    fun onHashtagClicked(tag: String?, from: String?)
    /**
     * Carries the haiku and its new state directly, unlike onHaikuLoveClicked, which gives only a
     * position.
     */
    fun onHaikuLoveToggled(haiku: Haiku, state: Boolean)
    fun onUserClicked(profileHandle: String)
    fun onCommentClicked(comment: Comment)
    fun onHaikuMoreClicked(haiku: Haiku?)
    fun onHaikuImageClicked(position: Int)
    /**
     * Receives the haikuId as well as the position, while the compact variant gets only the
     * position and must resolve the haiku from it.
     */
    fun bindHaikuItem(
            haikuId: String, position: Int, title: TextView,
            image: ImageView, profilePicture: CircularImageView,
            authorProfilePicture: CircularImageView,
            fifthCharacter: CircularImageView, dateTextView: TextView,
            root: ConstraintLayout, loveCount: TextView,
            love: ImageView,
            challenge: Boolean )

    fun bindHaikuItemCompact(
            position: Int, title: TextView,
            image: ImageView, profilePicture: CircularImageView,
            authorProfilePicture: CircularImageView,
            fifthCharacter: CircularImageView,
            dateTextView: TextView,
            root: ConstraintLayout, loveCount: TextView,
            love: ImageView,
            challenge: Boolean
    )
    fun onHaikuDeleteClicked(adapterPosition: Int)
    fun onSharedLinkClicked(profileHandle: String, url: String)
    /**
     * Also passes the avatar view, so the implementer can act on that exact image.
     */
    fun onProfileImageClicked(profile: Profile, position: Int, avatarIv: ImageView)
    fun onHaikuTagClicked(haiku: Haiku, tag: String)
}
