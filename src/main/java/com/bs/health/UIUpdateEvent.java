package com.bs.health;

/**
 * EventBus event: the day's records were edited, so the screens showing them refresh.
 */
public class UIUpdateEvent {
}
