/*
 * Keeps one Unity game object name so that callbacks reach it through UnitySendMessage, and routes
 * logs through DebugLog.
 */
package com.evsanex.android.device;

import com.unity3d.player.UnityPlayer;

/**
 * Handed by the game to the ad manager: results go back to the named Unity game object.
 */
public class DeviceManager {
    private String unityGameObjectName;

    public DeviceManager(String gameObjectName){
        unityGameObjectName = gameObjectName;
    }

    public void PrintLog(String log){
        DebugLog.print(log);
    }

    public void CallBackFunction(String functionName, String data){
        // Unity calls the method named functionName on that object, with data as its single string
        // argument.
        UnityPlayer.UnitySendMessage(unityGameObjectName, functionName, data);
    }
}
