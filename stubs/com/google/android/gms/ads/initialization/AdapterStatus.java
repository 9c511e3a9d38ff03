/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): called members only.
 */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {

    public enum State { NOT_READY, READY }

    private final State state;

    public AdapterStatus(State state) {
        this.state = state;
    }

    public State getInitializationState() {
        return state;
    }
}
