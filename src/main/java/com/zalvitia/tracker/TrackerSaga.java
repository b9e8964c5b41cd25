/*
 * Hooks tracking into the action flow: each action, together with the current application state,
 * becomes zero or more tracking events, and each one is posted in order on the calling thread.
 */
package com.zalvitia.tracker;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

@Singleton
public class TrackerSaga implements Saga {

  private final Tracker tracker;

  @Inject
  public TrackerSaga(Tracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void update(Action action, ApplicationState state) {
    for (TrackingEvent event : TrackingEventFactory.fromAction(action, state)) {
      tracker.postEvent(event);
    }
  }

  /**
   * Holds no resources of its own, so there is nothing to release.
   */
  @Override
  public void close() {}
}
