/*
 * Shows the three authors of a haiku as avatar markers over a Google map that cannot be moved,
 * along with the total distance between them and the time the haiku took. The haiku arrives as
 * JSON in the arguments. setupHaikuMap, run from onViewCreated, loads each avatar through Glide
 * into one of three targets and geocodes the first three lines' addresses on a background
 * HandlerThread; it requests the map only after that. Marker composition waits for two signals
 * that can come in either order: the map finishing its load, and an EventBus message saying the
 * card is visible. The two meet in deferredRunnable and postDeferredRunnable. Authors without a
 * usable location get no marker and appear instead in a thumbnail row packed from the left.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Address
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.profile.contracts.EditProfileViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.EditProfilePresenter
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as its own map-ready callback and as the profile view contract; the only presenter call
 * it makes is hideLocation, and the contract callbacks are left empty.
 */
class HaikuOverlayPagerMapFragment : BaseFragment(), OnMapReadyCallback, EditProfileViewContract {
    private var googleMap: GoogleMap? = null
    private var bitmapOne: Bitmap? = null
    private var bitmapThree: Bitmap? = null
    private var bitmapTwo: Bitmap? = null
    /**
     * Side in pixels of each square marker, set in onCreate. Avatars are loaded markerPadding
     * smaller than this so the marker background shows around them.
     */
    private var markerSize = 0
    private var markerPadding = 0
    private val userOneDefaultLocation = LatLng(34.441442, -102.544529)
    private val userTwoDefaultLocation = LatLng(67.035855, 137.420032)
    private val userThreeDefaultLocation = LatLng(19.108093, 72.866531)
    private val userFourDefaultLocation = LatLng(21.277522, 79.863409)
    private val userFiveDefaultLocation = LatLng(80.398764, -23.102478)
    /**
     * Set once the host posts a true mapCardVisible event. Together with mapLoaded it gates
     * postDeferredRunnable, so markers are built only for a card that is showing, on a map that
     * has rendered.
     */
    private var mapCardVisible = false
    /**
     * Work queued by onMapCardVisible. It is posted again after each avatar arrives until
     * composeMarkerBitmaps actually starts, at which point the runnable sets this field back to
     * null.
     */
    private var deferredRunnable: Runnable? = null
    /**
     * Goes true when marker composition starts; mapSnapshotReady goes true once the markers are
     * placed. Either one stops composeMarkerBitmaps and maybeShowMap from starting another pass.
     */
    private var snapshotInProgress = false
    private var mapLoaded = false
    private var notifyUsersLoaded = false
    /**
     * Id-to-view cache filled by findViewCached and emptied in onDestroyView, so that views of an
     * old hierarchy are dropped.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var mapFragment: SupportMapFragment? = null
    private var mapSnapshotReady = false
    private var userThreeLocation: LatLng? = null
    private var userTwoLocation: LatLng? = null
    private var userOneLocation: LatLng? = null
    private var editProfilePresenter: EditProfilePresenter? = null
    private var userOneEnabled = true
    private var userTwoEnabled = true
    private var userThreeEnabled = true
    /**
     * A single looper runs geocoding, avatar post-processing and marker composition, so these
     * steps execute one at a time in the order they were posted.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var haiku: Haiku? = null
    private val defaultElevation = 10f
    private val selectedElevation = 15f
    private val locations = arrayListOf<LatLng>()
    /**
     * Maps a line index (0 to 2) to the generated id of that marker's tip view; markerImageIds
     * does the same for the marker's image view. Only authors that were enabled and projected to a
     * point get entries.
     */
    private var tipViewIds = SparseIntArray()
    private var markerPoints = ArrayList<Point>()
    private var markerImageIds = SparseIntArray()
    private val mainHandler = Handler()
    /**
     * Hides the unknown-location tip. It is posted two seconds after a thumbnail tap and removed
     * on the next tap, so the timer restarts.
     */
    private val hideTipRunnable = Runnable {
        val view = findViewCached(R.id.unknown_location_tip) as TextView?
        view?.visibility = View.GONE
    }

