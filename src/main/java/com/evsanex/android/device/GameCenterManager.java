/*
 * Connects a Unity game on Android to Google Play Games leaderboards. InitSetup initializes the
 * SDK on the UI thread and then checks sign-in, caching the outcome in isAuthenticated, which each
 * leaderboard call checks before doing any work. Requests run on the Unity activity's UI thread
 * through runSafelyOnUiThread and finish asynchronously. LoadHighestScore stores its results in
 * loadedScores and reports back to Unity by a message sent to the registered game object. After
 * that message, NumberOfHighestScoreReady, GetHighestScore and GetHighestScoreName read the stored
 * buffer by index.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

class GameCenterManager {

    //region > Base

    static GameCenterManager sharedManager;

    /**
     * Each construction overwrites the static reference, so Share returns the most recently
     * created instance.
     */
    public GameCenterManager() {
        sharedManager = this;
    }

    /**
     * Returns null until a constructor has run at least once.
     */
    public static GameCenterManager Share() { return sharedManager; }

    /**
     * This name is the Unity target used by CallBackFunction, so callbacks are dropped until it is
     * set.
     */
    public void SendGameCenterGameObjectName(String gameObjectName) {
        this.nameOfUnityGameObject = gameObjectName;
    }

    public void DebugMessageDisable() {
        this.isDebugMessageDisable = true;
    }

    boolean isDebugMessageDisable = false;
    /**
     * Stays false until the listener in Checking completes, and it is only refreshed when Checking
     * runs again.
     */
    boolean isAuthenticated;
    String nameOfUnityGameObject;
    String leaderBoardID;
    /**
     * Holds the buffer from the last successful LoadHighestScore, and each new load resets it to
     * null before starting.
     */
    LeaderboardsClient.LeaderboardScores loadedScores;

    //endregion

    public void InitSetup(){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrintLog("Android GameCenterManager Initialized");
                // The SDK must be initialized before Checking, because Checking immediately asks
                // PlayGames for a sign-in client.
                PlayGamesSdk.initialize(currentActivity());
                Checking();
            }
            });
    }

    void Checking() {
        Task<AuthenticationResult> isAuthenticatedTask = PlayGames.getGamesSignInClient(currentActivity()).isAuthenticated();
        isAuthenticatedTask.addOnCompleteListener(completedTask -> {
            // A failed task counts as not signed in, and the short-circuit means getResult is only
            // read from a successful task.
            isAuthenticated = completedTask.isSuccessful() &&
                    completedTask.getResult().isAuthenticated();
            if(isAuthenticated) {
                // The current player is fetched only to log its ID, and a failure here leaves
                // isAuthenticated unchanged.
                PlayGames.getPlayersClient(currentActivity()).getCurrentPlayer()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Player player = task.getResult();
                        PrintLog("Player : " + player.getPlayerId() + " --- login");
                    }
                });

            } else {
                PrintLog("GameCenter not available");
            }
        });

    }

    public boolean IsGameCenterAvailable() { return isAuthenticated; }

    public void OpenGameCenterLeaderBoard() {
        if (!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity()).getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            PrintLog("Open Ful Leaderboard");
                            // 9004 is the request code handed back to the activity's
                            // onActivityResult, and both leaderboard-opening methods use the same
                            // value.
                            currentActivity().startActivityForResult(intent, 9004);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            PrintLog("Fail to open Leaderboard");
                        }
                    });
            }
        });
    }

    /**
     * Opens a single leaderboard chosen by boardID instead of the list of all leaderboards.
     */
    public void OpenGameCenterLeaderBoard(final String boardID) {
        if (!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayGames.getLeaderboardsClient(currentActivity()).getLeaderboardIntent(boardID)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            PrintLog("Open Leaderboard - " + boardID);
                            currentActivity().startActivityForResult(intent, 9004);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            PrintLog("Fail to open Leaderboard");
                        }
                    });
            }
        });
    }

    public void SaveGameCenterValue(final String key, final int number) {
        if (!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The returned task has no listeners, so a failed submission is not reported to
                // Unity or logged.
                PlayGames.getLeaderboardsClient(currentActivity()).submitScore(key, number);
            }
        });
    }

    /**
     * Adds to the player's existing score instead of replacing it: it reads the all-time public
     * score, then submits the sum. Example: with 150 stored and number 20, it submits 170. With no
     * stored score it submits just 20. If the read fails, no listener handles it and nothing is
     * submitted.
     */
    public void AddGameCenterValue(final String key, final int number) {
        if (!isAuthenticated) return;
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                 PlayGames.getLeaderboardsClient(currentActivity()).loadCurrentPlayerLeaderboardScore(
                        key, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                     .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                         @Override
                         public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                             long previousNumber = 0;
                             if ( leaderboardScoreAnnotatedData != null ) {
                                 LeaderboardScore score = leaderboardScoreAnnotatedData.get();
                                 if ( score != null ) {
                                     previousNumber = score.getRawScore();
                                 }
                             }
                             // number is promoted to long before the addition, so the sum is
                             // computed in long arithmetic.
                             PlayGames.getLeaderboardsClient(currentActivity()).submitScore(key, number + previousNumber);
                         }
                     });
            }
        });
    }

    public void LoadHighestScore(final String key, int NumberOfHighestScoreRequired) {
        // This is cleared before the early return, so a failed or rejected request never leaves
        // older scores readable through the getters.
        loadedScores = null;
        if (!isAuthenticated || key == null) {
            FailToLoadHighestScore();
            return;
        }
        // The requested count is clamped to the range 1 to 20. For example, 0 or -3 becomes 1, 7
        // stays 7, and 35 becomes 20.
        int requiredNumberOfData = 1;
        if (NumberOfHighestScoreRequired >= 1) requiredNumberOfData = NumberOfHighestScoreRequired;
        if (requiredNumberOfData > 20) { requiredNumberOfData = 20; }
        // The anonymous Runnable can only capture an effectively final local, so the clamped value
        // is copied here.
        int finalRequiredNumberOfData = requiredNumberOfData;
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            PlayGames.getLeaderboardsClient(currentActivity()).loadTopScores(key,
                        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, finalRequiredNumberOfData)
                    .addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                        @Override
                        public void onComplete(Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task) {
                            if (task.isSuccessful()) {
                                AnnotatedData<LeaderboardsClient.LeaderboardScores> result = task.getResult( );
                                // A null result or payload drops through to the failure callback,
                                // just as an unsuccessful task does.
                                if (result != null && result.get() != null) {
                                    LeaderboardsClient.LeaderboardScores leaderboardScores = result.get();
                                    if (leaderboardScores != null) {
                                        PrintLog("Loaded highest scores");
                                        GameCenterManager.this.loadedScores = leaderboardScores;
                                        CallBackFunction("HighestScoreLoaded");
                                        return;
                                    }
                                }
                            }
                            // Every path through this listener that does not return early ends
                            // here, so each completed request sends Unity either
                            // HighestScoreLoaded or HighestScoreFailToLoad.
                            FailToLoadHighestScore();
                        }
                    });
            }
        });
    }

     void FailToLoadHighestScore() {
        PrintLog("Fail to load highest scores");
        CallBackFunction("HighestScoreFailToLoad");
    }

    public int NumberOfHighestScoreReady() {
        if (!isAuthenticated) return 0;
        if (loadedScores != null) {
            // This is the number of entries actually returned, which can be fewer than the number
            // requested.
            return loadedScores.getScores().getCount();
        }
        return 0;
    }

    public long GetHighestScore(int index) {
        if (!isAuthenticated) return 0;
        try {
            // A null loadedScores or an out-of-range index is caught and yields 0, so callers
            // cannot tell that case apart from a real score of 0.
            return loadedScores.getScores().get(index).getRawScore();
        } catch (Exception e) { return 0; }
    }

    public String GetHighestScoreName(int index) {
        if (!isAuthenticated) return "";
        try {
            // Failures are handled as in GetHighestScore, returning an empty string instead of 0.
            return loadedScores.getScores().get(index).getScoreHolderDisplayName();
        } catch (Exception e) { return ""; }
    }

    void CallBackFunction(String functionName) {
        if (nameOfUnityGameObject == null) return;
        // Unity's message API takes a string argument, and no payload is needed here, so an empty
        // string is sent.
        UnityPlayer.UnitySendMessage(nameOfUnityGameObject, functionName, "");
    }

    public void PrintLog(String log) {
        // Only messages routed through PrintLog are silenced; the exception log in
        // runSafelyOnUiThread still prints.
        if (isDebugMessageDisable) return;
        Log.i("GameCenter Debug", log);
    }

    private static Activity currentActivity() {
        // This reads UnityPlayer's static activity field, which every Play Games client and
        // UI-thread dispatch here relies on.
        return UnityPlayer.currentActivity;
    }

    protected static void runSafelyOnUiThread(final Runnable runnerFunc) {
        currentActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Only exceptions thrown while runnerFunc itself runs are caught and logged;
                // exceptions inside task listeners that fire later fall outside this try.
                try {
                    runnerFunc.run();
                } catch (Exception e) {
                    Log.i("GameCenter Debug", e.toString());
                }
            }
        });
    }

}
