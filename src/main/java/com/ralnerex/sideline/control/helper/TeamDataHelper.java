/*
 * Loads the data behind a team's tabs from TeamsService in parallel and merges the replies into
 * one TeamData, and looks up a team member within data already loaded. retrieveFreshTeamData
 * submits one background call per bit set in the tab mask and waits for the pool to finish. It
 * then reads each Future, copies its parts across, and takes the Team from the first reply that
 * carries one. lookupPlayerInCurrentTeamData uses extractTeamMembers to gather players and
 * assistants, and falls back to older data when the current data has none.
 */
package com.ralnerex.sideline.control.helper;

import android.util.Log;

import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.rest.TeamsService;
import com.ralnerex.sideline.rest.model.wrapper.AssistantsPlayersWrapper;
import com.ralnerex.sideline.rest.model.wrapper.PouleSchemasWrapper;
import com.ralnerex.sideline.rest.model.wrapper.RankingWrapper;
import com.ralnerex.sideline.rest.model.wrapper.ResultsWrapper;
import com.ralnerex.sideline.rest.model.wrapper.ScheduleWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TeamDataHelper {
    private static final String TAG = TeamDataHelper.class.getSimpleName();

    /**
     * Returns null without any network call when tabsMask is 0. Bits map to calls as 1 schedule, 2
     * ranking, 4 results, 8 members and 16 poule schema, so a mask of 5 starts only the schedule
     * and results calls. Failures inside a call surface as ExecutionException from the Future.get
     * calls below.
     */
    public TeamData retrieveFreshTeamData(final TeamsService service, int tabsMask, final String clubId, final String teamId)
            throws ExecutionException, InterruptedException, IOException {
        Log.d(TAG, "retrieveFreshTeamData() called with mask: " + tabsMask + ", teamId: " + teamId);
        TeamData freshTeamData = null;

        if (tabsMask != 0) {
            // A new pool is made on every call; a cached pool gives each submitted call its own
            // thread, so the calls run at once.
            final ExecutorService callService = Executors.newCachedThreadPool();

            // register the calls for loading each respective tab

            Future<PouleSchemasWrapper> pouleSchemaFuture = null;
            if (teamHasTab(16, tabsMask)) {
                pouleSchemaFuture = callService.submit(new Callable<PouleSchemasWrapper>() {
                    @Override
                    public PouleSchemasWrapper call() {
                        return service.retrieveTeamSchema(clubId, teamId);
                    }
                });
            }

            Future<ScheduleWrapper> scheduleFuture = null;
            if (teamHasTab(1, tabsMask)) {
                scheduleFuture = callService.submit(new Callable<ScheduleWrapper>() {
                    @Override
                    public ScheduleWrapper call() {
                        return service.retrieveTeamSchedule(clubId, teamId);
                    }
                });
            }
            Future<RankingWrapper> rankingFuture = null;
            if (teamHasTab(2, tabsMask)) {
                rankingFuture = callService.submit(new Callable<RankingWrapper>() {
                    @Override
                    public RankingWrapper call() {
                        return service.retrieveTeamRanking(clubId, teamId);
                    }
                });
            }
            Future<ResultsWrapper> resultsFuture = null;
            if (teamHasTab(4, tabsMask)) {
                resultsFuture = callService.submit(new Callable<ResultsWrapper>() {
                    @Override
                    public ResultsWrapper call() {
                        return service.retrieveTeamResults(clubId, teamId);
                    }
                });
            }
            Future<AssistantsPlayersWrapper> assistantsPlayersFuture = null;
            if (teamHasTab(8, tabsMask)) {
                assistantsPlayersFuture = callService.submit(new Callable<AssistantsPlayersWrapper>() {
                    @Override
                    public AssistantsPlayersWrapper call() {
                        return service.retrieveTeamMembers(clubId, teamId);
                    }
                });
            }

            // shutdown lets the submitted calls finish but accepts no new ones, so
            // awaitTermination can wait for all of them. If they have not finished within 120
            // seconds, the running calls are interrupted and up to 30 more seconds are allowed.
            callService.shutdown();
            try {
                if (!callService.awaitTermination(120L, TimeUnit.SECONDS)) {
                    callService.shutdownNow(); // Cancel currently executing tasks
                    // wait a while for tasks to respond to being cancelled
                    if (!callService.awaitTermination(30L, TimeUnit.SECONDS)) {
                        Log.d(TAG, "Pool did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                callService.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }

            // Fields whose call was not requested or returned null stay unset.
            freshTeamData = new TeamData();

            // mapping the returned objects (Futures) to the local structure
            // use the first non-null team object, all of them should be the same

            Team team = null;

            // the exceptions will be caught by the caller (via .get() method)

            if (rankingFuture != null && rankingFuture.get() != null) {
                freshTeamData.setRanking(rankingFuture.get().getRanking());
                // The checks run in the order ranking, members, results, schedule, schema, so the
                // Team comes from the first of these that returned one; with mask 5 that is the
                // results team if non-null, otherwise the schedule team. Repeated get calls return
                // the value already computed.
                if (team == null) {
                    team = rankingFuture.get().getTeam();
                }
            }
            if (assistantsPlayersFuture != null && assistantsPlayersFuture.get() != null) {
                freshTeamData.setAssistants(assistantsPlayersFuture.get().getAssistants());
                freshTeamData.setPlayers(assistantsPlayersFuture.get().getPlayers());
                if (team == null) {
                    team = assistantsPlayersFuture.get().getTeam();
                }
            }
            if (resultsFuture != null && resultsFuture.get() != null) {
                freshTeamData.setResults(resultsFuture.get().getResults());
                // This value is replaced by the final setTeam call below, which uses the chosen
                // team.
                freshTeamData.setTeam(resultsFuture.get().getTeam());
                if (team == null) {
                    team = resultsFuture.get().getTeam();
                }
            }
            if (scheduleFuture != null && scheduleFuture.get() != null) {
                freshTeamData.setMatches(scheduleFuture.get().getMatches());
                freshTeamData.setTrainingSessions(scheduleFuture.get().getTrainingSessions());
                if (team == null) {
                    team = scheduleFuture.get().getTeam();
                }
            }
            if (pouleSchemaFuture != null && pouleSchemaFuture.get() != null) {
                freshTeamData.setPouleSchemas(pouleSchemaFuture.get().getPouleSchema());
                if (team == null) {
                    team = pouleSchemaFuture.get().getTeam();
                }
            }
            // Null when no reply carried a team.
            freshTeamData.setTeam(team);
        }
        return freshTeamData;
    }

    private static boolean teamHasTab(int tab, int tabsMask) {
        // Bit test: tab 4 against mask 6 gives 6 & 4 = 4, so true; against mask 3 it gives 0, so
        // false.
        return (tabsMask & tab) != 0;
    }

    /**
     * Copies the members under a lock on this helper, using previousTeamData when currentTeamData
     * has no members. The result is the first matching member with details; if no match has
     * details, it is the last matching member, and null when the id is not found.
     */
    public Player lookupPlayerInCurrentTeamData(String playerId, TeamData currentTeamData, TeamData previousTeamData) {
        final List<Player> teamMembers = new ArrayList<Player>();
        synchronized (this) {
            List<Player> members = extractTeamMembers(currentTeamData);
            if (members == null || members.isEmpty()) {
                members = extractTeamMembers(previousTeamData);
            }
            if (members != null && !members.isEmpty()) {
                teamMembers.addAll(members);
            }
        }

        // lookup for the player, first find the player object with details (not just basic ID and name)
        Player selectedMember = null;
        for (Player teamMember : teamMembers) {
            // A match replaces the current pick only while that pick lacks details, and the loop
            // stops once a match with details is held.
            if ((selectedMember == null || !selectedMember.hasDetails())
                    && teamMember.getMemberId().equals(playerId)) {
                selectedMember = teamMember;
                if (selectedMember.hasDetails()) {
                    break;
                }
            }
        }
        return selectedMember;
    }

    /**
     * Extracts all team members (players and assistants) from the provided teamData object.
     */
    public List<Player> extractTeamMembers(TeamData teamData) {
        // Players come before assistants; a null TeamData or null lists give an empty list, never
        // null.
        final List<Player> teamMembers = new ArrayList<Player>();
        if (teamData != null) {
            final List<Player> players = teamData.getPlayers();
            if (players != null) {
                teamMembers.addAll(players);
            }
            final List<Player> assistants = teamData.getAssistants();
            if (assistants != null) {
                teamMembers.addAll(assistants);
            }
        }
        return teamMembers;
    }
}
