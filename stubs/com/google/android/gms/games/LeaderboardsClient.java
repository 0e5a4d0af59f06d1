// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
// The leaderboard server, in memory: each player's best score per board. Other players' scores
// come only from the caller, through submitScoreOf.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final Map<String, Map<Player, LeaderboardScore>> boards = new HashMap<>();

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    /** Records another player's score, as that player's own device would. */
    public static void submitScoreOf(Player player, String leaderboardId, long score) {
        Map<Player, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, id -> new HashMap<>());
        LeaderboardScore best = board.get(player);
        if (best == null || best.getRawScore() < score) {
            board.put(player, new LeaderboardScore(player.getDisplayName(), score));
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.call(() -> new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.call(() -> new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        submitScoreOf(PlayGames.signedInPlayer, leaderboardId, score);
    }

    /**
     * Time span and collection are ignored in this stub, which keeps one all-time best per player;
     * Play Games loads the score for the chosen span and collection.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        return Tasks.call(() -> new AnnotatedData<>(boards.getOrDefault(leaderboardId, new HashMap<>()).get(PlayGames.signedInPlayer)));
    }

    /**
     * Ranks every stored best, highest first, ignoring span and collection as above; 5 scores with
     * maxResults 3 give the top 3.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        return Tasks.call(() -> {
            List<LeaderboardScore> scores = new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).values());
            scores.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
            return new AnnotatedData<>(new LeaderboardScores(
                    new LeaderboardScoreBuffer(scores.subList(0, Math.min(maxResults, scores.size())))));
        });
    }
}
