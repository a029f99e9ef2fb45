/*
 * Plain holder of a title, a count and a subtitle, typed as a DisplayableItem.
 */
package com.jalnorio.haikujam.refactor.modelresponse

class TitleItem(var title:String, var count:Int, var subTitle:String):
    DisplayableItem
