/*
 * Lists finished results, one Result per row, with a date header where the match day differs from
 * the row above and the winning team's name highlighted. getView reuses or inflates a result_row
 * and calls setupDateFields for the header. It then binds the names, the score and their colors.
 * No row is enabled.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Result;
import com.ralnerex.sideline.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResultsAdapter extends TypedBaseAdapter<Result> {

    /**
     * The pattern gives the full weekday, a two-digit day, the short month and a two-digit year in
     * the default locale. No time format is kept because rows show the score instead.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yy", Locale.getDefault());

    public ResultsAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView leads to a new inflation and lookup of child views. A reused
        // view is assumed to be a result_row, and its tag is cast to ViewHolder.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.result_row, null);
            viewHolder = new ViewHolder();
            viewHolder.resultRowDateInfo = convertView.findViewById(R.id.result_row_date_info);
            viewHolder.resultRowDateInfoDay = (TextView) convertView.findViewById(R.id.result_row_date_info_day);
            viewHolder.resultRowDateInfoDate = (TextView) convertView.findViewById(R.id.result_row_date_info_date);
            viewHolder.resultRowHeaderTeam1 = (TextView) convertView.findViewById(R.id.result_row_header_team1);
            viewHolder.resultRowHeaderTeam2 = (TextView) convertView.findViewById(R.id.result_row_header_team2);
            viewHolder.resultRowScore = (TextView) convertView.findViewById(R.id.result_row_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Result item = getItem(position);

        setupDateFields(position, viewHolder, item);

        viewHolder.resultRowHeaderTeam1.setText(item.getHomeTeam());
        viewHolder.resultRowHeaderTeam2.setText(item.getAwayTeam());
        // The score reads home first, so goals 3 and 1 give "3 - 1".
        viewHolder.resultRowScore.setText(item.getHomeGoals() + " - " + item.getAwayGoals());

        // Goals are compared as numbers. With 3 and 1 the home name takes goals_diff_positive and
        // the away name gray_dark, and the reverse applies for 1 and 3. A draw leaves both
        // gray_dark. Both colors are set each time so a recycled row loses old highlights.
        if (item.getHomeGoals() > item.getAwayGoals()) {
            viewHolder.resultRowHeaderTeam1.setTextColor(getResources().getColor(R.color.goals_diff_positive));
            viewHolder.resultRowHeaderTeam2.setTextColor(getResources().getColor(R.color.gray_dark));

        } else if (item.getHomeGoals() < item.getAwayGoals()) {
            viewHolder.resultRowHeaderTeam2.setTextColor(getResources().getColor(R.color.goals_diff_positive));
            viewHolder.resultRowHeaderTeam1.setTextColor(getResources().getColor(R.color.gray_dark));
        } else {
            viewHolder.resultRowHeaderTeam1.setTextColor(getResources().getColor(R.color.gray_dark));
            viewHolder.resultRowHeaderTeam2.setTextColor(getResources().getColor(R.color.gray_dark));
        }

        return convertView;
    }

    /**
     * The header shows only when this row's day differs from the previous row's. The relative day
     * label shows only while DateTimeUtils.getDaysDiff from the start to now is 6 or less. The
     * full date text is filled in on every bind.
     */
    private void setupDateFields(int position, ViewHolder viewHolder, Result item) {
        Date previousItemDate = getPreviousDate(position);
        long timestamp = item.getBeginTime().getTs();
        Date date = new Date(timestamp);

        // The first row compares against a null previous date, so its header depends on how
        // DateTimeUtils.isSameDay handles null.
        if (!DateTimeUtils.isSameDay(date, previousItemDate)) {
            viewHolder.resultRowDateInfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.resultRowDateInfo.setVisibility(View.GONE);
        }

        if (DateTimeUtils.getDaysDiff(timestamp, System.currentTimeMillis()) > 6) {
            viewHolder.resultRowDateInfoDay.setVisibility(View.GONE);
        } else {
            viewHolder.resultRowDateInfoDay.setVisibility(View.VISIBLE);
            // DateUtils words the timestamp relative to the current time, such as "2 days ago".
            viewHolder.resultRowDateInfoDay.setText(DateUtils.getRelativeTimeSpanString(timestamp));
        }

        viewHolder.resultRowDateInfoDate.setText(dateFormat.format(date));
    }

    /**
     * Reads the start of the row above, or returns null for position 0.
     */
    private Date getPreviousDate(int position) {
        Result item = position > 0 ? getItem(position - 1) : null;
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
        TextView resultRowScore;
    }
}
