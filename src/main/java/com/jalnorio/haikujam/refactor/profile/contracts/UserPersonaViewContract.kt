/*
 * Declares the single callback through which the persona presenter hands the view a fetched user
 * persona model.
 */
package com.jalnorio.haikujam.refactor.profile.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.profile.service.UserPersonaModel

interface UserPersonaViewContract: BaseViewContract {

    fun showPersona(persona: UserPersonaModel)
}
