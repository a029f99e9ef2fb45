/*
 * Holds one list row's state (the list, its position, view holder and profile) captured when the
 * listener is built, and on each click passes that state and the clicked view to the adapter's
 * performItemClick. The click logic stays in the adapter.
 */
package com.jalnorio.haikujam.refactor.profile.views;

import android.view.View;

import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.List;

public final class ProfileItemClickListener implements View.OnClickListener {
    public final ProfileListAdapter adapter;
    public final List items;

    /**
     * The position is fixed at construction, so a click reports this index until a new listener
     * replaces this one.
     */
    public final int position;

    public final ProfileListAdapter.ViewHolder viewHolder;

    public final Profile profile;

    public ProfileItemClickListener(ProfileListAdapter adapter, List items, int position, ProfileListAdapter.ViewHolder viewHolder, Profile profile) {
        this.adapter = adapter;
        this.items = items;
        this.position = position;
        this.viewHolder = viewHolder;
        this.profile = profile;
    }

    @Override
    public final void onClick(View v) {
        adapter.performItemClick(items, position, viewHolder, profile, v);
    }
}
