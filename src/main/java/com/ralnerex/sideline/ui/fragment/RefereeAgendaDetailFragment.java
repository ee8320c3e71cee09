/*
 * Shows the detail of a referee agenda item on top of the shared AgendaDetailFragment screen.
 * loadItemData gets the referee detail from the agenda control. populateView lets the base class
 * fill the common fields and then adds the referee extras. The extras header and box appear only
 * when a verification code or a bonds number is present, and inside them each of the four rows
 * appears only when its own value is non-empty.
 */
package com.ralnerex.sideline.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.RefereeAgendaItemData;

/**
 * A fragment representing detail of an agenda item.
 */
public class RefereeAgendaDetailFragment extends AgendaDetailFragment<RefereeAgendaItemData> {

    public RefereeAgendaDetailFragment() {
        super(R.layout.agenda_referee_detail_fragment);
    }

    @Override
    protected RefereeAgendaItemData loadItemData(String agendaItemId, String teamId, String familyMemberId) {
        // Note the argument order: getRefereeDetail takes familyMemberId before teamId, unlike the
        // order of this method's parameters.
        return getAgendaControl().getRefereeDetail(agendaItemId, familyMemberId, teamId);
    }

    @Override
    protected void populateView(RefereeAgendaItemData event) {
        super.populateView(event);
        // Runs after the base fill, so the extras are added once the common fields are in place.
        setupExtras(event);
    }

    private void setupExtras(RefereeAgendaItemData event) {
        View headerView = findViewById(R.id.agenda_referee_detail_extras_header);
        View boxView = findViewById(R.id.agenda_referee_detail_extras);

        // Only the verification code and bonds number decide whether the section appears: an item
        // with only a card number or member name shows no extras at all.
        if (!TextUtils.isEmpty(event.getVerificationCode()) || !TextUtils.isEmpty(event.getBondsNumber())) {
            headerView.setVisibility(View.VISIBLE);
            boxView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(event.getVerificationCode())) {
                View boxDetailView = findViewById(R.id.agenda_referee_detail_extras_verification_code);
                boxDetailView.setVisibility(View.VISIBLE);

                TextView codeTextView = (TextView)findViewById(R.id.agenda_referee_detail_extras_verification_code_value);
                codeTextView.setText(event.getVerificationCode());
            }
            if (!TextUtils.isEmpty(event.getBondsNumber())) {
                View boxDetailView = findViewById(R.id.agenda_referee_detail_extras_bondsnumber);
                boxDetailView.setVisibility(View.VISIBLE);

                TextView codeTextView = (TextView)findViewById(R.id.agenda_referee_detail_extras_bondsnumber_value);
                codeTextView.setText(event.getBondsNumber());
            }
            // The card number and member name rows are checked only inside this block, so each is
            // shown only with one of the two values above.
            if (!TextUtils.isEmpty(event.getCardNumber())) {
                View boxDetailView = findViewById(R.id.agenda_referee_detail_extras_cardnumber);
                boxDetailView.setVisibility(View.VISIBLE);

                TextView codeTextView = (TextView)findViewById(R.id.agenda_referee_detail_extras_cardnumber_value);
                codeTextView.setText(event.getCardNumber());
            }
            // The referee row shows the member name when it is non-empty.
            if (!TextUtils.isEmpty(event.getMemberName())) {
                View boxDetailView = findViewById(R.id.agenda_referee_detail_extras_referee);
                boxDetailView.setVisibility(View.VISIBLE);

                TextView codeTextView = (TextView)findViewById(R.id.agenda_referee_detail_extras_referee_value);
                codeTextView.setText(event.getMemberName());
            }
        }
    }

}
