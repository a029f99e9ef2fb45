/*
 * Holds the profile edit views that callers use: the name, handle, about and Instagram handle
 * inputs, the handle and about availability icon and text, the photo, the gender picker, the date
 * picker container, and the location switch and labels. EditProfileSettingLayoutBindingImpl finds
 * 34 views and passes all of them to the constructor. The constructor stores 17 as public fields
 * and drops the rest. Several views are renamed on the way in, so a field name can differ from its
 * parameter.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularRelativeLayout;

public abstract class EditProfileSettingLayoutBinding extends ViewDataBinding {
  public final ImageView aboutAvailableIv;

  public final TextView aboutAvailableTv;

  public final EditText aboutEt;

  public final FrameLayout datePickerContainer;

  public final AppCompatImageView dpIv;

  public final NumberPicker genderPicker;

  public final ImageView handleAvailableIv;

  public final TextView handleAvailableTv;

  public final EditText handleEt;

  public final EditText instaHandleEt;

  public final TextView locateMeTv;

  public final AppCompatImageView locationIconIv;

  public final Switch locationSwitch;

  public final TextView locationTitleTv;

  public final TextView locationTv;

  public final EditText nameEt;

  public final ConstraintLayout profileSettingsCl;

  /**
   * The parameters are in alphabetical order of view name. Containers, titles, dpRl, changeDpTv,
   * shareLocationTv and the name availability views are accepted but not stored.
   */
  protected EditProfileSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView aboutAvailableIv, TextView aboutAvailableTv,
      RelativeLayout aboutCantainer, TextView aboutTitle, EditText aboutTv,
      ConstraintLayout birthdateCantainer, TextView changeDpTv,
      FrameLayout datePickerContainer, TextView dateTitle, AppCompatImageView dpIv,
      CircularRelativeLayout dpRl, NumberPicker genderPicker, TextView genderTitle,
      ImageView handleAvailableIv, TextView handleAvailableTv, RelativeLayout handleCantainer,
      TextView handleTitle, EditText handleTv, RelativeLayout instaHandleCantainer,
      TextView instaHandleTitle, EditText instaHandleTv, TextView locateMe,
      ConstraintLayout locationCantainer, AppCompatImageView locationIcon, Switch locationSwitch,
      TextView locationTitle, TextView locationTv, ImageView nameAvailableIv, TextView nameAvailableTv,
      RelativeLayout nameCantainer, TextView nameTitle, EditText nameTv,
      ConstraintLayout profileSettingsCl, TextView shareLocationTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutAvailableIv = aboutAvailableIv;
    this.aboutAvailableTv = aboutAvailableTv;
    // Each EditText arrives under a ...Tv parameter and is stored under an ...Et field. aboutTv
    // becomes aboutEt, and the same holds for handleTv, instaHandleTv and nameTv.
    this.aboutEt = aboutTv;
    this.datePickerContainer = datePickerContainer;
    this.dpIv = dpIv;
    this.genderPicker = genderPicker;
    this.handleAvailableIv = handleAvailableIv;
    this.handleAvailableTv = handleAvailableTv;
    this.handleEt = handleTv;
    this.instaHandleEt = instaHandleTv;
    // locateMe, locationIcon and locationTitle gain a Tv or Iv suffix as fields: locateMeTv,
    // locationIconIv and locationTitleTv.
    this.locateMeTv = locateMe;
    this.locationIconIv = locationIcon;
    this.locationSwitch = locationSwitch;
    this.locationTitleTv = locationTitle;
    this.locationTv = locationTv;
    this.nameEt = nameTv;
    // profileSettingsCl is stored under its own name, unlike the renamed inputs above.
    this.profileSettingsCl = profileSettingsCl;
  }
}
