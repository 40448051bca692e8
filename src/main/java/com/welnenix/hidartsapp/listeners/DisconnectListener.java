/*
 * Single-method callback for reporting that a disconnection has occurred.
 */
package com.welnenix.hidartsapp.listeners;

public interface DisconnectListener {

    void triggerDisconnected();
}
