/*
 * Defers inflating a subclass's content layout until the fragment is visible to the user.
 * onCreateView inflates a shell layout holding a ViewStub, and onViewCreated points the stub at
 * getStubLayoutRes(). The stub is then inflated in onViewCreated or later in setUserVisibleHint,
 * whichever first sees a visible hint. stubInflated makes onStubInflated run once per created
 * view.
 */
package com.jalnorio.haikujam.refactor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.herokuapp.haikujam.R;

public abstract class ViewStubFragment extends BaseFragment {

	private ViewStub viewStub;
	private View rootView;
	private boolean stubInflated;
	private Bundle savedState;

	@Override
public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_viewstub, container, false);
		stubInflated = false;
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		stubInflated = false;
	}

	@Override
public void onViewCreated(final View v, final Bundle savedInstanceState) {
		viewStub = rootView.findViewById(R.id.fragmentViewStub);
		viewStub.setLayoutResource(getStubLayoutRes());
		// Kept so that a later inflate from setUserVisibleHint can give subclasses the same state
		// that onViewCreated received.
		savedState = savedInstanceState;

		if (getUserVisibleHint() && !stubInflated) {
			onStubInflated(viewStub.inflate(), savedState);
			stubInflated = true;
		}
	}

	@Override
public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && !stubInflated && rootView != null) {
			if (viewStub != null) {
				onStubInflated(viewStub.inflate(), savedState);
				stubInflated = true;
			}
		}
	}

	protected abstract int getStubLayoutRes();

	protected abstract void onStubInflated(View v, Bundle savedInstanceState);

}
