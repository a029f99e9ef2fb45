/*
 * The fragment lets the user pick an image from one of three sources: Unsplash search results
 * shown in a three-column grid, a new camera photo, or an item from the gallery. The choice is
 * reported to the listener passed into newInstance. Debounced search text goes to
 * UnsplashPresenter, which answers through showUnsplashImages or showUnsplashEmpty. Scrolling near
 * the end asks the presenter for the next page, and the loading flag keeps those requests one at a
 * time. The camera path saves the photo's file path in shared preferences before launching, and
 * onActivityResult reads it back, so both must use the same preference name and key.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.jam.contracts.UnsplashViewContract
import com.jalnorio.haikujam.refactor.jam.presenters.UnsplashPresenter
import com.jalnorio.haikujam.refactor.modelresponse.UnsplashImageResponse
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.RxEditTextObservable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_jamming_toolbox_unsplash.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class UnSplashToolboxFragment : BaseFragment(), UnsplashViewContract, JammingToolImageAdapter.ImageSelectionListener {

    /**
     * Callers tell sources apart by the type argument: 1 is camera, 2 is gallery and 3 is
     * Unsplash. Unsplash passes a URL with a null Uri; camera and gallery pass an empty string
     * with the Uri.
     */
    interface OnUnsplashToolboxInteractionListener {
        fun onCloseRequested()
        fun onImageSourceSelected(unsplashUrl: String?, fileUri: Uri?, type: Int)
    }

    companion object {

        /**
         * fromScreen is stored in the arguments bundle, but the listener is assigned straight to
         * the new instance's field.
         */
        fun newInstance(
                fromScreen: String,
                listener: OnUnsplashToolboxInteractionListener
        ): UnSplashToolboxFragment {
            return UnSplashToolboxFragment().apply {
                arguments = Bundle().apply {
                    putString("fromScreen", fromScreen)
                }
                this.interactionListener = listener
            }
        }
    }

    /**
     * Set when the camera menu item has to ask for permission first. onRequestPermissionsResult
     * launches the camera only while this is true, and clears it whether or not permission is
     * granted.
     */
    private var cameraPermissionPending = false

    private var interactionListener: OnUnsplashToolboxInteractionListener? = null
    private lateinit var presenter: UnsplashPresenter
    private lateinit var adapter: JammingToolImageAdapter
    /**
     * True from the moment the scroll listener requests a page until the presenter reports images
     * or an empty result.
     */
    private var loading = false
    /**
     * Absolute path of the latest camera temp file; launchCamera writes it and getSavedPhotoFile
     * reloads it from preferences.
     */
    private var photoPath = ""
    private var selectedUri: Uri? = null
    /**
     * Accumulates every page shown so far; the whole list is handed to the adapter each time.
     */
    private var images: ArrayList<UnsplashImageResponse.ListResult> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val fromScreen = arguments.getString("fromScreen")
        }
        // The presenter is built with this fragment as its view before onViewCreated wires the
        // search stream to it.
        presenter = UnsplashPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_jamming_toolbox_unsplash, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // 1121 must match the request code passed to requestPermissions in
            // showImageSourceMenu. Any other code is passed to the superclass.
            1121 -> {

                // Only the first result is checked because exactly one permission is requested. An
                // empty array, as on a cancelled request, falls to the error branch.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (cameraPermissionPending) {
                        launchCamera()
                        cameraPermissionPending = false
                    }
                } else {
                    cameraPermissionPending = false
                    showErrorMessage(baseActivity.resources.getString(R.string.can_not_share_without_permission))
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Text reaches the presenter only after 300 ms without further typing and only when it has
        // at least 3 characters. For example, "ca" never searches, while "cat" followed by a pause
        // starts one search on the main thread.
        RxEditTextObservable.observeText(searchEditText)
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter { text -> text.length >= 3 && text.isNotEmpty() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text -> presenter.startNewSearch(text) }

        // Sets the soft input mode on the activity's window, so it affects the whole screen: pan
        // while the field has focus, nothing once focus leaves.
        searchEditText.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                baseActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            } else {
                baseActivity.window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }

        // Clearing focus first fires the focus listener, which resets the soft input mode before
        // the listener is told to close.
        closeImageView.setOnClickListener {
            searchEditText.clearFocus()
            interactionListener?.onCloseRequested()
        }

        // Returning false leaves the action unconsumed, so default handling still runs after the
        // keyboard toggle.
        searchEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            //Get key event for hide keyboard
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            false
        }

        // Focus is dropped before the menu opens, which also resets the window's soft input mode.
        imageSourceImageView.setOnClickListener {
            searchEditText.clearFocus()
            showImageSourceMenu()
        }

        //Instantiate the layout manager for the RecyclerView
        val layoutManager = GridLayoutManager(baseActivity, 3, RecyclerView.VERTICAL, false)
        stagRecycleView.layoutManager = layoutManager
        // The adapter starts empty; showUnsplashImages fills it through setImages.
        val results = ArrayList<UnsplashImageResponse.ListResult>()
        adapter = JammingToolImageAdapter(results, baseActivity, this)
        stagRecycleView.adapter = adapter

        //Add a scroll listener for paginating the images.
        stagRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Because && binds tighter than ||, this reads as dx != 0 || (dy != 0 &&
                // !loading); in this vertical grid, dy is the usual nonzero value.
                if (dx != 0 || dy != 0 && !loading) {
                    // GridLayoutManager extends LinearLayoutManager, so the cast holds. The value
                    // is the last visible adapter position, not a count.
                    val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()

                    // Loads the next page once the last visible position is within 5 of the end,
                    // and only when 15 or more items are shown. For example, with 30 items this
                    // fires at position 25. The loading flag blocks repeat requests until
                    // showUnsplashImages or showUnsplashEmpty clears it.
                    if (visibleItemCount >= adapter.itemCount - 5 && adapter.itemCount >= 15) {
                        loading = true
                        presenter.loadNextPage()
                    }
                }

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reading the path from preferences rather than only from the field keeps it available even if
     * the fragment instance was recreated while the camera app was in front. The media scan makes
     * the new photo visible to other apps.
     */
    private fun getSavedPhotoFile(): File {
        val sharedPreferences = baseActivity.getSharedPreferences("photoUrlThumb", Context.MODE_PRIVATE)
        photoPath = sharedPreferences.getString("photoUrlThumb", "") ?: ""
        val photoFile = File(photoPath)
        ViewUtils.scanMediaFile(baseActivity, photoPath)
        return photoFile
    }

    /**
     * The titles of items 0 and 1 are replaced by position, so menu_img_source must list camera
     * first and gallery second.
     */
    private fun showImageSourceMenu() {
        val contextThemeWrapper: Context = ContextThemeWrapper(baseActivity, R.style.JamActivityTheme)
        val menu = PopupMenu(contextThemeWrapper, imageSourceImageView)

        val spannableCamera = SpannableString(baseActivity.resources.getString(R.string.camera))
        spannableCamera.setSpan(
            CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_regular),
            0,
            spannableCamera.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spannableGallery = SpannableString(baseActivity.resources.getString(R.string.gallery))
        spannableGallery.setSpan(
            CustomTypefaceSpan(baseActivity, "", R.font.proxima_nova_alt_regular),
            0,
            spannableGallery.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        menu.inflate(R.menu.menu_img_source)
        menu.menu.getItem(0).title = spannableCamera
        menu.menu.getItem(1).title = spannableGallery

        menu.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.camera -> {
                    // The photo goes into the app's own Pictures folder; write permission is
                    // still asked for first. A runtime request is made only on M and later.
                    if (ContextCompat.checkSelfPermission(
                            baseActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                            != PackageManager.PERMISSION_GRANTED
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ) {
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1121
                        )
                        // The flag can be set after the request call because the permission result
                        // arrives later through onRequestPermissionsResult.
                        cameraPermissionPending = true
                    } else {
                        launchCamera()
                    }
                    return@setOnMenuItemClickListener true
                }
                R.id.gallery -> {
                    // Passing this fragment routes the result, code 11214, to this fragment's
                    // onActivityResult.
                    launchGalleryPicker(this)
                    return@setOnMenuItemClickListener true
                }
                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
        }

        menu.show()
    }

    /**
     * Runs only when some app can handle the capture intent; otherwise it shows the same error
     * used for file failures. The path is saved with apply before the camera starts, and the
     * result comes back with code 11111.
     */
    private fun launchCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (cameraIntent.resolveActivity(baseActivity.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale.
                // createTempFile adds random characters between prefix and suffix, so two photos
                // in the same second still get distinct names.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
                val imageFileName = "HaikuJAM_" + timeStamp
                val storageDir = baseActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                photoFile = File.createTempFile(
                        imageFileName,  /* prefix */
                        ".jpg",  /* suffix */
                        storageDir /* directory */
                )
                photoPath = photoFile.absolutePath
                val sharedPreferences = baseActivity.getSharedPreferences("photoUrlThumb", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString("photoUrlThumb", photoPath)
                editor.apply()
            } catch (ex: IOException) {
                // On failure photoFile stays null, an error is shown and the camera is not started.
                ex.printStackTrace()
                showErrorMessage(baseActivity.resources.getString(R.string.camera_connect_exception))
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes to the app's own file through a FileProvider content Uri
                val photoURI = ViewUtils.getFileUri(baseActivity, photoFile)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(cameraIntent, 11111)
            }
        } else {
            showErrorMessage(baseActivity.resources.getString(R.string.camera_connect_exception))
        }
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to image content that can be
     * opened as a stream.
     */
    private fun launchGalleryPicker(fragment: Fragment) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        fragment.startActivityForResult(intent, 11214)
    }

    /**
     * Loads random images from Unsplash.
     */
    fun loadRandomImages() {
        // Requests page 0 with 15 results for the query "random". Fifteen also matches the minimum
        // item count the scroll listener needs before it pages.
        presenter.searchPhotos("random", baseActivity.getString(R.string.unplash_client_id), 0, 15)
    }

    /**
     * Returns early when the fragment is detached. When prepend is true, the old results are
     * dropped and the grid scrolls to the top before the new list is added. Otherwise the list is
     * appended as the next page.
     */
    override fun showUnsplashImages(list: List<UnsplashImageResponse.ListResult>, prepend: Boolean) {

        if (!isAdded) return
        loading = false

        if (prepend) {
            this.images.clear()
            stagRecycleView.scrollToPosition(0)
        }

        this.images.addAll(list as ArrayList<UnsplashImageResponse.ListResult>)
        adapter.setImages(this.images)


    }

    /**
     * Clears the flag so later scrolling can request pages again.
     */
    override fun showUnsplashEmpty() {
        loading = false
    }

    /**
     * Callback invoked when a user selects an image from [JammingToolImageAdapter].
     * Passes the image URL to the listener and reports the download through the presenter.
     * @param url The full image URL.
     * @param downloadUrl The download URL of the selected image.
     */
    override fun onImageSelected(url: String, downloadUrl: String) {
        searchEditText.clearFocus()
        // Type 3 marks an Unsplash pick; the URL is passed with no Uri.
        interactionListener?.onImageSourceSelected(url, null, 3)
        presenter.triggerDownload(downloadUrl, baseActivity.getString(R.string.unplash_client_id))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A result that is not OK, including a cancel, returns here before the request code is
        // checked, so it never reaches the superclass.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            11111 -> {
                // The camera's result intent is ignored because the photo was written to the
                // EXTRA_OUTPUT file. A file Uri built from the saved path is sent instead.
                selectedUri = Uri.fromFile(getSavedPhotoFile())
                interactionListener?.onImageSourceSelected("", selectedUri, 1)
            }
            11214 -> {
                if (data != null) {
                    // A gallery pick yields a content Uri from the picker; nothing is reported
                    // when the intent is null.
                    selectedUri = data.data
                    interactionListener?.onImageSourceSelected("", selectedUri, 2)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

}
