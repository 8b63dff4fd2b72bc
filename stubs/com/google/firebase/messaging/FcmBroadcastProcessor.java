// Stand-in for firebase-messaging's FcmBroadcastProcessor, whose served build lacks these members: the result
// code of a finished task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FcmBroadcastProcessor {

    public static Object result(Task task) {
        return task.getResult();
    }

    public static Object resultOrFailureCode(Task task) {
        return task.isSuccessful() ? task.getResult() : -1;
    }
}
