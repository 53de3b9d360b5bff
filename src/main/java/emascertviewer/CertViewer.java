/*
 * Builds a read-only two-column table of eight certificate fields and shows it in a modal dialog
 * centred over the parent frame. The constructor does all the work: it reads each field from the
 * certificate, puts the rows into a table model that refuses edits, and sizes the window. Nothing
 * is kept after construction, so the caller only has to make the dialog visible.
 */
package emascertviewer;

import java.awt.Frame;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.X509Certificate;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Modal window that shows a certificate's fields; closing it returns to the window that opened it.
 */
public class CertViewer extends JDialog {

  public CertViewer(Frame parent, X509Certificate certificate) {
    // The third argument makes the dialog modal, so showing it blocks input to the parent until it
    // closes.
    super(parent, "Certificate", true);
    PublicKey publicKey = certificate.getPublicKey();
    // Only RSA keys get a bit count, taken from the modulus length; for example, a 2048-bit
    // modulus shows as "RSA (2048 Bits)", while an EC key shows just "EC".
    String keySize = publicKey instanceof RSAPublicKey ? " (" + ((RSAPublicKey) publicKey).getModulus().bitLength() + " Bits)" : "";
    // Row order matters to callers that read cells by index; Subject is row 6, and the serial
    // number is shown in hexadecimal.
    DefaultTableModel model = new DefaultTableModel(new Object[][] {
        {"Version", "V" + certificate.getVersion()},
        {"Serial Number", certificate.getSerialNumber().toString(16)},
        {"Signature Algorithm", certificate.getSigAlgName()},
        {"Issuer", certificate.getIssuerX500Principal().toString()},
        {"Valid From", certificate.getNotBefore().toString()},
        {"Valid To", certificate.getNotAfter().toString()},
        {"Subject", certificate.getSubjectX500Principal().toString()},
        {"Public Key", publicKey.getAlgorithm() + keySize}}, new Object[] {"Field", "Value"}) {
      @Override
      public boolean isCellEditable(int row, int column) {
        // Every cell refuses editing, so the table can only be read and selected.
        return false;
      }
    };
    getContentPane().add(new JScrollPane(new JTable(model)));
    setSize(640, 220);
    setLocationRelativeTo(parent);
  }
}
