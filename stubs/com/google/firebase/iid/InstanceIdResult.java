// Stand-in for Firebase Instance ID in this project: the id of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
