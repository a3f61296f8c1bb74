package com.syvefen.component.calendar.data;

/**
 * Geometry and mouse state of one part of the calendar, as renderers and listeners see it. Table
 * coordinates are inside the month view; mouse coordinates are relative to the part.
 */
public interface CalendarPartInfo {
  int getLocationOnScreenX();
  int getLocationOnScreenY();
  int getTableX();
  int getTableY();
  int getWidth();
  int getHeight();
  int getMouseX();
  int getMouseY();
  int getButton();
  int getMouseClickCount();
  int getModifiers();
  int getModifiersEx();
  boolean isHovered();
}
