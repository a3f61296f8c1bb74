/*
 * Paints a status panel with the today label centered horizontally, shifted by half the difference
 * between the left and right padding, and centered vertically using the font ascent. It fills the
 * panel with the skin fill colour only when no background renderer is provided. The label is drawn
 * in the hover colour when hovering is enabled and the mouse is over the label.
 * isTodayLabelHovered repeats the horizontal calculation so the hit area lines up with the drawn
 * text, and the none label is never reported as hovered.
 */
package com.syvefen.component.calendar.renderers.statuspanelrenderers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.Graphics;

public class CalendarStatusPanelRendererTodayLabelCentered  implements CalendarStatusPanelRenderer {
	private int leftPadding = 5;
	private int rightPadding = 5;
	
	public void paint(Graphics g, CalendarComponent calendarComponent, CalendarStatusPanelInfo calendarStatusPanelInfo) {
		if(!calendarComponent.getCalendarRendererProvider().hasBackgroundRenderer()) {
			g.setColor(calendarComponent.getCalendarSkin().getColorSkinProperty(CalendarSkin.STATUS_PANEL_FILL_COLOR));
			g.fillRect(0, 0, calendarStatusPanelInfo.getWidth(), calendarStatusPanelInfo.getHeight());
		}

		g.setFont(calendarComponent.getCalendarSkin().getFontSkinProperty(CalendarSkin.STATUS_PANEL_FONT));
		// baseline of the label, vertically centered in the panel
		int fontHeight = g.getFontMetrics().getAscent()-3;
		// Baseline = height - (height - textHeight) / 2. With height 20 and ascent 13, textHeight
		// is 10, the offset is 5 and the baseline is at 15. If the text is taller than the panel,
		// the offset is clamped to 0 and the baseline sits at the bottom.
		int y = calendarStatusPanelInfo.getHeight() - fontHeight;
		y = y / 2;
		if(y<0) y = 0;
		y = calendarStatusPanelInfo.getHeight() - y;

		int fontWidth = g.getFontMetrics().stringWidth(calendarStatusPanelInfo.getTodayLabel());
		// With width 100 and text width 40, paddings of 5 and 5 give x = 30, which is exactly
		// centered. Paddings of 10 and 0 give x = 35.
		int x = calendarStatusPanelInfo.getWidth() - fontWidth + leftPadding - rightPadding;
		x = x / 2;
		
		if(calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_HOVER) 
				&& isTodayLabelHovered(g, calendarComponent, calendarStatusPanelInfo)) {
			g.setColor(calendarComponent.getCalendarSkin().getColorSkinProperty(CalendarSkin.STATUS_PANEL_HOVERED_TEXT_COLOR));
		} else {
			g.setColor(calendarComponent.getCalendarSkin().getColorSkinProperty(CalendarSkin.STATUS_PANEL_TEXT_COLOR));
		}	
		
		g.drawString(calendarStatusPanelInfo.getTodayLabel(), x, y);
	}

	public boolean isTodayLabelHovered(Graphics g,
			CalendarComponent calendarComponent,
			CalendarStatusPanelInfo calendarStatusPanelInfo) {
		int mouseX = calendarStatusPanelInfo.getMouseX();
		int mouseY = calendarStatusPanelInfo.getMouseY();
		
		int fontWidth = g.getFontMetrics().stringWidth(calendarStatusPanelInfo.getTodayLabel());
		int fontX = calendarStatusPanelInfo.getWidth() - fontWidth + leftPadding - rightPadding; 
		fontX = fontX / 2; 
		
		// The hit box spans the full panel height, not just the text.
		int fontY = 0;
		int fontHeight = calendarStatusPanelInfo.getHeight();	
		
		// The ranges are half-open, so the pixel just past the right or bottom edge does not count
		// as hovered.
		if(fontX <= mouseX && mouseX < fontX + fontWidth && fontY <= mouseY && mouseY < fontY + fontHeight) {
			return true; 
		} else {
			return false;			
		}
	}

	public boolean isNoneLabelHovered(Graphics g, CalendarComponent calendarComponent, CalendarStatusPanelInfo calendarStatusPanelInfo) {
		return false;
	}

	public int getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(int leftPadding) {
		this.leftPadding = leftPadding;
	}

	public int getRightPadding() {
		return rightPadding;
	}

	public void setRightPadding(int rightPadding) {
		this.rightPadding = rightPadding;
	}
}
