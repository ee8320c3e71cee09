/*
 * Feeds a list view with a mixed sequence of group headers, match rows and training rows, and
 * picks each row's type from the item's runtime class. Match and training rows share an attendance
 * view holder base, so `setupAttendances` and `setupLocation` fill the counts and the location
 * text for both. The boolean that `setupAttendances` returns decides whether the location divider
 * is shown. Rows are recycled through holders stored as view tags. Club logos load through Picasso
 * from URLs built by the shared Customizer. Match rows also show the opponent, a home or away
 * label and seven task icons.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.Location;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamAttendanceEvent;
import com.ralnerex.sideline.model.TimeInfo;
import com.ralnerex.sideline.model.Training;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Items are held as plain Objects: Match, Training, or a Date for a header. Any item that is
 * neither Match nor Training is treated as a header.
 */
public class MatchesTrainingsAdapter extends TypedBaseAdapter<Object> {

    private static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_MATCH = 1;
    private static final int ITEM_VIEW_TYPE_TRAINING = 2;

    /**
     * Header label: full weekday name, two-digit day and full month name, in the default locale
     * read when the adapter is built.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
    /**
     * 24-hour start time; a timestamp at half past six in the evening gives 18:30.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Customizer customizer;

    /**
     * Passes null as the base adapter's second argument and reads the Customizer once from
     * SidelineInstancesHolder.
     */
    public MatchesTrainingsAdapter(final Activity activity) {
        super(activity, null);
        this.customizer = SidelineInstancesHolder.getCustomizer();
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = getItem(position);
        // Anything that is not a Match or Training falls through to the header type, which
        // `getView` renders with the inherited group header view.
        return item instanceof Match ? ITEM_VIEW_TYPE_MATCH
                : item instanceof Training ? ITEM_VIEW_TYPE_TRAINING : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three type constants 0 to 2, so the list recycles a row only into a row
        // of the same type.
        return 3;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only match and training rows can be selected; header rows are disabled.
        final Object item = getItem(position);
        return (item instanceof Match || item instanceof Training);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = convertView;
        final int viewType = getItemViewType(position);
        if (viewType == ITEM_VIEW_TYPE_MATCH) {
            result = populateMatchView(position, convertView);
        } else if (viewType == ITEM_VIEW_TYPE_TRAINING) {
            result = populateTrainingSessionView(position, convertView);
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            result = getGroupHeaderView(position, convertView);
        }
        return result;
    }

    @Override
    public String getGroupHeaderLabel(final int position) {
        // Casts the item to Date, so this works only for header positions; a Match or Training
        // here throws ClassCastException.
        final Date date = (Date) getItem(position);
        return dateFormat.format(date);
    }

    /**
     * Views common to match and training rows, so `setupAttendances` and `setupLocation` can serve
     * both row kinds.
     */
    private static class AttendanceViewHolder {
        TextView attendingView;
        TextView notAttendingView;
        TextView undecidedView;
        TextView location;
        View locationDivider;
        View attendance;
    }

