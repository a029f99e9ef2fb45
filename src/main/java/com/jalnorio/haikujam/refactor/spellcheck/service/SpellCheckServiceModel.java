/*
 * Gives the spell-check presenter its service model, adding nothing beyond handing the presenter
 * to ServiceModel's constructor.
 */
package com.jalnorio.haikujam.refactor.spellcheck.service;

import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.spellcheck.presenters.SpellCheckPresenter;

public class SpellCheckServiceModel extends ServiceModel {

	public SpellCheckServiceModel(SpellCheckPresenter inputPresenter) {
		super(inputPresenter);
	}

}
