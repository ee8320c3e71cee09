/*
 * Detail screen for a task agenda item. It gives AgendaDetailFragment its task layout and a loader
 * that fetches the task detail. It extends the base view population to also fill the service-type
 * field.
 */
package com.ralnerex.sideline.ui.fragment;

import android.widget.TextView;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.TaskAgendaItemData;

public class TaskAgendaDetailFragment extends AgendaDetailFragment<TaskAgendaItemData> {

    public TaskAgendaDetailFragment() {
        super(R.layout.agenda_task_detail_fragment);
    }

    @Override
    protected TaskAgendaItemData loadItemData(final String eventId, final String teamId, final String familyMemberId) {
        // Note the argument order: the control method takes familyMemberId before teamId, the
        // reverse of this method's parameters.
        return getAgendaControl().getTaskDetail(eventId, familyMemberId, teamId);
    }

    @Override
    protected void populateView(final TaskAgendaItemData item) {
        super.populateView(item);

        setupExtras(item);
    }

    private void setupExtras(final TaskAgendaItemData item) {
        // The view is looked up in the layout passed to the constructor; the text comes from the
        // item's service type.
        final TextView text = (TextView) findViewById(R.id.agenda_task_detail_extras_service_type_value);
        text.setText(item.getServiceType());
    }

}
