/*
 * Shows one club member on a single screen in one of two modes, chosen by a boolean intent extra:
 * a main view with header, contacts, birthday and balance, or a payments view where treasurers can
 * add and remove payments. onActivityCreated reads the ids from the intent and registers on the
 * event bus, and each onResume fetches the member on a background task and renders the result on
 * the UI thread. Payment changes also run in the background through TeamsControl; team events from
 * the bus then trigger a forced team reload, and its TEAM_DATA_LOADED event fetches the member
 * again. The payment tasks read the member stored by populateView, so they rely on a completed
 * load.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.base.ui.adapter.SimpleGroupedTextAdapter;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.Payment;
import com.ralnerex.sideline.ui.PlayerDetailActivity;
import com.ralnerex.sideline.ui.adapter.PaymentsAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.CollectionUtils;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.SaneExecutor;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class PlayerDetailFragment extends LoadableFragment {

    private static final String TAG = PlayerDetailFragment.class.getSimpleName();
    /**
     * The same key is read in onActivityCreated and written by openBalanceDetails, so this one
     * class serves both modes.
     */
    private static final String PARAM_BALANCE_DETAILS = "PlayerDetailFragment.BALANCE_DETAILS";
    /**
     * Filled by the generated injection adapter; the default constructor passes null here first.
     */
    @Inject
    TeamsControl teamControl;
    @Inject
    AccountControl accountControl;
    private EventBus eventBus;
    private String playerId;
    /**
     * Written on the UI thread in populateView and read from background threads by the payment
     * tasks, so it is volatile.
     */
    private volatile Member player;
    private String teamId;
    private boolean balanceDetails;
    /**
     * Passed to getPlayerDetails on every load, taken from the "param_force_be" extra.
     */
    private boolean forceCall;
    private String clubId;

    public PlayerDetailFragment() {
        // The controls start as null and the shared bus is used; ObjectGraphInjector then fills
        // the @Inject fields.
        this(null, null, EventBus.getBus()
        );
        ObjectGraphInjector.inject(this);
    }

    /**
     * Lets the controls and bus be supplied directly; the layout id goes to LoadableFragment.
     */
    protected PlayerDetailFragment(AccountControl accountControl, TeamsControl teamsControl, EventBus eventBus) {
        super(R.layout.player_detail_fragment);
        this.accountControl = accountControl;
        this.teamControl = teamsControl;
        this.eventBus = eventBus;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        balanceDetails = getActivity().getIntent().getBooleanExtra(PARAM_BALANCE_DETAILS, false);
        forceCall = getActivity().getIntent().getBooleanExtra("param_force_be", false);
        teamId = getActivity().getIntent().getStringExtra("param_team_id");
        clubId = getActivity().getIntent().getStringExtra("param_club_id");
        // Both checks throw before eventBus.register, so a missing club or player id leaves the
        // fragment unregistered; the club id is checked first.
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
        }
        playerId = getActivity().getIntent().getStringExtra("param_id");
        if (playerId == null) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }
        // Paired with unregister in onDestroy, so events arrive only between these two callbacks.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so coming back from the payments screen shows the updated
        // balance.
        loadData();
    }

    protected void loadData() {
        new LoadJSONTask(this).execute();
    }

    /**
     * Fetches the member off the UI thread; onPostExecute runs on the UI thread and either renders
     * it or closes the screen.
     */
    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, Member> {

        public LoadJSONTask(LoadableFragment formFragment) {
            super(formFragment);
        }

        @Override
        protected Member doInBackground(Void... params) {
            return teamControl.getPlayerDetails(playerId, forceCall);
        }

        @Override
        protected void onPostExecute(Member player) {
            super.onPostExecute(player);
            final Activity activity = getActivity();
            // The activity may have ended while the fetch ran; then nothing is shown or finished.
            if (ActivityUtils.isAlive(activity)) {
                if (player != null) {
                    populateView(player);
                } else {
                    // A null member means nothing can be shown, so the screen closes and a short
                    // error toast follows.
                    activity.finish();
                    ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                }
            }
        }
    }

    /**
     * Opens a second PlayerDetailActivity in payments mode with the same player and club; the team
     * id is forwarded only when present, and without it the new screen offers no adding.
     */
    private void openBalanceDetails() {
        Intent intent = new Intent(getActivity(), PlayerDetailActivity.class);
        intent.putExtra(PARAM_BALANCE_DETAILS, true);
        intent.putExtra("param_id", playerId);
        intent.putExtra("param_club_id", clubId);
        if (teamId != null) {
            intent.putExtra("param_team_id", teamId);
        }
        startActivity(intent);
    }

    /**
     * The result reflects validation only: true means the task was started, not that the payment
     * was saved; the task's outcome is not awaited here.
     */
    protected boolean addPayment(final String amount) {
        boolean paymentAdded = false;

        if (isValidAmount(amount)) {
            new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Sends the current balance of the stored member along with the amount.
                    teamControl.addPayment(teamId, amount, player.getPaymentBalance(), playerId);
                    return true;
                }
            }.execute();

            paymentAdded = true;
        }
        return paymentAdded;
    }

    /**
     * Accepts any text that parses to a number above zero: "12.5" and "1e3" pass, "0", "-3" and
     * "NaN" fail, and "abc" throws NumberFormatException, which is caught and gives false; null or
     * empty text also gives false.
     */
    protected boolean isValidAmount(final String amount) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(amount)) {
            try {
                double paymentAmount = Double.parseDouble(amount);
                if (paymentAmount > 0) {
                    isValid = true;
                }
            } catch (Exception ignore) {
            }
        }
        return isValid;
    }

    public void removePayment(final Payment payment) {
        new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Sends the payment's id and amount together with the stored member's current
                // balance.
                teamControl.removePayment(teamId, payment.getPaymentId(), payment.getAmount(), player.getPaymentBalance());
                return true;
            }
        }.execute();
    }

    private void populateMainView(Member player) {
        // A null member leaves the main view unchanged.
        if (player != null) {
            setupHeader(player);
            setupContactInfo(player);
            setupBirthday(player);
            setupBalance(player);
        }
    }

    private void setupBirthday(Member player) {
        View birthdayHeader = findViewById(R.id.player_detail_birthday_header);
        View birthdayRow = findViewById(R.id.player_detail_birthday_row);
        // Both parts must be positive; a day or month of 0 hides the birthday header and row.
        if (player.getBirthDay() > 0 && player.getBirthMonth() > 0) {
            TextView birthdayTextView = (TextView) findViewById(R.id.birthday_row_value);
            Calendar calendar = new GregorianCalendar();
            // The model's month is 1-based but Calendar's is 0-based. Month 3 with day 5 becomes
            // MARCH 5 and prints as "5 March" in an English locale. The year is not shown; it is set
            // to a leap year, so 29 February stays in February.
            calendar.set(Calendar.YEAR, 2000);
            calendar.set(Calendar.MONTH, player.getBirthMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, player.getBirthDay());
            // The month name follows the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM", Locale.getDefault());
            String birthdayString = sdf.format(calendar.getTime());
            birthdayTextView.setText(birthdayString);
            birthdayHeader.setVisibility(View.VISIBLE);
            birthdayRow.setVisibility(View.VISIBLE);
        } else {
            birthdayHeader.setVisibility(View.GONE);
            birthdayRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
        final FragmentActivity activity = getActivity();
        // Each time loading is shown on a live activity the keyboard is hidden, for example after
        // tapping add payment.
        if (show && ActivityUtils.isAlive(activity)) {
            AndroidUtils.hideKeyboard(activity);
        }
    }

    private void setupBalance(final Member player) {
        final View balanceHeader = findViewById(R.id.player_detail_balance_header);
        final View balanceContainerView = findViewById(R.id.player_detail_balance);
        View balanceHeaderEditIcon = findViewById(R.id.player_detail_balance_header_edit_icon);

        // Hidden first, so a repeat render for a user without treasurer role and without payments
        // does not keep a visible icon.
        balanceHeaderEditIcon.setVisibility(View.GONE);
        if (player.getPaymentBalance() != null) {
            balanceContainerView.setVisibility(View.VISIBLE);
            balanceHeader.setVisibility(View.VISIBLE);
            // Without a team id there is no treasurer check, so nothing can be added.
            boolean canAddPayment = teamId != null && accountControl.hasTreasurerRoleForTeam(teamId);
            //if  we can edit the payments or some exist, make them seen
            if (canAddPayment || !CollectionUtils.isEmpty(player.getPayments())) {
                View.OnClickListener openBalanceClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBalanceDetails();
                    }
                };
                // Tapping either the icon or the balance block opens the payments screen.
                balanceHeaderEditIcon.setVisibility(View.VISIBLE);
                balanceHeaderEditIcon.setOnClickListener(openBalanceClick);
                balanceContainerView.setOnClickListener(openBalanceClick);
            }
            TextView balanceTextView = (TextView) findViewById(R.id.player_detail_balance_value);
            balanceTextView.setText(player.getPaymentBalance());
        } else {
            balanceHeader.setVisibility(View.GONE);
            balanceContainerView.setVisibility(View.GONE);
        }
    }

    protected void setupContactInfo(Member player) {
        // A null or empty list leaves the phones list with no rows, header included.
        List<String> phones = player.getPhoneNumbers();
        final StretchedListView phonesListView = (StretchedListView) findViewById(R.id.player_detail_phones_list);
        final SimpleGroupedTextAdapter phonesAdapter = setupContactInfoAdapter(getString(R.string.contact_info_phones_header), phones, phonesListView);
        phonesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dialing is offered only when a SIM is ready; ACTION_DIAL opens the dialer with
                // the number filled in rather than placing the call.
                if (isTelephonyEnabled()) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    final String item = phonesAdapter.getItem(position);
                    callIntent.setData(Uri.parse("tel:" + item));
                    startActivity(callIntent);
                }
            }
        });

        List<String> emails = player.getEmails();
        final StretchedListView emailsListView = (StretchedListView) findViewById(R.id.player_detail_emails_list);
        final SimpleGroupedTextAdapter emailsAdapter = setupContactInfoAdapter(getString(R.string.contact_info_emails_header), emails, emailsListView);
        emailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final String item = emailsAdapter.getItem(position);
                // Builds a mailto address from the tapped entry and lets the user pick an email
                // app.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", item, null));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
            }
        });
    }

    private boolean isTelephonyEnabled() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Both a missing service and any SIM state other than ready count as no telephony.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Puts the header before the entries only when there is at least one; two phone numbers give
     * three rows, header first, while a null or empty list gives an empty adapter. The adapter is
     * returned so click listeners can look up the tapped row.
     */
    protected SimpleGroupedTextAdapter setupContactInfoAdapter(final String header, final List<String> contactInfoList, final StretchedListView stretchedListView) {
        List<String> result = new ArrayList<String>();
        if (contactInfoList != null && !contactInfoList.isEmpty()) {
            result.add(header);
            result.addAll(contactInfoList);
        }
        SimpleGroupedTextAdapter adapter = new SimpleGroupedTextAdapter(getActivity(), result);
        stretchedListView.setAdapter(adapter);
        return adapter;
    }

    private void populatePaymentsView(Member player) {
        setupHeader(player);
        setupPayments(player);
    }

    protected void setupPayments(final Member player) {
        // Holds Objects because it mixes the header string with the Payment items that follow it.
        List<Object> paymentsList = new ArrayList<Object>();
        List<Payment> payments = player.getPayments();

        if (payments != null && !payments.isEmpty()) {
            paymentsList.add(getString(R.string.balance_payments));
            paymentsList.addAll(payments);
        }

        StretchedListView stretchedListView = (StretchedListView) findViewById(R.id.player_detail_payments_list);
        // The role flag both goes to the adapter and decides whether the add section is shown.
        boolean hasTreasurerRole = teamId != null && accountControl.hasTreasurerRoleForTeam(teamId);
        stretchedListView.setAdapter(new PaymentsAdapter(this, paymentsList, hasTreasurerRole));

        View addPaymentView = findViewById(R.id.player_detail_payments_add);

        if (hasTreasurerRole) {
            addPaymentView.setVisibility(View.VISIBLE);
            View addPaymentButton = findViewById(R.id.player_detail_payments_add_button);
            addPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText editText = (EditText) findViewById(R.id.player_detail_payments_add_input_field);
                    // On success the field is cleared; otherwise the error is set on the field,
                    // which covers only invalid amounts, since save failures come later through
                    // onTeamEvent.
                    if (addPayment(editText.getText().toString())) {
                        editText.setText("");
                    } else {
                        editText.setError(getString(R.string.add_payment_error));
                    }
                }
            });
        } else {
            addPaymentView.setVisibility(View.GONE);
        }

    }

    private void setupHeader(Member player) {
        ImageView headerPicture = (ImageView) findViewById(R.id.player_header_avatar);
        TextView headerText = (TextView) findViewById(R.id.player_header_name);

        // With an empty photo URL the image view is left as it is; otherwise Picasso crops the
        // photo to a square the height of the header and shows the default avatar while loading or
        // on error.
        if (!TextUtils.isEmpty(player.getPhotoUrl())) {
            Picasso.with(getActivity())
                    .load(player.getPhotoUrl())
                    .centerCrop()
                    .resizeDimen(R.dimen.detail_header_height, R.dimen.detail_header_height)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(headerPicture);
        }
        headerText.setText(player.getMemberName());
    }

    protected void populateView(Member player) {
        // Stored before rendering so that later payment tasks read this member's balance.
        this.player = player;
        final View detailMainView = findViewById(R.id.player_detail_main);
        final View paymentsView = findViewById(R.id.player_detail_payments);
        // Rebuilds the options menu now that the member is known.
        getActivity().invalidateOptionsMenu();
        if (balanceDetails) {
            paymentsView.setVisibility(View.VISIBLE);
            detailMainView.setVisibility(View.GONE);
            populatePaymentsView(player);
        } else {
            paymentsView.setVisibility(View.GONE);
            detailMainView.setVisibility(View.VISIBLE);
            populateMainView(player);
        }
    }

    @Subscribe
    public void onTeamEvent(final TeamEvent teamEvent) {
        Log.d(getClass().getSimpleName(), "onTeamEvent called teamEvent: " + teamEvent);

        // Only events whose data equals this screen's team id count; without a team id every event
        // is ignored.
        if (teamId != null && teamId.equals(teamEvent.getData())) {
            if (teamEvent.getType() == TeamEvent.EventType.PAYMENT_ADDED || teamEvent.getType() == TeamEvent.EventType.PAYMENT_REMOVED) {
                SaneExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (clubId != null) {
                            // The reload runs on the shared executor so the bus's posting thread
                            // is not blocked; the final true forces it.
                            teamControl.loadTeamData(8, clubId, accountControl.getActiveMemberId(), teamId, true);
                        }
                    }
                });
            } else if (teamEvent.getType() == TeamEvent.EventType.TEAM_DATA_LOADED) {
                Activity activity = getActivity();
                // A dead activity means the refreshed member has nowhere to be shown, so the
                // reload is skipped.
                if (ActivityUtils.isAlive(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    });
                }
            } else if (teamEvent.getType() == TeamEvent.EventType.PAYMENT_ADD_FAILED
                    || teamEvent.getType() == TeamEvent.EventType.PAYMENT_REMOVE_FAILED
                    || teamEvent.getType() == TeamEvent.EventType.TEAM_DATA_LOAD_FAILED) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the spinner left by the failed operation before telling the user.
                        showLoading(false);
                        ActivityUtils.showToast(getActivity(), R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
                    }
                });
            }
        }
    }

}
