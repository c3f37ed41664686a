/*
 * Small replacement for Firebase Messaging: its token needs Google's push servers, which no
 * machine here reaches. The token is made on this device once and kept; the Task is the real
 * play-services-tasks one.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * This stub returns a random UUID in a Task that has already completed, unlike Firebase, which
     * gets the token asynchronously from its servers.
     */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}
