/*
 * Captures a view as an image and shares it to one social network, asking for storage permission
 * first when needed. Subclasses pick the offered network types and free their own resources when
 * the view is destroyed. loadNetworks fills the network list once, and shareFeaturedContent's
 * callback later looks the chosen type up in that list and asserts it is there, so loadNetworks
 * must run before a share finishes. A share runs at once, or is parked in pendingShareAction until
 * onRequestPermissionsResult reports a grant. It then renders the view to a bitmap, hands it to
 * ShareImageDownloader and, once a file comes back, sends it with an invite text through
 * SocialsTools.
 */
package com.jalnorio.haikujam.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.content.ContextCompat

import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.sharing.ShareHaikuView
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.sharing.SocialsTools
import com.jalnorio.haikujam.refactor.utils.ShareImageDownloader

import java.io.File

abstract class ShareFeaturedBaseFragment : BaseFragment(), ShareHaikuView {

    companion object {
        private const val DEFAULT_PERMISSION_REQUEST_CODE = 1023
    }

    /**
     * Filled only by populateNetworks, in that method's fixed order rather than the order of
     * getAvailableNetworkTypes.
     */
    private val networks: MutableList<SocialNetwork> = mutableListOf()

    // Runs once the storage permission has been granted
    private var pendingShareAction: () -> Unit = {}

    abstract fun getAvailableNetworkTypes(): List<SocialNetwork.Type>

    /**
     * Called from onDestroyView after the superclass has run its own teardown.
     */
    abstract fun releaseResources()

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    private fun populateNetworks() {
        // Repeated calls do nothing, so the available types are read only on the first call and
        // later changes to them are never picked up.
        if (networks.isNotEmpty()) return

        val availableNetworkTypes = getAvailableNetworkTypes()

        // Each type is checked in a fixed sequence, so available types [SAVE, WHATSAPP] produce
        // the list [WHATSAPP, SAVE].
        if (availableNetworkTypes.contains(SocialNetwork.Type.INSTAGRAM)) {
            networks.add(SocialNetwork(SocialNetwork.Type.INSTAGRAM, "Instagram", "com.instagram.android", R.drawable.ic_instagram))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.INSTAGRAM_STORY)) {
            networks.add(SocialNetwork(SocialNetwork.Type.INSTAGRAM_STORY, "Instagram Story", "com.instagram.android", R.drawable.ic_instagram))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.WHATSAPP)) {
            networks.add(SocialNetwork(SocialNetwork.Type.WHATSAPP, "WhatsApp", "com.whatsapp", R.drawable.ic_whatsapp))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.TWITTER)) {
            networks.add(SocialNetwork(SocialNetwork.Type.TWITTER, "Twitter", "com.twitter.android", R.drawable.ic_twitter))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.FACEBOOK)) {
            networks.add(SocialNetwork(SocialNetwork.Type.FACEBOOK, "Facebook", "com.facebook.katana", R.drawable.ic_facebook))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.SNAPCHAT)) {
            networks.add(SocialNetwork(SocialNetwork.Type.SNAPCHAT, "Snapchat", "com.snapchat.android", R.drawable.ic_snapchat))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.MORE)) {
            networks.add(SocialNetwork(SocialNetwork.Type.MORE, "More", "", R.drawable.ic_share))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.SAVE)) {
            networks.add(SocialNetwork(SocialNetwork.Type.SAVE, "Save", "Save", R.drawable.ic_download))
        }

        if (availableNetworkTypes.contains(SocialNetwork.Type.BRANDAPP)) {
            networks.add(SocialNetwork(SocialNetwork.Type.BRANDAPP, "BRandApp", "appliedlife.pvtltd.SHEROES", R.drawable.ic_download))
        }
    }

    private fun shareToNetwork(file: File, network: SocialNetwork) {
        // A new SocialsTools is built for every share, from the chosen network, the image file,
        // the activity and this fragment.
        val socialsTools = SocialsTools.create(null, network, baseActivity, file, this)

        // Only INSTAGRAM gets the profile invite with the download URL prefix; every other type,
        // INSTAGRAM_STORY and SAVE included, uses the second template. Both fill the same four
        // arguments and assert that the own profile exists.
        when (network.type) {
            SocialNetwork.Type.INSTAGRAM -> {
                socialsTools.share(getString(R.string.invite_on_instagram_via_profile,
                        "❤️ ",
                        AppStorage.getOwnProfile()!!.userHandle,
                        "\uD83D\uDE0A",
                        baseActivity.resources.getString(R.string.url_starts_with_download)))
            }
            else -> {
                socialsTools.share(getString(R.string.invite_on_whatsapp_others_via_profile,
                        "❤️ ",
                        AppStorage.getOwnProfile()!!.userHandle,
                        "\uD83D\uDE0A",
                        baseActivity.resources.getString(R.string.url_starts_with_lets)))
            }
        }
    }

    private fun runWithStoragePermission(action: () -> Unit) {
        // Below API 23 the permission check is skipped and the action runs directly, since runtime
        // permission requests only exist from that level.
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
            // Only one action is kept, so a second request made before the result arrives replaces
            // the first.
            pendingShareAction = action
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), DEFAULT_PERMISSION_REQUEST_CODE)
        } else {
            action()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results carrying any other request code are ignored here.
        if (requestCode == DEFAULT_PERMISSION_REQUEST_CODE) {
            // Only the first result is read, matching the single permission requested; an empty
            // array, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingShareAction()
            } else {
                baseActivity.showErrorMessage(getString(R.string.permission_error_share))
            }
        }
    }

    fun loadNetworks() {
        populateNetworks()
    }

    fun shareFeaturedContent(shareView: View, networkType: SocialNetwork.Type, fileNameSlug: String) {
        runWithStoragePermission {
            // The SAVE flag is passed through to the downloader; the SAVE network entry is still
            // looked up and shared after the download.
            val isSave = networkType == SocialNetwork.Type.SAVE
            val shareImageDownloader = ShareImageDownloader()
            // The bitmap is taken when the action runs, which may be after the permission dialog
            // has closed.
            shareImageDownloader.downloadImage(baseActivity, fileNameSlug, Util.getBitmapFromView(shareView), isSave, object : ShareImageDownloader.ImageDownloadCompleteListener {
                override fun onDownloadComplete(file: File?) {
                    // A null file shows a generic error and shares nothing.
                    if (file == null) baseActivity.showErrorMessage(baseActivity.getString(R.string.something_went_wrong))
                    else shareToNetwork(file, findNetwork(networkType)!!)
                }
            })
        }
    }

    /**
     * Returns the first entry with that type, or null when the type was not offered or
     * loadNetworks has not run.
     */
    fun findNetwork(type: SocialNetwork.Type): SocialNetwork? = networks.find { it.type == type }
}