    override fun onCreate(savedBundle: Bundle?) {
        super.onCreate(savedBundle)
        editProfilePresenter = EditProfilePresenter(this)
        // Started here and quit in onDestroy; every backgroundHandler post depends on this looper.
        backgroundThread = HandlerThread("Background").apply {
            priority = Thread.NORM_PRIORITY
            start()
        }
        // Example: on a 1080 px wide screen, markerSize is (1080 * 0.16).toInt() = 172 px.
        markerSize = (AppStorage.getScreenWidth() * 0.16).toInt()
        markerPadding = Util.dpToPx(activity, 12)
        Util.dpToPx(activity, 108)
        Util.dpToPx(context, 28)
        Util.dpToPx(context, 108)
        Util.dpToPx(activity, 52)
        // HandlerThread.getLooper returns null before the thread has started, so this line must
        // come after start().
        backgroundHandler = Handler(backgroundThread!!.looper)
        val args = arguments
        if (args != null) {
            // newInstance writes the haiku here as JSON. setupHaikuMap dereferences haiku, so the
            // fragment depends on newInstance having been given one.
            if (args.containsKey("haiku")) {
                val haikuJson = args.getString("haiku" , "")
                haiku = Gson().fromJson(haikuJson, Haiku::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_haiku_overlay_pager_map, container, false)
    }

    /**
     * quitSafely lets messages already due finish and drops delayed ones. The Glide targets check
     * context before using it, because their work can still run after the fragment is detached.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        backgroundThread?.quitSafely()
        super.onDestroy()
    }

    /**
     * Receives JsonObject events from the host. Only a true mapCardVisible property starts marker
     * setup; a false value or any other key is ignored.
     */
    @Subscribe
    fun onMessageEvent(messageEvent: JsonObject) {
        if (messageEvent.has("mapCardVisible")) {
            val visible = messageEvent.get("mapCardVisible")
            if (visible.asBoolean) {
                onMapCardVisible()
            }
        }
    }

    /**
     * Registration happens on every resume but is undone only in onDestroy, so the isRegistered
     * check keeps a later resume from registering a second time.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHaikuMap()
        setupListeners()
    }

    /**
     * Gestures are switched off so the camera stays where fitCameraToMarkers leaves it. The
     * markers are plain views placed at screen points projected once, so moving the map would
     * leave them misaligned.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                activity, R.raw.map_style))

        this.googleMap?.uiSettings!!.setScrollGesturesEnabled(false)
        this.googleMap?.uiSettings!!.setZoomGesturesEnabled(false)
        this.googleMap?.uiSettings!!.setRotateGesturesEnabled(false)
        this.googleMap?.uiSettings!!.setTiltGesturesEnabled(false)

        // Runs after the tiles render. The camera is fitted first, then mapLoaded is set, and 1500
        // ms later the map is snapshotted for the background colour and any waiting
        // deferredRunnable is posted.
        this.googleMap?.setOnMapLoadedCallback {
            fitCameraToMarkers()
            mapLoaded = true

            Handler().postDelayed({
                // Palette takes the dominant colour of the rendered map to tint the top of the
                // card's gradient background.
                this.googleMap?.snapshot { bitmap ->
                    Palette.from(bitmap).generate { palette ->
                        setGradientBackground(palette!!.getDominantColor(-1))
                    }
                }

                postDeferredRunnable()
            }, 1500)
        }

        // Any tap on the map itself closes all open marker tips.
        this.googleMap?.setOnMapClickListener {
            hideMarkers()
        }
    }

    /**
     * Posts the waiting runnable only when the card is visible and the map has loaded, so
     * whichever of the two events comes last triggers it. mapLoaded is set only in the map-loaded
     * callback, which exists only after mapFragment was assigned, so the non-null assertion holds
     * past the check. The 500 ms delay is posted through the map fragment's view.
     */
    private fun postDeferredRunnable() {
        if (!mapCardVisible || !mapLoaded) return
        val fragment = mapFragment!!
        if (deferredRunnable != null) {
            fragment.view?.postDelayed(deferredRunnable, 500)
        }
    }

    private val authorOneLoadTarget = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            backgroundHandler!!.post {
                // The fragment may already be detached when this runs; without a context the
                // default thumbnail cannot be decoded, so the result is dropped.
                if (context == null) return@post

                val image: Bitmap = if (!resource.isRecycled) {
                    resource
                } else {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                }
                bitmapOne = image
                maybeShowMap()
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            backgroundHandler!!.post {
                if (context == null) return@post

                bitmapOne = BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                maybeShowMap()
            }
        }
    }

    private val authorTwoLoadTarget = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            backgroundHandler!!.post {
                if (context == null) return@post
                val image: Bitmap = if (!resource.isRecycled) {
                    resource
                } else {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                }
                bitmapTwo = image
                maybeShowMap()
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            backgroundHandler!!.post {
                if (context == null) return@post

                bitmapTwo = BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                maybeShowMap()
            }
        }
    }

