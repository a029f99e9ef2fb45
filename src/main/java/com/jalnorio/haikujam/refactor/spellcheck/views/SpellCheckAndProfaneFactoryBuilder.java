/*
 * Collects the activity, haiku, views, listeners and flags for a SpellCheckAndProfaneFactory
 * through chained setters, each returning the builder, and build passes them all to the factory's
 * constructor. Anything not set stays null, apart from the three flags, which have defaults. The
 * builder keeps its values, so calling build again makes another factory from the same settings.
 */
package com.jalnorio.haikujam.refactor.spellcheck.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;

public class SpellCheckAndProfaneFactoryBuilder {
	
	private BaseActivity activity;
	private Haiku haiku;
	private EditText editText;
	private View view;
	private ImageView imageView;
	private ViewGroup viewGroup;
	
	private SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener spellCheckAttachedListener;
	private SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener sendButtonStateChangeListener;

	/**
	 * Defaults: spell check on, profanity check off, send on; these are Boolean objects, so
	 * passing null to a setter replaces a default with null.
	 */
	private Boolean spellCheckEnabled = true;
	private Boolean profaneEnabled = false;
	private Boolean sendEnabled = true;

	public SpellCheckAndProfaneFactoryBuilder() {

	}

	public SpellCheckAndProfaneFactory build() {
		// Arguments follow the constructor's order, with viewGroup before imageView, unlike the
		// field order.
		return new SpellCheckAndProfaneFactory(activity, haiku, editText, view, viewGroup, imageView, spellCheckAttachedListener, sendButtonStateChangeListener, spellCheckEnabled, profaneEnabled, sendEnabled);
	}

	public SpellCheckAndProfaneFactoryBuilder setSendEnabled(Boolean sendEnabled) {
		this.sendEnabled = sendEnabled;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setActivity(BaseActivity activity) {
		this.activity = activity;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setHaiku(Haiku haiku) {
		this.haiku = haiku;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setImageView(ImageView imageView) {
		this.imageView = imageView;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setEditText(EditText editText) {
		this.editText = editText;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setSpellCheckAttachedListener(SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener spellCheckAttachedListener) {
		this.spellCheckAttachedListener = spellCheckAttachedListener;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setSendButtonStateChangeListener(SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener sendButtonStateChangeListener) {
		this.sendButtonStateChangeListener = sendButtonStateChangeListener;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setSpellCheckEnabled(Boolean spellCheckEnabled) {
		this.spellCheckEnabled = spellCheckEnabled;
		return this;
	}

	public SpellCheckAndProfaneFactoryBuilder setView(View view) {
		this.view = view;
		return this;
	}
}
