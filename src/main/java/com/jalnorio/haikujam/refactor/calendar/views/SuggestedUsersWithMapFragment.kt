/*
 * Shows a titled card of suggested users: a map with one round photo marker per profile, and a
 * horizontal, page-snapping list of the same profiles. Profiles come either from newInstance or,
 * when refreshOnCreate is set, from the presenter through showSuggestedProfiles. Either way,
 * loadProfilesInBackground resolves their locations on a worker thread, then sets up the map and
 * the list on the main thread. onMapReady draws the markers, and once the tiles have loaded it
 * fits the camera to them. profiles and userLocations are parallel lists indexed together, and
 * markerGeneration lets image loads from an earlier redraw drop their results.
 */
package com.jalnorio.haikujam.refactor.calendar.views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.calendar.presenters.SuggestedUsersWithMapPresenter
import com.jalnorio.haikujam.refactor.dm.views.SuggestedUsersHorizontalListAdapter
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.onboarding.contracts.MakeNewFriendsViewContract
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.refactor.utils.MapUtils
import com.jalnorio.haikujam.utils.Util

import kotlinx.android.synthetic.main.fragment_suggested_users_with_map.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the view for its presenter through MakeNewFriendsViewContract and as the map's ready
 * callback. newInstance sets the title, subtitle, profiles and refresh flag before onViewCreated
 * reads them.
 */
class SuggestedUsersWithMapFragment : BaseFragment(), OnMapReadyCallback, MakeNewFriendsViewContract {

    private lateinit var suggestedJammerViewPagerAdapter: SuggestedUsersHorizontalListAdapter
    private lateinit var presenter: SuggestedUsersWithMapPresenter
    private var listPaddingDecoration: ListPaddingDecoration? = null
    /**
     * Parallel to profiles: entry i is the location of profiles[i]. It is null until
     * createUserLocations first runs, and removeProfileAt removes from both lists at the same
     * index.
     */
    var userLocations: ArrayList<LatLng>? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set once the map reports its tiles loaded; fitCameraToMarkers does nothing until then.
     */
    var mapLoaded = false
    /**
     * Replaced by the caller's list in newInstance and appended to by showSuggestedProfiles; the
     * list adapter and the marker drawing both read it by position.
     */
    var profiles = arrayListOf<Profile>()

