package norvonix.sign;

import javax.swing.table.TableModel;

/**
 * The certificate rows that a store lists for the signing dialog.
 */
public class TableEntriesBean {
  /**
   * Row i belongs to the store's alias list entry i.
   */
  private final TableModel tableModel;

  public TableEntriesBean(TableModel tableModel) {
    this.tableModel = tableModel;
  }

  public TableModel getTableModel() {
    return tableModel;
  }
}
