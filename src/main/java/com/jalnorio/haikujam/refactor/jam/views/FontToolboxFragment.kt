/*
 * Shows a font list and a font-color list in two RecyclerViews and reports the user's picks to a
 * host listener. newInstance stores the listener and the caller's font list, marking only the font
 * with id "0" as selected. When the view is created, the color-picker tap is bound, the font list
 * and a solid-to-font-color table are loaded after 400 ms, and the color list is built after 600
 * ms. Afterwards the host calls selectSolidColor, setDefaultColors or resetColorToBlack, which
 * refill the shared solidColors list and push it to the color adapter. EventBus registration runs
 * from onStart to onDestroy.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.modelresponse.FontColorResponse
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse.SolidColorObject
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.refactor.utils.ViewUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_jamming_toolbox_fonts.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FontToolboxFragment : BaseFragment(), JammingToolAssetAdapter.AssetSelectionListener {

    /**
     * Set only by newInstance and cleared in onDetach, and it is not kept in the arguments bundle,
     * so callbacks reach a host only on instances built through newInstance.
     */
    private var listener: FontToolboxFragment.OnFontToolboxInteractionListener? = null

    /**
     * Null until the delayed work in loadFonts parses the asset, so selectSolidColor called
     * earlier finds no match and adds only the White entry.
     */
    private var fontColorResponse: FontColorResponse? = null

    /**
     * Holds only the color-list adapter, which is created after the 600 ms delay; before then
     * every call through adapter?. does nothing.
     */
    private var adapter: JammingToolAssetAdapter? = null

    private var selectedIndex: Int = 0

    private val disposables = CompositeDisposable()

    /**
     * The same list object is given to the color adapter, so each method clears and refills it in
     * place and then calls setSolidColorList.
     */
    private var solidColors : MutableList<JammingToolboxResponse.SolidColorObject> = ArrayList()
    /**
     * After newInstance this is the caller's own list object, so the isSelected changes made here
     * are also visible to the caller.
     */
    private var fonts: MutableList<JammingToolboxResponse.FontObject> = ArrayList()

    private fun initFontColorList() {
        // If fontColorRv is null when this is called, nothing is scheduled. The adapter is built
        // from whatever solidColors holds once the delay ends, which includes any color changes
        // the host made in the meantime.
        fontColorRv?.postDelayed({
            fontColorRv?.visibility = View.VISIBLE
            adapter = JammingToolAssetAdapter(solidColors
                , null
                , null
                , baseActivity
                , JammingToolAssetAdapter.AssetType.FONT_COLOR
                , this
            )

            fontColorRv?.adapter = adapter

        }, 600)

    }

    private fun loadFonts() {
        baseActivity.window.decorView.postDelayed({
            // Runs on the main thread through the decor view's handler; the parsed table maps a
            // solid color to the font color used by selectSolidColor.
            fontColorResponse = Gson().fromJson(ViewUtils.readAssetText("fontColorDependantOnSolidColor.json",context),FontColorResponse::class.java)
            fontRv?.post(Runnable {
                fontRv?.visibility = View.VISIBLE
                fontRv?.addItemDecoration(ListPaddingDecoration(baseActivity, intArrayOf(4, 0, 0, 0)
                    , null)
                )
                fontRv?.adapter = JammingToolAssetAdapter(null
                    , null
                    , fonts
                    , baseActivity
                    , JammingToolAssetAdapter.AssetType.FONT
                    , this)
            })

        }, 400)
    }

    private fun bindCloseButton() {
        // Each tap on colorPickerIv is forwarded to the listener, and the subscription is held in
        // disposables until onDestroyView clears it.
        disposables.add(RxView
            .clicks(colorPickerIv)
            .subscribe(Consumer {
                listener?.onColorPickerClicked()
            })
        )
    }

    fun resetFontSelection(){
        // Selects only the font with id "0". The color list is reset to a single selected Black
        // entry only when the font list already has an adapter.
        fonts.forEach { it.isSelected = it.id == "0"}
        val recyclerView = fontRv
        recyclerView?.adapter?.let{
            (it as JammingToolAssetAdapter).setFontList(fonts)

            solidColors.clear()
            var data = SolidColorObject()
            data.colorCode = "#333333"
            data.name = "Black"
            data.isSelected = true

            solidColors.add(data)
            if(fontColorRv!=null){
                adapter?.setSolidColorList(solidColors)
            }
        }
    }

    fun updateFontSelection(){
        // Applies the same font reset as resetFontSelection but leaves the color list alone; it
        // has no effect on the display until the font adapter exists.
        fonts.forEach { it.isSelected = it.id == "0"}
        val recyclerView = fontRv
        recyclerView?.let{
            (it.adapter as JammingToolAssetAdapter?)?.setFontList(fonts)

        }
    }


    /**
     * Font picks are forwarded as is. Color picks send the color code and then redraw the whole
     * color list.
     */
    override fun onAssetSelected(assetType: JammingToolAssetAdapter.AssetType, obj: Any, selected: Boolean) {
        when (assetType) {
            JammingToolAssetAdapter.AssetType.FONT -> listener?.onFontSelected(obj as JammingToolboxResponse.FontObject, selected)
            JammingToolAssetAdapter.AssetType.FONT_COLOR -> {
                listener?.onColorSelected((obj as JammingToolboxResponse.SolidColorObject).colorCode!!, selected)
                (fontColorRv.adapter as JammingToolAssetAdapter).notifyDataSetChanged()
            }
            else -> {}
        }
    }

    /**
     * Example: with selected true and a table row whose solidColor equals colorCode, ignoring
     * case, the list becomes [White (selected), that row's font color]. With no matching row it is
     * just [White], and with selected false it is [Black].
     */
    fun selectSolidColor(colorCode: String, selected: Boolean) {
        solidColors.clear()
        if (selected == true) {
            var data = SolidColorObject()
            data.colorCode = "#FFFFFF"
            data.name = "White"
            data.isSelected = true

            solidColors.add(data)

            // Add the font color that belongs to the chosen solid color, if one is known
            val fontcolors = fontColorResponse?.colorList?.filter { it.solidColor.equals(colorCode,true) }
            // Only the first matching row is used; the new entry is not marked selected here.
            if((fontcolors?.size ?: 0) > 0){

                var fontColorObj = fontcolors!!.firstOrNull()

                var fontColor = JammingToolboxResponse.SolidColorObject()
                fontColor.colorCode = fontColorObj?.fontColor
                fontColor.name = fontColorObj?.fontName

                solidColors.add(fontColor)
            }

        } else {
            var data = SolidColorObject()
            data.colorCode = "#333333"
            data.name = "Black"
            data.isSelected = true

            solidColors.add(data)
        }

        // When the view is gone the list still keeps the new colors, but no adapter is updated.
        if(fontColorRv!=null){
            adapter?.setSolidColorList(solidColors)
        }



    }

    /**
     * Builds a single selected entry, White when isLight is true and Black otherwise, without
     * consulting the font-color table.
     */
    fun setDefaultColors(isLight: Boolean){
        solidColors.clear()
        if (isLight == true) {
            var data = SolidColorObject()
            data.colorCode = "#FFFFFF"
            data.name = "White"
            data.isSelected = true

            solidColors.add(data)
        }else{
            var data = SolidColorObject()
            data.colorCode = "#333333"
            data.name = "Black"
            data.isSelected = true

            solidColors.add(data)
        }

        if(fontColorRv!=null){
            adapter?.setSolidColorList(solidColors)
        }
    }

    fun resetColorToBlack(){
        solidColors.clear()
        var data = SolidColorObject()
        data.colorCode = "#333333"
        data.name = "Black"
        data.isSelected = true

        solidColors.add(data)
        if(fontColorRv!=null){
            adapter?.setSolidColorList(solidColors)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("fromScreen")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_jamming_toolbox_fonts,
            container,
            false
        )
    }

    /**
     * Only the subscriptions are cleared here; the next onViewCreated binds the click again on the
     * new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @Subscribe
    fun onMessageEvent(item: JsonObject) {
        if(isAdded && baseActivity.isActive) {
        }
    }

    /**
     * The isRegistered check keeps repeated onStart calls from registering twice, and the
     * registration lasts until onDestroy rather than onStop.
     */
    override fun onStart() {
        super.onStart()
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Because of the delays, the font list appears at about 400 ms and the color list at about 600
     * ms after this call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseButton()
        initFontColorList()
        loadFonts()
    }

    /**
     * Implemented by the host to receive font picks, color picks and color-picker taps from this
     * fragment.
     */
    interface OnFontToolboxInteractionListener {
        fun onFontSelected(font: JammingToolboxResponse.FontObject, selected: Boolean)
        fun onColorSelected(colorCode: String, selected: Boolean)
        fun onColorPickerClicked()
    }

    companion object {
        /**
         * The selectedIndex value is stored on the fragment, and the font with id "0" in fontList
         * is marked as selected before the list is kept.
         */
        fun newInstance(
            fromScreen: String,
            listener: FontToolboxFragment.OnFontToolboxInteractionListener,
            fontList : MutableList<JammingToolboxResponse.FontObject>,
            selectedIndex : Int): FontToolboxFragment = FontToolboxFragment().apply {
            arguments = Bundle().apply {
                putString("fromScreen", fromScreen)
            }
            this.listener = listener
            this.selectedIndex = selectedIndex

            fontList.forEach { it.isSelected = it.id == "0"}

            fonts = fontList
        }
    }

}
