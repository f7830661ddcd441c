// Stand-in for the Firebase instance id, which Google Play services serves on a phone (see README).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