    private View populateTrainingSessionView(final int position, final View convertView) {
        View result = convertView;
        final TrainingViewHolder trainingViewHolder;
        // A new row is inflated when there is nothing to reuse or the given view's id is not the
        // training row id. The tag cast below is therefore only done on a training row.
        if (result == null || result.getId() != R.id.training_row) {
            result = getLayoutInflater().inflate(R.layout.training_row, null);
            trainingViewHolder = new TrainingViewHolder();
            trainingViewHolder.locationDivider = result.findViewById(R.id.location_divider);
            trainingViewHolder.location = (TextView) result.findViewById(R.id.location_text);
            trainingViewHolder.trainingHeaderName = (TextView) result.findViewById(R.id.training_row_header_name);
            trainingViewHolder.trainingHeaderTime = (TextView) result.findViewById(R.id.training_row_header_time);
            trainingViewHolder.rowHeaderAvatar = (ImageView) result.findViewById(R.id.match_row_header_avatar);
            trainingViewHolder.attendance = result.findViewById(R.id.row_attendance);
            trainingViewHolder.attendingView = (TextView) result
                    .findViewById(R.id.row_attendance_attending_value);
            trainingViewHolder.notAttendingView = (TextView) result
                    .findViewById(R.id.row_attendance_not_attending_value);
            trainingViewHolder.undecidedView = (TextView) result
                    .findViewById(R.id.row_attendance_undecided_value);
            result.setTag(trainingViewHolder);
        } else {
            trainingViewHolder = (TrainingViewHolder) result.getTag();
            // Cancels a logo load still pending for the reused row, so a late image from an
            // earlier item cannot land on this one.
            Picasso.with(getContext()).cancelRequest(trainingViewHolder.rowHeaderAvatar);
        }

        final Training training = (Training) getItem(position);
        // The time stays empty when the begin time is unknown; otherwise the timestamp is read as
        // milliseconds, as Date expects.
        String time = "";
        final TimeInfo timeInfo = training.getBeginTime();
        if (!timeInfo.isTimeUnknown()) {
            time = timeFormat.format(new Date(timeInfo.getTs()));
        }

        trainingViewHolder.trainingHeaderTime.setText(time);

        // `setupAttendances` runs first because its result tells `setupLocation` whether to show
        // the divider.
        final boolean attendanceVisible = setupAttendances(trainingViewHolder, training);
        setupLocation(trainingViewHolder, training, attendanceVisible);
        final Team team = training.getTeam();
        // The logo URL is looked up only when the training has a team. A null team or an empty URL
        // falls to the default avatar branch.
        final String logoURL = team != null
                ? customizer.getLogoUrl(team.getClubId(), Customizer.LogoType.LOGO) : null;
        if (team != null && !TextUtils.isEmpty(logoURL)) {
            trainingViewHolder.rowHeaderAvatar.setVisibility(View.VISIBLE);
            Picasso.with(getContext())
                    .load(logoURL)
                    .centerInside()
                    .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                    .into(trainingViewHolder.rowHeaderAvatar);
        } else {
            // A recycled row shows the default avatar again, not an earlier row's logo.
            Picasso.with(getContext()).cancelRequest(trainingViewHolder.rowHeaderAvatar);
            trainingViewHolder.rowHeaderAvatar.setImageResource(R.drawable.ic_team_avatar);
        }

        return result;
    }

