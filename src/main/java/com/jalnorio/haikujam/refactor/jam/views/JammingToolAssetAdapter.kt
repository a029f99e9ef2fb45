/*
 * Backs a RecyclerView of toolbox swatches for one asset kind, fixed by assetType for the
 * adapter's lifetime: solid colours, font colours (both drawn from solidColorList), patterns or
 * fonts. Selection is kept in two places that must stay in step: the isSelected flag on each model
 * object and the selected*Position index fields. A click in a view holder redraws its own row
 * directly and clears the previous row's flag. It then posts a JsonObject payload through
 * notifyItemChanged so the three-argument onBindViewHolder can call select or deselect on the
 * affected row, and finally reports the item and its new flag to the AssetSelectionListener.
 * Patterns and solid colours can be toggled off, while fonts and font colours fall back to item 0
 * instead of being left with nothing selected.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse
import com.jalnorio.haikujam.utils.Util

/**
 * The three lists are nullable, but the one that matches assetType (solidColorList for both colour
 * types) must be non-null before the RecyclerView asks for a count or binds a row. mContext is
 * used for inflation, colour and drawable lookups and font fetching.
 */
class JammingToolAssetAdapter(private var solidColorList: List<JammingToolboxResponse.SolidColorObject>?,
                              private var patternList: List<JammingToolboxResponse.PatterObject>?,
                              private var fontList: List<JammingToolboxResponse.FontObject>?,
                              private val mContext: BaseActivity,
                              private val assetType: AssetType,
                              private val listener: AssetSelectionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted font. It starts at 0 because item 0 is treated as the default font.
     * Unlike the colour and pattern indexes, FontItemViewHolder.bind never updates it from the
     * model flags.
     */
    private var selectedFontPosition = 0
    /**
     * -1 means no row has been recorded as selected yet. Binding a row whose flag is true sets
     * this field, so it follows the model after a list refresh.
     */
    private var selectedColorPosition = -1
    private var selectedPatternPosition = -1

    /**
     * Picks the layout, the holder class and the click rules. FONT_COLOR reuses the solid colour
     * list and ColorItemViewHolder, but unlike SOLID_COLOR it always keeps one colour selected.
     */
    enum class AssetType {
        SOLID_COLOR,
        PATTERN,
        FONT,
        FONT_COLOR
    }

    /**
     * Called after every selection change with the model object and its flag as it stands after
     * the change, so isSelected false means the item was just deselected.
     */
    interface AssetSelectionListener {
        fun onAssetSelected(type: AssetType, item: Any, isSelected: Boolean)
    }

    /**
     * Clears the current pattern from outside the list and is a no-op while the index is -1. The
     * payload is posted as a bare JsonObject rather than a list, a shape the PATTERN payload
     * branch also accepts. selectedPatternPosition keeps its old value.
     */
    fun clearPatternSelection() {
        if (selectedPatternPosition != -1) {
            patternList?.get(selectedPatternPosition)?.isSelected = false
            val payload = JsonObject().apply {
                addProperty("isSelected", false)
            }
            ArrayList<JsonObject>(1).add(payload)
            notifyItemChanged(selectedPatternPosition, payload)
        }
    }

    /**
     * forColor true is what makes the SOLID_COLOR payload branch act on a deselect; the FONT_COLOR
     * branch deselects on any false isSelected.
     */
    fun clearColorSelection() {
        if (selectedColorPosition != -1) {
            solidColorList?.get(selectedColorPosition)?.isSelected = false
            val payload = JsonObject().apply {
                addProperty("isSelected", false)
                addProperty("forColor", true)
            }
            ArrayList<JsonObject>(1).add(payload)
            notifyItemChanged(selectedColorPosition, payload)
        }
    }

    /**
     * Replacing a list triggers a full rebind, so each row's look comes from the new objects'
     * isSelected flags. The selected position fields are not reset here.
     */
    fun setSolidColorList(solidColorList: List<JammingToolboxResponse.SolidColorObject>) {
        this.solidColorList = solidColorList
        notifyDataSetChanged()
    }

    fun setFontList(fontList: List<JammingToolboxResponse.FontObject>) {
        this.fontList = fontList
        notifyDataSetChanged()
    }

    fun setPatternList(patternList: List<JammingToolboxResponse.PatterObject>) {
        this.patternList = patternList
        notifyDataSetChanged()
    }

    /**
     * Behaves exactly like setSolidColorList.
     */
    fun refreshSolidColorList(solidColorList: List<JammingToolboxResponse.SolidColorObject>) {
        this.solidColorList = solidColorList
        notifyDataSetChanged()
    }

    /**
     * Counts only the list that matches assetType. The !! throws a NullPointerException if that
     * list is null.
     */
    override fun getItemCount(): Int {
        return when (assetType) {
            AssetType.SOLID_COLOR ->
                solidColorList!!.size
            AssetType.PATTERN ->
                patternList!!.size
            AssetType.FONT ->
                fontList!!.size
            AssetType.FONT_COLOR ->
                solidColorList!!.size
        }
    }

    /**
     * One adapter shows one asset type, so every row gets the same view type, the enum's ordinal;
     * for example FONT gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        return assetType.ordinal
    }

    /**
     * Full bind, used when there is no payload. Each cast matches the holder that
     * onCreateViewHolder builds for the same assetType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (assetType) {
            AssetType.SOLID_COLOR, AssetType.FONT_COLOR -> {
                val viewHolder = holder as ColorItemViewHolder
                viewHolder.bind(position)
            }

            AssetType.PATTERN -> {
                val viewHolder = holder as PatternItemViewHolder
                viewHolder.bind(position)
            }

            AssetType.FONT -> {
                val viewHolder = holder as FontItemViewHolder
                viewHolder.bind(position)
            }

        }


    }

    /**
     * Partial bind for the selection payloads posted by clicks and by the clear methods. Only
     * payloads[0] is read, even when RecyclerView has merged several payloads for the row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (assetType) {
            AssetType.SOLID_COLOR -> {
                if (payloads.isNotEmpty()) {

                    // Solid colour rows only react to a deselect that carries forColor true, as
                    // sent by clearColorSelection and the SOLID_COLOR click path. FONT_COLOR
                    // clicks send forColor false, which this branch ignores.
                    val payload = payloads[0] as JsonObject
                    if (payload.has("isSelected")) {
                        val isSelected = payload.get("isSelected").asBoolean

                        if (!isSelected && payload.has("forColor") && payload.get("forColor").asBoolean) {
                            (holder as ColorItemViewHolder).deselect(position)
                        }
                    }
                }
                else {
                    (holder as ColorItemViewHolder).bind(position)
                }
            }
            AssetType.FONT_COLOR -> {
                if (payloads.isNotEmpty()) {
                    val payload = payloads[0] as JsonObject
                    if (payload.has("isSelected")) {
                        val isSelected = payload.get("isSelected").asBoolean
                        // Both select and deselect payloads are honoured here, which lets the
                        // fallback to item 0 redraw that row as selected.
                        if (isSelected) {
                            (holder as ColorItemViewHolder).select(position)
                        }
                        else (holder as ColorItemViewHolder).deselect(position)
                    }
                }
                else {
                    (holder as ColorItemViewHolder).bind(position)
                }
            }
            AssetType.PATTERN -> {
                if (payloads.isNotEmpty()) {
                    // Click handlers wrap the JsonObject in an ArrayList while
                    // clearPatternSelection posts it bare, so both shapes are unwrapped. Anything
                    // else becomes an empty object that has no isSelected key and is ignored.
                    val payload = if (payloads[0] is List<*>) {
                        val payloadList = payloads[0] as ArrayList<JsonObject>
                        payloadList[0]
                    }
                    else if (payloads[0] is JsonObject) payloads[0] as JsonObject
                    else JsonObject()
                    if (payload.has("isSelected")) {
                        val isSelected = payload.get("isSelected").asBoolean
                        // A select payload is ignored for patterns; the clicked row is redrawn by
                        // a notifyItemChanged without a payload instead.
                        if (!isSelected) {
                            (holder as PatternItemViewHolder).deselect()
                        }
                    }
                }
                else (holder as PatternItemViewHolder).bind(position)
            }
            AssetType.FONT -> {
                if (payloads.isNotEmpty()) {
                    val payload = if (payloads[0] is List<*>) {
                        val payloadList = payloads[0] as ArrayList<JsonObject>
                        payloadList[0]
                    }
                    else if (payloads[0] is JsonObject) payloads[0] as JsonObject
                    else JsonObject()
                    // Fonts honour both directions: true comes from the fallback to item 0, false
                    // from clearing the previous font.
                    if (payload.has("isSelected")) {
                        val isSelected = payload.get("isSelected").asBoolean
                        if (!isSelected) {
                            (holder as FontItemViewHolder).deselect(position)
                        }
                        else (holder as FontItemViewHolder).select(position)
                    }
                }
                else (holder as FontItemViewHolder).bind(position)
            }

        }
        // The base RecyclerView.Adapter implementation calls the two-argument onBindViewHolder, so
        // every payload update here is followed by a full bind from the model flags.
        super.onBindViewHolder(holder, position, payloads)

    }

    /**
     * Patterns and both colour types share the solid colour item layout, so their holders look up
     * the same ids: colorIv, tickIv, premiumColorIv and colorNameTv.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (assetType) {
            AssetType.SOLID_COLOR -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.solid_color_toolbox_item, viewGroup, false)
                ColorItemViewHolder(view)
            }
            AssetType.PATTERN -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.solid_color_toolbox_item, viewGroup, false)
                PatternItemViewHolder(view)
            }
            AssetType.FONT -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.font_toolbox_item, viewGroup, false)
                FontItemViewHolder(view)
            }
            AssetType.FONT_COLOR -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.solid_color_toolbox_item, viewGroup, false)
                ColorItemViewHolder(view)
            }

        }
    }

    /**
     * Ids equal adapter positions, so an id names a slot in the list rather than a particular
     * model object.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Draws one colour swatch. Selection shows as a ring stroke plus the tick, and select and
     * deselect also write the model flag for the position they are given.
     */
    inner class ColorItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(position: Int) {
            // Redraws from the model flag and records a selected row in selectedColorPosition. The
            // !! throws if the list or the item is missing.
            if (solidColorList?.get(position)?.isSelected!!) {
                select(position)
                selectedColorPosition = position
            }
            else {
                deselect(position)
            }
            if (solidColorList?.get(position)?.isPremium == 1) {
                itemView.findViewById<ImageView>(id.premiumColorIv).visibility = View.VISIBLE
            }
            else {
                itemView.findViewById<ImageView>(id.premiumColorIv).visibility = View.GONE
            }
            itemView.findViewById<TextView>(id.colorNameTv).text = solidColorList?.get(position)?.name

            // A white swatch gets a bordered white drawable instead of a colour filter. Any other
            // code goes through Color.parseColor, which throws IllegalArgumentException on a
            // malformed string.
            if (solidColorList!![adapterPosition].colorCode.equals("#FFFFFF", ignoreCase = true)) {
                itemView.findViewById<CircularImageView>(id.colorIv).clearColorFilter()
                itemView.findViewById<CircularImageView>(id.colorIv).setImageDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.cir_solid_ffffff_stroke_cccccc))
            }
            else {
                itemView.findViewById<CircularImageView>(id.colorIv).setColorFilter(Color.parseColor(solidColorList?.get(position)?.colorCode))
            }

            // The listener captures the position passed to bind, and the next bind of this holder
            // replaces it.
            itemView.setOnClickListener {
                if (assetType == AssetType.FONT_COLOR) {
                    if (solidColorList?.get(position)?.isSelected!!) {
                        // A font color cannot be left unselected: fall back to the first one
                        if (position != 0) {
                            deselect(position)
                            select(0)
                            // Row 0 is sent a select payload and the previously selected row a
                            // deselect, both with forColor false. For example, clicking selected
                            // row 3 deselects it, selects row 0, sets selectedColorPosition to 0
                            // and reports item 0 with true. Clicking row 0 while it is selected
                            // does nothing.
                            var payload = JsonObject().apply {
                                addProperty("isSelected", true)
                                addProperty("forColor", false)
                            }
                            val payloadList = ArrayList<JsonObject>(1)
                            payloadList.add(payload)
                            notifyItemChanged(0, payload)
                            payload = JsonObject().apply {
                                addProperty("isSelected", false)
                                addProperty("forColor", false)
                            }
                            payloadList.clear()
                            payloadList.add(payload)
                            notifyItemChanged(selectedColorPosition, payload)

                            selectedColorPosition = 0
                            listener.onAssetSelected(assetType, solidColorList!![0], solidColorList?.get(0)?.isSelected!!)

                        }
                    }
                    else {
                        // This row is drawn by select and gets no notify of its own; the old row
                        // is told to deselect through a payload.
                        select(position)
                        if (selectedColorPosition != -1 && selectedColorPosition != position) {

                            val payload = JsonObject().apply {
                                addProperty("isSelected", false)
                                addProperty("forColor", false)
                            }
                            ArrayList<JsonObject>(1).add(payload)
                            notifyItemChanged(selectedColorPosition, payload)


                        }
                        selectedColorPosition = position
                        listener.onAssetSelected(assetType, solidColorList!![position], solidColorList?.get(position)?.isSelected!!)
                    }
                }
                else {
                    // Solid colours toggle. Clicking the selected swatch clears it, reports false
                    // and leaves selectedColorPosition on this row.
                    if (solidColorList?.get(position)?.isSelected!!) {
                        deselect(position)
                        listener.onAssetSelected(assetType, solidColorList!![position], solidColorList?.get(position)?.isSelected!!)
                    }
                    else {
                        select(position)
                        if (selectedColorPosition != -1 && selectedColorPosition != position) {
                            // deselect runs on this holder's views, hiding its tick and ring, and
                            // clears the old item's flag. The notifyItemChanged(position) below
                            // rebinds this row from its now true flag, so it shows as selected
                            // again.
                            deselect(selectedColorPosition)
                            val payload = JsonObject().apply {
                                addProperty("isSelected", false)
                                addProperty("forColor", true)
                            }
                            ArrayList<JsonObject>(1).add(payload)
                            notifyItemChanged(selectedColorPosition, payload)
                        }
                        notifyItemChanged(position)
                        selectedColorPosition = position
                        listener.onAssetSelected(assetType, solidColorList!![position], solidColorList?.get(position)?.isSelected!!)
                    }
                }
            }

        }

        /**
         * Replaces the ring with a transparent 4-pixel stroke, hides the tick and clears the model
         * flag.
         */
        fun deselect(position: Int) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(4, ContextCompat.getColor(mContext, R.color.transparent))
            itemView.findViewById<CircularImageView>(id.colorIv).background = shape
            solidColorList?.get(position)?.isSelected = false
            itemView.findViewById<ImageView>(id.tickIv).visibility = View.GONE
        }

        fun select(position: Int) {
            val color: Int
            // A white swatch gets a black_33 ring and a MULTIPLY tint on the tick. Any other
            // colour uses its own parsed code for the ring and clears the tick tint.
            if (solidColorList!![position].colorCode.equals("#FFFFFF", ignoreCase = true)) {
                itemView.findViewById<ImageView>(id.tickIv).setColorFilter(ContextCompat.getColor(mContext, R.color.black_33), PorterDuff.Mode.MULTIPLY);
                color = ContextCompat.getColor(mContext, R.color.black_33)
            }
            else {
                itemView.findViewById<ImageView>(id.tickIv).clearColorFilter()
                color = Color.parseColor(solidColorList!![position].colorCode)

            }

            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(4, color)


            itemView.findViewById<CircularImageView>(id.colorIv).background = shape
            solidColorList?.get(position)?.isSelected = true

            itemView.findViewById<ImageView>(id.tickIv).visibility = View.VISIBLE
        }
    }


    /**
     * Draws a pattern thumbnail. Selection shows a ring in the item's ringColor and swaps the
     * premium badge background.
     */
    inner class PatternItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            itemView.findViewById<TextView>(id.colorNameTv).text = patternList?.get(position)?.name
            itemView.findViewById<CircularImageView>(id.colorIv).loadUrl(mContext, patternList?.get(position)?.thumbnail)
            // As in the colour holder, binding a selected item records its position in
            // selectedPatternPosition.
            if (patternList?.get(position)?.isSelected!!) {
                showPatternSelected(patternList?.get(position))
                selectedPatternPosition = position
            }
            else {
                deselect()
            }

            if (patternList != null && patternList?.get(position)?.isPremium == 1) {
                itemView.findViewById<ImageView>(id.premiumColorIv).visibility = View.VISIBLE
            }
            else {
                itemView.findViewById<ImageView>(id.premiumColorIv).visibility = View.GONE
            }
            itemView.setOnClickListener {
                // Clicking the selected pattern clears the flag at selectedPatternPosition, which
                // binding a selected row sets to that row. The list payload then drives the
                // deselect branch and the full bind that follows it.
                if (patternList!![position].isSelected) {
                    deselect()
                    patternList!![selectedPatternPosition].isSelected = false
                    notifyItemChanged(position, ArrayList<JsonObject>(1).apply {
                        add(JsonObject().apply {
                            addProperty("isSelected", false)
                        })
                    })

                }
                else {
                    // showPatternSelected sets this item's flag. The previous item's flag is
                    // cleared and its row is redrawn by payload, and this row gets a full rebind.
                    showPatternSelected(patternList!![position])
                    if (selectedPatternPosition != -1 && selectedPatternPosition != position) {
                        patternList!![selectedPatternPosition].isSelected = false
                        notifyItemChanged(selectedPatternPosition, ArrayList<JsonObject>(1).apply {
                            add(JsonObject().apply {
                                addProperty("isSelected", false)
                            })
                        })


                    }
                    selectedPatternPosition = position
                    notifyItemChanged(position)
                }
                // Runs on both paths, so the listener gets true after a select and false after a
                // deselect.
                listener.onAssetSelected(assetType, patternList!![position], patternList!![position].isSelected)


            }
        }

        /**
         * Color.parseColor throws on a missing or malformed ringColor. While selected, the premium
         * badge uses the black_33 stroke drawable, and deselect puts back the cccccc one.
         */
        private fun showPatternSelected(item: JammingToolboxResponse.PatterObject?) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(4, Color.parseColor(item?.ringColor))
            itemView.findViewById<CircularImageView>(id.colorIv).background = shape
            itemView.findViewById<ImageView>(id.tickIv).visibility = View.VISIBLE
            item?.isSelected = true
            itemView.findViewById<ImageView>(id.premiumColorIv).setBackgroundResource(R.drawable.cir_solid_ffffff_stroke_black_33_1_3)
        }

        /**
         * Unlike the colour holder's deselect, this leaves the model flag alone, so callers clear
         * isSelected themselves.
         */
        fun deselect() {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(4, ContextCompat.getColor(mContext, R.color.transparent))
            itemView.findViewById<CircularImageView>(id.colorIv).background = shape
            itemView.findViewById<ImageView>(id.tickIv).visibility = View.GONE
            itemView.findViewById<ImageView>(id.premiumColorIv).setBackgroundResource(R.drawable.cir_solid_ffffff_stroke_cccccc)
        }
    }


    /**
     * Draws a font sample. Selection shows through font_selector_bg and the premium badge
     * background, and select and deselect write the model flag.
     */
    inner class FontItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            // select and deselect set the premium badge visibility by position, but the isPremium
            // check after them decides the final visibility during bind.
            if (fontList?.get(position)?.isSelected!!) {
                select(position)
            }
            else {
                deselect(position)
            }
            itemView.findViewById<TextView>(id.fontNameTv).text = fontList?.get(position)?.customFontName

            if (fontList?.get(position)?.isPremium == 1) {
                itemView.findViewById<ImageView>(id.premiumIv).visibility = View.VISIBLE
            }
            else {
                itemView.findViewById<ImageView>(id.premiumIv).visibility = View.GONE
            }

            // The typeface arrives through a callback, so the sample text keeps its current face
            // until the font is fetched. A failed fetch leaves it unchanged.
            Util.fetchFont(mContext, fontList!![position].fontName, -1, object : Util.OnFontFetchCallback {
                override fun onFontFetched(typeface: Typeface) {
                    itemView.findViewById<TextView>(id.fontTv).typeface = typeface
                }

                override fun onFontFetchFailed(reason: Int) {

                }
            })


            itemView.setOnClickListener {

                if (fontList!![position].isSelected) {
                    // The first font is the default and cannot be deselected
                    if (position != 0) {
                        deselect(position)

                        // A selected row can differ from selectedFontPosition because bind never
                        // updates that index. In that case only this row's deselection is
                        // reported, with false.
                        if (selectedFontPosition != position) {
                            listener.onAssetSelected(assetType, fontList!![position], fontList!![position].isSelected)
                        }

                        // Deselecting the recorded font falls back to font 0. For example, with
                        // font 2 recorded, clicking it clears 2, selects 0, sets
                        // selectedFontPosition to 0 and reports font 0 with true; font 2's own
                        // deselection is not reported.
                        if (selectedFontPosition == position) {
                            fontList!![selectedFontPosition].isSelected = false
                            notifyItemChanged(selectedFontPosition, ArrayList<JsonObject>(1).apply {
                                add(JsonObject().apply {
                                    addProperty("isSelected", false)
                                })
                            })
                            // select(0) sets item 0's flag but draws on this holder's views. The
                            // notifyItemChanged calls on both rows rebind each of them from its
                            // flag.
                            select(0)
                            notifyItemChanged(0, ArrayList<JsonObject>(1).apply {
                                add(JsonObject().apply {
                                    addProperty("isSelected", true)
                                })
                            })
                            selectedFontPosition = 0
                            listener.onAssetSelected(assetType, fontList!![0], fontList!![0].isSelected)
                        }
                    }
                }
                else {
                    // Picking a new font clears the previous font's flag and redraws its row by
                    // payload. This row is drawn directly by select, without a notify.
                    select(position)
                    if (selectedFontPosition != -1 && selectedFontPosition != position) {
                        fontList!![selectedFontPosition].isSelected = false
                        notifyItemChanged(selectedFontPosition, ArrayList<JsonObject>(1).apply {
                            add(JsonObject().apply {
                                addProperty("isSelected", false)
                            })
                        })
                    }
                    selectedFontPosition = position
                    listener.onAssetSelected(assetType, fontList!![position], fontList!![position].isSelected)

                }
            }


        }

        /**
         * Hides the badge for the default font at 0 or for a free font, shows it for a premium
         * one, and makes the selection background visible.
         */
        fun select(position: Int) {
            val premiumIv = itemView.findViewById<ImageView>(id.premiumIv)
            if (position == 0 || fontList!![position].isPremium == 0) {
                premiumIv.visibility = View.GONE
            }
            else {
                premiumIv.visibility = View.VISIBLE
            }
            itemView.findViewById<ImageView>(id.premiumIv).setBackgroundResource(R.drawable.cir_solid_ffffff_stroke_black_33_1_3)
            itemView.findViewById<View>(id.font_selector_bg).visibility = View.VISIBLE
            fontList?.get(position)?.isSelected = true
        }

        /**
         * Shows the badge for every row other than 0, whatever isPremium says. font_selector_bg
         * becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
         */
        fun deselect(position: Int) {

            if (position == 0) {
                itemView.findViewById<ImageView>(id.premiumIv).visibility = View.GONE
            }
            else {
                itemView.findViewById<ImageView>(id.premiumIv).visibility = View.VISIBLE
            }
            itemView.findViewById<ImageView>(id.premiumIv).setBackgroundResource(R.drawable.cir_solid_ffffff_stroke_cccccc)
            itemView.findViewById<View>(id.font_selector_bg).visibility = View.INVISIBLE
            fontList?.get(position)?.isSelected = false


        }
    }
}
