package norvonix;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Small waiting window shown while the signing dialog reads the certificate store; it shows itself
 * when it is created, and the dialog hides it.
 */
public class PKCS7Loader extends JFrame {

  public PKCS7Loader() {
    setTitle("Web Signer");
    getContentPane().add(new JLabel("Loading certificates, please wait...", SwingConstants.CENTER));
    setSize(300, 90);
    setLocationRelativeTo(null);
    // Shown as soon as it is built, so every new instance appears on screen.
    setVisible(true);
  }
}
