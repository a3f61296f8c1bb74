package com.syvefen.util.events;

/**
 * The kinds of mouse button and crossing events.
 */
public enum MouseEventType {
  MOUSE_CLICKED, MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_ENTERED, MOUSE_EXITED
}
