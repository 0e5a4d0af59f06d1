/*
 * Exercises GameCenterManager against Play Games client stubs. Sign-in runs asynchronously and
 * finishes only when the main looper idles. After that, scores can be saved or added to, loaded as
 * a ranked list, and leaderboards opened. Results reach the game object "Board" as logged Unity
 * messages. startSignIn begins sign-in without finishing it, while signIn also idles the looper so
 * the manager is ready.
 */
package com.evsanex.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameCenterManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static GameCenterManager startSignIn() {
        GameCenterManager games = new GameCenterManager();
        // Set before InitSetup, so later messages go to the "Board" object.
        games.SendGameCenterGameObjectName("Board");
        games.InitSetup();
        return games;
    }

    private static GameCenterManager signIn() {
        GameCenterManager games = startSignIn();
        idle();
        return games;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sentToUnity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void callsWaitForTheSignInCheck() {
        GameCenterManager games = startSignIn();
        // Until the sign-in check finishes, the service reports unavailable, the save is dropped,
        // and a load fails at once with HighestScoreFailToLoad.
        assertFalse(games.IsGameCenterAvailable());
        games.SaveGameCenterValue("early", 50);
        games.LoadHighestScore("early", 5);
        assertEquals(List.of("Board.HighestScoreFailToLoad()"), sentToUnity());

        idle();
        assertTrue(games.IsGameCenterAvailable());
        games.LoadHighestScore("early", 5);
        idle();
        // Zero entries shows that the early save of 50 never reached the leaderboard.
        assertEquals(0, games.NumberOfHighestScoreReady());
    }

    @Test
    public void failedPlayerLookupKeepsTheSignIn() {
        // The player lookup fails after sign-in, yet the service still counts as available.
        PlayersClient.failNextLookup();
        GameCenterManager games = signIn();
        assertTrue(games.IsGameCenterAvailable());
    }

    @Test
    public void leaderboardsOpenForResult() {
        GameCenterManager games = signIn();
        games.OpenGameCenterLeaderBoard();
        games.OpenGameCenterLeaderBoard("weekly");
        idle();

        // Both intents use request code 9004; only the one for a named board carries
        // EXTRA_LEADERBOARD_ID.
        ShadowActivity.IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, one.requestCode);
        assertEquals("weekly", one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        ShadowActivity.IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, all.requestCode);
        assertNull(all.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void scoresAreSavedAndAdded() {
        GameCenterManager games = signIn();
        games.SaveGameCenterValue("total", 120);
        // Adding to an existing score sums with it (120 + 5 = 125), while adding to a board with
        // no score starts from zero, giving 5.
        games.AddGameCenterValue("total", 5);
        games.AddGameCenterValue("fresh", 5);
        idle();

        games.LoadHighestScore("total", 1);
        idle();
        assertEquals(125, games.GetHighestScore(0));
        games.LoadHighestScore("fresh", 1);
        idle();
        assertEquals(5, games.GetHighestScore(0));
    }

    @Test
    public void topScoresLoadInOrder() {
        // Two other players' scores go on "top" before sign-in, so the signed-in player's 200
        // ranks between them.
        LeaderboardsClient.submitScoreOf(new Player("ann", "Ann"), "top", 300);
        LeaderboardsClient.submitScoreOf(new Player("bob", "Bob"), "top", 100);
        GameCenterManager games = signIn();
        games.SaveGameCenterValue("top", 200);

        // Asking for 50 entries returns only the 3 that exist, sorted highest first, with one
        // HighestScoreLoaded message.
        games.LoadHighestScore("top", 50);
        idle();
        assertEquals(List.of("Board.HighestScoreLoaded()"), sentToUnity());
        assertEquals(3, games.NumberOfHighestScoreReady());
        assertEquals(List.of(300L, 200L, 100L), List.of(games.GetHighestScore(0), games.GetHighestScore(1), games.GetHighestScore(2)));
        assertEquals("Ann", games.GetHighestScoreName(0));
        // An index past the loaded list gives 0 and an empty name instead of throwing.
        assertEquals(0, games.GetHighestScore(3));
        assertEquals("", games.GetHighestScoreName(3));

        // A count of 0 still loads one entry.
        games.LoadHighestScore("top", 0);
        idle();
        assertEquals(1, games.NumberOfHighestScoreReady());
        // A null board id fails at once without a looper run, and its failure is the third message
        // sent to Unity.
        games.LoadHighestScore(null, 5);
        assertEquals("Board.HighestScoreFailToLoad()", sentToUnity().get(2));
    }
}
