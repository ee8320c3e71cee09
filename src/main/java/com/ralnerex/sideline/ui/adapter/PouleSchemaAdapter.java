/*
 * Lists scheduled matches, one PouleSchema per row, with a date header shown only where the day
 * changes from the row above. getView inflates or reuses a row and binds the team names.
 * setupDateFields, with help from getPreviousDate, decides whether the header shows and fills in
 * the day label, date and kickoff time. No row is enabled, so the list is display-only.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.PouleSchema;
import com.ralnerex.sideline.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PouleSchemaAdapter extends TypedBaseAdapter<PouleSchema> {

    /**
     * Both formats use the default locale. The date pattern gives the full weekday, a two-digit
     * day, the short month and a two-digit year, and the time pattern gives a 24-hour clock.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yy", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public PouleSchemaAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView leads to inflation. A reused view is assumed to be a
        // poule_schema_row, and its tag is cast to ViewHolder.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.poule_schema_row, null);
            viewHolder = new ViewHolder();
            viewHolder.resultRowDateInfo = convertView.findViewById(R.id.poule_schema_row_date_info);
            viewHolder.resultRowDateInfoDay = (TextView) convertView.findViewById(R.id.poule_schema_row_date_info_day);
            viewHolder.resultRowDateInfoDate = (TextView) convertView.findViewById(R.id.poule_schema_row_date_info_date);
            viewHolder.resultRowHeaderTeam1 = (TextView) convertView.findViewById(R.id.poule_schema_row_header_team1);
            viewHolder.resultRowHeaderTeam2 = (TextView) convertView.findViewById(R.id.poule_schema_row_header_team2);
            viewHolder.resultRowTime = (TextView) convertView.findViewById(R.id.poule_schema_row_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PouleSchema item = getItem(position);

        setupDateFields(position, viewHolder, item);

        viewHolder.resultRowHeaderTeam1.setText(item.getHomeTeam());
        viewHolder.resultRowHeaderTeam2.setText(item.getAwayTeam());

        return convertView;
    }

    /**
     * The header shows only when this row's day differs from the row above. The relative day label
     * appears only while DateTimeUtils.getDaysDiff from the start to now is 6 or less. The full
     * date and kickoff time are filled in on every bind.
     */
    private void setupDateFields(int position, ViewHolder viewHolder, PouleSchema item) {
        Date previousItemDate = getPreviousDate(position);
        long timestamp = item.getBeginTime().getTs();
        Date date = new Date(timestamp);

        // For position 0 the previous date is null, so whether the first row gets a header depends
        // on how DateTimeUtils.isSameDay treats null.
        if (!DateTimeUtils.isSameDay(date, previousItemDate)) {
            viewHolder.resultRowDateInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.resultRowDateInfo.setVisibility(View.GONE);
        }

        // A difference above 6 hides the relative label. Otherwise DateUtils words the start
        // relative to now, for example "tomorrow".
        if (DateTimeUtils.getDaysDiff(timestamp, System.currentTimeMillis()) > 6) {
            viewHolder.resultRowDateInfoDay.setVisibility(View.GONE);
        } else {
            viewHolder.resultRowDateInfoDay.setVisibility(View.VISIBLE);
            viewHolder.resultRowDateInfoDay.setText(DateUtils.getRelativeTimeSpanString(timestamp));
        }

        viewHolder.resultRowDateInfoDate.setText(dateFormat.format(date));

        viewHolder.resultRowTime.setText(timeFormat.format(date));
    }

    /**
     * Returns the start of the row above, built from its begin-time timestamp, or null for the
     * first row.
     */
    private Date getPreviousDate(int position) {
        PouleSchema item = position > 0 ? getItem(position - 1) : null;
        Date previousItemDate = null;
        if (item != null) {
            previousItemDate = new Date(item.getBeginTime().getTs());
        }
        return previousItemDate;
    }

    private static class ViewHolder {
        View resultRowDateInfo;
        TextView resultRowDateInfoDay;
        TextView resultRowDateInfoDate;
        TextView resultRowHeaderTeam1;
        TextView resultRowHeaderTeam2;
        TextView resultRowTime;
    }
}
