/*
 * Holds the account settings views that callers use: the email and phone inputs, the spell-check
 * switch, and the text entries such as logout, rate, feedback and deactivate.
 * EditAccountSettingLayoutBindingImpl looks up 29 views and passes them all to the constructor.
 * The constructor keeps 18 of them as public fields and drops the rest. The ScrollView root is not
 * among the parameters.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class EditAccountSettingLayoutBinding extends ViewDataBinding {
  public final TextView blockedContactsTv;

  public final TextView deactivateAccountTv;

  public final EditText emailEt;

  public final TextView facebookConnectedTv;

  public final TextView feedbackTv;

  public final TextView followInstaTv;

  public final TextView googleConnectedTv;

  public final TextView haikujamPremiumTv;

  public final TextView hjFriendsTv;

  public final TextView jambassadorTv;

  public final TextView logoutTv;

  public final TextView notiPermissionsTv;

  public final TextView otherLanguageTv;

  public final EditText phoneEt;

  public final TextView rateTv;

  public final Switch spellCheckSwitch;

  public final TextView tncTv;

  public final TextView tshirtTv;

  /**
   * The parameters arrive in alphabetical order of view name. accountSettingsCl, communityTv, both
   * containers, both titles, facebookTv, googleTv, haikujamPremiumIv, otherLanguageSelectedTv and
   * spellCheckTv are accepted but not stored, so this binding gives no access to them.
   */
  protected EditAccountSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout accountSettingsCl, TextView blockedContactsTv,
      TextView communityTv, TextView deactivateAccountTv, RelativeLayout emailCantainer,
      EditText emailEt, TextView emailTitle, TextView facebookConnectedTv, TextView facebookTv,
      TextView feedbackTv, TextView followInstaTv, TextView googleConnectedTv, TextView googleTv,
      ImageView haikujamPremiumIv, TextView haikujamPremiumTv, TextView hjFriendsTv,
      TextView jambassadorTv, TextView logoutTv, TextView notiPermissionsTv,
      TextView otherLanguageSelectedTv, TextView otherLanguageTv,
      RelativeLayout phoneCantainer, EditText phoneEt, TextView phoneTitle, TextView rateTv,
      Switch spellCheckSwitch, TextView spellCheckTv, TextView tncTv, TextView tshirtTv) {
    // The parent is given only the root and the local field count, which is 0 from the subclass;
    // the views are then assigned to the final fields one by one.
    super(_bindingComponent, _root, _localFieldCount);
    this.blockedContactsTv = blockedContactsTv;
    this.deactivateAccountTv = deactivateAccountTv;
    this.emailEt = emailEt;
    this.facebookConnectedTv = facebookConnectedTv;
    this.feedbackTv = feedbackTv;
    this.followInstaTv = followInstaTv;
    this.googleConnectedTv = googleConnectedTv;
    this.haikujamPremiumTv = haikujamPremiumTv;
    this.hjFriendsTv = hjFriendsTv;
    this.jambassadorTv = jambassadorTv;
    this.logoutTv = logoutTv;
    this.notiPermissionsTv = notiPermissionsTv;
    this.otherLanguageTv = otherLanguageTv;
    this.phoneEt = phoneEt;
    this.rateTv = rateTv;
    this.spellCheckSwitch = spellCheckSwitch;
    this.tncTv = tncTv;
    this.tshirtTv = tshirtTv;
  }
}
