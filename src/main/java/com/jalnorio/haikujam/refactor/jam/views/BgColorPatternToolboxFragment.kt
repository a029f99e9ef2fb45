/*
 * Shows a toolbox of solid colours and background patterns in two RecyclerViews, plus a
 * colour-picker button, and passes choices to an OnBgColorPatternToolboxInteractionListener.
 * newInstance sets the lists and listener directly on the fields. onViewCreated binds the picker
 * click and fills both recyclers after short delays. onAssetSelected forwards each selection and
 * clears the other list's selection, so only one kind stays chosen in the UI. clearSelection
 * resets both lists and pushes them back into their adapters.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import io.reactivex.disposables.CompositeDisposable

class BgColorPatternToolboxFragment : BaseFragment(), JammingToolAssetAdapter.AssetSelectionListener {

    private var listener: OnBgColorPatternToolboxInteractionListener? = null

    private var selectedPosition = 0
    /**
     * Holds the picker click subscription. It is cleared in onDestroyView so the subscription does
     * not outlive the view it was bound to.
     */
    private val disposables = CompositeDisposable()
    private var solidColorList: MutableList<JammingToolboxResponse.SolidColorObject> = ArrayList()
    private var patternList: MutableList<JammingToolboxResponse.PatterObject> = ArrayList()

    /**
     * Uses requireView, so it must run only once the view exists, as it does when called from
     * onViewCreated.
     */
    private fun bindColorClicks() {

        disposables.add(
            RxView.clicks(requireView().findViewById<CircularImageView>(R.id.ivColorPicker))
                .subscribe { listener?.onColorPickerClicked() }
        )
    }

    private fun setupPatternRecycler() {

        // The adapter is attached 1200 ms after the call, 600 ms after the solid colours. The view
        // is looked up again inside the runnable and every step is null-safe, so nothing happens
        // if the view is gone by then.
        view?.findViewById<RecyclerView>(R.id.rvPatterns)?.postDelayed({

            view?.findViewById<RecyclerView>(R.id.rvPatterns)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvPatterns)?.adapter =
                JammingToolAssetAdapter(
                    null,
                    patternList,
                    null,
                    baseActivity,
                    JammingToolAssetAdapter.AssetType.PATTERN,
                    this
                )
        }, 1200)
    }

    private fun setupSolidColorRecycler() {

        // Uses the same delayed setup at 600 ms, so the colours appear before the patterns.
        view?.findViewById<RecyclerView>(R.id.rvSolidColors)?.postDelayed({
            view?.findViewById<RecyclerView>(R.id.rvSolidColors)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvSolidColors)?.adapter =
                JammingToolAssetAdapter(
                    solidColorList,
                    null,
                    null,
                    baseActivity,
                    JammingToolAssetAdapter.AssetType.SOLID_COLOR,
                    this
                )

        }, 600)
    }

    /**
     * Picking a colour clears any chosen pattern in the pattern adapter, and picking a pattern
     * clears the colour adapter. The !! calls throw if colorCode, url or name is null. isPremium
     * is true only when the flag equals 1.
     */
    override fun onAssetSelected(assetType: JammingToolAssetAdapter.AssetType, assetObject: Any, isSelected: Boolean) {

       when(assetType){

           JammingToolAssetAdapter.AssetType.SOLID_COLOR ->{
               listener?.onSolidColorSelected((assetObject as JammingToolboxResponse.SolidColorObject).colorCode!!,isSelected)
               (view?.findViewById<RecyclerView>(R.id.rvPatterns)?.adapter as JammingToolAssetAdapter?)?.clearPatternSelection()
           }

           JammingToolAssetAdapter.AssetType.PATTERN -> {
               listener?.onPatternSelected((assetObject as JammingToolboxResponse.PatterObject).url!!,
                   assetObject.name!!,isSelected,assetObject.isPremium==1)
               (view?.findViewById<RecyclerView>(R.id.rvSolidColors)?.adapter as JammingToolAssetAdapter?)?.clearColorSelection()
           }

           JammingToolAssetAdapter.AssetType.FONT -> {}
           else -> {}
       }
    }

    /**
     * Marks every item unselected in place and hands the same lists back to the adapters. If the
     * view or a recycler is missing, that adapter step is skipped, but the flags are still reset.
     */
    fun clearSelection(){

        if(!patternList.isNullOrEmpty())
           for(i in patternList) i.isSelected = false
        (view?.findViewById<RecyclerView>(R.id.rvPatterns)?.adapter as JammingToolAssetAdapter?)?.setPatternList(patternList)

        if(!solidColorList.isNullOrEmpty())
            for(i in solidColorList) i.isSelected = false

        (view?.findViewById<RecyclerView>(R.id.rvSolidColors)?.adapter as JammingToolAssetAdapter?)?.refreshSolidColorList(solidColorList)
    }

    interface OnBgColorPatternToolboxInteractionListener {

        fun onColorPickerClicked()

        fun onSolidColorSelected(colorCode: String, isSelected: Boolean)

        fun onPatternSelected(patternPath: String, patternName: String, isSelected:Boolean, isPremium: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            it.getString(ARG_FROM_VERSION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_jamming_toolbox_bg_pattern, container, false)
    }

    override fun onDestroyView() {
        // clear rather than dispose leaves the container usable, so a recreated view can add a new
        // click subscription.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so that no callbacks reach the host after detach.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindColorClicks()
        setupSolidColorRecycler()
        setupPatternRecycler()
    }

    companion object {

        private const val ARG_FROM_VERSION = "fromScreen"

        /**
         * Only fromScreen goes into the arguments Bundle; the listener, position and lists are set
         * directly on the fields. Each item's isSelected is reset on the caller's own objects, and
         * the fragment then shares those lists rather than copying them.
         */
        fun newInstance(fromScreen: String, listener: OnBgColorPatternToolboxInteractionListener,
                        solidColorList: MutableList<JammingToolboxResponse.SolidColorObject>,
                        patterUrlList: MutableList<JammingToolboxResponse.PatterObject>, selectedPostion:Int): BgColorPatternToolboxFragment {

            val fragment = BgColorPatternToolboxFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FROM_VERSION, fromScreen)
                }
            }
            fragment.listener = listener
            fragment.selectedPosition = selectedPostion
            if(!solidColorList.isNullOrEmpty())
                for(i in solidColorList) i.isSelected = false
            if(!patterUrlList.isNullOrEmpty())
                for(i in patterUrlList) i.isSelected = false
            fragment.solidColorList = solidColorList
            fragment.patternList = patterUrlList

            return fragment
        }
    }
}
