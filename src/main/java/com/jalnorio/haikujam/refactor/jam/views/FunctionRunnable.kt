/*
 * Adapts a Kotlin lambda to Runnable, calling it and discarding its result.
 */
package com.jalnorio.haikujam.refactor.jam.views

internal class FunctionRunnable(private val function: () -> Any?) : Runnable {

    override fun run() {
        function()
    }
}
