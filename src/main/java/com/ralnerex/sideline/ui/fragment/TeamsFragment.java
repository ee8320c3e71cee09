/*
 * Hosts a spinner that switches the child fragment in teams_fragment_layout. Position 0 shows a
 * new MyTeamListFragment, and any other position shows a ClubListFragment. onCreateView inflates
 * the holder and wires the spinner. onResume and spinner selections both call selectFragment,
 * which replaces the child only when the position is -1 or differs from the stored one.
 */
package com.ralnerex.sideline.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralnerex.sideline.R;

public class TeamsFragment extends Fragment {

	protected static final int MY_TEAMS_POSITION = 0;
	protected static final int ALL_TEAMS_POSITION = 1;
	/**
	 * -1 means nothing chosen yet; on the first resume, selectFragment(-1) shows the club list and
	 * keeps -1, and a later spinner callback with 0 then switches to my teams and stores 0.
	 */
	private int selectedPosition = -1;
	private View rootView;

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.teams_fragment_holder, container, false);

		setupSpinner();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		selectFragment(selectedPosition);
	}

	private void selectFragment(final int position) {
		// -1 forces a replacement; a later resume with an unchanged position keeps the current
		// child.
		if (position == -1 || position != selectedPosition) {
			Fragment fragment = getFragmentForPosition(position);

			getChildFragmentManager().beginTransaction().replace(R.id.teams_fragment_layout, fragment).commit();

			selectedPosition = position;
		}
	}

	public ListFragment getFragmentForPosition(final int position) {
		// Any position other than 0, including -1, yields the club list.
		return position == MY_TEAMS_POSITION ? getMyTeamListFragment() : getClubListFragment();
	}

	public ClubListFragment getClubListFragment() {
		// Reuses the club list already in the container rather than creating another one; the
		// my-teams list is always created new.
		Fragment existingFragment = getChildFragmentManager().findFragmentById(R.id.teams_fragment_layout);
		if (existingFragment instanceof ClubListFragment) {
			existingFragment = (ClubListFragment) existingFragment;
		}
		else {
			existingFragment = new ClubListFragment();
		}
		return (ClubListFragment) existingFragment;
	}

	protected MyTeamListFragment getMyTeamListFragment() {
		return new MyTeamListFragment();
	}

	private void setupSpinner() {
		Spinner spinner = (Spinner) rootView.findViewById(R.id.teams_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(),
				R.array.teams_array,
				R.layout.spinner_item_view);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// After the view is recreated, this restores the stored choice into the spinner.
		spinner.setSelection(selectedPosition);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(
					final AdapterView<?> parent,
					final View view,
					final int pos,
					final long id) {
				selectFragment(pos);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// nothing to do here
			}
		});
	}

}
