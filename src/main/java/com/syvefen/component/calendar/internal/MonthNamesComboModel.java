/*
 * Backs a Swing combo box with the month names of the calendar's month view, each cut to a
 * configured maximum length, and keeps the combo selection and the view's month in step in both
 * directions. Choosing an item passes that item's index to the selector's setMonth. A date change,
 * a locale change or a name-length change reselects the item at the selector's getMonth, and the
 * last two reload the names first. The mutation methods fire interval events so the combo box
 * repaints after each change.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarComponentListener;
import com.syvefen.component.calendar.widgets.DateChangeListener;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.events.CalendarEventLocaleChanged;
import com.syvefen.component.calendar.events.CalendarEventMaxMonthsNamesLengthChanged;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.MutableComboBoxModel;

public class MonthNamesComboModel extends AbstractListModel implements MutableComboBoxModel, Serializable, DateChangeListener  {
    Vector items = new Vector();
    Object selectedItem;
    
    private YearMonthSelector controller;
    private JComboBox comboBox;

    public MonthNamesComboModel(JComboBox aComboBox, YearMonthSelector controller) {
    	this.comboBox = aComboBox;
    	this.controller = controller;
    	// Month names and their truncated lengths depend on the locale and the length limit, so a
    	// change to either rebuilds the whole list.
    	CalendarComponentListener listener = new CalendarComponentListener() {
			public void processCalendarEvent(CalendarEvent event) {
				reloadItems();
			}

			public Class[] getEventsListened() {
				return new Class[] {CalendarEventMaxMonthsNamesLengthChanged.class, CalendarEventLocaleChanged.class};
			}
    	};
    	controller.getCalendarComponent().addCalendarComponentListener(listener);
    	
        // Needs the controller's month view to be reachable already, because loading reads its
        // names and current month.
        reloadItems();
    }

    public void setSelectedItem(Object anObject) {
        // Acts only when the selection really changes by equals. Selecting the same item again
        // fires nothing and does not push the month back to the view, so the reselect calls in
        // reload and dateChanged stay quiet when nothing moved.
        if ((selectedItem != null && !selectedItem.equals( anObject )) ||
            selectedItem == null && anObject != null) {
            selectedItem = anObject;
            // moves the month view to the selected month
            int size = getSize();
            // Linear search where the first equal name wins. With a length limit of 1, January,
            // June and July all become "J", so selecting "J" always moves to index 0.
            for(int i = 0; i < size; i++) {
				Object element = getElementAt(i);
				if (element.equals(anObject)) {
					controller.setMonth(i);
					break;
				}
			}    
            // Indices -1, -1 signal a selection change rather than a change to the list entries.
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        if ( index >= 0 && index < items.size() )
            return items.elementAt(index);
        else
            return null;
    }

    public int indexOfItem(Object anObject) {
        return items.indexOf(anObject);
    }

    public void addElement(Object anObject) {
        items.addElement(anObject);
        fireIntervalAdded(this, items.size()-1, items.size()-1);
        // The first element added to an empty model with no selection becomes the selection.
        if ( items.size() == 1 && selectedItem == null && anObject != null ) {
            setSelectedItem( anObject );
        }
    }

    public void insertElementAt(Object anObject,int index) {
        items.insertElementAt(anObject, index);
        fireIntervalAdded(this, index, index);
    }

    public void removeElementAt(int index) {
        // Compares by identity, not equals, so only the exact selected object triggers
        // reselection.
        if ( getElementAt( index ) == selectedItem ) {
            if ( index == 0 ) {
                // Removing the selected first item selects the next one, or null if it was the
                // only item.
                setSelectedItem( getSize() == 1 ? null : getElementAt( index + 1 ) );
            }
            else {
                setSelectedItem( getElementAt( index - 1 ) );
            }
        }

        items.removeElementAt(index);

        fireIntervalRemoved(this, index, index);
    }

    public void removeElement(Object anObject) {
        int index = items.indexOf(anObject);
        if ( index != -1 )
            removeElementAt(index);
    }

    public void removeAllElements() {
        if ( items.size() > 0 ) {
            int firstIndex = 0;
            int lastIndex = items.size() - 1;
            items.removeAllElements();
            selectedItem = null;
            fireIntervalRemoved(this, firstIndex, lastIndex);
        }
        else {
            selectedItem = null;
        }
    }


	/**
	 * Null dates are ignored. The month index must lie within 0..size-1, otherwise elementAt
	 * throws.
	 */
	public void dateChanged(Date date) {
		if(date==null) return;
		setSelectedItem(items.elementAt(controller.getMonth()));
	}

	protected void reloadItems() {
		// Clears without firing intervalRemoved. The only event comes from the final
		// setSelectedItem, and only if the selected name differs.
		items.clear();
		// month names are cut to the configured maximum length
		for(String month : controller.getMonthNames()) {
			// The limit is read on each pass. Names no longer than the limit are kept whole. With
			// a limit of 3, "September" becomes "Sep".
			if(month.length()>controller.getCalendarComponent().getIntegerCalendarProperty(CalendarComponent.MAX_MONTHS_NAMES_LENGTH)) {
				month = month.substring(0, controller.getCalendarComponent().getIntegerCalendarProperty(CalendarComponent.MAX_MONTHS_NAMES_LENGTH));
			}
			items.add(month);
		}
		setSelectedItem(items.elementAt(controller.getMonth()));
	}
}
