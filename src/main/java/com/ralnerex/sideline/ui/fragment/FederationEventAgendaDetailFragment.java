/*
 * Shows the details of a federation event agenda item: AgendaDetailFragment handles the common
 * fields and this class adds an organizer row. The layout id goes to the superclass constructor,
 * loadItemData fetches the item through the agenda control, and populateView fills the shared
 * fields first and then the organizer block.
 */
package com.ralnerex.sideline.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.FederationEventAgendaItemData;

public class FederationEventAgendaDetailFragment extends AgendaDetailFragment<FederationEventAgendaItemData> {

    public FederationEventAgendaDetailFragment() {
        super(R.layout.agenda_federation_event_detail_fragment);
    }

    @Override
    protected FederationEventAgendaItemData loadItemData(String eventId, String teamId, String familyMemberId) {
        // The argument order differs from the parameters: familyMemberId is passed before teamId.
        return getAgendaControl().getFederationEventDetail(eventId, familyMemberId, teamId);
    }

    @Override
    protected void populateView(FederationEventAgendaItemData item) {
        super.populateView(item);

        // The extras are set up after the superclass fills the common views.
        setupExtras(item);
    }

    private void setupExtras(FederationEventAgendaItemData item) {
        View view = findViewById(R.id.agenda_federation_event_detail);
        String organizer = item.getOrganizer();
        // A null or empty organizer hides the whole block with GONE, so it takes no layout space;
        // otherwise the block is shown and its value set.
        if (!TextUtils.isEmpty(organizer)) {
            view.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.agenda_federation_event_detail_extras_organizer_value);
            textView.setText(organizer);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
