package norvonix.sign;

import javax.swing.table.DefaultTableModel;

/**
 * Helpers of the signing dialog; its class loader also finds the dialog's images.
 */
public class Util {

  /**
   * A table model whose one row holds the message and its detail.
   */
  public static DefaultTableModel getMessageDefaultTableModel(String message, String detail) {
    // The message sits at row 0, column 0, where the first certificate would otherwise be.
    return new DefaultTableModel(new Object[][] {{message, detail}}, new Object[] {"Message", "Detail"});
  }
}
