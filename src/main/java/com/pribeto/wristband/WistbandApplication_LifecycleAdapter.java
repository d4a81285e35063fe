/*
 * Relays process lifecycle events to WistbandApplication: ON_PAUSE calls onAppPause and ON_START
 * calls onAppForegrounded, at most once per event when a logger is present, and other events are
 * ignored.
 */
package com.pribeto.wristband;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WistbandApplication_LifecycleAdapter implements GeneratedAdapter {
  final WistbandApplication mReceiver;

  WistbandApplication_LifecycleAdapter(WistbandApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No ON_ANY handlers exist, so the catch-all pass returns at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onAppPause", 1)) {
        mReceiver.onAppPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
        mReceiver.onAppForegrounded();
      }
      return;
    }
  }
}