    private val authorThreeLoadTarget = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            backgroundHandler!!.post {
                if (context == null) return@post

                val image: Bitmap = if (!resource.isRecycled) {
                    resource
                } else {
                    BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                }
                bitmapThree = image
                maybeShowMap()
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            backgroundHandler!!.post {
                if (context == null) return@post
                bitmapThree = BitmapFactory.decodeResource(context!!.resources, R.drawable.default_dp_thumb)
                maybeShowMap()
            }
        }
    }

    /**
     * Called after each avatar arrives. It returns while no avatar is ready, or once composition
     * has started or finished; otherwise, if the card is visible, it posts deferredRunnable again.
     * composeMarkerBitmaps itself waits for all three bitmaps, so a run posted after the first
     * avatar returns early and later arrivals post it again.
     */
    private fun maybeShowMap() {
        if ((bitmapOne == null && bitmapTwo == null && bitmapThree == null)
                || snapshotInProgress
                || mapSnapshotReady) {
            return
        }
        if (mapCardVisible) {
            postDeferredRunnable()
        }
    }

    /**
     * Builds everything that does not need the map: static images, the disabled-location panel,
     * time taken, enabled flags, avatar loads and geocoding. The map is requested only at the end
     * of the background geocoding step, so locations is filled before onMapReady runs. The
     * hide-location switch calls this again, which geocodes again and requests the map again.
     */
    private fun setupHaikuMap() {

        Glide.with(baseActivity)
                .load(R.drawable.blurred_map)
                .into(findViewCached(R.id.dark_blurred_map) as AppCompatImageView)

        Glide.with(baseActivity)
                .load(R.drawable.ic_location_disabled_dialog_illustration)
                .into(findViewCached(R.id.empty_state_illustration) as AppCompatImageView)

        // The panel depends on the viewer's own stored profile, not on the haiku's authors.
        if (!isLocationVisible) {
            showDisabledMapState()
        } else {
            hideDisabledMapState()
        }

        if (haiku!!.lines.size > 2) {
            updateTimeTaken()

            // An author is enabled when an address exists and either the location is not hidden
            // (isHideLocation == 0) or the profile is the viewer's own. Example: address present,
            // isHideLocation 1 and isMyProfile false gives false; the same with isMyProfile true
            // gives true; a null address always gives false.
            val userOneProfile = haiku!!.lines[0].userProfile
            userOneEnabled = if (userOneProfile.address != null) {
                val userOneProfile = haiku!!.lines[0].userProfile
                if (userOneProfile.isHideLocation != 0) haiku!!.lines[0].userProfile.isMyProfile else true
            } else {
                false
            }

            val userTwoProfile = haiku!!.lines[1].userProfile
            userTwoEnabled = if (userTwoProfile.address != null) {
                val userTwoProfile = haiku!!.lines[1].userProfile
                if (userTwoProfile.isHideLocation != 0) haiku!!.lines[1].userProfile.isMyProfile else true
            } else {
                false
            }

            val userThreeProfile = haiku!!.lines[2].userProfile
            userThreeEnabled = if (userThreeProfile.address != null) {
                val userThreeProfile = haiku!!.lines[2].userProfile
                if (userThreeProfile.isHideLocation != 0) {
                    haiku!!.lines[2].userProfile.isMyProfile
                } else {
                    true
                }
            } else {
                false
            }

            loadAvatarBitmaps()
            // Geocoding blocks on I/O, so it runs on the background looper. The line index passed
            // as offset shifts each result, so authors from the same place do not stack on one
            // point.
            backgroundHandler!!.post {
                locations.clear()
                locations.add(geocodeAddress(haiku!!.lines[0].address, 0))
                locations.add(geocodeAddress(haiku!!.lines[1].address, 1))
                locations.add(geocodeAddress(haiku!!.lines[2].address, 2))

                userOneLocation = LatLng(locations[0].latitude, locations[0].longitude)
                userTwoLocation = LatLng(locations[1].latitude, locations[1].longitude)
                userThreeLocation = LatLng(locations[2].latitude, locations[2].longitude)

                val results1 = FloatArray(2)
                val results2 = FloatArray(2)
                Location.distanceBetween(locations[0].latitude, locations[0].longitude,
                        locations[1].latitude, locations[1].longitude, results1)
                Location.distanceBetween(locations[1].latitude, locations[1].longitude,
                        locations[2].latitude, locations[2].longitude, results2)

                // Path length from author one to two plus two to three. distanceBetween gives
                // metres, so dividing by 1000 yields kilometres. Example: 1200000 m and 350000 m
                // give 1550 km; toInt drops any fraction before formatting.
                val distanceInKm = (results1[0] + results2[0]) / 1000
                // Views and the child fragment manager are touched only on the UI thread. isAdded
                // guards against the fragment no longer being attached when geocoding finishes,
                // since childFragmentManager cannot be used then.
                activity?.runOnUiThread {
                    (findViewCached(R.id.haikuDistanceTv) as TextView?)?.apply {
                        text = String.format("%s kms", Util.formatNumber(distanceInKm.toInt()))
                    }
                    if (isAdded) {
                        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                        mapFragment!!.getMapAsync(this)
                        mapFragment!!.view?.isClickable = true
                    }
                }
            }
        }
    }

    /**
     * Takes the time between the first and third lines' addedTime, treats it as milliseconds and
     * truncates it to whole seconds. Examples: 45 s shows 45 secs; 150 s shows 2 mins; 119 s shows
     * 1 min because minutes are truncated; 3659 s shows 60; 3660 s or more shows 60+. Exactly 60 s
     * stays in seconds because the test is strictly greater.
     */
    private fun updateTimeTaken() {
        if (haiku!!.lines.size > 2) {
            val timeTaken = ((haiku!!.lines[2].addedTime - haiku!!.lines[0].addedTime) / 1000L)
            if (timeTaken > 60) {
                val minutes = timeTaken / 60L
                if (minutes > 60) {
                    (findViewCached(R.id.timeTakenNumberTv) as TextView).text = "60+"
                } else {
                    (findViewCached(R.id.timeTakenNumberTv) as TextView).text = minutes.toString()
                }
                (findViewCached(R.id.timeTakenUnitsTv) as TextView).text = (if (minutes > 1L) activity?.resources!!.getString(R.string.mins)
                else activity?.resources!!.getString(R.string.min))
            } else {
                (findViewCached(R.id.timeTakenNumberTv) as TextView).text = timeTaken.toString()
                (findViewCached(R.id.timeTakenUnitsTv) as TextView).text = activity?.resources!!.getString(
                        R.string.secs)
            }
        }
    }

    /**
     * Draws the scaled marker background, then the avatar on top, offset 6 dp right and 2.5 dp
     * down. Example: with markerSize 172 and 12 dp and 6 dp coming to 36 and 18 px, the avatar is
     * 136 px wide and spans x 18 to 154, leaving 18 px on each side. A recycled input returns the
     * full-size bitmap with nothing drawn on it.
     */
    private fun createMarkerBitmap(authorBitmap: Bitmap, mapBitmap: Bitmap,
                                   glowPaint: Paint): Bitmap {
        val createdBitmap = Bitmap.createBitmap(markerSize, markerSize,
                Bitmap.Config.ARGB_4444)
        val xValue = Util.dpToPx(activity, 6)
        val border = Util.dpToPxFloat(activity, 2.5f)
        val canvas = Canvas(createdBitmap)
        if (mapBitmap.isRecycled || authorBitmap.isRecycled) return createdBitmap
        canvas.drawBitmap(mapBitmap, 0f, 0f, glowPaint)
        canvas.drawBitmap(authorBitmap, xValue.toFloat(), border, glowPaint)
        return createdBitmap
    }

    /**
     * Starts three independent Glide loads, one per author line, circle-cropped and sized
     * markerSize minus markerPadding. Results arrive in any order through the matching targets.
     * Nothing is loaded when the fragment has no activity.
     */
    private fun loadAvatarBitmaps() {
        val context = activity ?: return

        if (haiku != null) {

            Glide.with(context)
                    .asBitmap()
                    .load(haiku!!.lines[0].userThumbnail)
                    .placeholder(R.drawable.default_dp_thumb)
                    .centerCrop()
                    .circleCrop()
                    .dontAnimate()
                    .override(markerSize - markerPadding)
                    .into(authorOneLoadTarget)

            Glide.with(activity)
                    .asBitmap()
                    .load(haiku!!.lines[1].userThumbnail)
                    .placeholder(R.drawable.default_dp_thumb)
                    .centerCrop()
                    .circleCrop()
                    .dontAnimate()
                    .override(markerSize - markerPadding)
                    .into(authorTwoLoadTarget)

            Glide.with(activity)
                    .asBitmap()
                    .load(haiku!!.lines[2].userThumbnail)
                    .placeholder(R.drawable.default_dp_thumb)
                    .centerCrop()
                    .circleCrop()
                    .dontAnimate()
                    .override(markerSize - markerPadding)
                    .into(authorThreeLoadTarget)
        }
    }

    /**
     * Sets hideLocation to 0 on every line written by the viewer, matched by user handle against
     * the stored own profile; lines by other users are left unchanged.
     */
    private fun showOwnLocations() {
        val ownProfile = AppStorage.getOwnProfile()
        val ownUserHandle = ownProfile.userHandle
        val userProfiles = haiku!!.lines
        for (i in userProfiles.indices) {
            val profile = userProfiles[i]
            val userProfile = profile.userProfile
            val userHandle = userProfile.userHandle
            if (userHandle == ownUserHandle) {
                haiku!!.lines[i].hideLocation = 0
            }
        }
    }

    /**
     * Looks up "city, state, country", keeps results that have both coordinates, and shifts each
     * north and east by offset * 0.02 degrees; for offset 2 the shift is 0.04 degrees on each
     * axis. The first kept result is returned. No result, an IOException or a device without a
     * Geocoder all fall back to the same fixed coordinate. The lookup blocks, so it is only called
     * from the background handler.
     */
    private fun geocodeAddress(address: Address?, offset: Int): LatLng {
        if (Geocoder.isPresent()) {
            return try {
                val fromLocationName = Geocoder(activity).getFromLocationName("${address?.city}, ${address?.state}, ${address?.country}", 1)
                // Offset each found location by the line index
                val coords = ArrayList<LatLng>(fromLocationName.size)
                // For each of the resultant locations
                for (location in fromLocationName) {
                    if (location.hasLatitude() && location.hasLongitude()) {
                        val addr = LatLng(location.latitude + offset * 0.02,
                                location.longitude + offset * 0.02)
                        coords.add(addr)
                    }
                }
                if (coords.size > 0) coords[0] else LatLng(22.5726, 88.3639)
            } catch (e: IOException) {
                LatLng(22.5726, 88.3639)
            }
        }
        return LatLng(22.5726, 88.3639)
    }

    /**
     * Forwards the switch state to the presenter; the matching callback onLocationHidden does
     * nothing here.
     */
    private fun updateLocationVisibility(hide: Boolean) {
        editProfilePresenter!!.hideLocation(hide)
    }

    /**
     * Needs all three avatar bitmaps; otherwise it returns without marking progress, so a later
     * call can retry. Bitmaps are composed on the background looper and markers are placed on the
     * UI thread. The projection is read there, after fitCameraToMarkers has run, so each LatLng
     * maps to its final screen point. mapSnapshotReady is set after placement, which stops
     * onMapCardVisible and maybeShowMap from starting another pass.
     */
    private fun composeMarkerBitmaps() {
        if (bitmapOne == null || bitmapTwo == null || bitmapThree == null) return
        if (snapshotInProgress || mapSnapshotReady) return
        // Set before posting, so a second call that arrives while the background work is still
        // queued returns at the check above.
        snapshotInProgress = true
        try {

            backgroundHandler!!.post {
                val glowPaint = Paint()
                glowPaint.color = Color.BLACK

                // One scaled background is shared by all three markers; createMarkerBitmap only
                // reads it.
                val b = BitmapFactory.decodeResource(activity.resources, R.drawable.marker_bg)
                val marker = Bitmap.createScaledBitmap(b, markerSize, markerSize, true)
                val userOneBitmap = createMarkerBitmap(bitmapOne!!, marker, glowPaint)
                val userTwoBitmap = createMarkerBitmap(bitmapTwo!!, marker, glowPaint)
                val userThreeBitmap = createMarkerBitmap(bitmapThree!!, marker, glowPaint)

                activity?.runOnUiThread {
                    if (activity == null) {
                        return@runOnUiThread
                    }

                    val projection = googleMap?.projection

                    // Only enabled authors are projected and placed, so markerImageIds and
                    // tipViewIds can hold fewer than three entries, each keyed by its line index.
                    if (userOneEnabled) {
                        val userOnePoint = projection?.toScreenLocation(userOneLocation!!)
                        addMarker(userOneBitmap, userOnePoint, 0)
                    }

                    if (userTwoEnabled) {
                        val userTwoPoint = projection?.toScreenLocation(userTwoLocation!!)
                        addMarker(userTwoBitmap, userTwoPoint, 1)
                    }

                    if (userThreeEnabled) {
                        val userThreePoint = projection?.toScreenLocation(userThreeLocation!!)
                        addMarker(userThreeBitmap, userThreePoint, 2)
                    }

                    mapSnapshotReady = true
                    animateMarkersIn()
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fits the camera to the enabled authors' locations with 144 px padding, then zooms out two
     * levels from that fit, never below zoom 1, around the centre of the bounds. A single visible
     * marker gets zoom 6 instead. Example: a fit at zoom 4.5 ends at 2.5, and a fit at 2.3 ends at
     * 1. With no enabled author the camera is left as it is.
     */
    private fun fitCameraToMarkers() {
        if (locations.size == 0 || activity == null) {
            return
        }

        val boundsBuilder = LatLngBounds.Builder()
        var locationsCount = 0

        if (userOneEnabled && locations.size > 0) {
            boundsBuilder.include(locations[0])
            locationsCount++
        }

        if (userTwoEnabled && locations.size > 1) {
            boundsBuilder.include(locations[1])
            locationsCount++
        }

        if (userThreeEnabled && locations.size > 2) {
            boundsBuilder.include(locations[2])
            locationsCount++
        }

        if (locationsCount > 0) {
            val bounds = boundsBuilder.build()

            // newLatLngBounds with padding needs the map to be laid out, which holds here because
            // this runs from the map-loaded callback.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 144)
            googleMap?.moveCamera(cameraUpdate)

            // Different zoom level when only 1 marker is visible
            val zoomChange = if (locationsCount != 1) {
                var currentZoomLevel = googleMap?.cameraPosition!!.zoom
                currentZoomLevel -= 2
                Math.max(currentZoomLevel, 1f)
            } else 6f

            val finalCameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.center, zoomChange)
            googleMap?.moveCamera(finalCameraUpdate)
        }
    }

    /**
     * Re-anchors the shared tip above the tapped thumbnail. Its left and right sides are tied to
     * the anchor's sides, and its bottom sits 4 dp above the anchor's top. The integers are
     * ConstraintSet side constants: 1 left, 2 right, 3 top, 4 bottom. With both sides constrained,
     * the 0.7 horizontal bias shifts the tip toward the right.
     */
    private fun showUnknownLocationTip(anchorId: Int) {
        try {
            (findViewCached(R.id.unknown_location_tip) as TextView?)?.visibility = View.VISIBLE

            val constraintSet = ConstraintSet()
            val constraintLayout = findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout
            constraintSet.clone(constraintLayout)

            constraintSet.clear(R.id.unknown_location_tip, 1)
            constraintSet.clear(R.id.unknown_location_tip, 2)
            constraintSet.clear(R.id.unknown_location_tip, 4)

            val margin = Util.dpToPx(activity, 4)
            constraintSet.connect(R.id.unknown_location_tip, 1, anchorId, 1)
            constraintSet.connect(R.id.unknown_location_tip, 2, anchorId, 2)
            constraintSet.connect(R.id.unknown_location_tip, 4, anchorId, 3, margin)

            constraintSet.setHorizontalBias(R.id.unknown_location_tip, 0.7f)
            constraintSet.applyTo(findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one marker and its tip as views on top of the map and pins them with constraints. The
     * marker's left margin is point.x - markerSize/2 and its top margin is point.y - markerSize,
     * measured from parent_container, so its bottom centre rests on the projected point. Example:
     * point (500, 800) with markerSize 172 gives margins 414 and 628, spanning x 414 to 586 and y
     * 628 to 800. The tip is centred 4 dp above the marker.
     */
    private fun addMarker(markerBitmap: Bitmap, markerPoint: Point?, markerIndex: Int) {
        if (markerPoint != null && context != null) {
            markerPoints.add(markerPoint)

            val countryLine = haiku!!.lines[markerIndex].address
            val country = countryLine?.country
            val userHandle = haiku!!.lines[markerIndex].userHandle

            val tipContainer = (context as AppCompatActivity).layoutInflater.inflate(R.layout.map_user_marker_layout, null)

            // Generated ids let findViewById reach these views later. They are stored by line
            // index so taps and elevation changes can find them.
            val tipId = View.generateViewId()
            tipContainer.id = tipId
            tipViewIds.put(markerIndex, tipId)

            val userHandleTextView = tipContainer.findViewById<TextView>(R.id.userhandle)
            val countryTextView = tipContainer.findViewById<TextView>(R.id.country)

            userHandleTextView?.text = "@$userHandle"
            countryTextView?.text = Util.getCountryFlag(country) + " " + country

            // Both views start hidden; animateMarkersIn reveals the image and toggleMarkerTip
            // reveals the tip.
            tipContainer.visibility = View.INVISIBLE

            val markerImageView = ImageView(context)

            val imageId = View.generateViewId()
            markerImageView.id = imageId

            markerImageView.visibility = View.GONE

            markerImageIds.put(markerIndex, imageId)
            Glide.with(markerImageView).load(markerBitmap).into(markerImageView)

            markerImageView.setOnClickListener {
                toggleMarkerTip(markerIndex)
            }

            markerImageView.layoutParams = ViewGroup.LayoutParams(markerSize, markerSize)
            val parentContainer = findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout?
            parentContainer?.addView(markerImageView, 10)

            val parentFrame = findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout?
            parentFrame?.addView(tipContainer, 10)

            val constraintSet = ConstraintSet()
            constraintSet.clone(findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout)

            constraintSet.connect(markerImageView.id, 1, R.id.parent_container, 1, markerPoint.x - (markerSize / 2))
            constraintSet.connect(markerImageView.id, 3, R.id.parent_container, 3, markerPoint.y - markerSize)

            constraintSet.connect(tipContainer.id, 1, markerImageView.id, 1)
            constraintSet.connect(tipContainer.id, 2, markerImageView.id, 2)
            constraintSet.connect(tipContainer.id, 4, markerImageView.id, 3, Util.dpToPx(context, 4))

            constraintSet.applyTo(findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout)
        }
    }

    /**
     * Returns every marker image to the default elevation before toggleMarkerTip raises the tapped
     * one.
     */
    private fun resetMarkerElevation() {
        for (i in 0 until markerImageIds.size()) {
            val key = markerImageIds.keyAt(i)

            val markerViewId = markerImageIds.get(key)
            val markerView = (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(markerViewId)
            markerView?.z = defaultElevation
        }
    }

    /**
     * Reveals the markers one by one, the i-th after i * 200 ms with a scale-up animation, so
     * three markers appear at 0, 200 and 400 ms. When the last one appears and notifyUsersLoaded
     * is set, a users_on_map_loaded event is posted. Nothing runs when the host
     * HaikuOverLayActivity reports isMapLoaded, and the markers then stay GONE.
     */
    private fun animateMarkersIn() {
        if ((baseActivity as? HaikuOverLayActivity)?.isMapLoaded == true) return
        for (i in 0 until markerImageIds.size()) {
            val markerScaleUp: Animation = AnimationUtils.loadAnimation(baseActivity, R.anim.anim_up_fade_in_scale_up)
            val delayFactor = i
            val key = markerImageIds.keyAt(delayFactor)

            val markerViewId = markerImageIds.get(key)
            val markerView = (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(markerViewId)
            Handler().postDelayed({
                markerView.visibility = View.VISIBLE
                markerView.startAnimation(markerScaleUp)

                if (delayFactor == markerImageIds.size() - 1 && isNotifyUsersLoaded()) {
                    postUsersLoadedEvent()
                }
            }, (delayFactor * 200).toLong())
        }
    }

    /**
     * Posted on the same bus this fragment listens to; onMessageEvent ignores it because it has no
     * mapCardVisible property.
     */
    private fun postUsersLoadedEvent() {
        val mapCardVisibleEvent = JsonObject()
        mapCardVisibleEvent.addProperty("users_on_map_loaded", true)
        EventBus.getDefault().post(mapCardVisibleEvent)
    }

    /**
     * Raises the tapped marker above the others and flips its tip, then hides every other tip, so
     * at most one tip is left visible. markerIndex is the line index, the same key addMarker used.
     */
    private fun toggleMarkerTip(markerIndex: Int) {
        val tipId = tipViewIds.get(markerIndex)
        val markerImageId = markerImageIds.get(markerIndex)

        val tipView = (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(tipId)
        val markerImageView = (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(markerImageId)

        resetMarkerElevation()
        markerImageView.z = selectedElevation

        if (tipView.visibility == View.VISIBLE) {
            tipView.visibility = View.INVISIBLE
        } else {
            tipView.visibility = View.VISIBLE
            tipView.z = selectedElevation
        }

        for (i in 0 until tipViewIds.size()) {
            val key = tipViewIds.keyAt(i)
            val id = tipViewIds.get(key)

            if (id != tipId) {
                (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(id).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Hides every tip but leaves the marker images visible.
     */
    private fun hideMarkers() {
        for (i in 0 until tipViewIds.size()) {
            val key = tipViewIds.keyAt(i)
            val id = tipViewIds.get(key)
            val tip = (findViewCached(R.id.map_frag_parent_frame) as ConstraintLayout).findViewById<View>(id)
            tip?.visibility = View.INVISIBLE
        }
    }

    /**
     * Flipping the switch stores 0 as the own profile's hide flag, sets the viewer's lines in this
     * haiku to visible, sends the new state to the presenter, saves the profile and runs
     * setupHaikuMap again with the recomputed flags.
     */
    private fun setupListeners() {
        (findViewCached(R.id.switch_hide_unhide) as Switch).setOnCheckedChangeListener { _, newState ->
            val ownUserProfile = AppStorage.getOwnProfile()
            ownUserProfile.setHideLocation(0)
            showOwnLocations()
            updateLocationVisibility(newState)
            AppStorage.saveOwnProfile(ownUserProfile)
            setupHaikuMap()
        }

        (findViewCached(R.id.unknown_location_tip) as TextView?)?.visibility = View.GONE
        (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.setOnClickListener {
            // Each tap removes any pending hide before showing the tip under that user's anchor
            // and scheduling a new hide, so the tip stays for two seconds after the latest tap.
            getMainHandler().removeCallbacks(hideTipRunnable)
            showUnknownLocationTip(R.id.unknown_location_user_1)
            scheduleHideTip()
        }

        (findViewCached(R.id.user_two_thumb) as CircularImageView?)?.setOnClickListener {
            getMainHandler().removeCallbacks(hideTipRunnable)
            showUnknownLocationTip(R.id.unknown_location_user_2)
            scheduleHideTip()
        }

        (findViewCached(R.id.user_three_thumb) as CircularImageView?)?.setOnClickListener {
            getMainHandler().removeCallbacks(hideTipRunnable)
            showUnknownLocationTip(R.id.unknown_location_user_3)
            scheduleHideTip()
        }
    }

    private fun scheduleHideTip() {
        mainHandler.postDelayed(hideTipRunnable, 2000)
    }

    /**
     * The presenter's results are not acted on in this screen.
     */
    override fun onProfileSaved() {
    }

    override fun onAccountDeleted() {
    }

    override fun showSocialLinkPrompt() {
    }

    override fun onSocialLinked() {
    }

    override fun showHandleAvailability(available: Boolean) {
    }

    override fun showHandleInvalid() {
    }

    override fun onLocationHidden() {
    }

    /**
     * True when the viewer's own stored profile has isHideLocation equal to 0; decides between the
     * map and the disabled-location panel.
     */
    private val isLocationVisible: Boolean
        get() {
            val ownProfile = AppStorage.getOwnProfile()
            return ownProfile.isHideLocation == 0
        }

    private fun hideDisabledMapState() {
        (findViewCached(R.id.disabled_map_state_container) as ConstraintLayout).visibility = View.GONE
    }

    private fun showDisabledMapState() {
        (findViewCached(R.id.disabled_map_state_container) as ConstraintLayout).visibility = View.VISIBLE
    }

    /**
     * Fades from the given colour at the top to fully transparent at the bottom.
     */
    private fun setGradientBackground(gradientStart: Int) {
        val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(gradientStart, 0x00000000)
        )

        (findViewCached(R.id.background_paper) as ImageView?)?.setImageDrawable(gradientDrawable)
    }

    /**
     * Read when the last marker appears; newInstance sets it from showUserThumbs.
     */
    fun setNotifyUsersLoaded(notify: Boolean) {
        notifyUsersLoaded = notify
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    fun isNotifyUsersLoaded(): Boolean {
        return notifyUsersLoaded
    }

    fun getMarkerImageIds(): SparseIntArray {
        return markerImageIds
    }

    fun getMarkerSize(): Int {
        return markerSize
    }

    /**
     * Marks the card visible and, unless markers already exist, queues the composition work. The
     * runnable clears itself once composition has started; if the avatars were not all ready, it
     * stays queued and is posted again as they arrive. If the map has not loaded yet,
     * postDeferredRunnable does nothing, and the map-loaded callback posts the runnable later.
     */
    private fun onMapCardVisible() {
        mapCardVisible = true

        if (mapSnapshotReady) return

        deferredRunnable = Runnable {
            composeMarkerBitmaps()
            updateAvatarViews()
            if (snapshotInProgress) {
                deferredRunnable = null
            }
        }

        postDeferredRunnable()
    }

    private fun updateAvatarViews() {
        val userOneThumb = findViewCached(R.id.user_one_thumb) as CircularImageView?
        userOneThumb?.setOverrideSize(34, 34)

        val userTwoThumb = findViewCached(R.id.user_two_thumb) as CircularImageView?
        userTwoThumb?.setOverrideSize(34, 34)

        val userThreeThumb = findViewCached(R.id.user_three_thumb) as CircularImageView?
        userThreeThumb?.setOverrideSize(34, 34)

        userOneThumb?.visibility = View.GONE
        userTwoThumb?.visibility = View.GONE
        userThreeThumb?.visibility = View.GONE

        (findViewCached(R.id.user_one_border) as AppCompatImageView?)?.visibility = View.GONE
        (findViewCached(R.id.user_two_border) as AppCompatImageView?)?.visibility = View.GONE
        (findViewCached(R.id.user_three_border) as AppCompatImageView?)?.visibility = View.GONE

        // Hidden users fill the thumbnail slots from the left
        var shouldStartFromLeft = false
        var secondSlotTaken = false

        if (!userOneEnabled) {
            (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.visibility = View.VISIBLE
            (findViewCached(R.id.user_one_border) as AppCompatImageView?)?.visibility = View.VISIBLE

            shouldStartFromLeft = true

            (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                    haiku!!.lines[0].userProfile.thumbnailImage, 2, R.color.white)
        }

        if (!userTwoEnabled) {
            if (shouldStartFromLeft) {
                (findViewCached(R.id.user_two_thumb) as CircularImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.user_two_border) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.user_two_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                        haiku!!.lines[1].userProfile.thumbnailImage, 2, R.color.white)
                secondSlotTaken = true
            } else {
                shouldStartFromLeft = true
                (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.user_one_border) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                        haiku!!.lines[1].userProfile.thumbnailImage, 2, R.color.white)
            }
        }

        if (!userThreeEnabled) {
            if (shouldStartFromLeft && !secondSlotTaken) {
                (findViewCached(R.id.user_two_thumb) as CircularImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.user_two_border) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.user_two_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                        haiku!!.lines[2].userProfile.thumbnailImage, 2, R.color.white)
            } else if (secondSlotTaken) {
                (findViewCached(R.id.user_three_thumb) as CircularImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.user_three_border) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.user_three_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                        haiku!!.lines[2].userProfile.thumbnailImage, 2, R.color.white)
            } else {
                (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.visibility = View.VISIBLE
                (findViewCached(R.id.user_one_border) as AppCompatImageView?)?.visibility = View.VISIBLE

                (findViewCached(R.id.user_one_thumb) as CircularImageView?)?.loadUrlWithBorder(activity,
                        haiku!!.lines[2].userProfile.thumbnailImage, 2, R.color.white)
            }
        }
    }

    /**
     * Clears the view cache map.
     * This should be called when views are recreated or destroyed.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Finds a view by ID, using the cache if possible.
     * @param id The view ID to find
     * @return The found view or null if not found
     */
    fun findViewCached(id: Int): View? {
        // Initialize the cache if needed
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        // Try to get from cache
        var view = viewCache?.get(id)

        // If not in cache, find it and cache the result
        if (view == null) {
            // A miss is not cached, so a view that appears later can still be found. After
            // onDestroyView this.view is null and lookups return null.
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache?.put(id, view)
            }
        }

        return view
    }

    /**
     * Override onDestroyView to clear caches
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * The haiku travels as JSON in the arguments bundle so onCreate can rebuild it with Gson;
         * a null haiku leaves the key out. showUserThumbs becomes notifyUsersLoaded.
         */
        fun newInstance(haiku: Haiku?, baseActivity: BaseActivity,
                        showUserThumbs: Boolean): HaikuOverlayPagerMapFragment {
            val fragment = HaikuOverlayPagerMapFragment()
            fragment.activity = baseActivity
            fragment.setNotifyUsersLoaded(showUserThumbs)
            val args = Bundle()
            if (haiku != null) {
                args.putString("haiku", Gson().toJson(haiku))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
