package com.syvefen.util.events;

/**
 * The kinds of key events.
 */
public enum KeyEventType {
  KEY_PRESSED, KEY_RELEASED, KEY_TYPED
}
