// Stand-in for firebase-iid's InstanceIdResult: the token FirebaseInstanceId hands out.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
