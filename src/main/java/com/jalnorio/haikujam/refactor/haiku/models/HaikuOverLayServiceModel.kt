/*
 * Binds a plain ServiceModel to the overlay's presenter and adds no members of its own.
 */
package com.jalnorio.haikujam.refactor.haiku.models

import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.base.ServiceModel

class HaikuOverLayServiceModel(
        private val presenter: BasePresenterContract
): ServiceModel(presenter)
