// Stand-in for Play Games (a sign-in service and a game server are not rebuilt here): only what the plug-in calls.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
