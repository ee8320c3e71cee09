/*
 * Shows the logged-in user's agenda as a list and reloads it on every resume through LoadJSONTask,
 * which loads the agenda off the UI thread and hands the items to the adapter. The fragment
 * injects itself when it is constructed, builds its adapter once the activity exists, and keeps
 * its instance across activity recreation. Tapping an item opens the agenda detail screen with the
 * item's id, type and team ids. The options menu offers an agenda export after a confirmation
 * dialog. After a load succeeds, a match-cancelled push extra on the host activity's intent
 * redirects the user to the match detail screen.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.gcm.GcmMessageType;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.ui.AgendaDetailActivity;
import com.ralnerex.sideline.ui.MatchDetailActivity;
import com.ralnerex.sideline.ui.adapter.AgendaAdapter;
import com.ralnerex.sideline.util.ActivityUtils;

import java.util.List;

import javax.inject.Inject;

public class AgendaListFragment extends LoadableListFragment {

    public static final String TAG = AgendaListFragment.class.getSimpleName();

    /**
     * Set only in onActivityCreated, which is rebuilt with each new activity; both the click
     * handler and the load task read it.
     */
    private AgendaAdapter agendaAdapter;

    /**
     * These fields are package-private so that the generated inject adapter in the same package
     * can assign them directly.
     */
    @Inject
    AgendaControl agendaControl;

    @Inject
    AccountControl accountControl;

    public AgendaListFragment() {
        // Injection runs here so that accountControl and agendaControl are set before any
        // lifecycle callback uses them.
        ObjectGraphInjector.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its controls, across configuration changes; onActivityCreated
        // still runs for each new activity.
        setRetainInstance(true);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter needs the activity as its context, so it is created here and not in
        // onCreate.
        agendaAdapter = new AgendaAdapter(getActivity());
        setAdapter(agendaAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list after a login or after returning from a
        // detail screen.
        loadAgendaItems();
    }

    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        // The login state is read each time the empty view is built, so a logged-out user is asked
        // to log in instead of being told the agenda is empty.
        emptyView.setText(accountControl.isSessionLoggedIn()
                ? R.string.no_agenda_items
                : R.string.please_login);
        return emptyView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.agenda_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When the host DrawerActivity asks for menu items to be hidden, all of them are hidden;
        // otherwise export is shown only to a logged-in user.
        if (getActivity() instanceof DrawerActivity
                && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            menu.findItem(R.id.action_export_agenda).setVisible(accountControl.isSessionLoggedIn());
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_export_agenda:
                // The export starts only if the user presses OK; Cancel just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.confirm_agenda_export)
                        .setTitle(R.string.confirm)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // exportAgenda runs in the background, and its Integer result is
                                // passed to onPostExecute, which shows the success toast on the UI
                                // thread.
                                new AsyncTask<Void, Void, Integer>() {
                                    @Override
                                    protected Integer doInBackground(Void... params) {
                                        return agendaControl.exportAgenda();
                                    }

                                    @Override
                                    protected void onPostExecute(Integer result) {
                                        super.onPostExecute(result);
                                        Toast.makeText(getActivity(),
                                                getString(R.string.export_agenda_success),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }.execute();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
        }


        // Every item, including export, is still passed on to the base class handling.
        return super.onOptionsItemSelected(item);
    }

    private void loadAgendaItems() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new LoadJSONTask(this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The list position indexes the adapter directly, and every item in this adapter is
        // expected to be an AgendaItem.
        AgendaItem agendaItem = (AgendaItem) agendaAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), AgendaDetailActivity.class);
        // The type is sent as the enum constant's name. The club and team extras are added only
        // when the item has a team, so the detail screen gets no team extras for items without
        // one.
        intent.putExtra("param_id", agendaItem.getAgendaItemId());
        intent.putExtra("param_type", agendaItem.getType().name());
        if (agendaItem.getTeam() != null) {
            intent.putExtra("param_club_id", agendaItem.getTeam().getClubId());
            intent.putExtra("param_team_id", agendaItem.getTeam().getTeamId());
        }
        startActivity(intent);
    }

    /**
     * This is a non-static inner class, so it reads the fragment's controls and adapter directly.
     */
    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, List<AgendaItem>> {

        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen);
        }

        @Override
        protected List<AgendaItem> doInBackground(Void... params) {
            List<AgendaItem> agenda = null;
            // A logged-out user gets null, which leaves the list unchanged; load() runs before
            // getAgenda so the agenda it returns has just been loaded.
            if (accountControl.isSessionLoggedIn()) {
                agendaControl.load();
                agenda = agendaControl.getAgenda();
            }

            return agenda;
        }

        @Override
        protected void onPostExecute(List<AgendaItem> agendaItems) {
            super.onPostExecute(agendaItems);

            Activity activity = getActivity();
            // A null result changes nothing; an empty one empties the list. The push check runs only
            // after items are set. The alive check skips UI work once the activity has gone.
            if (ActivityUtils.isAlive(activity) && agendaItems != null) {
                agendaAdapter.setAgendaItems(agendaItems);
                checkForPushIntent();
            }
        }

        /**
         * Runs only after a successful load, so any redirect happens once the agenda list is
         * filled.
         */
        private void checkForPushIntent() {
            Activity activity = getActivity();
            Intent intent = activity.getIntent();

            // -1 is the default when the intent carries no push extra.
            int pushMsgType = intent.getIntExtra("param_push_message_type", -1);

            // Only a match-cancelled push leads to a redirect; any other message type leaves the
            // intent untouched.
            if (GcmMessageType.valueOf(pushMsgType) == GcmMessageType.MATCH_CANCELED) {
                String matchId = intent.getStringExtra("param_match_id");
                String teamId = intent.getStringExtra("param_team_id");
                String familyMemberId = intent.getStringExtra("param_family_member_id");
                String clubId = intent.getStringExtra("param_club_id");

                // Rebuilds the push parameters as a match detail request, with the type fixed to
                // match.
                Intent intentForDetails = new Intent(getActivity(), MatchDetailActivity.class);
                intentForDetails.putExtra("param_type", AgendaItemType.match.name());
                intentForDetails.putExtra("param_id", matchId);
                intentForDetails.putExtra("param_club_id", clubId);
                intentForDetails.putExtra("param_team_id", teamId);
                intentForDetails.putExtra("param_family_member_id", familyMemberId);

                // remove the old parameters
                intent.removeExtra("param_push_message_type");
                // Removing the extras stops the redirect from firing again when the next resume
                // reloads the agenda.
                intent.removeExtra("param_match_id");
                intent.removeExtra("param_team_id");
                intent.removeExtra("param_member_id");
                intent.removeExtra("param_family_member_id");
                intent.removeExtra("param_club_id");

                startActivity(intentForDetails);
            }
        }
    }
}
