/*
 * Supplies the calendar's part renderers. It returns null for the background, which fits
 * hasBackgroundRenderer being false, and one shared status panel renderer. The table, header and
 * week cell renderers all end in paintCell. paintCell fills the part's bounds with a skin colour
 * and draws one string centred in CELL_FONT. The three renderers differ only in the fill and text
 * colour properties and the text they pass.
 */
package com.syvefen.component.calendar.renderers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarBackgroundInfo;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.data.CalendarMonthType;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.data.CalendarTableCellInfo;
import com.syvefen.component.calendar.data.CalendarWeekCellInfo;
import com.syvefen.component.calendar.renderers.statuspanelrenderers.CalendarStatusPanelRenderer;
import com.syvefen.component.calendar.renderers.statuspanelrenderers.CalendarStatusPanelRendererTodayLabelCentered;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * No background renderer; the status panel shows the today label centred, and each cell is
 * filled and shows its text centred, all in the skin's colours.
 */
public class CalendarRendererProviderDefault extends CalendarRendererProvider {
	/**
	 * A single instance is returned for every status panel info.
	 */
	private CalendarStatusPanelRenderer statusPanelRenderer = new CalendarStatusPanelRendererTodayLabelCentered();

	public boolean hasBackgroundRenderer() {
		return false;
	}

	public CalendarPartRenderer<CalendarBackgroundInfo> getBackgroundRenderer(CalendarBackgroundInfo info) {
		return null;
	}

	public CalendarStatusPanelRenderer getStatusPanelRenderer(CalendarStatusPanelInfo info) {
		return statusPanelRenderer;
	}

	public CalendarPartRenderer<CalendarTableCellInfo> getTableCellRenderer(CalendarTableCellInfo info) {
		return this::paintTableCell;
	}

	public CalendarPartRenderer<CalendarHeaderCellInfo> getHeaderCellRenderer(CalendarHeaderCellInfo info) {
		return (g, c, cell) -> paintCell(g, c, cell, CalendarSkin.HEADER_CELL_FILL_COLOR, CalendarSkin.CELL_TEXT_COLOR, cell.getDayName());
	}

	public CalendarPartRenderer<CalendarWeekCellInfo> getWeekCellRenderer(CalendarWeekCellInfo info) {
		return (g, c, cell) -> paintCell(g, c, cell, CalendarSkin.WEEK_CELL_FILL_COLOR, CalendarSkin.WEEK_CELL_TEXT_COLOR, String.valueOf(cell.getWeekOfYear()));
	}

	/**
	 * Days of the neighbouring months are left blank unless SHOW_EXTRA_MONTH_DAYS is on. A selected
	 * day is filled with the selection colour, a hovered one (with SHOW_HOVER) with the hover colour.
	 */
	private void paintTableCell(Graphics g, CalendarComponent c, CalendarTableCellInfo cell) {
		boolean extra = cell.getCalendarMonthType() != CalendarMonthType.CURRENT_MONTH;
		if (extra && !c.getBooleanCalendarProperty(CalendarComponent.SHOW_EXTRA_MONTH_DAYS)) {
			// Hidden neighbouring days still get the normal fill, with empty text, so the grid
			// shows no gaps.
			paintCell(g, c, cell, CalendarSkin.CELL_FILL_COLOR, CalendarSkin.CELL_TEXT_COLOR, "");
			return;
		}
		CalendarProperty fill = CalendarSkin.CELL_FILL_COLOR;
		// Selection takes precedence over hover: a selected day under the pointer keeps the
		// selection colour.
		if (cell.isSelected()) {
			fill = CalendarSkin.SELECTED_CELL_FILL_COLOR;
		} else if (c.getBooleanCalendarProperty(CalendarComponent.SHOW_HOVER) && cell.isHovered()) {
			fill = CalendarSkin.HOVERED_CELL_FILL_COLOR;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(cell.getDate());
		// Neighbouring days shown under SHOW_EXTRA_MONTH_DAYS can still be selected or hovered,
		// but their number uses the extra-days text colour.
		paintCell(g, c, cell, fill, extra ? CalendarSkin.EXTRA_MONTH_DAYS_TEXT_COLOR : CalendarSkin.CELL_TEXT_COLOR, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
	}

	private void paintCell(Graphics g, CalendarComponent c, CalendarPartInfo cell, CalendarProperty fill, CalendarProperty textColor, String text) {
		CalendarSkin skin = c.getCalendarSkin();
		g.setColor(skin.getColorSkinProperty(fill));
		g.fillRect(0, 0, cell.getWidth(), cell.getHeight());
		// Header and week cells use CELL_FONT too.
		g.setFont(skin.getFontSkinProperty(CalendarSkin.CELL_FONT));
		g.setColor(skin.getColorSkinProperty(textColor));
		FontMetrics fm = g.getFontMetrics();
		// drawString takes the baseline, hence the added ascent. For example, width 40 and text
		// width 14 give x = 13. Height 20, font height 16 and ascent 12 give y = 2 + 12 = 14.
		g.drawString(text, (cell.getWidth() - fm.stringWidth(text)) / 2, (cell.getHeight() - fm.getHeight()) / 2 + fm.getAscent());
	}
}
