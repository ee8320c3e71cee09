/*
 * Shows match results in a list that mixes group headers with result rows, and decides whether
 * result rows can be tapped. Either setItems overload flattens its model into one object list for
 * the base adapter and sets the clickable flag. getItemViewType then tells headers from Result
 * rows by their type, and isEnabled combines that type with the flag. getView binds a reused or
 * newly inflated row, and leaves header rows to the base adapter's getGroupHeaderView.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.PoolResult;
import com.ralnerex.sideline.model.PoolResults;
import com.ralnerex.sideline.model.PoolScores;
import com.ralnerex.sideline.model.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PoolResultsAdapter extends TypedBaseAdapter<Object> {

    /**
     * These are the values getItemViewType returns. With getViewTypeCount at 2, they must stay
     * within 0 to 1 for the list's view recycling.
     */
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_RESULT = 1;

    /**
     * A single formatter per adapter, using the default locale, prints the kickoff time of matches
     * with no goals yet on a 24-hour clock, for example 20:30.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Together with the item type, this flag decides whether a row reports itself enabled. The
     * last setItems call or setClickable sets it.
     */
    private boolean clickable;

    public PoolResultsAdapter(Activity activity) {
        super(activity, null);
    }

    /**
     * Each pool becomes its title followed by its results, so titles turn into header rows. For
     * example, pools A with three results and B with two give seven rows, with headers at
     * positions 0 and 4. Result rows are made clickable.
     */
    public void setItems(PoolResults poolResults) {
        clickable = true;
        List<Object> listObjects = new ArrayList<Object>();
        for (PoolResult pr : poolResults.getPoolResults()) {
            listObjects.add(pr.getTitle());
            listObjects.addAll(pr.getResults());
        }
        super.setItems(listObjects);
    }

    /**
     * Only the results are listed, with no header rows, and they are marked not clickable, so
     * isEnabled returns false for every row.
     */
    public void setItems(PoolScores poolScores) {
        clickable = false;
        List<Object> listObjects = new ArrayList<Object>();
        listObjects.addAll(poolScores.getResults());
        super.setItems(listObjects);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Anything that is not a Result, such as a pool title added by setItems, is treated as a
        // group header.
        return (item instanceof Result) ? ITEM_VIEW_TYPE_RESULT : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    protected void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Header rows are never enabled. Result rows are enabled only while clickable is true.
        return clickable && (item instanceof Result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_RESULT) {
            // The id check reuses only a view inflated from result_row, which carries a ViewHolder
            // tag. Any other view is replaced by a fresh inflation.
            if (convertView != null && convertView.getId() == R.id.result_row_id) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.result_row, null);
                viewHolder = new ViewHolder();
                viewHolder.resultRowDateInfo = convertView.findViewById(R.id.result_row_date_info);
                viewHolder.resultRowHeaderTeam1 = (TextView) convertView.findViewById(R.id.result_row_header_team1);
                viewHolder.resultRowHeaderTeam2 = (TextView) convertView.findViewById(R.id.result_row_header_team2);
                viewHolder.resultRowScore = (TextView) convertView.findViewById(R.id.result_row_score);
                convertView.setTag(viewHolder);
            }
            Result item = (Result) getItem(position);
            // Pool rows have no date header, so the date block of the shared result_row layout is
            // hidden on every bind.
            viewHolder.resultRowDateInfo.setVisibility(View.GONE);
            viewHolder.resultRowHeaderTeam1.setText(item.getHomeTeam());
            viewHolder.resultRowHeaderTeam2.setText(item.getAwayTeam());
            String scoreString;
            // The kickoff time replaces the score only when the start time is known and neither
            // side has goals. For example, goals 2 and 1 on a pending match reach the else branch
            // and read "(2 - 1)", while a canceled match shows the canceled string whatever its
            // goals.
            if (!item.getBeginTime().isTimeUnknown() && item.getHomeGoals() == null && item.getAwayGoals() == null) {
                Date time = new Date(item.getBeginTime().getTs());
                scoreString = timeFormat.format(time);
            } else {
                // With neither the time nor the goals known, a dash stands in for the score.
                scoreString = item.getHomeGoals() == null && item.getAwayGoals() == null
                        ? "-" : item.getHomeGoals() + " - " + item.getAwayGoals();
                if (item.isPending()) {
                    scoreString = "(" + scoreString + ")";
                } else if (item.isCanceled()) {
                    scoreString = getResources().getString(R.string.canceled);
                }
            }
            viewHolder.resultRowScore.setText(scoreString);

            // Canceled and pending scores use goals_pending and all others use white. The color is
            // set on every bind so a recycled row drops its earlier color.
            if (item.isCanceled()) {
                viewHolder.resultRowScore.setTextColor(getResources().getColor(R.color.goals_pending));
            } else if (item.isPending()) {
                viewHolder.resultRowScore.setTextColor(getResources().getColor(R.color.goals_pending));
            } else {
                viewHolder.resultRowScore.setTextColor(getResources().getColor(R.color.white));
            }

            // The side with more goals gets goals_diff_positive and the other gets gray_dark. A
            // draw, or a null goal count on either side, leaves both names gray_dark. Both colors
            // are set each time so a recycled row loses old highlighting.
            if (item.getHomeGoals() != null && item.getAwayGoals() != null) {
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
            } else {
                viewHolder.resultRowHeaderTeam1.setTextColor(getResources().getColor(R.color.gray_dark));
                viewHolder.resultRowHeaderTeam2.setTextColor(getResources().getColor(R.color.gray_dark));
            }
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            // The base adapter builds the header for this position, reusing convertView if it
            // fits.
            convertView = getGroupHeaderView(position, convertView);
        }
        return convertView;
    }

    /**
     * Caches the row's child views on its tag so rebinding skips findViewById.
     */
    protected static class ViewHolder {
        View resultRowDateInfo;
        TextView resultRowHeaderTeam1;
        TextView resultRowHeaderTeam2;
        TextView resultRowScore;
    }

}