    private View populateMatchView(final int position, final View convertView) {
        final MatchViewHolder matchViewHolder;
        View result = convertView;
        // Same reuse test as for training rows, against the match row id.
        if (result == null || result.getId() != R.id.match_row) {
            result = getLayoutInflater().inflate(R.layout.match_row, null);
            matchViewHolder = new MatchViewHolder();
            matchViewHolder.matchTeamAvatarTextView = (TextView) result.findViewById(R.id.match_row_header_avatar_txt);
            matchViewHolder.matchTeamAvatarView = (ImageView) result.findViewById(R.id.match_row_header_avatar);
            matchViewHolder.matchTeamNameView = (TextView) result.findViewById(R.id.match_row_header_name);
            matchViewHolder.matchHomeAwayView = (TextView) result.findViewById(R.id.match_row_header_home_away);
            matchViewHolder.attendance = result.findViewById(R.id.row_attendance);
            matchViewHolder.attendingView = (TextView) result.findViewById(R.id.row_attendance_attending_value);
            matchViewHolder.notAttendingView = (TextView) result.findViewById(R.id.row_attendance_not_attending_value);
            matchViewHolder.undecidedView = (TextView) result.findViewById(R.id.row_attendance_undecided_value);
            matchViewHolder.locationDivider = result.findViewById(R.id.location_divider);
            matchViewHolder.location = (TextView) result.findViewById(R.id.location_text);
            matchViewHolder.matchTasksContainer = result.findViewById(R.id.match_row_header_tasks);
            matchViewHolder.matchTaskView1 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t1);
            matchViewHolder.matchTaskView2 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t2);
            matchViewHolder.matchTaskView3 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t3);
            matchViewHolder.matchTaskView4 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t4);
            matchViewHolder.matchTaskView5 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t5);
            matchViewHolder.matchTaskView6 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t6);
            matchViewHolder.matchTaskView7 = (ImageView) result.findViewById(R.id.match_row_header_tasks_t7);

            result.setTag(matchViewHolder);
        } else {
            matchViewHolder = (MatchViewHolder) result.getTag();
        }

        final Match match = (Match) getItem(position);
        final Team opponentTeam;
        String time = "";
        final TimeInfo timeInfo = match.getBeginTime();
        if (!timeInfo.isTimeUnknown()) {
            // A known time gets a separator, so 18:30 becomes "18:30 - " in front of the home or
            // away text; an unknown time leaves just that text.
            time = timeFormat.format(new Date(timeInfo.getTs())) + " - ";
        }

        // The opponent is always the other side: the away team for a home match, the home team
        // otherwise.
        if (match.isHomeMatch()) {
            opponentTeam = match.getAwayTeam();
            matchViewHolder.matchHomeAwayView.setText(time
                    + getContext().getResources().getString(R.string.match_row_home_match));
        } else {
            opponentTeam = match.getHomeTeam();
            matchViewHolder.matchHomeAwayView.setText(time
                    + getContext().getResources().getString(R.string.match_row_away_match));
        }
        // Reads the opponent's club id directly, so the match must carry a non-null opponent team.
        final String logoURL = customizer.getLogoUrl(opponentTeam.getClubId(), Customizer.LogoType.LOGO);
        if (!TextUtils.isEmpty(logoURL)) {
            matchViewHolder.matchTeamAvatarView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the short-name view's space while the logo covers
            // the avatar slot.
            matchViewHolder.matchTeamAvatarTextView.setVisibility(View.INVISIBLE);
            Picasso.with(getContext())
                    .load(logoURL)
                    .centerInside()
                    .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                    .into(matchViewHolder.matchTeamAvatarView);
        } else {
            // A recycled row drops an earlier opponent's logo and shows the short name again.
            Picasso.with(getContext()).cancelRequest(matchViewHolder.matchTeamAvatarView);
            matchViewHolder.matchTeamAvatarView.setImageDrawable(null);
            matchViewHolder.matchTeamAvatarTextView.setVisibility(View.VISIBLE);
        }
        // The short name is set in both branches, so it is in place whenever the text avatar is
        // visible.
        matchViewHolder.matchTeamAvatarTextView.setText(opponentTeam.getTeamShortName());
        matchViewHolder.matchTeamNameView.setText(opponentTeam.getTeamName());

        final boolean attendanceVisible = setupAttendances(matchViewHolder, match);
        setupLocation(matchViewHolder, match, attendanceVisible);
        // A null task value hides the whole task strip; any non-null value shows all seven icons.
        if (match.getTasks() != null) {
            matchViewHolder.matchTasksContainer.setVisibility(View.VISIBLE);
            populateTasks(matchViewHolder, match);
        } else {
            matchViewHolder.matchTasksContainer.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Picks the location's name, falls back to its address when the name is empty, and uses the
     * "no address" string when both are missing or empty. The divider shows only when the
     * attendance block is visible.
     */
    protected void setupLocation(final AttendanceViewHolder attendanceViewHolder,
                                 final TeamAttendanceEvent teamAttendanceEvent,
                                 final boolean attendance) {
        String location = null;
        final Location attendanceEventLocation = teamAttendanceEvent.getLocation();
        if (attendanceEventLocation != null) {
            location = TextUtils.isEmpty(attendanceEventLocation.getName()) ? attendanceEventLocation.getAddress() : attendanceEventLocation.getName();
        }

        if (TextUtils.isEmpty(location)) {
            location = getContext().getString(R.string.location_no_address_available);
        }

        attendanceViewHolder.location.setText(location);
        attendanceViewHolder.locationDivider.setVisibility(attendance ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs exactly three counts, in the order attending, not attending, undecided; [12, 3, 5]
     * shows 12, 3 and 5. A null list or any other size hides the block and returns false.
     */
    protected boolean setupAttendances(final AttendanceViewHolder teamViewHolder, final TeamAttendanceEvent teamAttendanceEvent) {
        boolean attendanceVisible = true;
        final List<Integer> attendance = teamAttendanceEvent.getAttendance();
        if (attendance != null && attendance.size() == 3) {
            teamViewHolder.attendance.setVisibility(View.VISIBLE);
            teamViewHolder.attendingView.setText(String.valueOf(attendance.get(0)));
            teamViewHolder.notAttendingView.setText(String.valueOf(attendance.get(1)));
            teamViewHolder.undecidedView.setText(String.valueOf(attendance.get(2)));
        } else {
            attendanceVisible = false;
            teamViewHolder.attendance.setVisibility(View.GONE);
        }

        return attendanceVisible;
    }

    // Task types are bit flags: ball, bottle, shirts, fruit, ride, report, generic.
    private void populateTasks(final MatchViewHolder matchViewHolder, final Match match) {

        // Flag values double from 1 to 64 and map in order to task views 1 to 7, so `hasTask(8)`
        // drives view 4. A set flag shows the icon tinted in the primary color; an unset flag
        // shows the not-done icon.
        if (match.hasTask(1)) {
            matchViewHolder.matchTaskView1.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_ball)));
        } else {
            matchViewHolder.matchTaskView1.setImageResource(R.drawable.ic_task_ball_not_done);
        }
        if (match.hasTask(2)) {
            matchViewHolder.matchTaskView2.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_bottle)));
        } else {
            matchViewHolder.matchTaskView2.setImageResource(R.drawable.ic_task_bottle_not_done);
        }
        if (match.hasTask(4)) {
            matchViewHolder.matchTaskView3.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_shirts)));
        } else {
            matchViewHolder.matchTaskView3.setImageResource(R.drawable.ic_task_shirts_not_done);
        }
        if (match.hasTask(8)) {
            matchViewHolder.matchTaskView4.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_fruit)));
        } else {
            matchViewHolder.matchTaskView4.setImageResource(R.drawable.ic_task_fruit_not_done);
        }
        if (match.hasTask(16)) {
            matchViewHolder.matchTaskView5.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_ride)));
        } else {
            matchViewHolder.matchTaskView5.setImageResource(R.drawable.ic_task_ride_not_done);
        }
        if (match.hasTask(32)) {
            matchViewHolder.matchTaskView6.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_report)));
        } else {
            matchViewHolder.matchTaskView6.setImageResource(R.drawable.ic_task_report_not_done);
        }
        if (match.hasTask(64)) {
            matchViewHolder.matchTaskView7.setImageDrawable(customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_task_generic)));
        } else {
            matchViewHolder.matchTaskView7.setImageResource(R.drawable.ic_task_generic_not_done);
        }
    }

    /**
     * Adds the opponent name, home or away label, avatar views and seven task icons to the shared
     * attendance views.
     */
    private static class MatchViewHolder extends AttendanceViewHolder {
        TextView matchTeamNameView;
        TextView matchHomeAwayView;
        ImageView matchTeamAvatarView;
        TextView matchTeamAvatarTextView;
        View matchTasksContainer;
        ImageView matchTaskView1;
        ImageView matchTaskView2;
        ImageView matchTaskView3;
        ImageView matchTaskView4;
        ImageView matchTaskView5;
        ImageView matchTaskView6;
        ImageView matchTaskView7;
    }

    /**
     * Adds the training header time and avatar to the shared attendance views.
     */
    private static class TrainingViewHolder extends AttendanceViewHolder {
        TextView trainingHeaderName;
        TextView trainingHeaderTime;
        ImageView rowHeaderAvatar;
    }
}
