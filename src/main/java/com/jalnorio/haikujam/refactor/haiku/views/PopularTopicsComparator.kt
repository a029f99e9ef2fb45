/*
 * Sorts items by their featured value in descending order, casting each item to Jar.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import com.jalnorio.haikujam.refactor.modelresponse.Jar
import java.util.Comparator
import kotlin.comparisons.compareValues

class PopularTopicsComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // The arguments are swapped to reverse the natural order, so a larger featured value sorts
        // first; a non-Jar item throws ClassCastException.
        return compareValues((o2 as Jar).featured, (o1 as Jar).featured)
    }
}
