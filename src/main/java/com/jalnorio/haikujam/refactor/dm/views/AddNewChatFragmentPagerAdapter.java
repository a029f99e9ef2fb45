/*
 * Supplies the pages of the add-chat pager and picks each page's fragment and title by whether the
 * host context is a CreateGroupActivity. In group mode there are three tabs: a FavUserListFragment
 * under the friends title, contacts from both WhatsApp and Facebook, and suggested users. In any
 * other context there are two tabs: suggested users and Facebook contacts. The mode is checked on
 * every call, so the adapter keeps no state beyond the context.
 */
package com.jalnorio.haikujam.refactor.dm.views;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.contacts.views.MyContactsFragment;

public class AddNewChatFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only for its type and its resources, but its type sets the mode of every method below.
     */
    private Context context;

    public AddNewChatFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }



    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return context instanceof CreateGroupActivity ? FavUserListFragment.Companion.createInstance() :
                        SuggestedUsersListFragment.Companion.newInstance(false, true);
            case 1:
                return context instanceof CreateGroupActivity ? MyContactsFragment.Companion.newInstance(MyContactsFragment.MyContactListType.WHATSAPP_FACEBOOK) :
                        MyContactsFragment.Companion.newInstance(MyContactsFragment.MyContactListType.FACEBOOK);
            case 2:

                // Position 2 is a real page only in group mode, where getCount returns 3. The
                // non-group branch gives the same fragment as position 1.
                return context instanceof CreateGroupActivity ? SuggestedUsersListFragment.Companion.newInstance(true, true) : MyContactsFragment.Companion.newInstance(MyContactsFragment.MyContactListType.FACEBOOK);
            default:
                // A position with no case gets the first tab's group-mode fragment, or a suggested
                // list built with both flags true.
                return context instanceof CreateGroupActivity ? FavUserListFragment.Companion.createInstance() :
                        SuggestedUsersListFragment.Companion.newInstance(true, true);

        }

    }

    @Override
    public int getCount() {
        // Example: opened from CreateGroupActivity the pager shows 3 tabs, and from any other
        // context 2, so page positions stay in the range 0 to 2.
        return context instanceof CreateGroupActivity ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
               return  context instanceof CreateGroupActivity ? context.getResources().getString(R.string.friends) :context.getResources().getString(R.string.suggested);

            case 1:
              return   context instanceof CreateGroupActivity ?context.getResources().getString(R.string.my_contacts) :context.getResources().getString(R.string.Facebook) ;

            case 2:
              return   context instanceof CreateGroupActivity ? context.getResources().getString(R.string.suggested) :context.getResources().getString(R.string.facebook);

            default:
                // A position with no case gets no title.
                return null;
        }
    }
}
