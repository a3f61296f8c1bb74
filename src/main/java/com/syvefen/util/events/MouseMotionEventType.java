package com.syvefen.util.events;

/**
 * The kinds of mouse motion events.
 */
public enum MouseMotionEventType {
  MOUSE_MOVED, MOUSE_DRAGGED
}
