/*
 * Shows a team's players and assistants in one list with section headers, and opens player detail
 * or team email screens. The base class calls populateAdapter with TeamData. It stores clubId and
 * builds a mixed list of header strings and Player objects. The email menu action and the row
 * click both read that clubId. The send-mail item is visible only for personal teams that are not
 * loading, unless the drawer activity asks for menu items to be hidden. onTeamEvent is declared
 * again here with @Subscribe so the Otto bus finds the handler on this class.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.ui.PlayerDetailActivity;
import com.ralnerex.sideline.ui.TeamEmailActivity;
import com.ralnerex.sideline.ui.adapter.TeamMembersAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to show the list of players for a team.
 */
public class TeamMemberListFragment extends BaseTeamStandingsListFragment<TeamMembersAdapter> {

	/**
	 * Null until populateAdapter has run; before then the menu and click intents carry a null club
	 * id.
	 */
	private String clubId;

	public TeamMemberListFragment() {
		super(ObjectGraphInjector.get(TeamsControl.class), EventBus.getBus());
		// Without this, the fragment's options menu callbacks are not invoked.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.team_member_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		// When the drawer asks to hide items, it handles the whole menu and send-mail visibility
		// is left alone.
		if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
			((DrawerActivity) getActivity()).hideMenuItems(menu, true);
		}
		else {
			// send email
			MenuItem sendEmailMenuItem = menu.findItem(R.id.action_send_mail);
			// Shown only for a personal team and only once loading has finished.
			sendEmailMenuItem.setVisible(getTeamControl().isPersonal(teamId) && !isLoading());
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_send_mail:
				Intent sendMailIntent = new Intent(getActivity(), TeamEmailActivity.class);

				// pass clubid/teamid
				TeamData teamData = getTeamControl().getCurrentTeamData();
				// Title and icon extras are added only when current team data exists; the club and
				// team ids are added in every case.
				if (teamData != null) {
					sendMailIntent.putExtra("param_actionbar_title", teamData.getTeam().getTeamName());
					sendMailIntent.putExtra(
							"param_actionbar_icon_url",
							SidelineInstancesHolder.getCustomizer().getLogoUrl(clubId, Customizer.LogoType.ICON));
				}
				sendMailIntent.putExtra("param_club_id", clubId);
				sendMailIntent.putExtra("param_team_id", teamId);

				// start activity
				startActivity(sendMailIntent);
				break;
		}
		// Every item, including a handled send-mail, is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean populateAdapter(final TeamData teamData) {
		clubId = teamData.getTeam().getClubId();
		List<Player> dataItems = teamData.getPlayers();
		// A null or empty player list returns false and leaves the adapter unchanged, even when
		// there are assistants.
		if (dataItems != null && !dataItems.isEmpty()) {
			List<Player> players = dataItems;
			List<Player> assistants = teamData.getAssistants();

			// populate update adapter
			Activity activity = getActivity();
			// The adapter is updated only while the activity is alive; otherwise the method
			// returns false.
			if (ActivityUtils.isAlive(activity)) {
				// For example, 2 players and 1 assistant give [players header, p1, p2, assistants
				// header, a1], so 5 rows.
				List<Object> mergedItems = new ArrayList<Object>();
				if (!players.isEmpty()) {
					mergedItems.add(getString(R.string.match_detail_players));
					mergedItems.addAll(players);
				}
				if (!assistants.isEmpty()) {
					mergedItems.add(getString(R.string.match_detail_assistants));
					mergedItems.addAll(assistants);
				}
				adapter.setItems(mergedItems);

				return true;
			}
		}
		return false;
	}

	@Override
	protected int getEmptyListStringId() {
		return R.string.no_players_items;
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		final Player item = (Player) adapter.getItem(position);

		// start player detail activity
		Intent intent = new Intent(getActivity(), PlayerDetailActivity.class);
		// Player detail receives the member id together with the current team and club ids.
		intent.putExtra("param_id", item.getMemberId());
		intent.putExtra("param_team_id", teamId);
		intent.putExtra("param_club_id", clubId);
		startActivity(intent);

		super.onListItemClick(l, v, position, id);
	}

	@Override
	@Subscribe
	public void onTeamEvent(final TeamEvent teamEvent) {
		super.onTeamEvent(teamEvent);
	}

	@Override
	protected TeamMembersAdapter createAdapter() {
		// Called by the base class to create the adapter that populateAdapter fills.
		return new TeamMembersAdapter(getActivity());
	}

}
