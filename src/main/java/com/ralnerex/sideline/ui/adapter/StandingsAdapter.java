/*
 * Shows a league table, one Ranking per row. Each row gives the position, team, match counts and
 * points, plus a signed, colored goal difference worked out from goals scored and against. getView
 * reuses a standings row when the convertView's id matches and otherwise inflates one. Rows are
 * never enabled.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Ranking;

public class StandingsAdapter extends TypedBaseAdapter<Ranking> {

    public StandingsAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The id check on standings_row_parent ensures only an inflated standings row's tag is
        // cast to ViewHolder.
        if (convertView != null && convertView.getId() == R.id.standings_row_parent) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater().inflate(R.layout.standings_row, null);
            viewHolder = new ViewHolder();
            viewHolder.ranking = (TextView) convertView.findViewById(R.id.standings_ranking);
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.standings_team_name);
            viewHolder.matchesTotal = (TextView) convertView.findViewById(R.id.standings_matches_total);
            viewHolder.matchesWon = (TextView) convertView.findViewById(R.id.standings_matches_won);
            viewHolder.matchesDraw = (TextView) convertView.findViewById(R.id.standings_matches_draw);
            viewHolder.matchesLost = (TextView) convertView.findViewById(R.id.standings_matches_lost);
            viewHolder.points = (TextView) convertView.findViewById(R.id.standings_points);
            viewHolder.goalsDiff = (TextView) convertView.findViewById(R.id.standings_goals_diff);
            convertView.setTag(viewHolder);
        }

        Ranking item = getItem(position);

        // Numbers pass through String.valueOf because setText with a bare int would be read as a
        // string resource id.
        viewHolder.ranking.setText(String.valueOf(item.getRanking()));
        viewHolder.teamName.setText(item.getTeamName());
        viewHolder.matchesTotal.setText(String.valueOf(item.getMatchesTotal()));
        viewHolder.matchesWon.setText(String.valueOf(item.getMatchesWon()));
        viewHolder.matchesDraw.setText(String.valueOf(item.getMatchesDraw()));
        viewHolder.matchesLost.setText(String.valueOf(item.getMatchesLost()));
        viewHolder.points.setText(String.valueOf(item.getPoints()));
        
        // With 15 scored and 12 against the difference is 3, shown as "+3". With 12 and 15 it is
        // -3, whose minus sign comes from the number itself, and a difference of 0 shows as "0".
        int gd = item.getGoalsScored() - item.getGoalsAgainst();

        viewHolder.goalsDiff.setText((gd > 0 ? "+" : "") + gd);

        Resources resources = getResources();
        // Positive differences use goals_diff_positive, negative ones goals_diff_negative and zero
        // uses gray_text. The color is set on every bind so a recycled row never keeps an old one.
        if (gd > 0) {
            viewHolder.goalsDiff.setTextColor(resources.getColor(R.color.goals_diff_positive));
        } else if (gd < 0) {
            viewHolder.goalsDiff.setTextColor(resources.getColor(R.color.goals_diff_negative));
        } else {
            viewHolder.goalsDiff.setTextColor(resources.getColor(R.color.gray_text));
        }

        return convertView;
    }

    protected static class ViewHolder {
        TextView ranking;
        TextView teamName;
        TextView matchesTotal;
        TextView matchesWon;
        TextView matchesDraw;
        TextView matchesLost;
        TextView points;
        TextView goalsDiff;
    }
}