    var sectionTitle = ""
    var sectionSubTitle = ""
    var refreshOnCreate = false
    /**
     * Marker edge in pixels (36 dp), set in onViewCreated and used both as Glide's override size
     * and for the bordered bitmap.
     */
    private var userImageMarkDimension = 0
    private lateinit var mBackgroundHandler: Handler
    private lateinit var mainThreadHandler: Handler
    private var backgroundThread: HandlerThread? = null
    /**
     * Bumped by each refreshMarkers. Every Glide target copies the value when it is created and
     * ignores results once the value changes, so images from an earlier round, whose markers
     * googleMap.clear() removed, are not added again.
     */
    private var markerGeneration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance from three padding arrays and reused on every list
        // setup.
        listPaddingDecoration = ListPaddingDecoration(baseActivity, intArrayOf(20, 0, 5, 0), intArrayOf(5, 0, 5, 0), intArrayOf(5, 0, 20, 0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_suggested_users_with_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SuggestedUsersWithMapPresenter(this)

        // A dedicated looper thread for location lookups; onDestroyView quits it.
        val handlerThread = HandlerThread("Background")
        handlerThread.priority = Thread.NORM_PRIORITY
        handlerThread.start()
        backgroundThread = handlerThread
        mBackgroundHandler = Handler(handlerThread.looper)
        mainThreadHandler = Handler(Looper.getMainLooper())

        userImageMarkDimension = Util.dpToPx(baseActivity, 36f)
        if (sectionTitle.isNotEmpty()) {
            section_title.visibility = View.VISIBLE
            section_title.text = sectionTitle
        } else {
            section_title.visibility = View.GONE
        }
        if (sectionSubTitle.isNotEmpty()) {
            section_subtitle.visibility = View.VISIBLE
            section_subtitle.text = sectionSubTitle
        } else {
            section_subtitle.visibility = View.GONE
        }
        // With refreshOnCreate, the presenter fetches and delivers results to
        // showSuggestedProfiles. Otherwise the profiles given to newInstance are laid out after
        // 500 ms, which is skipped if the fragment is no longer attached by then.
        if (refreshOnCreate) {
            presenter.fetchSuggestedJammers()
        } else {
            // Handler() takes the current thread's looper, which is the main one here.
            Handler().postDelayed(Runnable {
                if (isAdded) {
                    loadProfilesInBackground()
                }
            }, 500)
        }
    }

    override fun showProfile(userProfile: Profile) {

    }

    /**
     * Appends at most the first 10 results to profiles and keeps existing entries: 25 results add
     * 10, 3 results add 3. Layout follows 500 ms later through loadProfilesInBackground.
     */
    override fun showSuggestedProfiles(profileList: ArrayList<Profile>) {
        val numberOfProfiles = 10
        val max = Math.min(profileList.size, numberOfProfiles)
        for (i in 0 until max) {
            profiles.add(profileList[i])
        }

        Handler().postDelayed(Runnable {
            loadProfilesInBackground()
        }, 500)
    }

    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        googleMap?.let {
            it.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.map_style))
        }

        // These four switches hide the map's built-in controls.
        googleMap?.uiSettings!!.setZoomControlsEnabled(false)
        googleMap?.uiSettings!!.setMyLocationButtonEnabled(false)
        googleMap?.uiSettings!!.setMapToolbarEnabled(false)
        googleMap?.uiSettings!!.setCompassEnabled(false)
        googleMap?.let {
            // newLatLngBounds without a size needs the map to have been laid out, so camera
            // fitting waits for this callback.
            it.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                override fun onMapLoaded() {
                    mapLoaded = true
                    fitCameraToMarkers()
                }
            })
        }
        // Markers need only the map object, not loaded tiles, so they are drawn right away.
        refreshMarkers()
    }

    /**
     * quitSafely lets tasks already due finish and then stops the thread; the main-thread work
     * they post checks isAdded and view before touching views.
     */
    override fun onDestroyView() {
        presenter.clearSubscriptions()
        backgroundThread?.quitSafely()
        backgroundThread = null
        super.onDestroyView()
    }

    /**
     * Clips map_container to a rounded rectangle 40 dp narrower than the screen, with a height of
     * 0.6 times that width and 8 dp corners. For example, with a 1080 px screen and 40 dp at 105
     * px, the outline is 975 by 585 px.
     */
    private fun makeMapContainerCircular() {
        val width = AppStorage.getScreenWidth() - Util.dpToPx(baseActivity, 40)
        val height = width * 0.6
        val radius = Util.dpToPx(baseActivity, 8)
        val viewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, width, height.toInt(), radius.toFloat())
            }
        }
        map_container.outlineProvider = viewOutlineProvider
        map_container.clipToOutline = true
    }

    private lateinit var mapFragment: SupportMapFragment

    /**
     * Builds a fresh list on each call, so entries from an earlier call are dropped; runs on the
     * background thread.
     */
    private fun createUserLocations() {
        userLocations = ArrayList()
        var index = 0
        profiles.forEach {
            // One location per profile, in the profiles' order; findLatLng gives a profile without
            // an address the default place.
            userLocations!!.add(MapUtils.findLatLng(baseActivity, it.address, index))
            index++
        }
    }

    /**
     * Removes every marker and re-adds one per profile at the userLocations entry with the same
     * index. createUserLocations must have run first, since userLocations!! throws while it is
     * null.
     */
    private fun refreshMarkers() {
        markerGeneration++
        googleMap?.clear()
        try {
            // runOnUiThread runs the block at once when already on the main thread and otherwise
            // posts it; the catch prints exceptions raised by that call.
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    if (baseActivity == null) {
                        return
                    }
                    // Indexes userLocations by profile position: createUserLocations makes one
                    // location per profile in the same order.
                    var i = 0
                    profiles.forEach {
                        loadMarkerImage(it.thumbnailImage, userLocations!![i++])
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves the camera to include every location with 144 px padding, then zooms out one more
     * level around the bounds' centre, so zoom 12 becomes 11, while zoom 1 or below stays. Returns
     * early before the map has loaded or when there are no locations.
     */
    private fun fitCameraToMarkers() {
        if (userLocations!!.size == 0 || !mapLoaded) return
        val builder = LatLngBounds.Builder()
        var index = 0
        userLocations!!.forEach {
            builder.include(it)
            index++
        }
        // index equals the list size here, which is above zero after the early return.
        if (index > 0) {
            val bounds = builder.build()
            val padding = 144
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
            googleMap?.let { it.moveCamera(cameraUpdate) }
            // lets zoom out a tiny bit
            val currentZoom = googleMap?.cameraPosition!!.zoom
            val zoomed_out = 1f
            if (currentZoom > zoomed_out) {
                val zoomUpdate = CameraUpdateFactory.newLatLngZoom(bounds.center, currentZoom - zoomed_out)
                googleMap?.let { it.moveCamera(zoomUpdate) }
            }
        }
    }

    /**
     * The location lookup runs on the worker thread. Map and list setup are posted back to the
     * main thread and skipped if the fragment was detached or its view destroyed in the meantime.
     */
    private fun loadProfilesInBackground() {
        mBackgroundHandler.post {
            // resolve the profile locations off the main thread
            createUserLocations()
            mainThreadHandler.post {
                if (isAdded && view != null) {
                    setupMapFragment()
                    initJammerRecyclerView()
                }
            }
        }
    }

    // we have the list, we add the map marker image
    private fun loadMarkerImage(imageUrl: String, latLng: LatLng) {
        // Requests a circle-cropped square bitmap of userImageMarkDimension, with a one-tenth-size
        // thumbnail that can arrive first; when the full image arrives, addOnce swaps it in as the
        // icon.
        Glide.with(baseActivity)
                .asBitmap()
                .load(imageUrl)
                .placeholder(R.drawable.default_dp_thumb)
                .centerCrop()
                .circleCrop()
                .thumbnail(.1f)
                .override(userImageMarkDimension)
                .into(object : CustomTarget<Bitmap>() {
                    // Captured when the target is created, that is, when this refreshMarkers round
                    // requests the image.
                    private val generation = markerGeneration
                    private var marker: Marker? = null

                    // One marker per load; with replace, a later image (the full one after the
                    // thumbnail) takes over its icon.
                    private fun addOnce(latLng: LatLng, bitmap: Bitmap, replace: Boolean) {
                        if (generation != markerGeneration) return
                        if (marker == null) marker = addMarker(latLng, bitmap)
                        else if (replace) marker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // A recycled bitmap can't be drawn, so the default thumbnail is used
                        // instead, and it still replaces an earlier thumbnail icon.
                        if (!resource.isRecycled) {
                            // Passes a border width of 2, white, and the marker size to
                            // Util.getBitmapWithCircularBorder.
                            val bitmap = Util.getBitmapWithCircularBorder(baseActivity, resource, 2, R.color.white, userImageMarkDimension)
                            addOnce(latLng, bitmap, true)
                        } else {
                            val defaultBitmap = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.default_dp_thumb)
                            val bitmap = Util.getBitmapWithCircularBorder(baseActivity, defaultBitmap, 2, R.color.white, userImageMarkDimension)
                            addOnce(latLng, bitmap, true)
                        }
                    }

                    // This callback and the next add a marker with the default thumbnail if none
                    // was placed yet, so every location ends up with one whatever the load outcome.
                    override fun onLoadCleared(drawable: Drawable?) {
                        val bitmap = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.default_dp_thumb)
                        val borderedBitmap = Util.getBitmapWithCircularBorder(baseActivity, bitmap, 2, R.color.white, userImageMarkDimension)
                        addOnce(latLng, borderedBitmap, false)
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        super.onLoadFailed(drawable)
                        val bitmap = BitmapFactory.decodeResource(baseActivity.getResources(), R.drawable.default_dp_thumb)
                        val borderedBitmap = Util.getBitmapWithCircularBorder(baseActivity, bitmap, 2, R.color.white, userImageMarkDimension)
                        addOnce(latLng, borderedBitmap, false)
                    }

                })
    }

    /**
     * Returns null while there is no map; addOnce then leaves marker null, so a later callback can
     * try again.
     */
    private fun addMarker(lng: LatLng, bitmap: Bitmap): Marker? {
        return googleMap?.addMarker(MarkerOptions().position(lng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)))
    }

    /**
     * Expects the layout to hold a SupportMapFragment with id map, since the cast throws
     * otherwise. Each call requests the map again, so onMapReady and its marker redraw run once
     * per setup.
     */
    private fun setupMapFragment() {
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mapFragment.view?.isClickable = false
        makeMapContainerCircular()
    }

    private fun initJammerRecyclerView() {
        setupJammerRecyclerView()
    }

    /**
     * Removing before adding keeps a single padding decoration when setup runs again.
     * PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
     * listener, so the listener is cleared first.
     */
    private fun setupJammerRecyclerView() {
        setupSuggestedJammersList(profiles)
        suggested_jammer_rv.removeItemDecoration(listPaddingDecoration!!)
        suggested_jammer_rv.addItemDecoration(listPaddingDecoration!!)
        val helper = PagerSnapHelper()
        suggested_jammer_rv.setOnFlingListener(null)
        helper.attachToRecyclerView(suggested_jammer_rv)
    }

    private fun setupSuggestedJammersList(list: ArrayList<Profile>) {
        // The adapter gets the fragment's own profiles list, and its callbacks index profiles by
        // adapter position.
        suggestedJammerViewPagerAdapter = SuggestedUsersHorizontalListAdapter(list, showCrossIcon = false, showMutualJamsButton = false, eventListener = object : SuggestedUsersHorizontalListAdapter.SuggestedJammersEventListener {
            override fun onProfileImageClick(position: Int, view: View) {
                // -1 is RecyclerView.NO_POSITION.
                if (position > -1)
                    baseActivity.openSingleProfile(false, false, profiles[position].userId, profiles[position], profiles[position].userHandle)
            }

            // Keeps a reference to the profile, because other removals can shift positions during
            // the 1500 ms delay, and the identity lookup then finds where it now sits. For
            // example, favouriting position 3 after position 1 was removed leads to removing index
            // 2. If the profile is already gone, nothing is removed.
            override fun onFavouriteChanged(position: Int, isFavourite: Boolean) {
                if (!profiles.isEmpty() && position > -1) {
                    val profile = profiles[position]
                    presenter.addToFavourites(profiles[position])
                    AnalyticsUtils.logProfileFavouriteJammer(profiles[position].userId, profiles[position].favouriteReceived == 1, "Horizontal suggested jammers")
                    postRefreshEvent()
                    Handler().postDelayed(Runnable {
                        val index = profiles.indexOfFirst { it === profile }
                        if (isAdded && index > -1) {
                            removeProfileIfInRange(index)
                        }
                    }, 1500)
                }
            }

            // The adapter is built with the cross icon and the mutual jams button turned off, and
            // this handler and the next do nothing.
            override fun onCrossClick(position: Int) {
            }

            override fun onMutualJamsClick(position: Int) {
            }

        })
        suggested_jammer_rv.setLayoutManager(LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false))
        suggested_jammer_rv.setAdapter(suggestedJammerViewPagerAdapter)
    }

    /**
     * Posts a JsonObject on the default EventBus with refreshDjList true and hideRecyclerView
     * false.
     */
    private fun postRefreshEvent() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("refreshDjList", true)
        jsonObject.addProperty("hideRecyclerView", false)
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Skips an index that is no longer valid after the profile list has shrunk.
     */
    private fun removeProfileIfInRange(i: Int) {
        if (i < profiles.size) {
            removeProfileAt(i)
        }
    }

    /**
     * Removes index i from the locations, the profiles and the adapter together so they stay
     * aligned, then redraws all markers and refits the camera.
     */
    private fun removeProfileAt(i: Int) {
        userLocations?.removeAt(i)
        profiles.removeAt(i)
        suggestedJammerViewPagerAdapter.removeItem(i)
        refreshMarkers()
        fitCameraToMarkers()
    }

    companion object {
        /**
         * Sets the fields directly; the Bundle passed to setArguments stays empty. A non-null list
         * becomes profiles itself, so the caller and the fragment share one list object, while
         * null keeps the empty default.
         */
        fun newInstance(sectionTitle: String, sectionSubTitle: String, list: ArrayList<Profile>?, refreshOnCreate: Boolean): SuggestedUsersWithMapFragment {
            val fragment = SuggestedUsersWithMapFragment()
            val args = Bundle()
            list?.let {
                fragment.profiles = it
            }
            fragment.sectionTitle = sectionTitle
            fragment.sectionSubTitle = sectionSubTitle
            fragment.refreshOnCreate = refreshOnCreate
            fragment.setArguments(args)
            return fragment
        }
    }

}
