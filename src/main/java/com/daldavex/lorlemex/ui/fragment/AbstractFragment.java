/*
 * Base for fragments whose subclasses supply a layout, an optional menu and two hooks, which the
 * final lifecycle methods call in a fixed order. onCreate enables the options menu according to
 * isOptionsMenuEnabled, retains the instance and then runs initLogic before any view exists.
 * Later, onCreateView inflates getLayoutResId and hands the root view to bindViews. Subclasses can
 * call setToolbarTitle to update the support action bar.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;

public abstract class AbstractFragment extends Fragment {

	public abstract int getLayoutResId();

	public abstract boolean isOptionsMenuEnabled();

	/**
	 * Zero means no menu: onCreateOptionsMenu then skips inflation and leaves the menu empty.
	 */
	public int getMenuResId() {
		return 0;
	}

	public abstract void initLogic();

	public abstract void bindViews(View view);

	/**
	 * Sets the title in the ActionBar and the content description of its home button
	 *
	 * @param titleId String Resource ID
	 */
	public final void setToolbarTitle(int titleId) {
		final FragmentActivity activity = getActivity();
		if (null != activity) {
			if (activity instanceof AppCompatActivity) {
				final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
				if (null != appCompatActivity.getSupportActionBar()) {
					appCompatActivity.getSupportActionBar().setTitle(titleId);
					appCompatActivity.getSupportActionBar().setHomeActionContentDescription(R.string.toolbar_home);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(isOptionsMenuEnabled());
		setRetainInstance(true);
		initLogic();
	}

	@Override
	public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		// Items that are already in the menu, such as the activity's, are dropped before this
		// fragment adds its own.
		menu.clear();
		if (0 != getMenuResId()) {
			inflater.inflate(getMenuResId(), menu);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the container attaches the returned view itself, so
		// bindViews sees the view before it joins the hierarchy.
		final View v = inflater.inflate(getLayoutResId(), container, false);
		bindViews(v);
		return v;
	}
}
