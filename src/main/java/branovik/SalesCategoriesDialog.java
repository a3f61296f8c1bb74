/*
 * A Swing dialog for viewing and editing the sales categories stored in Main.database. The
 * constructor builds the widgets, replaces the list's placeholder contents with allSalesCategories
 * and centres the dialog on screen. The add, delete and rename handlers first change the database,
 * then reload the whole list from allSalesCategories, so the list shows stored state rather than
 * being edited in place. Delete and Rename start disabled, and the selection listener switches
 * them on and off with the list selection.
 */
package branovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SalesCategoriesDialog extends JDialog
{
	public SalesCategoriesDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		// initComponents must run first because categoryList is null until it creates the widgets.
		initComponents();
		
		// Overwrites the placeholder model set in initComponents with the real category names.
		Ruf.addObjectListToListBox(Main.database.allSalesCategories(), categoryList, false);
		Ruf.makeFrameCentreOfScreen(this);
	}

	private void initComponents()
	{
		categoryPanel = new JPanel();
		deleteCategoryButton = new JButton();
		addCategoryButton = new JButton();
		renameCategoryButton = new JButton();
		categoryScrollPane = new JScrollPane();
		categoryList = new JList<>();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Sales Categories");

		deleteCategoryButton.setText("Delete");
		// Disabled at start because nothing is selected yet; categoryListValueChanged enables it
		// once a row is picked.
		deleteCategoryButton.setEnabled(false);
		deleteCategoryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				deleteCategoryButtonActionPerformed(evt);
			}
		});

		addCategoryButton.setText("Add");
		addCategoryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				addCategoryButtonActionPerformed(evt);
			}
		});

		renameCategoryButton.setText("Rename");
		renameCategoryButton.setEnabled(false);
		renameCategoryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				renameCategoryButtonActionPerformed(evt);
			}
		});

		// Placeholder rows, visible only until the constructor loads the real categories.
		categoryList.setModel(new AbstractListModel()
		{
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
			public int getSize() { return strings.length; }
			public Object getElementAt(int i) { return strings[i]; }
		});
		categoryList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				categoryListValueChanged(evt);
			}
		});
		categoryScrollPane.setViewportView(categoryList);

		GroupLayout categoryPanelLayout = new GroupLayout(categoryPanel);
		categoryPanel.setLayout(categoryPanelLayout);
		categoryPanelLayout.setHorizontalGroup(
				categoryPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(categoryPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(categoryScrollPane, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(categoryPanelLayout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(addCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(deleteCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(renameCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap())
		);
		categoryPanelLayout.setVerticalGroup(
				categoryPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(categoryPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(categoryPanelLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(categoryScrollPane, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
								.addGroup(categoryPanelLayout.createSequentialGroup()
										.addComponent(addCategoryButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(deleteCategoryButton)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(renameCategoryButton)
										.addGap(0, 0, Short.MAX_VALUE)))
										.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(categoryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(categoryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);

		pack();
	}

	private void categoryListValueChanged(ListSelectionEvent evt)
	{
		// getSelectedValue returns null when no row is selected, which turns both buttons off
		// together.
		String selectedValue = (String)categoryList.getSelectedValue();
		deleteCategoryButton.setEnabled(selectedValue != null);
		renameCategoryButton.setEnabled(selectedValue != null);
	}

	private void deleteCategoryButtonActionPerformed(ActionEvent evt)
	{
		String selectedCategoryName = (String)categoryList.getSelectedValue();
		// Guard for a missing selection, even though the button is enabled only while a row is
		// selected.
		if (selectedCategoryName == null)
		{
			Ruf.showError(null, "Please select the category to delete.");
			return;
		}
		// If the user declines, nothing is deleted and the list is left as it is.
		if (!Ruf.askUser(this, "Are you sure you wish to delete this category?")) return;

		Main.database.deleteSalesCategory(selectedCategoryName);
		Ruf.addObjectListToListBox(Main.database.allSalesCategories(), categoryList, false);
	}

	private void addCategoryButtonActionPerformed(ActionEvent evt)
	{
		String categoryName = Ruf.promptUser("Enter category name:");
		// A null or empty answer aborts before any database call.
		if (categoryName == null || categoryName.isEmpty()) return;
		// The duplicate check is case-insensitive and compares against the rows currently shown:
		// with "Food" listed, entering "food" is rejected.
		for (int i = 0; i < categoryList.getModel().getSize(); i++)
		{
			if (categoryName.equalsIgnoreCase((String)categoryList.getModel().getElementAt(i)))
			{
				Ruf.showError(null, "Sales category already exists.");
				return;
			}
		}
		Main.database.createNewSalesCategory(categoryName);
		Ruf.addObjectListToListBox(Main.database.allSalesCategories(), categoryList, false);
		// Selects and scrolls to the new row; setSelectedValue matches with equals, so this only
		// finds it if the stored name equals the typed text.
		categoryList.setSelectedValue(categoryName, true);
	}

	private void renameCategoryButtonActionPerformed(ActionEvent evt)
	{
		String selectedValue = (String)categoryList.getSelectedValue();
		// The current name is passed as the second argument, alongside the prompt text.
		String newValue = Ruf.promptUser("Rename to:", selectedValue);
		if (newValue == null || newValue.isEmpty()) return;
		// This check uses contains on the database list, which compares with equals and so is
		// case-sensitive. Confirming the unchanged name, for example "Food" to "Food", is rejected
		// as already existing.
		if (Main.database.allSalesCategories().contains(newValue))
		{
			Ruf.showError(null, "Sales category already exists.");
			return;
		}
		// The confirmation names both the old and the new value, and declining leaves the database
		// unchanged.
		if (!Ruf.askUser(SalesCategoriesDialog.this, "OK to rename '" + selectedValue + "' to '" + newValue + "'?")) return;

		Main.database.renameSalesCategory(selectedValue, newValue);
		Ruf.addObjectListToListBox(Main.database.allSalesCategories(), categoryList, false);
		// After the reload, the renamed row is selected again, which keeps Delete and Rename
		// enabled for it.
		categoryList.setSelectedValue(newValue, true);
	}

	private JButton addCategoryButton;
	/**
	 * A raw JList; every handler casts its values to String.
	 */
	private JList categoryList;
	private JButton deleteCategoryButton;
	private JPanel categoryPanel;
	private JScrollPane categoryScrollPane;
	private JButton renameCategoryButton;
}
