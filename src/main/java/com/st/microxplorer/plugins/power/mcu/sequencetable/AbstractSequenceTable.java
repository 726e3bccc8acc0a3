package com.st.microxplorer.plugins.power.mcu.sequencetable;

import com.st.microxplorer.plugins.power.api.AllSeriesOperatingPowerMode;
import com.st.microxplorer.plugins.power.mcu.ModeleTable;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.util.Constant;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/** Interface for a SequenceTable */
public abstract class AbstractSequenceTable extends JTable {

  /**
   * Read by setTableHeaderPopupMenu to set the column's checkbox state.
   */
  public void disableColumn(TableColumn column) {
    enableColumnMap.put(column, Boolean.FALSE);
  }

  public void enableColumn(TableColumn column) {
    enableColumnMap.put(column, Boolean.TRUE);
  }

  private boolean isInitial;

  /** Table model, same for children */
  ModeleTable tableModel;

  private Map<String, TableColumn> hiddenColumnMap = new HashMap<>();
  private Map<TableColumn, Boolean> enableColumnMap = new HashMap<>();
  private java.util.List<TableColumn> removeList = new ArrayList<>();

  private JPopupMenu popupMenu;

  AbstractSequenceTable() {
    super();
    popupMenu = new JPopupMenu();
    super.setRowHeight(Constant.TABLE_ROW_HEIGHT);
    super.getTableHeader().setPreferredSize(new Dimension(0, Constant.TABLE_HEADER_HEIGHT));
    // Stays true until updateInitialFlag compares the table with the example sequence.
    isInitial = true;
  }

  /**
   * remove the step from the sequence table, is react to added listener
   *
   * @param index step index to remove
   * @throws IllegalArgumentException if index <0 or > the current number of element
   */
  public void removeItem(int index) throws IllegalArgumentException {
    // Valid indexes are 0 to rowCount-1, so any index throws on an empty table.
    if ((index < 0) || (index > tableModel.getRowCount() - 1)) {
      throw new IllegalArgumentException(
          "Illegal row index passed as argument of SequenceTable.removeItem");
    } else {
      tableModel.removeRow(index);
      sortRows();
    }
  }

  /**
   * Renumbers column 0 as 1-based step positions. For example, after removing the middle of three
   * rows, the remaining rows read 1 and 2. Call it after every change to row order.
   */
  private void sortRows() {
    int nbRows = tableModel.getRowCount();
    for (int indexRow = 0; indexRow < nbRows; indexRow++) {
      tableModel.setValueAt((indexRow + 1), indexRow, 0);
    }
  }

  /**
   * move a step in the sequence table up 1 position, react to added listener
   *
   * @param index step index to move
   * @throws IllegalArgumentException if the index<=0 or > the current number of element
   */
  // allow to check the situation more easily as read the parameter
  @SuppressWarnings("squid:S2583")
  public void upRows(int index) throws IllegalArgumentException {
    // Row 0 cannot move up.
    if (index <= 0) {
      throw new IllegalArgumentException(
          "Illegal row index passed as argument of SequenceTable.upRows");
    } else {
      tableModel.upRow(index);
      sortRows();
      // The selection follows the moved step to its new index.
      getSelectionModel().setSelectionInterval(index - 1, index - 1);
    }
  }

  /**
   * move a step in the sequence table down 1 position, react to added listener
   *
   * @param index position to move
   * @throws IllegalArgumentException if the index<0 or > the current number of element -1
   */
  public void downRows(int index) throws IllegalArgumentException {
    // The last row cannot move down, and a table of 0 or 1 rows always throws.
    if ((index < 0) || (index >= (getRowCount() - 1)) || (getRowCount() <= 1)) {
      throw new IllegalArgumentException(
          "Illegal row index passed as argument of SequenceTable.downRows");
    } else {
      tableModel.downRow(index);
      sortRows();
      getSelectionModel().setSelectionInterval(index + 1, index + 1);
    }
  }

  /**
   * insert an item in the current sequence, it is added at the end of the table an then up @movup
   * times. This way, the current selection is not impacted
   *
   * @param newStep new step to append to the table.
   * @param movup number of time the new line shall be moved to up. It should be used with a
   *     selected step to keep the current selection
   * @throws IllegalArgumentException if newStep == null
   */
  void insertRow(AbstractPowerStep newStep, int movup) throws IllegalArgumentException {
    if (newStep == null) {
      throw new IllegalArgumentException(
          "Null step passed as argument of SequenceTable.insertRow");
    }

    // The new step starts at index rowCount-1. Each upRow shifts it one place up, so with 4 rows
    // and movup 2 it ends at index 1. Steps it passes shift down one. A movup of zero or less
    // leaves it last.
    addRow(newStep);
    if (movup > 0) {
      int index = tableModel.getRowCount() - 1;
      for (int i = 0; i < movup; i++) {
        tableModel.upRow(index);
        index--;
      }
    }
    sortRows();
  }

