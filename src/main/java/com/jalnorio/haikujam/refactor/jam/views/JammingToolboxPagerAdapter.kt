/*
 * Supplies the three toolbox pages to the pager and stands between them and the host fragment.
 * getItem builds a new page for position 0, 1 or 2, keeps a reference to the latest page of each
 * kind and passes itself to each page as its listener. Callbacks from the pages are relayed to the
 * ToolboxInteractionListener, and some first update another page; an image or pattern choice, for
 * example, resets the font page's colours. The host drives pages through loadUnsplashOnce and the
 * refresh and hide methods, which reach only pages already built.
 */
package com.jalnorio.haikujam.refactor.jam.views

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse

class JammingToolboxPagerAdapter(fm: FragmentManager,
                                 private val fromScreen: String,
                                 private val data: JammingToolboxResponse.Data,
                                 private val listener: ToolboxInteractionListener) : FragmentStatePagerAdapter(fm), BgColorPatternToolboxFragment.OnBgColorPatternToolboxInteractionListener, UnSplashToolboxFragment.OnUnsplashToolboxInteractionListener, FontToolboxFragment.OnFontToolboxInteractionListener {

    /**
     * Each of these is set in getItem and is null before. Every method below uses ?., so pages not
     * yet created are skipped.
     */
    private var bgColorFragment: BgColorPatternToolboxFragment? = null
    private var fontFragment: FontToolboxFragment? = null
    private var unsplashFragment: UnSplashToolboxFragment? = null
    /**
     * Guards loadUnsplashOnce; once true it stays true for the life of this adapter.
     */
    private var unsplashLoaded = false
    /**
     * Each page gets its own copies of the lists in data through toMutableList, so changes inside
     * a page leave data untouched. The else branch builds a colour page again, but with getCount
     * at 3 the pager asks only for positions 0 to 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                bgColorFragment = BgColorPatternToolboxFragment.newInstance(fromScreen,
                                                                            this,
                                                                            data.solidColorList.toMutableList(),
                                                                            data.patterUrlList.toMutableList(),
                                                                            data.version)
                bgColorFragment!!
            }
            1 -> {
                unsplashFragment = UnSplashToolboxFragment.newInstance(fromScreen, this)
                unsplashFragment!!
            }
            2 -> {
                fontFragment = FontToolboxFragment.newInstance(fromScreen,
                                                               this,
                                                               data.fontUrlList.toMutableList(),
                                                               data.version)
                fontFragment!!
            }
            else -> {
                bgColorFragment =
                    BgColorPatternToolboxFragment.newInstance(fromScreen,
                                                              this,
                                                              data.solidColorList.toMutableList(),
                                                              data.patterUrlList.toMutableList(),
                                                              data.version)
                bgColorFragment!!
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // One-based, so position 0 gives "OBJECT 1".
        return "OBJECT ".plus(position + 1)
    }

    fun loadUnsplashOnce() {
        if (!unsplashLoaded) {
            unsplashFragment?.loadRandomImages()
            unsplashLoaded = true
        }
    }

    fun refreshColorAndFontFragments() {
        bgColorFragment?.clearSelection()
        fontFragment?.resetFontSelection()
    }

    fun hideColorAndFontFragments() {
        bgColorFragment?.clearSelection()
        // Differs from refreshColorAndFontFragments only on the font page, where the colour is
        // reset to black instead of the font selection being reset.
        fontFragment?.resetColorToBlack()
    }

    fun refreshFontFragment() {
        fontFragment?.updateFontSelection()
    }

    interface ToolboxInteractionListener {

        fun onImageSelected(uri: Uri, position: Int)

        fun onPatternSelected(patternUrl: String,
                              patternName: String,
                              forFonts: Boolean,
                              defaultSelected: Boolean)

        fun onSolidColorSelected(colorCode: String, forFonts: Boolean)

        fun onColorSelected(colorCode: String, applyToAll: Boolean)

        fun onFontSelected(font: JammingToolboxResponse.FontObject,
                           applyToAll: Boolean)

        fun onToolboxClosed()

        fun onImageUrlSelected(url: String)
    }

    override fun onCloseRequested() {
        listener.onToolboxClosed()
    }

    /**
     * url and uri are checked separately, so one call may send both an URL and a URI to the host,
     * or neither. TextUtils.isEmpty is true for null, so url is non-null when the !! runs. Either
     * way, the font page then gets default colours and the colour page loses its selection.
     */
    override fun onImageSourceSelected(url: String?, uri: Uri?, position: Int) {
        if (!TextUtils.isEmpty(url)) {
            listener.onImageUrlSelected(url!!)
        }
        if (uri != null) {
            listener.onImageSelected(uri, position)
        }
        fontFragment?.setDefaultColors(true)
        bgColorFragment?.clearSelection()
    }

    override fun onColorPickerClicked() {
        // Opening the colour picker is reported to the host as a close, the same as
        // onCloseRequested.
        listener.onToolboxClosed()
    }

    override fun onFontSelected(font: JammingToolboxResponse.FontObject,
                                applyToAll: Boolean) {
        listener.onFontSelected(font, applyToAll)
    }

    override fun onPatternSelected(patternUrl: String,
                                   patternName: String,
                                   forFonts: Boolean,
                                   defaultSelected: Boolean) {
        // The font page is set to default colours before the host hears of the pattern.
        fontFragment?.setDefaultColors(forFonts)
        listener.onPatternSelected(patternUrl, patternName, forFonts, defaultSelected)
    }

    override fun onColorSelected(colorCode: String, applyToAll: Boolean) {
        listener.onColorSelected(colorCode, applyToAll)
    }

    override fun onSolidColorSelected(colorCode: String, applyToAll: Boolean) {
        // The flag arrives as applyToAll and goes unchanged to the font page and, as forFonts, to
        // the host.
        fontFragment?.selectSolidColor(colorCode, applyToAll)
        listener.onSolidColorSelected(colorCode, applyToAll)
    }


}
