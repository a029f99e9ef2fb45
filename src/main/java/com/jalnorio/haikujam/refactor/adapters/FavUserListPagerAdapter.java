/*
 * Supplies the pages and tab titles of a profile-list pager for one user. The constructor decides
 * once whether that user is the signed-in one. getCount, getItem and getPageTitle all branch on
 * that flag, so page 0 and its title always agree.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;

public class FavUserListPagerAdapter extends FragmentPagerAdapter {
  private Context context;
  private String userId;
  private boolean isOwnProfile;

  public FavUserListPagerAdapter(Context context, FragmentManager fm, String userId) {
    super(fm);
    this.context = context;
    this.userId = userId;
    // Compared once here; equals throws if userId is null, and the flag does not follow later
    // changes to the stored user id.
    this.isOwnProfile = userId.equals(AppStorage.getUserId());
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;
    switch (position) {
      case 0:
        // Own profile: page 0 lists FAVOURITED_BY; anyone else's profile: FRIENDS.
        if (isOwnProfile) {
          fragment = ProfileListFragment.newInstance(userId, "", ProfileListFragment.ProfileListType.FAVOURITED_BY);
        } else {
          fragment = ProfileListFragment.newInstance(userId, "", ProfileListFragment.ProfileListType.FRIENDS);
        }
        break;
      case 1:
        fragment = ProfileListFragment.newInstance(userId, "", ProfileListFragment.ProfileListType.FAVOURITED_USER);
        break;
      default:
        break;
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // Two pages only for the own profile, so the FAVOURITED_USER page at position 1 is never asked
    // for on another user's profile.
    return isOwnProfile ? 2 : 1;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = null;
    switch (position) {
      case 0:
        title = isOwnProfile ? context.getResources().getString(R.string.request_recieved) : context.getResources().getString(R.string.friends);
        break;
      case 1:
        title = context.getResources().getString(R.string.request_sent);
        break;
      default:
        break;
    }
    // Positions other than 0 and 1 fall through and return null, as getItem does.
    return title;
  }
}