  /**
   * Duplicate the row at index. the new row is appended at the end of the table
   *
   * @param index index of the step to duplicate
   * @throws IllegalArgumentException if the index <0
   */
  public void duplicateRow(int index) throws IllegalArgumentException {
    if (index < 0) {
      throw new IllegalArgumentException(
          "Illegal row index passed as argument of SequenceTable.duplicateRow");
    }

    int nbColuns = tableModel.getColumnCount();
    ArrayList<Object> o = tableModel.createRow();
    // The copy is appended and numbered one past the last row. The other columns are copied as
    // strings.
    o.set(0, getRowCount() + 1);

    for (int i = 1; i < nbColuns; i++) {
      String value = (String) tableModel.getValueAt(index, i);
      o.set(i, value);
    }
    tableModel.addRow(o);
  }

  public void removeAlItems() {
    tableModel.removeAll();
  }

  /** use to display or hide column */
  @Override
  public void removeColumn(TableColumn tableColumn) {
    // Each column is recorded only once, however often it is hidden.
    super.removeColumn(tableColumn);
    if (!removeList.contains(tableColumn)) {
      removeList.add(tableColumn);
    }
  }

  /**
   * Only updates checkboxes already in the popup, so build the menu first. The matching column's
   * checkbox is ticked and disabled, so it cannot be hidden from the menu.
   */
  public void setTableHeaderEnable(TableColumn tableColumn) {
    if (tableColumn != null) {
      MenuElement[] menus = popupMenu.getSubElements();
      enableColumnMap.put(tableColumn, Boolean.FALSE);
      for (int i = 0; i < menus.length; i++) {
        Component component = menus[i].getComponent();
        if (component instanceof JCheckBoxMenuItem) {
          JCheckBoxMenuItem menu = (JCheckBoxMenuItem) component;
          if (menu.getText().equals(tableColumn.getHeaderValue())) {
            menu.setSelected(true);
            menu.setEnabled(false);
          }
          PowerInfo powerInfo = PowerInfo.getPowerInfo();
          // On tiny H7 MCUs the "N/A" column checkbox is always unticked and disabled.
          if (powerInfo.isTinyH7Mcu() && menu.getText().equals("N/A")) {
            menu.setSelected(false);
            menu.setEnabled(false);
          }
        }
      }
    }
  }

  public void addTableHeaderPopupMenu() {
    setTableHeaderPopupMenu();
    // Each call adds another mouse listener.
    getTableHeader().addMouseListener(
        new MouseAdapter() {

          /** {@inheritDoc} */
          @Override
          public void mousePressed(MouseEvent mouseEvent) {
            // Some platforms report the popup trigger on press, others on release.
            mouseReleased(mouseEvent);
          }

          /** {@inheritDoc} */
          @Override
          public void mouseReleased(MouseEvent mouseEvent) {
            if (mouseEvent.isPopupTrigger()) {
              // Event coordinates come from the header but are applied to the table, shifted up 25
              // pixels.
              popupMenu.show(
                  AbstractSequenceTable.this, mouseEvent.getX(), mouseEvent.getY() - 25);
            }
          }
        });
  }

