/*
 * Club version of the federation agenda detail screen: it changes only the item lookup, calling
 * getClubEventDetail with familyMemberId before teamId.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.model.FederationEventAgendaItemData;

public class ClubEventAgendaDetailFragment extends FederationEventAgendaDetailFragment {

    @Override
    protected FederationEventAgendaItemData loadItemData(String eventId, String teamId, String familyMemberId) {
        return getAgendaControl().getClubEventDetail(eventId, familyMemberId, teamId);
    }
}
