/*
 * Shows a modal signing dialog that lists certificates from the Windows store, filtered by the
 * request's expiry, details, issuer regex, type and class settings. The user signs the request's
 * tbs data with the chosen certificate. The constructor builds the UI, initializes the
 * WindowsStore, fills the table and shows the dialog. Sign turns the selected table row into an
 * alias by its position in getAliasesList(), so the table rows and that list must stay in the same
 * order. A successful signature writes the Base64 PKCS#7 string and the certificate's subject and
 * issuer details into the shared WebsignerResponse, then hides the dialog. The text area shows the
 * request's tbd text, which is not the tbs string that gets signed.
 */
package norvonix.sign;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import emascertviewer.CertViewer;

import norvonix.PKCS7Loader;
import norvonix.WebsignerRequest;
import norvonix.WebsignerResponse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;

import mscapi.GetTokenCertificates;

import org.bouncycastle.asn1.x509.X509Name;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class Websigner extends JDialog {
  /**
   * The request's tbs string, captured once in the constructor; this, not the displayed tbd text,
   * is what PKCS7Generator signs.
   */
  private String toBeSignedData;
  /**
   * Holds the result of the last Sign attempt, and is reset to an empty string when signing
   * returns null or blank.
   */
  private String pkcs7Base64Encoded;
  private WebsignerRequest websignerRequest;
  private WebsignerResponse websignerResponse;
  private P12Store p12Store;
  private WindowsStore windowsStore;
  /**
   * Kept in a field so the anonymous window listener can reach the viewer it hides.
   */
  CertViewer certViewer = null;
  private final String certificateType;
  private final String certificateClass;
  PKCS7Loader loader;
  GetTokenCertificates nativeCall = null;
  String tokendetails;
  char[] pin = null;
  private JButton jButtonCancel;
  private JButton jButtonSign;
  private JLabel jLabel1;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabelTBS;
  private JLabel jLabellg;
  private JScrollPane jScrollPane3;
  private JScrollPane jScrollPaneTBS;
  private JTable jTableWindows;
  private JTextArea jTextAreaTBS;
  private JButton viewCertificate;

  /**
   * Because the dialog is modal, setVisible(true) below blocks until Sign hides the dialog or Exit
   * disposes it. So the constructor returns only after the user is done, and callers read the
   * response afterwards.
   */
  public Websigner(WebsignerRequest websignerRequest, WebsignerResponse websignerResponse, PKCS7Loader loader) {
    this.loader = loader;
    URL url = Util.class.getClassLoader().getResource("images/e_icon.png");
    setIconImage(Toolkit.getDefaultToolkit().getImage(url));

    this.websignerRequest = websignerRequest;
    this.websignerResponse = websignerResponse;
    this.certificateType = websignerRequest.getCertificateType();
    this.certificateClass = websignerRequest.getCertificateClass();
    this.toBeSignedData = websignerRequest.getTbs();

    try {
      // The look and feel is set before initComponents so the components created there take the
      // Windows styling; a failure is only logged, and setup goes on with the default look.
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    } catch (UnsupportedLookAndFeelException ex) {
      Logger.getLogger(Websigner.class.getName()).log(Level.SEVERE, null, ex);
    }

    // The wallpaper is drawn at x = -240, so its leftmost 240 pixels are cropped. The panel
    // replaces the content pane before initComponents, so the GroupLayout built there attaches to
    // this panel.
    final ImageIcon wallpaper = new ImageIcon(getClass().getResource("/images/wallpaper.png"));
    setContentPane(new JPanel() {
      @Override
      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(wallpaper.getImage(), -240, 0, null);
      }
    });

	// initComponents ends with pack(), so getWidth() and getHeight() used for centering below
	// already hold the packed size.
	initComponents();
    setModal(true);
    System.out.println("token details : " + this.tokendetails);

    // The tbd string is only displayed, read-only; the signed data is toBeSignedData.
    String tbd = websignerRequest.getTbd();
    this.jTextAreaTBS.setText(tbd);

    this.jTextAreaTBS.setEditable(false);

    url = Util.class.getClassLoader().getResource("images/e_icon.png");
    if (url != null) {
      setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    }

    windowsStore = new WindowsStore();

    // The store is initialized with no location and no pin, and a null status means failure.
    String initStatus = windowsStore.init(null, null);

    // On failure the table gets a single message row, the loader is hidden, and the constructor
    // returns without showing the dialog; main shows it in that case.
    if (initStatus == null) {
      jTableWindows.setModel(Util.getMessageDefaultTableModel("Windows Store init failed", ""));
      loader.setVisible(false);
      return;
    }
    
	// The arguments follow the order declared in WebsignerKeystore.getTableEntries: expiry flag,
	// details, regex, type, class.
	TableEntriesBean tableEntries = windowsStore.getTableEntries(websignerRequest.isEnableExpiryCheck(), websignerRequest.getCertificateDetails(), websignerRequest.getRegexFilterIssuerName(), websignerRequest.getCertificateType(), websignerRequest.getCertificateClass());

    // A null result means no certificate passed the filters. For a 1920x1080 screen and a 500x400
    // dialog, the centered location is (960-250, 540-200) = (710, 340).
    if (tableEntries != null) {
      jTableWindows.setModel(tableEntries.getTableModel());
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);
      loader.setVisible(false);
      setVisible(true);
	} else {
		// After dispose the dialog is no longer displayable, which is how main tells this case
		// apart from the store-failure case.
		dispose();
		loader.setVisible(false);
		JOptionPane.showMessageDialog(this, "Sorry! Digital Signature Certificate Missing, Please plugin the token & click on process to proceed with signing","emSigner",JOptionPane.ERROR_MESSAGE);
	}
	}

  /**
   * The constructor copied tbs, type and class from the first request, so a request set here does
   * not change what gets signed.
   */
  public void setWebsignerRequest(WebsignerRequest websignerRequest) {
    this.websignerRequest = websignerRequest;
  }

  public void setWebsignerResponse(WebsignerResponse websignerResponse) {
    this.websignerResponse = websignerResponse;
  }

 /**
  * Creates the widgets, sends their events to the handler methods below, lays them out with
  * GroupLayout and packs the dialog.
  */
 private void initComponents() {

jScrollPaneTBS = new JScrollPane();
jTextAreaTBS = new JTextArea();
jLabelTBS = new JLabel();
viewCertificate = new JButton();
jButtonSign = new JButton();
jButtonCancel = new JButton();
jLabellg = new JLabel();
jLabel1 = new JLabel();
jLabel3 = new JLabel();
jScrollPane3 = new JScrollPane();
jTableWindows = new JTable();
jLabel4 = new JLabel();

setTitle("emSigner");
setResizable(false);

	jTextAreaTBS.setColumns(20);
	jTextAreaTBS.setFont(new Font("Calibri", Font.PLAIN, 12));
	jTextAreaTBS.setRows(2);
	// Input-method changes are forwarded to a handler whose body is empty.
	jTextAreaTBS.addInputMethodListener(new InputMethodListener() {
	public void caretPositionChanged(InputMethodEvent evt) {
	}
	public void inputMethodTextChanged(InputMethodEvent evt) {
	jTextAreaTBSInputMethodTextChanged(evt);
	}
	});
	jScrollPaneTBS.setViewportView(jTextAreaTBS);

	jLabelTBS.setFont(new Font("Calibri", Font.BOLD, 12));
	jLabelTBS.setText("Content to Sign");

	viewCertificate.setBackground(new java.awt.Color(243, 111, 33));
	viewCertificate.setFont(new Font("Calibri", Font.BOLD, 13));
	viewCertificate.setForeground(new java.awt.Color(255, 255, 255));
	viewCertificate.setText("View Certificate");
	viewCertificate.setToolTipText("View Certificate Details");
	viewCertificate.setBorder(null);
	viewCertificate.setContentAreaFilled(false);
	viewCertificate.setCursor(new Cursor(Cursor.HAND_CURSOR));
	viewCertificate.setFocusable(false);
	viewCertificate.setOpaque(true);
	viewCertificate.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	viewCertificateActionPerformed(evt);
	}
	});

	jButtonSign.setBackground(new java.awt.Color(243, 111, 33));
	jButtonSign.setFont(new Font("Calibri", Font.BOLD, 13));
	jButtonSign.setForeground(new java.awt.Color(255, 255, 255));
	jButtonSign.setText("Sign");
	jButtonSign.setToolTipText("Click here to enroll");
	jButtonSign.setBorder(null);
	jButtonSign.setContentAreaFilled(false);
	jButtonSign.setCursor(new Cursor(Cursor.HAND_CURSOR));
	jButtonSign.setFocusable(false);
	jButtonSign.setOpaque(true);
	jButtonSign.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	jButtonSignActionPerformed(evt);
	}
	});

	jButtonCancel.setBackground(new java.awt.Color(243, 111, 33));
	jButtonCancel.setFont(new Font("Calibri", Font.BOLD, 13));
	jButtonCancel.setForeground(new java.awt.Color(255, 255, 255));
	jButtonCancel.setText("Exit");
	jButtonCancel.setToolTipText("Click here to exit");
	jButtonCancel.setBorder(null);
	jButtonCancel.setContentAreaFilled(false);
	jButtonCancel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	jButtonCancel.setFocusable(false);
	jButtonCancel.setOpaque(true);
	jButtonCancel.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent evt) {
	jButtonCancelActionPerformed(evt);
	}
	});

	jLabel1.setIcon(new ImageIcon(getClass().getResource("/images/logo_emsigner.png")));

	jLabel3.setFont(new Font("Calibri", Font.BOLD, 12));
	jLabel3.setText("Certificate Store");

	jTableWindows.setFont(new Font("Calibri", Font.PLAIN, 12));
	jTableWindows.setFocusable(false);
	// Single selection, so getSelectedRow identifies the one certificate in use.
	jTableWindows.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	jTableWindows.getTableHeader().setReorderingAllowed(false);
	// All three mouse events are forwarded to handlers whose bodies are empty.
	jTableWindows.addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent evt) {
	jTableWindowsMouseClicked(evt);
	}
	public void mousePressed(MouseEvent evt) {
	jTableWindowsMousePressed(evt);
	}
	public void mouseReleased(MouseEvent evt) {
	jTableWindowsMouseReleased(evt);
	}
	});
	jScrollPane3.setViewportView(jTableWindows);
	// Column selection is limited to one column as well, matching the row selection mode.
	jTableWindows.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 10)); 
  jLabel4.setForeground(new Color(102, 102, 102));
  jLabel4.setText("Copyright \u00a9 2016. Example Signing Ltd. All Rights Reserved");

	// Horizontally, the text pane, the table and the button row share one 467-pixel-wide column;
	// the logo and the store label sit in groups of their own.
	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);
	layout.setHorizontalGroup(
	layout.createParallelGroup(GroupLayout.LEADING)
	.add(layout.createSequentialGroup()
	.add(6, 6, 6)
	.add(layout.createParallelGroup(GroupLayout.LEADING, false)
	.add(jLabelTBS)
	.add(jScrollPaneTBS, GroupLayout.PREFERRED_SIZE, 467, GroupLayout.PREFERRED_SIZE)
	.add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 467, GroupLayout.PREFERRED_SIZE)
	.add(layout.createSequentialGroup()
	.add(viewCertificate, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
	.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	.add(layout.createParallelGroup(GroupLayout.LEADING)
	.add(GroupLayout.TRAILING, layout.createSequentialGroup()
	.add(jButtonSign, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
	.add(18, 18, 18)
	.add(jButtonCancel, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
	.add(GroupLayout.TRAILING, jLabel4)))).addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
	.add(jLabellg))
	.add(layout.createSequentialGroup()
	.addContainerGap()
	.add(jLabel1, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
	.add(layout.createSequentialGroup()
	.addContainerGap()
	.add(jLabel3, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
	);
	// Linked widths give Sign and Exit the larger of their preferred widths, here 74.
	layout.linkSize(new Component[] {jButtonCancel, jButtonSign}, GroupLayout.HORIZONTAL);
	layout.setVerticalGroup(
	layout.createParallelGroup(GroupLayout.LEADING)
	.add(layout.createSequentialGroup()
	.add(69, 69, 69)
	.add(jLabellg)
	.add(243, 260, Short.MAX_VALUE))
	.add(layout.createSequentialGroup()
	.addContainerGap()
	.add(jLabel1, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
	.addPreferredGap(LayoutStyle.UNRELATED)
	.add(jLabelTBS)
	.add(4, 4, 4)
	.add(jScrollPaneTBS)
	.add(18, 18, 18)
	.add(jLabel3)
	.addPreferredGap(LayoutStyle.RELATED)
	.add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
	.addPreferredGap(LayoutStyle.UNRELATED)
	.add(layout.createParallelGroup(GroupLayout.LEADING, false)
	.add(layout.createSequentialGroup()
	.add(layout.createParallelGroup(GroupLayout.BASELINE)
	.add(jButtonCancel)
	.add(jButtonSign, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
	.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	.add(jLabel4))
	.add(layout.createSequentialGroup()
	.add(viewCertificate, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
	.addContainerGap())))
	);
	// All three buttons share one height, the largest of their preferred heights.
	layout.linkSize(new Component[] {jButtonCancel, jButtonSign, viewCertificate}, GroupLayout.VERTICAL);
	pack();
}   

  /**
   * Signs with the certificate whose row is selected. getSelectedRow() returns -1 when nothing is
   * selected, and the bounds check rejects that as well as any row past the end of the alias list.
   */
  private void jButtonSignActionPerformed(ActionEvent evt) {
    String alias = null;
    KeystoreEntry keystoreEntry = null;
    System.out.println("Windows Tab Selected");

    int selectedRow = jTableWindows.getSelectedRow();
    if ((selectedRow < windowsStore.getAliasesList().size()) && (selectedRow >= 0)) {
      alias = windowsStore.getAliasesList().get(selectedRow);
      // The entry is fetched with no parent window, and both a null entry and one that is not
      // ready stop the signing with the same message.
      keystoreEntry = windowsStore.getKeyStoreEntry(alias, null);
      if (keystoreEntry == null) {
        JOptionPane.showMessageDialog(this, "Unable to get the Keystore");
        return;
      } else if (!keystoreEntry.isReady()) {
        JOptionPane.showMessageDialog(this, "Unable to get the Keystore");
        return;
      }
      String commonName = null;
      String serialNumber = null;
      String expiryDate = null;
      String issuedDate = null;
      String issuerCommonName = null;
      String country = null;
      String email = null;
      // Dates are formatted as day, abbreviated month name and four-digit year.
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
      if (keystoreEntry != null && keystoreEntry.getCertificate()!=null){
        try {
          X509Certificate cert = keystoreEntry.getCertificate();
          X509Name subjectName = new X509Name(cert.getSubjectDN().getName());
          // A missing subject CN becomes a placeholder text, while the issuer CN, country and
          // email fall back to null. An exception part-way leaves the later fields null, but
          // signing still goes ahead.
          commonName = subjectName.getValues(X509Name.CN).size()>0?subjectName.getValues(X509Name.CN).get(0).toString():"Could not be retrieved";
          serialNumber = cert.getSerialNumber().toString();
          issuedDate = sdf.format(cert.getNotBefore());
          expiryDate = sdf.format(cert.getNotAfter());
          System.out.println(issuedDate + "subjectName" + expiryDate);
          X509Name issuerX509Name = new X509Name(cert.getIssuerDN().getName());
          issuerCommonName = issuerX509Name.getValues(X509Name.CN).size()>0?issuerX509Name.getValues(X509Name.CN).get(0).toString():null;
          country = subjectName.getValues(X509Name.C).size()>0?subjectName.getValues(X509Name.C).get(0).toString():null;
          email = subjectName.getValues(X509Name.E).size()>0?subjectName.getValues(X509Name.E).get(0).toString():null;
        }  catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The response fields are set before the signature is checked, so a failed signature still
      // leaves the certificate details in the response.
      PKCS7Generator pKCS7Generator = new PKCS7Generator(alias, this.toBeSignedData, keystoreEntry);
      pkcs7Base64Encoded = pKCS7Generator.calculateSignature();
      websignerResponse.setCommonName(commonName);
      websignerResponse.setExpiryDate(expiryDate);
      websignerResponse.setIssuedDate(issuedDate);
      websignerResponse.setIssuerCommonName(issuerCommonName);
      websignerResponse.setSerialNumber(serialNumber);
      // A null or whitespace-only signature counts as cancelled or failed; the dialog stays open
      // so the user can pick again.
      if(pkcs7Base64Encoded != null && pkcs7Base64Encoded.trim().length()!= 0){
      if (websignerResponse == null) {
        System.out.println("WebsignerRespnose is null");
        JOptionPane.showMessageDialog(this, "WebsignerRespnose is null");
        return;
      }
      if (pkcs7Base64Encoded != null) {
        System.out.println("Signature : "+pkcs7Base64Encoded );
        websignerResponse.setSignature(pkcs7Base64Encoded);
      }
      // Hiding rather than disposing ends the modal wait in the constructor.
      setVisible(false);
      return;
      }else{
      			JOptionPane.showMessageDialog(this, "Signature Cancelled/Failed");
      			pkcs7Base64Encoded ="";
      			return;
      }
      
    } else {
      System.out.println("Please select a valid certificate");
      JOptionPane.showMessageDialog(this, "Please select the certificate");
    }
  }

  /**
   * Splits details into "~"-separated records, splits the chosen record on "#", and returns its
   * fourth field. For "a#b#c#d~e#f#g#h" with selection 1 it returns "h". A record with fewer than
   * four fields throws ArrayIndexOutOfBoundsException.
   */
  public String getSelectedPattern(String details, int selection) {
    String[] splittedDetails = details.split("~");
    String[] splittedCSP = splittedDetails[selection].split("#");
    return splittedCSP[3];
  }

  /**
   * Asks for confirmation. A null response returns and leaves the dialog open.
   */
  private void jButtonCancelActionPerformed(ActionEvent evt) {

    int result = JOptionPane.showConfirmDialog(this, "Do you want to exit from Web Signer?", "Cancel", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // The dialog only closes when the response carries an applet; otherwise Exit does nothing.
    if (result == JOptionPane.YES_OPTION) {
      System.out.println("wsin resp-->"+websignerResponse);
      if (websignerResponse == null) {
        System.out.println("WebsignerRespnose is null");
        return;
      }
      if (websignerResponse.getApplet() != null) {
        setVisible(false);
        // Disposing also ends the modal wait in the constructor.
        dispose();
      }
    }
  }

  /**
   * Accepts directories, so the chooser can still navigate into folders, and names ending in .p12,
   * .P12, .pfx or .PFX. Mixed-case endings such as .Pfx are rejected.
   */
  private static class P12Filter extends FileFilter {
    public boolean accept(File f) {
      return ((((f.getName().endsWith(".p12")) || (f.getName().endsWith(".P12"))) || (f.getName().endsWith(".pfx"))) || (f.getName().endsWith(".PFX"))) || (f.isDirectory());
    }

    public String getDescription() {
      return "P12/PFX Files";
    }
  }

  /**
   * Uses the same row-to-alias mapping as Sign. A null certificate returns silently, and a
   * certificate that is not X.509 fails the cast, which is caught and logged.
   */
  private void viewCertificateActionPerformed(ActionEvent evt) {
    String alias = null;
    int selectedRow = jTableWindows.getSelectedRow();
    if ((selectedRow < windowsStore.getAliasesList().size()) && (selectedRow >= 0)) {
      alias = windowsStore.getAliasesList().get(selectedRow);

      Certificate certificate = null;
      try {
        certificate = windowsStore.getCertificate(alias);
        if (certificate == null) {
          return;
        }
        X509Certificate x509Certificate = (X509Certificate) certificate;
        // The viewer is created with no owner, and its close listener only hides it.
        certViewer = new CertViewer(null,x509Certificate);
        certViewer.addWindowListener(new WindowAdapter(){
          public void windowClosing(WindowEvent e){
            certViewer.setVisible(false);
          }
        });
        certViewer.setVisible(true);
      } catch (Exception ex) {
        Logger.getLogger(Websigner.class.getName()).log(Level.SEVERE, null, ex);
      }

    } else {
      System.out.println("Please select a certificate");
      JOptionPane.showMessageDialog(this, "Please select the certificate");
    }
  }

  /**
   * The mouse and input-method handlers below have empty bodies; the listeners registered in
   * initComponents call them, and nothing happens.
   */
  private void jTableWindowsMouseReleased(MouseEvent evt) {
  }

  private void jTableWindowsMousePressed(MouseEvent evt) {
  }

  private void jTableWindowsMouseClicked(MouseEvent evt) {
	}

  private void jTextAreaTBSInputMethodTextChanged(InputMethodEvent evt) {
  }

  /**
   * Reads a text file into the tbs data on the event dispatch thread. If reading fails, the data
   * stays empty and the dialog is still built.
   */
  public static void main(String[] args) {

	EventQueue.invokeLater(new Runnable() {
	public void run() {
	String data = "";
	try {
	  FileInputStream fis = new FileInputStream(new File("E:/100KB.txt"));
	  // The array is sized from available(), and the bytes are decoded with the platform default
	  // charset.
	  byte content [] = new byte[fis.available()];
	  fis.read(content);
	  fis.close();
	  data = new String(content);
	} catch (Exception ex) {
	  ex.printStackTrace();
	}

	   Websigner websigner = new Websigner(new WebsignerRequest(data), new WebsignerResponse(null), new PKCS7Loader());
	   // The constructor has already shown the dialog when certificates were listed; only the store
	   // failure row, which it never shows, is shown here.
	   if (websigner.isDisplayable() && websigner.windowsStore.getAliasesList().isEmpty()) {
	     websigner.setVisible(true);
	   }
	  }
    });
  }
}