  /**
   * Rebuilds the menu with one checkbox per model column. JTable.getColumn throws
   * IllegalArgumentException for a name not in the view, so call this only while every model
   * column is displayed.
   */
  public void setTableHeaderPopupMenu() {
    int columnNb = getModel().getColumnCount();
    popupMenu.removeAll();
    for (int i = 0; i < columnNb; i++) {

      String columnName = getModel().getColumnName(i);

      if (!removeList.contains(columnName)) {
        TableColumn tableColumn = getColumn(columnName);
        if (tableColumn != null) {
          final JCheckBoxMenuItem menu = new JCheckBoxMenuItem(columnName);
          popupMenu.add(menu);
          // Columns with no recorded state default to a ticked checkbox.
          Boolean enableColumn = enableColumnMap.get(tableColumn);
          if (enableColumn == null) {
            enableColumn = Boolean.TRUE;
          }
          menu.setSelected(enableColumn.booleanValue());
          menu.addActionListener(
              new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                  AbstractSequenceTable.this.setColumnMenuShow(menu.getText(), menu.isSelected());
                }
              });
        }
      }
    }
  }

  abstract String[] getColumnNames();

  /**
   * Hidden columns are kept by name so the same TableColumn, with its settings, can be re-added.
   * Showing a name that was never hidden does nothing.
   */
  void setColumnMenuShow(String string, boolean isselected) {
    if (isselected) {
      TableColumn column = hiddenColumnMap.get(string);
      if (column != null) {
        // addColumn appends at the end; moveColumn restores its model position.
        addColumn(column);
        moveColumn(column);
      }
    } else {
      TableColumn column = getColumn(string);
      if (column != null) {
        hiddenColumnMap.put(string, column);
        removeColumn(column);
      }
    }
  }

  /**
   * Puts the column just appended at the view's end back in model order. It is placed before the
   * first view column whose model index is higher. For example, with view [0,1,3,4], re-adding
   * model column 2 gives [0,1,3,4,2], then it moves to index 2, giving [0,1,2,3,4].
   */
  private void moveColumn(TableColumn column) {
    int columnNb = getModel().getColumnCount();
    boolean isfind = false;
    int curColumnIndex = 0;
    for (int i = 0; i < columnNb; i++) {

      String columnName = getModel().getColumnName(i);
      // Header value must equal the model column name, or nothing moves.
      if (column.getHeaderValue().equals(columnName)) {
        isfind = true;
        curColumnIndex = i;
        break;
      }
    }

    if (isfind) {

      int colNb = getColumnCount();
      for (int i = 0; i < colNb; i++) {
        // When no shown column has a higher model index, the column stays last.
        if (convertColumnIndexToModel(i) > curColumnIndex) {
          moveColumn(getColumnCount() - 1, i);
          return;
        }
      }
    }
  }

  /** @return the tableModel */
  public TableModel getTableModel() {
    return tableModel;
  }

  /** Update the flag that indicates if the powerOutSeq is equal to the sequence example */
  public void updateInitialFlag() {
    isInitial = PowerInfo.getPowerInfo().isPowerOutSequenceEqualsToExampleSequence(this);
  }

  /**
   * @return True iff the table is initial
   */
  public boolean isInitial() {
    return isInitial;
  }

  abstract public AbstractSequenceTable cloneSequenceTable();

  /**
   * @param row index of the row in the table
   * @return the step position
   */
  abstract public Integer getStepNumber(int row);

  /**
   * @param row index of the row in the table
   * @return mode of the step
   */
  abstract public String getMode(int row);

  /**
   * @param row index of the row in the table
   * @return additional consumption of the step
   */
  abstract public String getAdditionalConsumption(int row);

  /**
   * @param row index of the row in the table
   * @return average current of the step
   */
  abstract public String getAverageCurrent(int row);

  /**
   * @param row index of the row in the table
   * @return current duration
   */
  abstract public String getDuration(int row);

  /**
   * @param atRow index of the row in the table
   * @return new PowerStep build from @atRow
   */
  abstract public AbstractPowerStep makePowerStep(int atRow);

  abstract public void addRow(AbstractPowerStep newStep);

  abstract public void editRow(AbstractPowerStep newStep);

  abstract public void undoAction(String msg);

  abstract public void redoAction(String msg);

  /**
   * return a list with the time when a step finish from the beginning of the sequence
   *
   * @return list with a time
   */
  abstract public List<Float> getSequenceTimeList();

  abstract public float getSequenceTime();

  /**
   * it return the average current of the step without considering the battery
   *
   * @return list with the average current
   */
  abstract public List<Float> getAverageCurrentList();

  /**
   * @return the primary and secondary long term energy storage average current divided by the LDO
   *     efficiency (1 if the SMPS converter is on).
   */
  abstract public List<Float> getSecondaryCurrentList();

  /**
   * check if the battery allows the transition from step[i] to step[i+1], or if i is the last
   * step to step[0]
   *
   * @param index step to analyze
   */
  abstract public int checkBatteryCompatibilityWithSteps(int index);

  abstract public String getContext(String e);

  abstract public String getLogForOneTransition();

  abstract public boolean checkOneTransition(
      List<AllSeriesOperatingPowerMode> listMode, int age, int temp);

  abstract public String getRange(int rangeValue);

  abstract public void addStepsToTable(
      boolean clearTable,
      Constant.LoadFileType fileType,
      int addAllsteps,
      int addAllsteps2,
      List<String> importFile);

  /** @return the average DMIPS of the sequence */
  abstract public float calculateAverageDmips();

  /**
   * get the power IN current taking into consideration the battery.
   *
   * @return list with the power IN current
   */
  abstract public List<Float> getAverageCurrentListOnBattery();

  abstract public float getPartSequenceTime(String encodeMode);

  abstract public float getPartSequenceCurrent(String encodeMode);

  abstract public List<Float> getDmipsFactorList();
  /**
   * get the duration of steps containing the Mode.
   *
   * @return list with the duration
   */
  abstract public List<Float> getStepDurationList(String addEndStep);

  abstract public List<Float> getTaMaxtList();

  abstract public List<Float> getCpuFrequencyMHzList();
  
  abstract public void disableColumns();

  abstract public void setColumnsMenuShow();

  abstract public boolean isEmpty();

  abstract public int getStepCount();
}
