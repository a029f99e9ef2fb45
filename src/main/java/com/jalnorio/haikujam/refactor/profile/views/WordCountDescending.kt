/*
 * Orders string-count pairs by count, largest first, by subtracting the counts. For example,
 * counts 3 and 7 give 4, which puts 7 first.
 */
package com.jalnorio.haikujam.refactor.profile.views

import kotlin.Comparator
import kotlin.Pair

object WordCountDescending : Comparator<Pair<String, Int>> {
  override fun compare(a: Pair<String, Int>, b: Pair<String, Int>): Int = 
        b.second - a.second
}
