// Stand-in for Firebase Instance ID's result (firebase-iid): the push token of FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
