/*
 * Maps Android layout resource ids to the binding classes that wrap a view inflated from each
 * layout, for the androidx data binding framework. A resource id is first turned into a dense code
 * from 1 to 110 through layoutCodes. getDataBinder then uses that code to pick one of three switch
 * methods. The chosen method compares the root view's tag with the exact string expected for that
 * layout before it constructs the binding. getLayoutId runs the other way, from such a tag string
 * back to the resource id, through a map that a nested holder class builds only on first use.
 */
package com.jalnorio.haikujam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.ActivityAppEntryMethodBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityChallengeBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityCreateGroupBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityDirectJamBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityEditProfileBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityLanguageSelectionBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityMainScreenBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityNewHaikulistBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityNotificationSettingsBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityProfileDialogBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityVerifyNumberBindingImpl;
import com.jalnorio.haikujam.databinding.ActivityWebViewBindingImpl;
import com.jalnorio.haikujam.databinding.AddATopicLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.AgreementLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.BadgeListShimmerLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.BlockUserSuggestionDialogBindingImpl;
import com.jalnorio.haikujam.databinding.BottomDialogPaymentOptionsBindingImpl;
import com.jalnorio.haikujam.databinding.BottomSheetChangePhotoBindingImpl;
import com.jalnorio.haikujam.databinding.BottomSheetShareBindingImpl;
import com.jalnorio.haikujam.databinding.ChallengeJamCardBindingImpl;
import com.jalnorio.haikujam.databinding.CommentItemViewBindingImpl;
import com.jalnorio.haikujam.databinding.CountrySelectionFragmentBindingImpl;
import com.jalnorio.haikujam.databinding.DashedProgressbarBindingImpl;
import com.jalnorio.haikujam.databinding.DeleteAccountConfirmDialogBindingImpl;
import com.jalnorio.haikujam.databinding.DmEmptyStateBindingImpl;
import com.jalnorio.haikujam.databinding.DmShimmerLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.DoubleTapTutorialDialogBindingImpl;
import com.jalnorio.haikujam.databinding.EditAccountSettingLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.EditProfileSettingLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.EmojiBarBindingImpl;
import com.jalnorio.haikujam.databinding.EmojiBarLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.EmptyStateForMyContactsBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentChildHaikuListBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentCommonPromptBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentDirectMessageExperimentalBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentDirectMessageMainListBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentDirectMessageSuggestedTabBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentExperimentalReadingBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentForgottenNewBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentGroupsCreateBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentHaikuListBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentJamBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentLoginNewBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentMyContactsBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentMyFriendsOnHjBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentNewsBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentProfileListBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentRatingPromptBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentReadingBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentReadingForYouBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentReadingFriendsBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentSearchBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentShareChallengeDialogBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentShareProfileDialogBindingImpl;
import com.jalnorio.haikujam.databinding.FragmentViewstubBindingImpl;
import com.jalnorio.haikujam.databinding.FriendItemInShareSheetBindingImpl;
import com.jalnorio.haikujam.databinding.GenericToolbar2BindingImpl;
import com.jalnorio.haikujam.databinding.GroupMemberItemLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.HaikuCardVersion2BindingImpl;
import com.jalnorio.haikujam.databinding.HaikuListAcitivityBindingImpl;
import com.jalnorio.haikujam.databinding.HaikuSharePreviewLayout2BindingImpl;
import com.jalnorio.haikujam.databinding.HaikuViewExperimentalBindingImpl;
import com.jalnorio.haikujam.databinding.HorizontalProfileListItemBindingImpl;
import com.jalnorio.haikujam.databinding.InAppNotificationFilterLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.IsThisGoodbyeDialogLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.ItemCommentBindingImpl;
import com.jalnorio.haikujam.databinding.ItemDirectJamRowBindingImpl;
import com.jalnorio.haikujam.databinding.ItemDirectMessageRequestRowBindingImpl;
import com.jalnorio.haikujam.databinding.ItemDirectMessageRowExperimentalBindingImpl;
import com.jalnorio.haikujam.databinding.ItemGroupBindingImpl;
import com.jalnorio.haikujam.databinding.ItemIncompleteDirectJamBindingImpl;
import com.jalnorio.haikujam.databinding.ItemIncompleteDirectJamRightBindingImpl;
import com.jalnorio.haikujam.databinding.ItemLanguageRowBindingImpl;
import com.jalnorio.haikujam.databinding.ItemPopularTopicsListItemBindingImpl;
import com.jalnorio.haikujam.databinding.ItemProfileListBindingImpl;
import com.jalnorio.haikujam.databinding.ItemTagViewRowBindingImpl;
import com.jalnorio.haikujam.databinding.ItemUserProfileTagBindingImpl;
import com.jalnorio.haikujam.databinding.JamShareLayoutVariant1BindingImpl;
import com.jalnorio.haikujam.databinding.LayoutJamButtonBindingImpl;
import com.jalnorio.haikujam.databinding.LockedTabsEmptyStatesBindingImpl;
import com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.OnlineUserInTopSheetItemBindingImpl;
import com.jalnorio.haikujam.databinding.PaidChallengeInHaikuListBindingImpl;
import com.jalnorio.haikujam.databinding.PaymentConfirmDialogBindingImpl;
import com.jalnorio.haikujam.databinding.PremiumPromoJamCardBindingImpl;
import com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.ProfileListActivityBindingImpl;
import com.jalnorio.haikujam.databinding.ProfilePhotoLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant1BindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant2BindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant3BindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant4BindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant5BindingImpl;
import com.jalnorio.haikujam.databinding.ShareJamVariant6BindingImpl;
import com.jalnorio.haikujam.databinding.ShopItemListLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.SignupLoginLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.SingleProfileActivityBindingImpl;
import com.jalnorio.haikujam.databinding.SpeakNoEvilConfirmDialogBindingImpl;
import com.jalnorio.haikujam.databinding.SuggestedJammerShimmerBindingImpl;
import com.jalnorio.haikujam.databinding.SuggestedJammersBannerShimmerBindingImpl;
import com.jalnorio.haikujam.databinding.SuggestedJammersFragmentLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.SuggestedTopicLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.SuggestedUserToFavouriteItemBindingImpl;
import com.jalnorio.haikujam.databinding.TermsAndPolicyLayoutBindingImpl;
import com.jalnorio.haikujam.databinding.ThinLoaderBindingImpl;
import com.jalnorio.haikujam.databinding.TitleViewBindingImpl;
import com.jalnorio.haikujam.databinding.ToolbarNewBindingImpl;
import com.jalnorio.haikujam.databinding.UserProfileInfoBindingImpl;
import com.jalnorio.haikujam.databinding.UsernameAndUserhandleLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout known here must appear in three places that agree with one another: a code in
 * layoutCodes, a case with that code in the group method for its range, and an entry in
 * InnerLayoutIdLookup.layoutIdByTag. The case literal and the map key for a layout must also be
 * the same string. After the static initialisers finish, every method only reads these tables, so
 * instances share read-only state.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a resource id to its code. Codes start at 1 because SparseIntArray.get returns 0 for a
   * missing key, so in getDataBinder a code of 0 means that the layout is not known here. The
   * initial capacity of 110 equals the number of put calls below, one per layout.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(110);

  static {
    // Codes follow the order of layout names and run from 1 to 110 with no gaps. If two puts
    // carried the same code, both resource ids would reach the same case and the same binding
    // class. A skipped code would leave a case that no resource id reaches.
    layoutCodes.put(R.layout.activity_app_entry_method, 1);
    layoutCodes.put(R.layout.activity_challenge, 2);
    layoutCodes.put(R.layout.activity_create_group, 3);
    layoutCodes.put(R.layout.activity_direct_jam, 4);
    layoutCodes.put(R.layout.activity_edit_profile, 5);
    layoutCodes.put(R.layout.activity_language_selection, 6);
    layoutCodes.put(R.layout.activity_main_screen, 7);
    layoutCodes.put(R.layout.activity_new_haikulist, 8);
    layoutCodes.put(R.layout.activity_notification_settings, 9);
    layoutCodes.put(R.layout.activity_profile_dialog, 10);
    layoutCodes.put(R.layout.activity_verify_number, 11);
    layoutCodes.put(R.layout.activity_web_view, 12);
    layoutCodes.put(R.layout.add_a_topic_layout, 13);
    layoutCodes.put(R.layout.agreement_layout, 14);
    layoutCodes.put(R.layout.badge_list_shimmer_layout, 15);
    layoutCodes.put(R.layout.block_user_suggestion_dialog, 16);
    layoutCodes.put(R.layout.bottom_dialog_payment_options, 17);
    layoutCodes.put(R.layout.bottom_sheet_change_photo, 18);
    layoutCodes.put(R.layout.bottom_sheet_share, 19);
    layoutCodes.put(R.layout.challenge_jam_card, 20);
    layoutCodes.put(R.layout.comment_item_view, 21);
    layoutCodes.put(R.layout.country_selection_fragment, 22);
    layoutCodes.put(R.layout.dashed_progressbar, 23);
    layoutCodes.put(R.layout.delete_account_confirm_dialog, 24);
    layoutCodes.put(R.layout.dm_empty_state, 25);
    layoutCodes.put(R.layout.dm_shimmer_layout, 26);
    layoutCodes.put(R.layout.double_tap_tutorial_dialog, 27);
    layoutCodes.put(R.layout.edit_account_setting_layout, 28);
    layoutCodes.put(R.layout.edit_profile_setting_layout, 29);
    // emoji_bar gets code 30 and emoji_bar_layout gets 31. The key here is the resource id, not
    // the name, so one name being a prefix of the other has no effect on this lookup.
    layoutCodes.put(R.layout.emoji_bar, 30);
    layoutCodes.put(R.layout.emoji_bar_layout, 31);
    layoutCodes.put(R.layout.empty_state_for_my_contacts, 32);
    layoutCodes.put(R.layout.fragment_child_haiku_list, 33);
    layoutCodes.put(R.layout.fragment_common_prompt, 34);
    layoutCodes.put(R.layout.fragment_direct_message_experimental, 35);
    layoutCodes.put(R.layout.fragment_direct_message_main_list, 36);
    layoutCodes.put(R.layout.fragment_direct_message_suggested_tab, 37);
    layoutCodes.put(R.layout.fragment_experimental_reading, 38);
    layoutCodes.put(R.layout.fragment_forgotten_new, 39);
    layoutCodes.put(R.layout.fragment_groups_create, 40);
    layoutCodes.put(R.layout.fragment_haiku_list, 41);
    layoutCodes.put(R.layout.fragment_jam, 42);
    layoutCodes.put(R.layout.fragment_jam_legacy, 43);
    layoutCodes.put(R.layout.fragment_login_new, 44);
    layoutCodes.put(R.layout.fragment_my_contacts, 45);
    layoutCodes.put(R.layout.fragment_my_friends_on_hj, 46);
    layoutCodes.put(R.layout.fragment_news, 47);
    layoutCodes.put(R.layout.fragment_profile_list, 48);
    layoutCodes.put(R.layout.fragment_rating_prompt, 49);
    // fragment_reading is code 50, the last code that createFirstGroupBinding handles, because (50
    // - 1) / 50 = 0.
    layoutCodes.put(R.layout.fragment_reading, 50);
    // fragment_reading_for_you is code 51, the first code for createSecondGroupBinding, because
    // (51 - 1) / 50 = 1.
    layoutCodes.put(R.layout.fragment_reading_for_you, 51);
    layoutCodes.put(R.layout.fragment_reading_friends, 52);
    layoutCodes.put(R.layout.fragment_search, 53);
    layoutCodes.put(R.layout.fragment_share_challenge_dialog, 54);
    layoutCodes.put(R.layout.fragment_share_profile_dialog, 55);
    layoutCodes.put(R.layout.fragment_viewstub, 56);
    layoutCodes.put(R.layout.friend_item_in_share_sheet, 57);
    layoutCodes.put(R.layout.generic_toolbar_2, 58);
    layoutCodes.put(R.layout.group_member_item_layout, 59);
    layoutCodes.put(R.layout.haiku_card_version_2, 60);
    layoutCodes.put(R.layout.haiku_list_acitivity, 61);
    layoutCodes.put(R.layout.haiku_share_preview_layout_2, 62);
    layoutCodes.put(R.layout.haiku_view_experimental, 63);
    layoutCodes.put(R.layout.horizontal_profile_list_item, 64);
    layoutCodes.put(R.layout.in_app_notification_filter_layout, 65);
    layoutCodes.put(R.layout.is_this_goodbye_dialog_layout, 66);
    layoutCodes.put(R.layout.item_comment, 67);
    layoutCodes.put(R.layout.item_direct_jam_row, 68);
    layoutCodes.put(R.layout.item_direct_message_request_row, 69);
    layoutCodes.put(R.layout.item_direct_message_row_experimental, 70);
    layoutCodes.put(R.layout.item_group, 71);
    layoutCodes.put(R.layout.item_incomplete_direct_jam, 72);
    layoutCodes.put(R.layout.item_incomplete_direct_jam_right, 73);
    layoutCodes.put(R.layout.item_language_row, 74);
    layoutCodes.put(R.layout.item_popular_topics_list_item, 75);
    layoutCodes.put(R.layout.item_profile_list, 76);
    layoutCodes.put(R.layout.item_tag_view_row, 77);
    layoutCodes.put(R.layout.item_user_profile_tag, 78);
    layoutCodes.put(R.layout.jam_share_layout_variant_1, 79);
    layoutCodes.put(R.layout.layout_jam_button, 80);
    layoutCodes.put(R.layout.locked_tabs_empty_states, 81);
    layoutCodes.put(R.layout.notification_shimmer_layout, 82);
    layoutCodes.put(R.layout.online_user_in_top_sheet_item, 83);
    layoutCodes.put(R.layout.paid_challenge_in_haiku_list, 84);
    layoutCodes.put(R.layout.payment_confirm_dialog, 85);
    layoutCodes.put(R.layout.premium_promo_jam_card, 86);
    layoutCodes.put(R.layout.profile_item_placeholder_layout, 87);
    layoutCodes.put(R.layout.profile_list_activity, 88);
    layoutCodes.put(R.layout.profile_photo_layout, 89);
    layoutCodes.put(R.layout.share_jam_variant_1, 90);
    layoutCodes.put(R.layout.share_jam_variant_2, 91);
    layoutCodes.put(R.layout.share_jam_variant_3, 92);
    layoutCodes.put(R.layout.share_jam_variant_4, 93);
    layoutCodes.put(R.layout.share_jam_variant_5, 94);
    layoutCodes.put(R.layout.share_jam_variant_6, 95);
    layoutCodes.put(R.layout.shop_item_list_layout, 96);
    layoutCodes.put(R.layout.signup_login_layout, 97);
    layoutCodes.put(R.layout.single_profile_activity, 98);
    layoutCodes.put(R.layout.speak_no_evil_confirm_dialog, 99);
    // suggested_jammer_shimmer is code 100 and still belongs to the second group, since (100 - 1)
    // / 50 = 1.
    layoutCodes.put(R.layout.suggested_jammer_shimmer, 100);
    // Code 101 gives (101 - 1) / 50 = 2, so this layout and every layout after it are built by
    // createThirdGroupBinding.
    layoutCodes.put(R.layout.suggested_jammers_banner_shimmer, 101);
    layoutCodes.put(R.layout.suggested_jammers_fragment_layout, 102);
    layoutCodes.put(R.layout.suggested_topic_layout, 103);
    layoutCodes.put(R.layout.suggested_user_to_favourite_item, 104);
    layoutCodes.put(R.layout.terms_and_policy_layout, 105);
    layoutCodes.put(R.layout.thin_loader, 106);
    layoutCodes.put(R.layout.title_view, 107);
    layoutCodes.put(R.layout.toolbar_new, 108);
    layoutCodes.put(R.layout.user_profile_info, 109);
    // 110 is the highest code. A layout appended as 111 would compute (111 - 1) / 50 = 2 and be
    // routed to createThirdGroupBinding, which would need a case 111. Codes from 151 upward
    // compute group 3, and getDataBinder has no branch for group 3.
    layoutCodes.put(R.layout.username_and_userhandle_layout, 110);
  }

  /**
   * Builds the binding for codes 1 to 50. Each case accepts the view only when its tag equals the
   * literal for that layout. Otherwise it throws IllegalArgumentException, whose message names the
   * layout and shows the tag it received. A code outside 1 to 50 matches no case and falls through
   * to return null. The bindingComponent and view arguments are passed unchanged to the
   * constructor of the binding class that is chosen.
   */
  private final ViewDataBinding createFirstGroupBinding(DataBindingComponent bindingComponent,
      View view, int layoutId, Object tag) {
    switch(layoutId) {
      // Worked case: a view inflated from activity_app_entry_method arrives with code 1. If its
      // tag is "layout/activity_app_entry_method_0", the binding is constructed. A tag such as
      // "layout/activity_challenge_0" instead throws, with activity_app_entry_method named in the
      // message.
      case 1: {
        // The literal is the receiver of equals, so a tag that is not a String, or is a String
        // naming another layout, simply compares false. A null tag would also compare false, but
        // getDataBinder rejects a null tag before calling this method.
        if ("layout/activity_app_entry_method_0".equals(tag)) {
          return new ActivityAppEntryMethodBindingImpl(bindingComponent, view);
        }
        // Throwing here, instead of falling through to the null at the end, reports a tag mismatch
        // for a known code with both the expected layout and the received tag. The caller
        // therefore does not treat it as an unknown layout.
        throw new IllegalArgumentException("The tag for activity_app_entry_method is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_challenge_0".equals(tag)) {
          return new ActivityChallengeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_challenge is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/activity_create_group_0".equals(tag)) {
          return new ActivityCreateGroupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/activity_direct_jam_0".equals(tag)) {
          return new ActivityDirectJamBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_direct_jam is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/activity_edit_profile_0".equals(tag)) {
          return new ActivityEditProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_profile is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/activity_language_selection_0".equals(tag)) {
          return new ActivityLanguageSelectionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_language_selection is invalid. Received: " + tag);
      }
      // As with every case, a code that matches but a tag that does not throws. The code alone
      // never decides which binding is built; the tag must confirm it.
      case 7: {
        if ("layout/activity_main_screen_0".equals(tag)) {
          return new ActivityMainScreenBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_main_screen is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/activity_new_haikulist_0".equals(tag)) {
          return new ActivityNewHaikulistBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_haikulist is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/activity_notification_settings_0".equals(tag)) {
          return new ActivityNotificationSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/activity_profile_dialog_0".equals(tag)) {
          return new ActivityProfileDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_dialog is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/activity_verify_number_0".equals(tag)) {
          return new ActivityVerifyNumberBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_verify_number is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new ActivityWebViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/add_a_topic_layout_0".equals(tag)) {
          return new AddATopicLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_a_topic_layout is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/agreement_layout_0".equals(tag)) {
          return new AgreementLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for agreement_layout is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/badge_list_shimmer_layout_0".equals(tag)) {
          return new BadgeListShimmerLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for badge_list_shimmer_layout is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/block_user_suggestion_dialog_0".equals(tag)) {
          return new BlockUserSuggestionDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for block_user_suggestion_dialog is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/bottom_dialog_payment_options_0".equals(tag)) {
          return new BottomDialogPaymentOptionsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_dialog_payment_options is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/bottom_sheet_change_photo_0".equals(tag)) {
          return new BottomSheetChangePhotoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_change_photo is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/bottom_sheet_share_0".equals(tag)) {
          return new BottomSheetShareBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_share is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/challenge_jam_card_0".equals(tag)) {
          return new ChallengeJamCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for challenge_jam_card is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/comment_item_view_0".equals(tag)) {
          return new CommentItemViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_item_view is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/country_selection_fragment_0".equals(tag)) {
          return new CountrySelectionFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for country_selection_fragment is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/dashed_progressbar_0".equals(tag)) {
          return new DashedProgressbarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dashed_progressbar is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/delete_account_confirm_dialog_0".equals(tag)) {
          return new DeleteAccountConfirmDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for delete_account_confirm_dialog is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/dm_empty_state_0".equals(tag)) {
          return new DmEmptyStateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dm_empty_state is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/dm_shimmer_layout_0".equals(tag)) {
          return new DmShimmerLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dm_shimmer_layout is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/double_tap_tutorial_dialog_0".equals(tag)) {
          return new DoubleTapTutorialDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for double_tap_tutorial_dialog is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/edit_account_setting_layout_0".equals(tag)) {
          return new EditAccountSettingLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for edit_account_setting_layout is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/edit_profile_setting_layout_0".equals(tag)) {
          return new EditProfileSettingLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for edit_profile_setting_layout is invalid. Received: " + tag);
      }
      // Case 30 expects "layout/emoji_bar_0" in full. Because the test is whole-string equality, a
      // view tagged "layout/emoji_bar_layout_0" fails here and throws, and does not build the
      // wrong binding.
      case 30: {
        if ("layout/emoji_bar_0".equals(tag)) {
          return new EmojiBarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for emoji_bar is invalid. Received: " + tag);
      }
      // Case 31 is the counterpart of case 30. Its literal differs from case 30's only by the
      // "_layout" part before the suffix, and equals still tells the two apart.
      case 31: {
        if ("layout/emoji_bar_layout_0".equals(tag)) {
          return new EmojiBarLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for emoji_bar_layout is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/empty_state_for_my_contacts_0".equals(tag)) {
          return new EmptyStateForMyContactsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for empty_state_for_my_contacts is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/fragment_child_haiku_list_0".equals(tag)) {
          return new FragmentChildHaikuListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_child_haiku_list is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/fragment_common_prompt_0".equals(tag)) {
          return new FragmentCommonPromptBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_common_prompt is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/fragment_direct_message_experimental_0".equals(tag)) {
          return new FragmentDirectMessageExperimentalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_direct_message_experimental is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/fragment_direct_message_main_list_0".equals(tag)) {
          return new FragmentDirectMessageMainListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_direct_message_main_list is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/fragment_direct_message_suggested_tab_0".equals(tag)) {
          return new FragmentDirectMessageSuggestedTabBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_direct_message_suggested_tab is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/fragment_experimental_reading_0".equals(tag)) {
          return new FragmentExperimentalReadingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_experimental_reading is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/fragment_forgotten_new_0".equals(tag)) {
          return new FragmentForgottenNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_forgotten_new is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/fragment_groups_create_0".equals(tag)) {
          return new FragmentGroupsCreateBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_groups_create is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/fragment_haiku_list_0".equals(tag)) {
          return new FragmentHaikuListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_haiku_list is invalid. Received: " + tag);
      }
      // fragment_jam and fragment_jam_legacy (code 43) are separate cases with separate binding
      // classes. A view tagged for the legacy layout that arrives with code 42 throws here and is
      // not built as FragmentJamBindingImpl.
      case 42: {
        if ("layout/fragment_jam_0".equals(tag)) {
          return new FragmentJamBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_jam is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/fragment_jam_legacy_0".equals(tag)) {
          return new FragmentJamLegacyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_jam_legacy is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/fragment_login_new_0".equals(tag)) {
          return new FragmentLoginNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login_new is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/fragment_my_contacts_0".equals(tag)) {
          return new FragmentMyContactsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_contacts is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/fragment_my_friends_on_hj_0".equals(tag)) {
          return new FragmentMyFriendsOnHjBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_friends_on_hj is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/fragment_news_0".equals(tag)) {
          return new FragmentNewsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_news is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/fragment_profile_list_0".equals(tag)) {
          return new FragmentProfileListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_list is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/fragment_rating_prompt_0".equals(tag)) {
          return new FragmentRatingPromptBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rating_prompt is invalid. Received: " + tag);
      }
      // Code 50 is the last case in this method. Any later code goes to the second or third group
      // method, depending on (code - 1) / 50.
      case 50: {
        if ("layout/fragment_reading_0".equals(tag)) {
          return new FragmentReadingBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reading is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId is not 1 to 50. getDataBinder calls this method only when (code -
    // 1) / 50 is 0, so in practice every call ends in a return or a throw inside the switch.
    return null;
  }

  /**
   * Same contract as createFirstGroupBinding, for codes 51 to 100. A code is sent here when (code
   * - 1) / 50 is 1; for example, code 51 gives 50 / 50 = 1 and code 100 gives 99 / 50 = 1. Each
   * case builds its binding only on an exact tag match and otherwise throws. A code outside the
   * range returns null.
   */
  private final ViewDataBinding createSecondGroupBinding(DataBindingComponent bindingComponent,
      View view, int layoutId, Object tag) {
    switch(layoutId) {
      // First case of this group. Its code of 51 is one past the last case of
      // createFirstGroupBinding, and the ranges must not overlap.
      case 51: {
        if ("layout/fragment_reading_for_you_0".equals(tag)) {
          return new FragmentReadingForYouBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reading_for_you is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/fragment_reading_friends_0".equals(tag)) {
          return new FragmentReadingFriendsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reading_friends is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/fragment_search_0".equals(tag)) {
          return new FragmentSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/fragment_share_challenge_dialog_0".equals(tag)) {
          return new FragmentShareChallengeDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_challenge_dialog is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/fragment_share_profile_dialog_0".equals(tag)) {
          return new FragmentShareProfileDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_profile_dialog is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/fragment_viewstub_0".equals(tag)) {
          return new FragmentViewstubBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewstub is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/friend_item_in_share_sheet_0".equals(tag)) {
          return new FriendItemInShareSheetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for friend_item_in_share_sheet is invalid. Received: " + tag);
      }
      // The layout name already ends in "_2", and the expected tag appends "_0" after that. So the
      // literal is "layout/generic_toolbar_2_0", and a tag missing either part fails the test.
      case 58: {
        if ("layout/generic_toolbar_2_0".equals(tag)) {
          return new GenericToolbar2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for generic_toolbar_2 is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/group_member_item_layout_0".equals(tag)) {
          return new GroupMemberItemLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_member_item_layout is invalid. Received: " + tag);
      }
      case 60: {
        // Worked trace: the map in InnerLayoutIdLookup sends this literal to
        // R.layout.haiku_card_version_2, and layoutCodes sends that id to code 60. Code 60 gives
        // (60 - 1) / 50 = 1, so this method is chosen, and the same literal is compared again
        // here.
        if ("layout/haiku_card_version_2_0".equals(tag)) {
          return new HaikuCardVersion2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for haiku_card_version_2 is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/haiku_list_acitivity_0".equals(tag)) {
          return new HaikuListAcitivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for haiku_list_acitivity is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/haiku_share_preview_layout_2_0".equals(tag)) {
          return new HaikuSharePreviewLayout2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for haiku_share_preview_layout_2 is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/haiku_view_experimental_0".equals(tag)) {
          return new HaikuViewExperimentalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for haiku_view_experimental is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/horizontal_profile_list_item_0".equals(tag)) {
          return new HorizontalProfileListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for horizontal_profile_list_item is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/in_app_notification_filter_layout_0".equals(tag)) {
          return new InAppNotificationFilterLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for in_app_notification_filter_layout is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/is_this_goodbye_dialog_layout_0".equals(tag)) {
          return new IsThisGoodbyeDialogLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for is_this_goodbye_dialog_layout is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/item_comment_0".equals(tag)) {
          return new ItemCommentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_comment is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/item_direct_jam_row_0".equals(tag)) {
          return new ItemDirectJamRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_direct_jam_row is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/item_direct_message_request_row_0".equals(tag)) {
          return new ItemDirectMessageRequestRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_direct_message_request_row is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/item_direct_message_row_experimental_0".equals(tag)) {
          return new ItemDirectMessageRowExperimentalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_direct_message_row_experimental is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/item_group_0".equals(tag)) {
          return new ItemGroupBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_group is invalid. Received: " + tag);
      }
      // item_incomplete_direct_jam (72) and item_incomplete_direct_jam_right (73) share a prefix.
      // Exact equality keeps a "_right" tag from matching case 72.
      case 72: {
        if ("layout/item_incomplete_direct_jam_0".equals(tag)) {
          return new ItemIncompleteDirectJamBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_incomplete_direct_jam is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/item_incomplete_direct_jam_right_0".equals(tag)) {
          return new ItemIncompleteDirectJamRightBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_incomplete_direct_jam_right is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/item_language_row_0".equals(tag)) {
          return new ItemLanguageRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_language_row is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/item_popular_topics_list_item_0".equals(tag)) {
          return new ItemPopularTopicsListItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_popular_topics_list_item is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/item_profile_list_0".equals(tag)) {
          return new ItemProfileListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_list is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/item_tag_view_row_0".equals(tag)) {
          return new ItemTagViewRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_tag_view_row is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/item_user_profile_tag_0".equals(tag)) {
          return new ItemUserProfileTagBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_user_profile_tag is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/jam_share_layout_variant_1_0".equals(tag)) {
          return new JamShareLayoutVariant1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for jam_share_layout_variant_1 is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/layout_jam_button_0".equals(tag)) {
          return new LayoutJamButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_jam_button is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/locked_tabs_empty_states_0".equals(tag)) {
          return new LockedTabsEmptyStatesBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for locked_tabs_empty_states is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/notification_shimmer_layout_0".equals(tag)) {
          return new NotificationShimmerLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for notification_shimmer_layout is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/online_user_in_top_sheet_item_0".equals(tag)) {
          return new OnlineUserInTopSheetItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for online_user_in_top_sheet_item is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/paid_challenge_in_haiku_list_0".equals(tag)) {
          return new PaidChallengeInHaikuListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for paid_challenge_in_haiku_list is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/payment_confirm_dialog_0".equals(tag)) {
          return new PaymentConfirmDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for payment_confirm_dialog is invalid. Received: " + tag);
      }
      case 86: {
        if ("layout/premium_promo_jam_card_0".equals(tag)) {
          return new PremiumPromoJamCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for premium_promo_jam_card is invalid. Received: " + tag);
      }
      case 87: {
        if ("layout/profile_item_placeholder_layout_0".equals(tag)) {
          return new ProfileItemPlaceholderLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for profile_item_placeholder_layout is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/profile_list_activity_0".equals(tag)) {
          return new ProfileListActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for profile_list_activity is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/profile_photo_layout_0".equals(tag)) {
          return new ProfilePhotoLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for profile_photo_layout is invalid. Received: " + tag);
      }
      // Codes 90 to 95 are six share_jam variants, each with its own binding class. A view
      // inflated from one variant but tagged with another variant's literal throws in whichever
      // case its code selects.
      case 90: {
        if ("layout/share_jam_variant_1_0".equals(tag)) {
          return new ShareJamVariant1BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_1 is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/share_jam_variant_2_0".equals(tag)) {
          return new ShareJamVariant2BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_2 is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/share_jam_variant_3_0".equals(tag)) {
          return new ShareJamVariant3BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_3 is invalid. Received: " + tag);
      }
      case 93: {
        if ("layout/share_jam_variant_4_0".equals(tag)) {
          return new ShareJamVariant4BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_4 is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/share_jam_variant_5_0".equals(tag)) {
          return new ShareJamVariant5BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_5 is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/share_jam_variant_6_0".equals(tag)) {
          return new ShareJamVariant6BindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_jam_variant_6 is invalid. Received: " + tag);
      }
      case 96: {
        if ("layout/shop_item_list_layout_0".equals(tag)) {
          return new ShopItemListLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for shop_item_list_layout is invalid. Received: " + tag);
      }
      case 97: {
        if ("layout/signup_login_layout_0".equals(tag)) {
          return new SignupLoginLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for signup_login_layout is invalid. Received: " + tag);
      }
      case 98: {
        if ("layout/single_profile_activity_0".equals(tag)) {
          return new SingleProfileActivityBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for single_profile_activity is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/speak_no_evil_confirm_dialog_0".equals(tag)) {
          return new SpeakNoEvilConfirmDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for speak_no_evil_confirm_dialog is invalid. Received: " + tag);
      }
      // Code 100 is the last case in this method. Code 101 computes group 2 and goes to
      // createThirdGroupBinding.
      case 100: {
        if ("layout/suggested_jammer_shimmer_0".equals(tag)) {
          return new SuggestedJammerShimmerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for suggested_jammer_shimmer is invalid. Received: " + tag);
      }
    }
    // Reached only for a code outside 51 to 100, which getDataBinder does not send here.
    return null;
  }

  /**
   * Same contract for codes 101 and above. getDataBinder sends any code from 101 to 150 here, but
   * only 101 to 110 have cases. Each case builds its binding on an exact tag match and otherwise
   * throws IllegalArgumentException naming the layout. Any other code returns null.
   */
  private final ViewDataBinding createThirdGroupBinding(DataBindingComponent bindingComponent,
      View view, int layoutId, Object tag) {
    switch(layoutId) {
      // First case of the third group. Code 101 gives (101 - 1) / 50 = 2 in getDataBinder.
      case 101: {
        if ("layout/suggested_jammers_banner_shimmer_0".equals(tag)) {
          return new SuggestedJammersBannerShimmerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for suggested_jammers_banner_shimmer is invalid. Received: " + tag);
      }
      case 102: {
        if ("layout/suggested_jammers_fragment_layout_0".equals(tag)) {
          return new SuggestedJammersFragmentLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for suggested_jammers_fragment_layout is invalid. Received: " + tag);
      }
      case 103: {
        if ("layout/suggested_topic_layout_0".equals(tag)) {
          return new SuggestedTopicLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for suggested_topic_layout is invalid. Received: " + tag);
      }
      case 104: {
        if ("layout/suggested_user_to_favourite_item_0".equals(tag)) {
          return new SuggestedUserToFavouriteItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for suggested_user_to_favourite_item is invalid. Received: " + tag);
      }
      case 105: {
        if ("layout/terms_and_policy_layout_0".equals(tag)) {
          return new TermsAndPolicyLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for terms_and_policy_layout is invalid. Received: " + tag);
      }
      case 106: {
        if ("layout/thin_loader_0".equals(tag)) {
          return new ThinLoaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for thin_loader is invalid. Received: " + tag);
      }
      case 107: {
        if ("layout/title_view_0".equals(tag)) {
          return new TitleViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for title_view is invalid. Received: " + tag);
      }
      case 108: {
        if ("layout/toolbar_new_0".equals(tag)) {
          return new ToolbarNewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_new is invalid. Received: " + tag);
      }
      case 109: {
        if ("layout/user_profile_info_0".equals(tag)) {
          return new UserProfileInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for user_profile_info is invalid. Received: " + tag);
      }
      // Code 110 is the last layout in every table. Its literal must match the final entry of
      // layoutIdByTag, and its code must match the last put in layoutCodes.
      case 110: {
        if ("layout/username_and_userhandle_layout_0".equals(tag)) {
          return new UsernameAndUserhandleLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for username_and_userhandle_layout is invalid. Received: " + tag);
      }
    }
    // Reached for codes with no case here; among the codes layoutCodes can produce, every code
    // from 101 to 110 has a case.
    return null;
  }

  /**
   * Returns the other mappers that the framework should consult besides this one. Here that is a
   * single mapper from the androidx base adapters library, so the list is created with capacity 1.
   * Each call builds a new list and a new mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a single root view to its binding in three stages: resource id to code, code to group
   * method, then a tag check inside that method. An unknown layoutId returns null. A known
   * layoutId with an untagged view throws RuntimeException. A known layoutId with a mismatched tag
   * throws IllegalArgumentException from the group method. Otherwise the new binding is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // From here on only the dense code is used, never the resource id itself. An id absent from
    // layoutCodes yields 0 and skips the whole block.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view passed in. The group methods compare it against the
      // literal for the chosen code.
      final Object tag = view.getTag();
      // A null tag is rejected here with its own message, before any group method runs. Without
      // this check it would reach a case, fail the equals test and be reported as an invalid tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layout codes are split into groups of 50, one factory method per group.
      switch ((localizedLayoutId - 1) / 50) {
        // Codes 1 to 50. For example, code 7 gives (7 - 1) / 50 = 0, and code 50 gives 49 / 50 =
        // 0.
        case 0:  {
          return createFirstGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Codes 51 to 100. Integer division drops the remainder, so code 75 gives 74 / 50 = 1.
        case 1:  {
          return createSecondGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
        // Codes 101 to 150 compute 2. For example, code 110 gives 109 / 50 = 2.
        case 2:  {
          return createThirdGroupBinding(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for an unknown layoutId (code 0), or for a code whose group index has no case above.
    return null;
  }

  /**
   * Handles a layout given as an array of root views. A null or empty array returns null at once.
   * For a known layoutId, it reads the tag of views[0] only and throws RuntimeException if that
   * tag is null. Every path that does not throw returns null, for known and unknown layouts alike,
   * so this method never constructs a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // The array is tested before any element is read, so views[0] below is never taken from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method. An id absent from layoutCodes gives 0, and the tag
    // is then never read.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other elements are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string of the same form as the group-method literals back to its R.layout id. A
   * null tag and any string absent from layoutIdByTag both give 0. For example,
   * "layout/thin_loader_0" gives R.layout.thin_loader, while "layout/thin_loader" without the
   * suffix, or the same name in another case, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning before the lookup means a null tag never touches InnerLayoutIdLookup. Its map is
    // therefore not built by a call that could only produce 0.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.layoutIdByTag runs that class's static block. So the
    // 110-entry map is built on the first non-null call here, not when DataBinderMapperImpl is
    // loaded.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    // The Integer is unboxed only after the null test, so a tag missing from the map returns 0
    // instead of throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The layouts declare no variables, so the only BR id is 0, "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id with no entry, so callers receive null, not an
    // exception, for unknown ids. For example, 0 gives "_all" and 1 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder for the id-to-name table. Java initialises a nested class on first use, so the table is
   * filled on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 1 matches the single put in the static block below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Written once during class initialisation and never changed afterwards. Java class
      // initialisation completes before any other thread can read sKeys, so later reads all see
      // the filled table.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource table that getLayoutId reads. It is a separate class so that
   * the map exists only once getLayoutId has been called with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same literals that the group methods compare with the view tag. A key spelled
     * differently from its case literal would let getLayoutId return a layout whose views then
     * fail the tag check in getDataBinder.
     */
    static final HashMap<String, Integer> layoutIdByTag;

    static {
      // Created with an initial capacity equal to the 110 entries put below. The map is filled
      // only here and only read afterwards.
      layoutIdByTag = new HashMap<String, Integer>(110);
      // Entries follow the same order as layoutCodes, so the nth entry here belongs to the layout
      // that has code n there. A new layout needs an entry here as well as its code and case.
      layoutIdByTag.put("layout/activity_app_entry_method_0", R.layout.activity_app_entry_method);
      layoutIdByTag.put("layout/activity_challenge_0", R.layout.activity_challenge);
      layoutIdByTag.put("layout/activity_create_group_0", R.layout.activity_create_group);
      layoutIdByTag.put("layout/activity_direct_jam_0", R.layout.activity_direct_jam);
      layoutIdByTag.put("layout/activity_edit_profile_0", R.layout.activity_edit_profile);
      layoutIdByTag.put("layout/activity_language_selection_0", R.layout.activity_language_selection);
      layoutIdByTag.put("layout/activity_main_screen_0", R.layout.activity_main_screen);
      layoutIdByTag.put("layout/activity_new_haikulist_0", R.layout.activity_new_haikulist);
      layoutIdByTag.put("layout/activity_notification_settings_0", R.layout.activity_notification_settings);
      layoutIdByTag.put("layout/activity_profile_dialog_0", R.layout.activity_profile_dialog);
      layoutIdByTag.put("layout/activity_verify_number_0", R.layout.activity_verify_number);
      layoutIdByTag.put("layout/activity_web_view_0", R.layout.activity_web_view);
      layoutIdByTag.put("layout/add_a_topic_layout_0", R.layout.add_a_topic_layout);
      layoutIdByTag.put("layout/agreement_layout_0", R.layout.agreement_layout);
      layoutIdByTag.put("layout/badge_list_shimmer_layout_0", R.layout.badge_list_shimmer_layout);
      layoutIdByTag.put("layout/block_user_suggestion_dialog_0", R.layout.block_user_suggestion_dialog);
      layoutIdByTag.put("layout/bottom_dialog_payment_options_0", R.layout.bottom_dialog_payment_options);
      layoutIdByTag.put("layout/bottom_sheet_change_photo_0", R.layout.bottom_sheet_change_photo);
      layoutIdByTag.put("layout/bottom_sheet_share_0", R.layout.bottom_sheet_share);
      layoutIdByTag.put("layout/challenge_jam_card_0", R.layout.challenge_jam_card);
      layoutIdByTag.put("layout/comment_item_view_0", R.layout.comment_item_view);
      layoutIdByTag.put("layout/country_selection_fragment_0", R.layout.country_selection_fragment);
      layoutIdByTag.put("layout/dashed_progressbar_0", R.layout.dashed_progressbar);
      layoutIdByTag.put("layout/delete_account_confirm_dialog_0", R.layout.delete_account_confirm_dialog);
      layoutIdByTag.put("layout/dm_empty_state_0", R.layout.dm_empty_state);
      layoutIdByTag.put("layout/dm_shimmer_layout_0", R.layout.dm_shimmer_layout);
      layoutIdByTag.put("layout/double_tap_tutorial_dialog_0", R.layout.double_tap_tutorial_dialog);
      layoutIdByTag.put("layout/edit_account_setting_layout_0", R.layout.edit_account_setting_layout);
      layoutIdByTag.put("layout/edit_profile_setting_layout_0", R.layout.edit_profile_setting_layout);
      // The tags for emoji_bar and emoji_bar_layout are separate keys, and HashMap matches whole
      // strings. So "layout/emoji_bar_layout_0" always resolves to R.layout.emoji_bar_layout,
      // never to R.layout.emoji_bar.
      layoutIdByTag.put("layout/emoji_bar_0", R.layout.emoji_bar);
      layoutIdByTag.put("layout/emoji_bar_layout_0", R.layout.emoji_bar_layout);
      layoutIdByTag.put("layout/empty_state_for_my_contacts_0", R.layout.empty_state_for_my_contacts);
      layoutIdByTag.put("layout/fragment_child_haiku_list_0", R.layout.fragment_child_haiku_list);
      layoutIdByTag.put("layout/fragment_common_prompt_0", R.layout.fragment_common_prompt);
      layoutIdByTag.put("layout/fragment_direct_message_experimental_0", R.layout.fragment_direct_message_experimental);
      layoutIdByTag.put("layout/fragment_direct_message_main_list_0", R.layout.fragment_direct_message_main_list);
      layoutIdByTag.put("layout/fragment_direct_message_suggested_tab_0", R.layout.fragment_direct_message_suggested_tab);
      layoutIdByTag.put("layout/fragment_experimental_reading_0", R.layout.fragment_experimental_reading);
      layoutIdByTag.put("layout/fragment_forgotten_new_0", R.layout.fragment_forgotten_new);
      layoutIdByTag.put("layout/fragment_groups_create_0", R.layout.fragment_groups_create);
      layoutIdByTag.put("layout/fragment_haiku_list_0", R.layout.fragment_haiku_list);
      layoutIdByTag.put("layout/fragment_jam_0", R.layout.fragment_jam);
      layoutIdByTag.put("layout/fragment_jam_legacy_0", R.layout.fragment_jam_legacy);
      layoutIdByTag.put("layout/fragment_login_new_0", R.layout.fragment_login_new);
      layoutIdByTag.put("layout/fragment_my_contacts_0", R.layout.fragment_my_contacts);
      layoutIdByTag.put("layout/fragment_my_friends_on_hj_0", R.layout.fragment_my_friends_on_hj);
      layoutIdByTag.put("layout/fragment_news_0", R.layout.fragment_news);
      layoutIdByTag.put("layout/fragment_profile_list_0", R.layout.fragment_profile_list);
      layoutIdByTag.put("layout/fragment_rating_prompt_0", R.layout.fragment_rating_prompt);
      // fragment_reading has code 50 in layoutCodes. Its tag resolves here to the id that the
      // first group method builds.
      layoutIdByTag.put("layout/fragment_reading_0", R.layout.fragment_reading);
      // fragment_reading_for_you has code 51, so the id resolved here is built by
      // createSecondGroupBinding.
      layoutIdByTag.put("layout/fragment_reading_for_you_0", R.layout.fragment_reading_for_you);
      layoutIdByTag.put("layout/fragment_reading_friends_0", R.layout.fragment_reading_friends);
      layoutIdByTag.put("layout/fragment_search_0", R.layout.fragment_search);
      layoutIdByTag.put("layout/fragment_share_challenge_dialog_0", R.layout.fragment_share_challenge_dialog);
      layoutIdByTag.put("layout/fragment_share_profile_dialog_0", R.layout.fragment_share_profile_dialog);
      layoutIdByTag.put("layout/fragment_viewstub_0", R.layout.fragment_viewstub);
      layoutIdByTag.put("layout/friend_item_in_share_sheet_0", R.layout.friend_item_in_share_sheet);
      layoutIdByTag.put("layout/generic_toolbar_2_0", R.layout.generic_toolbar_2);
      layoutIdByTag.put("layout/group_member_item_layout_0", R.layout.group_member_item_layout);
      // Round trip: this key gives R.layout.haiku_card_version_2. getDataBinder turns that id into
      // code 60, which selects createSecondGroupBinding, and case 60 accepts the same string as
      // the view tag.
      layoutIdByTag.put("layout/haiku_card_version_2_0", R.layout.haiku_card_version_2);
      layoutIdByTag.put("layout/haiku_list_acitivity_0", R.layout.haiku_list_acitivity);
      layoutIdByTag.put("layout/haiku_share_preview_layout_2_0", R.layout.haiku_share_preview_layout_2);
      layoutIdByTag.put("layout/haiku_view_experimental_0", R.layout.haiku_view_experimental);
      layoutIdByTag.put("layout/horizontal_profile_list_item_0", R.layout.horizontal_profile_list_item);
      layoutIdByTag.put("layout/in_app_notification_filter_layout_0", R.layout.in_app_notification_filter_layout);
      layoutIdByTag.put("layout/is_this_goodbye_dialog_layout_0", R.layout.is_this_goodbye_dialog_layout);
      layoutIdByTag.put("layout/item_comment_0", R.layout.item_comment);
      layoutIdByTag.put("layout/item_direct_jam_row_0", R.layout.item_direct_jam_row);
      layoutIdByTag.put("layout/item_direct_message_request_row_0", R.layout.item_direct_message_request_row);
      layoutIdByTag.put("layout/item_direct_message_row_experimental_0", R.layout.item_direct_message_row_experimental);
      layoutIdByTag.put("layout/item_group_0", R.layout.item_group);
      layoutIdByTag.put("layout/item_incomplete_direct_jam_0", R.layout.item_incomplete_direct_jam);
      layoutIdByTag.put("layout/item_incomplete_direct_jam_right_0", R.layout.item_incomplete_direct_jam_right);
      layoutIdByTag.put("layout/item_language_row_0", R.layout.item_language_row);
      layoutIdByTag.put("layout/item_popular_topics_list_item_0", R.layout.item_popular_topics_list_item);
      layoutIdByTag.put("layout/item_profile_list_0", R.layout.item_profile_list);
      layoutIdByTag.put("layout/item_tag_view_row_0", R.layout.item_tag_view_row);
      layoutIdByTag.put("layout/item_user_profile_tag_0", R.layout.item_user_profile_tag);
      layoutIdByTag.put("layout/jam_share_layout_variant_1_0", R.layout.jam_share_layout_variant_1);
      layoutIdByTag.put("layout/layout_jam_button_0", R.layout.layout_jam_button);
      layoutIdByTag.put("layout/locked_tabs_empty_states_0", R.layout.locked_tabs_empty_states);
      layoutIdByTag.put("layout/notification_shimmer_layout_0", R.layout.notification_shimmer_layout);
      layoutIdByTag.put("layout/online_user_in_top_sheet_item_0", R.layout.online_user_in_top_sheet_item);
      layoutIdByTag.put("layout/paid_challenge_in_haiku_list_0", R.layout.paid_challenge_in_haiku_list);
      layoutIdByTag.put("layout/payment_confirm_dialog_0", R.layout.payment_confirm_dialog);
      layoutIdByTag.put("layout/premium_promo_jam_card_0", R.layout.premium_promo_jam_card);
      layoutIdByTag.put("layout/profile_item_placeholder_layout_0", R.layout.profile_item_placeholder_layout);
      layoutIdByTag.put("layout/profile_list_activity_0", R.layout.profile_list_activity);
      layoutIdByTag.put("layout/profile_photo_layout_0", R.layout.profile_photo_layout);
      // The six share_jam variants each resolve to their own resource id. A tag naming variant 3
      // gives R.layout.share_jam_variant_3, which has code 92.
      layoutIdByTag.put("layout/share_jam_variant_1_0", R.layout.share_jam_variant_1);
      layoutIdByTag.put("layout/share_jam_variant_2_0", R.layout.share_jam_variant_2);
      layoutIdByTag.put("layout/share_jam_variant_3_0", R.layout.share_jam_variant_3);
      layoutIdByTag.put("layout/share_jam_variant_4_0", R.layout.share_jam_variant_4);
      layoutIdByTag.put("layout/share_jam_variant_5_0", R.layout.share_jam_variant_5);
      layoutIdByTag.put("layout/share_jam_variant_6_0", R.layout.share_jam_variant_6);
      layoutIdByTag.put("layout/shop_item_list_layout_0", R.layout.shop_item_list_layout);
      layoutIdByTag.put("layout/signup_login_layout_0", R.layout.signup_login_layout);
      layoutIdByTag.put("layout/single_profile_activity_0", R.layout.single_profile_activity);
      layoutIdByTag.put("layout/speak_no_evil_confirm_dialog_0", R.layout.speak_no_evil_confirm_dialog);
      layoutIdByTag.put("layout/suggested_jammer_shimmer_0", R.layout.suggested_jammer_shimmer);
      // suggested_jammers_banner_shimmer is code 101. Its resource id leads getDataBinder to
      // createThirdGroupBinding.
      layoutIdByTag.put("layout/suggested_jammers_banner_shimmer_0", R.layout.suggested_jammers_banner_shimmer);
      layoutIdByTag.put("layout/suggested_jammers_fragment_layout_0", R.layout.suggested_jammers_fragment_layout);
      layoutIdByTag.put("layout/suggested_topic_layout_0", R.layout.suggested_topic_layout);
      layoutIdByTag.put("layout/suggested_user_to_favourite_item_0", R.layout.suggested_user_to_favourite_item);
      layoutIdByTag.put("layout/terms_and_policy_layout_0", R.layout.terms_and_policy_layout);
      layoutIdByTag.put("layout/thin_loader_0", R.layout.thin_loader);
      layoutIdByTag.put("layout/title_view_0", R.layout.title_view);
      layoutIdByTag.put("layout/toolbar_new_0", R.layout.toolbar_new);
      layoutIdByTag.put("layout/user_profile_info_0", R.layout.user_profile_info);
      // Last of the 110 entries, matching code 110 in layoutCodes and case 110 in
      // createThirdGroupBinding. A layout added after it needs an entry here as well as its code
      // and case.
      layoutIdByTag.put("layout/username_and_userhandle_layout_0", R.layout.username_and_userhandle_layout);
    }
  }
}
