// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final String scoreHolderDisplayName;
    private final long rawScore;

    public LeaderboardScore(String scoreHolderDisplayName, long rawScore) {
        this.scoreHolderDisplayName = scoreHolderDisplayName;
        this.rawScore = rawScore;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }

    public long getRawScore() {
        return rawScore;
    }
}
