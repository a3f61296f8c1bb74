/*
 * Shows the cost categories held by Main.database in a list and lets the user add, delete or
 * rename them. The constructor builds the controls, then fills the list from the database. A
 * selection listener enables Delete and Rename only while a category is selected. Each button
 * handler checks its input, asks for confirmation where needed, changes the database, and then
 * refills the list from Main.database.allCostCategories(), so the list shows the stored state
 * after every change rather than being edited in place.
 */
package branovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog allowing the user to maintain the list of financial cost categories. 
 */
public class FinancialCostCategoriesDialog extends JDialog
{
    /**
     * Creates new form form.
     * @param parent Parent window for this dialog.
     * @param modal Modal dialog?
     */
    public FinancialCostCategoriesDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // categoryList and the buttons are created in initComponents, so it must run before the
        // list is filled or the dialog is centred.
        initComponents();
        Ruf.addObjectListToListBox(Main.database.allCostCategories(), categoryList, false);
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
        // Closing the window disposes the dialog.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Financial Cost Categories");
        deleteCategoryButton.setText("Delete");
        // Delete and Rename start disabled; categoryListValueChanged turns them on once a row is
        // selected.
        deleteCategoryButton.setEnabled(false);
        deleteCategoryButton.addActionListener(new ActionListener()
        {
            @Override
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
        // This model holds five fixed placeholder strings; the constructor calls
        // Ruf.addObjectListToListBox with the database's categories after initComponents returns.
        categoryList.setModel(new AbstractListModel()
        {
            String[] strings =
            {
                "Item 1", "Item 2", "Item 3", "Item 4", "Item 5"
            };

            @Override
            public int getSize()
            {
                return strings.length;
            }

            @Override
            public Object getElementAt(int i)
            {
                return strings[i];
            }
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
        // The scroll pane takes the spare width, from 377 pixels up to any size, and the three
        // buttons share one column of equal width because their group is created as non-resizable
        // with each button allowed to stretch to its maximum.
        categoryPanelLayout.setHorizontalGroup(
                categoryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(categoryPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(categoryScrollPane, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(categoryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(addCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(deleteCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(renameCategoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        // The buttons stack at the top beside the list, and the trailing zero-minimum gap absorbs
        // any extra height.
        categoryPanelLayout.setVerticalGroup(
                categoryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(categoryPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(categoryPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(categoryScrollPane, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                                .addGroup(categoryPanelLayout.createSequentialGroup()
                                        .addComponent(addCategoryButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(deleteCategoryButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(renameCategoryButton)
                                        .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap()));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(categoryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(categoryPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // Sizes the dialog to the preferred sizes computed by the two layouts above.
        pack();
    }

    private void categoryListValueChanged(javax.swing.event.ListSelectionEvent evt)//GEN-FIRST:event_categoryListValueChanged
    {//GEN-HEADEREND:event_categoryListValueChanged
        // getSelectedValue gives null when nothing is selected, which disables both buttons; the
        // raw JList holds its items as Object, hence the cast.
        String selectedValue = (String) categoryList.getSelectedValue();
        deleteCategoryButton.setEnabled(selectedValue != null);
        renameCategoryButton.setEnabled(selectedValue != null);
    }//GEN-LAST:event_categoryListValueChanged

    private void deleteCategoryButtonActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_deleteCategoryButtonActionPerformed
    {// GEN-HEADEREND:event_deleteCategoryButtonActionPerformed
        String selectedCategoryName = (String) categoryList.getSelectedValue();
        // Handles the case where this runs with no selected row.
        if (selectedCategoryName == null)
        {
            Ruf.showError(null, "Please select the category to delete.");
            return;
        }

        // The "Stock purchases" category can never be deleted; the match is exact and
        // case-sensitive, so "stock purchases" would not be blocked.
        if (selectedCategoryName.equals("Stock purchases"))
        {
            Ruf.showError(null, "You cannot delete this cost category.");
            return;
        }

        // If the user declines, nothing in the database or the list changes.
        if (!Ruf.askUser(this, "Are you sure you wish to delete this category?"))
            return;

        Main.database.deleteCostCategory(selectedCategoryName);
        // The list is rebuilt from the database, so the deleted row disappears and no row stays
        // selected.
        Ruf.addObjectListToListBox(Main.database.allCostCategories(), categoryList, false);
    }// GEN-LAST:event_deleteCategoryButtonActionPerformed

    private void addCategoryButtonActionPerformed(java.awt.event.ActionEvent evt)   // GEN-FIRST:event_addCategoryButtonActionPerformed
    {// GEN-HEADEREND:event_addCategoryButtonActionPerformed
        String categoryName = Ruf.promptUser("Enter category name:");
        // An empty name cancels the add without a message.
        if (categoryName.isEmpty())
            return;
        // Duplicates are checked against the names currently shown in the list and ignore case, so
        // "fuel" is rejected when "Fuel" is listed.
        for (int i = 0; i < categoryList.getModel().getSize(); i++)
        {
            if (categoryName.equalsIgnoreCase((String) categoryList.getModel().getElementAt(i)))
            {
                Ruf.showError(null, "Cost category already exists.");
                return;
            }
        }
        Main.database.createNewCostCategory(categoryName);
        Ruf.addObjectListToListBox(Main.database.allCostCategories(), categoryList, false);
        // Selects the new category and scrolls it into view; this finds it only if the database
        // stores the name exactly as typed.
        categoryList.setSelectedValue(categoryName, true);
    }// GEN-LAST:event_addCategoryButtonActionPerformed

    private void renameCategoryButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_renameCategoryButtonActionPerformed
    {//GEN-HEADEREND:event_renameCategoryButtonActionPerformed
        String selectedValue = (String) categoryList.getSelectedValue();
        // The prompt is pre-filled with the current name.
        String newValue = Ruf.promptUser("Rename to:", selectedValue);
        // A null or empty answer cancels the rename.
        if ((newValue == null) || newValue.isEmpty())
            return;
        // Unlike the add check, this uses List.contains on the database's names and is
        // case-sensitive, so renaming to "fuel" passes when only "Fuel" exists.
        if (Main.database.allCostCategories().contains(newValue))
        {
            Ruf.showError(null, "Cost category already exists.");
            return;
        }
        // The confirmation quotes both names so the user sees the exact change before the database
        // is touched.
        if (!Ruf.askUser(this, "OK to rename '" + selectedValue + "' to '" + newValue + "'?"))
            return;
        Main.database.renameCostCategory(selectedValue, newValue);
        Ruf.addObjectListToListBox(Main.database.allCostCategories(), categoryList, false);
        // Reselects the renamed category in the refreshed list and scrolls to it.
        categoryList.setSelectedValue(newValue, true);
    }//GEN-LAST:event_renameCategoryButtonActionPerformed

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addCategoryButton;
    /**
     * Declared without a type argument, so every value read from it is cast to String by the
     * handlers.
     */
    private javax.swing.JList categoryList;
    private javax.swing.JButton deleteCategoryButton;
    private javax.swing.JPanel categoryPanel;
    private javax.swing.JScrollPane categoryScrollPane;
    private javax.swing.JButton renameCategoryButton;
    // End of variables declaration//GEN-END:variables
}
