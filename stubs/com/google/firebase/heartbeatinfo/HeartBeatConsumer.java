package com.google.firebase.heartbeatinfo;

/**
 * Stand-in for the Firebase library's heartbeat consumer, which the firebase-common served here
 * (19.3.0) doesn't have yet: the container hands DefaultHeartBeatInfo the set of them.
 */
public interface HeartBeatConsumer {
}
