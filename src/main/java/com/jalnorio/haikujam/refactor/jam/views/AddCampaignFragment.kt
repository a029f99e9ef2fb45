/*
 * Lets the user propose a new campaign topic with a name, a description and an optional background
 * color, and sends it through AddCampaignPresenter. onViewCreated wires the presenter, spell
 * checker, click subscriptions and text watchers in that order, and the presenter answers through
 * showCampaignAdded or showAddCampaignError. The spell checker's send-button callbacks set two
 * per-field flags that decide whether the send button asks for confirmation and submits, or opens
 * the checker's dialog instead. colorIndex is shared by the color picker, the submission and the
 * success handler, which resets it to -1 so the next topic starts with no color.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.jam.contracts.AddCampaignViewContract
import com.jalnorio.haikujam.refactor.jam.contracts.AddTopicFragmentCallBack
import com.jalnorio.haikujam.refactor.jam.presenters.AddCampaignPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import com.jalnorio.haikujam.utils.Base64Utils
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.add_a_topic_layout.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddCampaignFragment : BaseFragment(), AddCampaignViewContract, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener {

    /**
     * Set in onSendButtonStateChanged for whichever field has focus; while either flag is true,
     * the send button opens the spell checker's dialog instead of submitting.
     */
    private var topicNameFocused = false
    private var tagDescriptionFocused = false
    /**
     * The EditText that last gained focus; onSendButtonStateChanged uses its id to pick which flag
     * to update.
     */
    private var focusedView: View? = null
    private var spellChecker: SpellCheckAndProfaneFactory? = null
    private val CAMERA_REQUEST = 11112
    /**
     * Absolute path of the latest temp photo file, also written to shared preferences in
     * openCamera.
     */
    private var photoPath: String? = null
    /**
     * Holds the click subscriptions made in setupClickListeners; cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()
    private val MY_PERMISSIONS = 1122
    /**
     * A granted permission result opens the camera only while this is true, and it is reset right
     * after.
     */
    private var pendingCameraPermission = false
    /**
     * When non-null, the confirmed submission encodes this image to Base64 before sending;
     * showCampaignAdded sets it back to null.
     */
    private var photoUri: Uri? = null
    private lateinit var presenter: AddCampaignPresenter
    /**
     * Loaded once from R.array.jam_bg_colors; every index into it is taken modulo 7, so the array
     * must hold at least seven colors.
     */
    private var colors: IntArray? =null
    /**
     * -1 means no color chosen, and then the submission sends an empty color string.
     */
    private var colorIndex = -1

    /**
     * Set only by newInstance and told about the new campaign in showCampaignAdded.
     */
    private lateinit var addTopicFragmentCallBack : AddTopicFragmentCallBack


    // Moves to the next of the seven background colors and paints the color picker with it
    private val backgroundColor: Unit
    get() {
        // The first click picks a start from the clock: if millis % 7 is 3, the step below makes
        // the first shown color index 4.
        if (colorIndex == -1) {
            colorIndex = (System.currentTimeMillis() % 7).toInt()
        }
        // Wraps within 0..6, so a click at index 6 goes back to 0.
        colorIndex = (colorIndex + 1) % 7
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.OVAL
        bg.setColor(colors!![colorIndex])
        bg.cornerRadius = Util.dpToPx(baseActivity, 24).toFloat()
        // The icon turns white over the colored oval; showCampaignAdded removes the background and
        // restores the black icon.
        tag_color_picker.setImageResource(R.drawable.ic_jam_color_picker_white)
        ImageViewCompat.setImageTintList(tag_color_picker, ColorStateList.valueOf(Color.WHITE))
        tag_color_picker.background = bg
    }

    private fun submitTopic(imageInBase64Format: String?) {
        val topicName = topic_name_et.getText().toString()
        val description = tag_description_et.getText().toString()
        // The mask drops the alpha byte, so a color of 0xFF336699 becomes "#336699"; with no color
        // chosen the string is empty.
        val colorHex = if (colorIndex >= 0) String.format("#%06X", 0xFFFFFF and colors!![colorIndex]) else ""
        presenter.createCampaign(topicName, description,colorHex, imageInBase64Format)
        // Analytics gets the same name, description and hex, read again from the fields.
        AnalyticsUtils.logCampaignSuggest(topic_name_et.getText().toString(), tag_description_et.getText().toString(),
                if (colorIndex >= 0) String.format("#%06X", 0xFFFFFF and colors!![colorIndex]) else "")
    }

    /**
     * Asks for confirmation before submitting; the dialog is not cancelable, so only its buttons
     * close it, and Cancel just dismisses it.
     */
    private fun sendSuggestedTag() {
        val alertDialog = AlertDialog.Builder(baseActivity)
        alertDialog.setMessage(baseActivity.resources.getString(R.string.topic_live_msg))
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(baseActivity.resources.getString(R.string.submit_camel_case)) { _, which ->
            if (isAdded) {

                // Records in app storage that the user has submitted a topic at least once.
                AppStorage.setBooleanPref("added_suggested_tag_before", true)
                if (photoUri != null) {
                    // Encoding runs asynchronously with 720 by 720 limits; the callback checks the
                    // view still exists, as it may arrive after the view is gone, and the loading
                    // bar appears only once encoding has finished.
                    Base64Utils.retrieveBase64FromUriAsync(baseActivity, photoUri, 720, 720) { imageInBase64Format ->
                        if (isAdded && view != null) {
                            baseActivity.showLoadingBar()
                            submitTopic(imageInBase64Format)
                        }
                    }
                } else {
                    baseActivity.showLoadingBar()
                    submitTopic(null)
                }

            }
        }
        alertDialog.setNegativeButton(baseActivity.resources.getString(R.string.cancel)) { dialog, which -> dialog.cancel() }
        val alert = alertDialog.create()
        alert.show()
    }

    private fun setupTextWatchers() {
        val topicWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (isAdded) {
                    // An empty field uses 13sp text and any text uses 30sp; the send button and
                    // color picker show only from two characters, so "a" hides them and "ab" shows
                    // them.
                    if (s.length == 0) {
                        topic_name_et.textSize = 13f
                        send_add_tags_iv.visibility = View.GONE
                        tag_color_picker.visibility = View.GONE
                    } else {
                        topic_name_et.textSize = 30f
                        if (s.length >= 2) {
                            send_add_tags_iv.visibility = View.VISIBLE
                            tag_color_picker.visibility = View.VISIBLE
                        } else {
                            send_add_tags_iv.visibility = View.GONE
                            tag_color_picker.visibility = View.GONE
                        }
                    }
                    // The counter counts down from 20: five characters show 15 followed by the
                    // chars_left string.
                    tag_topic_word_counter_tv.text = String.format("%d %s", 20 - s.length, baseActivity.resources.getString(R.string.chars_left))
                }
            }
        }
        val descriptionWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Same scheme for the description with a limit of 70, and the hint is cleared
                // while there is text so only the typed text shows.
                if (s.length == 0) {
                    tag_description_et.textSize = 13f
                    tag_description_et.hint = getString(R.string.activity_jam_tag_description_et_hint)
                } else {
                    tag_description_et.textSize = 20f
                    tag_description_et.hint = ""
                }
                tag_description_word_counter_tv.text = String.format("%d %s", 70 - s.length, baseActivity.resources.getString(R.string.chars_left))
            }
        }
        topic_name_et.addTextChangedListener(topicWatcher)
        tag_description_et.addTextChangedListener(descriptionWatcher)
        // Focus moves the spell checker to the focused field and records it, so later send-state
        // callbacks update that field's flag.
        topic_name_et.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                focusedView = v
                spellChecker?.setJamLine(v as EditText)
            }
        }
        tag_description_et.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                focusedView = v
                spellChecker?.setJamLine(v as EditText)
            }
        }
    }

    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Continues only if some app can handle the capture intent; otherwise an error message is
        // shown.
        if (takePictureIntent.resolveActivity(baseActivity.packageManager) != null) {
            var photoFile: File? = null
            try {
                // The name carries a timestamp, and createTempFile adds its own unique part
                // between prefix and suffix, in the app's external pictures folder.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
                photoFile = File.createTempFile("HaikuJAM_$timeStamp", ".jpg", baseActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
            }

            if (photoFile != null) {
                photoPath = photoFile.absolutePath
                // The path is stored under the key "photoUrlThumb" in a private preferences file
                // of the same name.
                val photoUrlThumbStorage = baseActivity.getSharedPreferences("photoUrlThumb", Context.MODE_PRIVATE)
                val photoUrlEditor = photoUrlThumbStorage.edit()
                photoUrlEditor.putString("photoUrlThumb", photoPath)
                photoUrlEditor.apply()
            }
            // If creating the file threw, the stack trace is printed and the camera is not
            // started.
            if (photoFile != null) {
                // The camera app writes to the app's own file through a FileProvider content Uri
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.getFileUri(baseActivity, photoFile))
                startActivityForResult(takePictureIntent, CAMERA_REQUEST)
            }
        } else {
            showErrorMessage(baseActivity.resources.getString(R.string.camera_connect_exception))
        }
    }

    /**
     * The checker starts with spell checking off, bound to the topic field and the send button;
     * its attach callbacks do nothing, and this fragment receives the send-state changes.
     */
    private fun initializeSpellChecker() {
        val builder = SpellCheckAndProfaneFactoryBuilder()
        builder.setActivity(baseActivity!!)
        builder.setEditText(topic_name_et)
        builder.setView(send_add_tags_iv)
        builder.setSpellCheckEnabled(false)
        builder.setSpellCheckAttachedListener(object : SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener {
            override fun onSpellErrorFixed(jamEditLine: EditText) {
            }

            override fun onSpellCheckDismissed() {
            }

            override fun onSpellDialogShown() {
            }
        })
        builder.setSendButtonStateChangeListener(this)
        spellChecker = builder.build()
    }

    override fun showAddCampaignError(data: String) {
        showErrorMessage(data)
    }

    fun clearInputs() {

        if (isAdded) {

            // post defers the clearing until the view's queue runs; isAdded is checked again
            // because the fragment may be detached by then, and the synthetic views may be null
            // once the view is gone.
            topic_name_et.post {

                if (isAdded) {

                    val topicNameEt = topic_name_et
                    val tagDescriptionEt = tag_description_et

                    if (topicNameEt != null && tagDescriptionEt != null) {

                        topic_name_et.setText("")
                        tag_description_et.setText("")

                    }
                }
            }
        }

    }

    /**
     * The Campaign is built from the field text before the fields are cleared below; swapping that
     * order would give an empty title and description. optString yields an empty id when "_id" is
     * missing.
     */
    override fun showCampaignAdded(jsonObject: JSONObject) {


        photoUri = null
        baseActivity.hideLoadingView()

        val newTopic = Campaign()
        newTopic.id = jsonObject.optString("_id")
        newTopic.time = System.currentTimeMillis()
        newTopic.title = topic_name_et.getText().toString()
        newTopic.description = tag_description_et.getText().toString()
        // The color is read here before colorIndex is reset at the end of this method.
        newTopic.color = if (colorIndex >= 0) String.format("#%06X", 0xFFFFFF and colors!![colorIndex]) else ""
        // Posted on the default EventBus with two true flags, for subscribers that refresh the
        // user's profile data.
        val updateJsonObject = JsonObject().apply {
            addProperty("updateOwnProfileData", true)
            addProperty("updateProfileApiData", true)
        }
        EventBus.getDefault().post(updateJsonObject)

        topic_name_et.setText("")
        tag_description_et.setText("")
        // Puts the color picker back to its no-color look: no background and a black icon.
        tag_color_picker.setBackgroundResource(0)
        tag_color_picker.setImageResource(R.drawable.ic_jam_color_picker_black)
        ImageViewCompat.setImageTintList(tag_color_picker, ColorStateList.valueOf(Color.BLACK))

        hideKeyboard()
        baseActivity.showMessage(R.string.tag_added)
        addTopicFragmentCallBack.onCampaignChosen(newTopic)
        colorIndex = -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.add_a_topic_layout, container, false)
    }

    /**
     * Restores ADJUST_NOTHING, undoing the ADJUST_RESIZE set in onViewCreated, and ends the
     * presenter's subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        baseActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        presenter.clearSubscriptions()
    }

    /**
     * Opens the camera only for MY_PERMISSIONS with the first result granted while a camera
     * request is pending; any other request code shows the permission error.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_PERMISSIONS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCameraPermission) {
                openCamera()
                pendingCameraPermission = false
            }
        } else {
            showErrorMessage(baseActivity.resources.getString(R.string.can_not_share_without_permission))
        }
    }


    /**
     * The presenter is created first because later steps and clicks use it; colors load before the
     * click listeners so the picker can use them, and the keyboard opens on the topic field.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        presenter = AddCampaignPresenter.create(this)
        clearInputs()
        initializeSpellChecker()
        if (colors == null) {
            colors = resources.getIntArray(R.array.jam_bg_colors)
        }
        setupClickListeners()

        val textViews = arrayOf<View>(topic_name_et,
                    tag_description_et)
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_semibold, *textViews)

        setupTextWatchers()
        baseActivity.showKeyboard(topic_name_et)

        topic_name_et.requestFocus()
        sub_title.text =("\uD83D\uDCA1 Think of a topic for people to write about" +
                "\n\uD83C\uDF1F We\u2019ll notify your favourites" +
                "\n\u2665\uFE0F Best topics get featured to all Jammers")

    }

    /**
     * Example: with the topic field focused, enabled=true sets topicNameFocused and shows the
     * block icon; a later enabled=false with the same focus clears it, and if the description flag
     * is also false the arrow returns.
     */
    override fun onSendButtonStateChanged(enabled: Boolean, buttonId: Int) {
        if (enabled) {
            when (focusedView?.id) {
                R.id.topic_name_et -> topicNameFocused = true

                R.id.tag_description_et -> tagDescriptionFocused = true
            }
        } else {
            when (focusedView?.id) {
                R.id.topic_name_et -> topicNameFocused = false

                R.id.tag_description_et -> tagDescriptionFocused = false
            }
        }
        if (tagDescriptionFocused || topicNameFocused) {
            // The block icon drops any tint and filter so it is drawn in its own colors, while the
            // arrow gets a black multiply filter; both use 8dp padding.
            send_add_tags_iv.clearColorFilter()
            send_add_tags_iv.imageTintList = null
            send_add_tags_iv.setImageResource(R.drawable.ic_block_sending_red)
            val p = Util.dpToPx(baseActivity, 8)
            send_add_tags_iv.setPadding(p, p, p, p)
        } else {
            send_add_tags_iv.setImageResource(R.drawable.ic_next_arrow)
            val p = Util.dpToPx(baseActivity, 8)
            send_add_tags_iv.setPadding(p, p, p, p)
            send_add_tags_iv.setColorFilter(ContextCompat.getColor(baseActivity, R.color.black), PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun onDestroyView() {
        // clear() disposes the subscriptions tied to the destroyed views but keeps the container
        // usable for the next view.
        disposables.clear()
        super.onDestroyView()
    }

    private fun setupClickListeners() {
        // Each click reads the backgroundColor property, whose getter advances and applies the
        // next color.
        disposables.add(RxView.clicks(tag_color_picker).subscribe { o -> backgroundColor })
        disposables.add(RxView.clicks(close_tag_add_btn).subscribe { o ->
            hideKeyboard()
            baseActivity.onBackPressed()
        })
        disposables.add(RxView.clicks(send_add_tags_iv).subscribe ({

            // Submits only when neither field's flag is set; otherwise the spell checker's dialog
            // opens.
            if (!topicNameFocused && !tagDescriptionFocused) {
                sendSuggestedTag()
            } else {
                spellChecker?.openSpeakNoEvilDialog()
            }
        }))
    }

    companion object {
        /**
         * The callback is set on the new instance here, and showCampaignAdded depends on it being
         * set.
         */
        fun newInstance(addTopicFragmentCallBack: AddTopicFragmentCallBack): AddCampaignFragment {
            val fragment = AddCampaignFragment()
            fragment.addTopicFragmentCallBack = addTopicFragmentCallBack
            return fragment
        }

        val TAG: String
            get() = "AddCampaignFragment"
    }
}
