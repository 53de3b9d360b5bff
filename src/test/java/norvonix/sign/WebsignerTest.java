/*
 * Drives the Websigner dialog through the components of the windows on screen, the way a user
 * would click and select. Before each test the store file property is pointed at a bundled PKCS#12
 * file, and after each test all windows are disposed. UI actions that may open a modal window are
 * posted with invokeLater, and the test thread then polls the showing windows until the expected
 * window appears. It answers option panes by setting their value on the event thread.
 */
package norvonix.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import emascertviewer.CertViewer;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import norvonix.PKCS7Loader;
import norvonix.WebsignerRequest;
import norvonix.WebsignerResponse;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the signing dialog as a user would, against the stand-in Windows store loaded from
 * several.p12: key entries Neha Class Two (issued by Alpha CA, policy 2.16.356.100.2.2), Omar Plain,
 * Ravi Expired and Esha Elliptic (an EC key), listed in that order, and the Alpha CA certificate.
 */
public class WebsignerTest {
  /**
   * The newline checks that multi-line content is shown and signed whole.
   */
  private static final String CONTENT = "Content to be signed\nsecond line";

  @Before
  public void useSeveralCertificates() throws Exception {
    // Converts the classpath resource into a file path, because the store reads the file through a
    // security property.
    useStore(new File(getClass().getResource("/several.p12").toURI()).getPath());
  }

  @After
  public void closeWindows() throws Exception {
    // Runs several passes so that windows opened while an earlier pass was disposing are closed as
    // well.
    for (int i = 0; i < 3; i++) {
      EventQueue.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }
  }

  @Test
  public void mainListsTheStoreCertificatesBesideTheContent() throws Exception {
    // On systems other than Windows, "E:" is just a relative directory name, so main's fixed input
    // path can be created in the working directory.
    new File("E:").mkdir();
    Files.write(new File("E:/100KB.txt").toPath(), CONTENT.getBytes());
    Websigner.main(new String[0]);
    Websigner dialog = waitFor(Websigner.class, null);
    assertEquals(CONTENT, find(dialog, JTextArea.class, null).getText());
    // By the time the dialog shows, the loading window must have been hidden.
    assertNull(find(null, PKCS7Loader.class, null));
    TableModel rows = find(dialog, JTable.class, null).getModel();
    // The CA certificate is not a key entry, so only the four key entries are listed, in store
    // order.
    assertEquals(Arrays.asList("Neha Class Two", "Omar Plain", "Ravi Expired", "Esha Elliptic"), column(rows, 0));
    assertEquals("Alpha CA", rows.getValueAt(0, 1));
    // Matches the day-month-year pattern of the expiry column.
    assertTrue(rows.getValueAt(0, 2).toString().matches("\\d\\d-\\w{3}-\\d{4}"));
  }

  @Test
  public void requestFiltersLeaveCertificatesOut() throws Exception {
    WebsignerRequest request = new WebsignerRequest(CONTENT);
    request.setEnableExpiryCheck(true);
    // With the expiry check on, only the third entry drops out.
    assertEquals(Arrays.asList("Neha Class Two", "Omar Plain", "Esha Elliptic"), listed(request));
    request = new WebsignerRequest(CONTENT);
    // The "." matches any character, and find allows a partial match on the issuer name.
    request.setRegexFilterIssuerName("CN=Alpha C.");
    assertEquals(Arrays.asList("Neha Class Two"), listed(request));
    request = new WebsignerRequest(CONTENT);
    // Lower case still matches, because the type filter ignores case.
    request.setCertificateType("ec");
    assertEquals(Arrays.asList("Esha Elliptic"), listed(request));
    request = new WebsignerRequest(CONTENT);
    request.setCertificateClass("2.16.356.100.2.2");
    assertEquals(Arrays.asList("Neha Class Two"), listed(request));
    request = new WebsignerRequest(CONTENT);
    // Mixed case still matches, because the details filter lowercases both sides.
    request.setCertificateDetails("OMAR plain");
    assertEquals(Arrays.asList("Omar Plain"), listed(request));
  }

  @Test
  public void storeErrorsLeaveTheResponseUnsigned() throws Exception {
    WebsignerRequest request = new WebsignerRequest(CONTENT);
    request.setCertificateDetails("nobody");
    WebsignerResponse response = new WebsignerResponse(null);
    // Built through invokeLater because the constructor shows a modal message and would block this
    // thread.
    EventQueue.invokeLater(() -> new Websigner(request, response, new PKCS7Loader()));
    // A filter that matches nothing leaves no rows, which brings up the missing-certificate
    // message.
    assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Sorry! Digital Signature Certificate Missing"));
    assertNull(response.getSignature());

    // A nonexistent file makes init fail, and the dialog's constructor then returns with an error
    // row instead of blocking.
    useStore("missing.p12");
    PKCS7Loader loader = new PKCS7Loader();
    Websigner dialog = new Websigner(new WebsignerRequest(CONTENT), response, loader);
    assertEquals("Windows Store init failed", find(dialog, JTable.class, null).getValueAt(0, 0));
    // The loading window is hidden on this failure path too.
    assertFalse(loader.isVisible());
  }

  @Test
  public void signWritesTheSecondRowSignatureIntoTheResponse() throws Exception {
    WebsignerResponse response = new WebsignerResponse(null);
    Websigner dialog = open(response);
    select(dialog, 1);
    click(dialog, "Sign");
    waitUntil(() -> !dialog.isShowing());

    // The signature is detached, so the content must be supplied separately for verification.
    CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(CONTENT.getBytes()), Base64.getDecoder().decode(response.getSignature()));
    SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
    X509CertificateHolder certificate = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
    assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
    assertEquals("Omar Plain", IETFUtils.valueToString(certificate.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue()));
    assertEquals("Omar Plain", response.getCommonName());
    // The response holds the serial in decimal, unlike the certificate viewer, which shows it in
    // hexadecimal.
    assertEquals(certificate.getSerialNumber().toString(), response.getSerialNumber());
  }

  @Test
  public void signFailuresKeepTheDialogOpen() throws Exception {
    WebsignerResponse response = new WebsignerResponse(null);
    Websigner dialog = open(response);
    // No row is selected yet.
    click(dialog, "Sign");
    assertEquals("Please select the certificate", answer(JOptionPane.OK_OPTION));

    // Row 3 holds the EC key, which the SHA256withRSA signer can't use, so signing fails.
    select(dialog, 3);
    click(dialog, "Sign");
    assertEquals("Signature Cancelled/Failed", answer(JOptionPane.OK_OPTION));
    assertTrue(dialog.isShowing());
    assertNull(response.getSignature());
  }

  @Test
  public void viewCertificateShowsTheSelectedRow() throws Exception {
    Websigner dialog = open(new WebsignerResponse(null));
    click(dialog, "View Certificate");
    assertEquals("Please select the certificate", answer(JOptionPane.OK_OPTION));

    select(dialog, 2);
    click(dialog, "View Certificate");
    CertViewer viewer = waitFor(CertViewer.class, null);
    TableModel fields = find(viewer, JTable.class, null).getModel();
    // Row 6 is Subject in the viewer's field order.
    assertEquals("Subject", fields.getValueAt(6, 0));
    assertTrue(fields.getValueAt(6, 1).toString().startsWith("CN=Ravi Expired,"));
    // Dispatches the same event that the title-bar close button sends.
    EventQueue.invokeAndWait(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));
    assertFalse(viewer.isShowing());
    assertTrue(dialog.isShowing());
  }

  @Test
  public void exitClosesTheDialogOnlyWhenTheResponseCarriesAnApplet() throws Exception {
    Websigner dialog = open(new WebsignerResponse(null));
    click(dialog, "Exit");
    assertEquals("Do you want to exit from Web Signer?", answer(JOptionPane.YES_OPTION));
    // Without an applet, confirming exit leaves the dialog open.
    assertTrue(dialog.isShowing());
    EventQueue.invokeAndWait(dialog::dispose);

    Websigner appletDialog = open(new WebsignerResponse(new Applet()));
    click(appletDialog, "Exit");
    answer(JOptionPane.YES_OPTION);
    assertFalse(appletDialog.isShowing());
  }

  @Test
  public void getSelectedPatternReturnsTheFourthFieldOfTheChosenRecord() throws Exception {
    useStore("missing.p12");
    Websigner dialog = new Websigner(new WebsignerRequest(CONTENT), new WebsignerResponse(null), new PKCS7Loader());
    // Records are split on "~" and fields on "#"; index 1 selects "d#e#f#csp-2#g", whose fourth
    // field is "csp-2".
    assertEquals("csp-2", dialog.getSelectedPattern("a#b#c#csp-1~d#e#f#csp-2#g", 1));
  }

  private static void useStore(String file) {
    // The store reads this property each time it loads, so it takes effect on the next dialog that
    // is opened.
    Security.setProperty("mscapi.store.file", file);
  }

  private static Websigner open(WebsignerResponse response) throws Exception {
    return open(new WebsignerRequest(CONTENT), response);
  }

  private static Websigner open(WebsignerRequest request, WebsignerResponse response) throws Exception {
    // Posted, not run directly, because the constructor may block in a modal window.
    EventQueue.invokeLater(() -> new Websigner(request, response, new PKCS7Loader()));
    return waitFor(Websigner.class, null);
  }

  private static List<String> listed(WebsignerRequest request) throws Exception {
    Websigner dialog = open(request, new WebsignerResponse(null));
    List<String> names = column(find(dialog, JTable.class, null).getModel(), 0);
    // Disposed so that the next lookup finds the next dialog, not this one.
    EventQueue.invokeAndWait(() -> dialog.dispose());
    return names;
  }

  private static List<String> column(TableModel model, int column) {
    List<String> values = new ArrayList<String>();
    for (int row = 0; row < model.getRowCount(); row++) {
      values.add((String) model.getValueAt(row, column));
    }
    return values;
  }

  private static void select(Websigner dialog, int row) throws Exception {
    JTable table = find(dialog, JTable.class, null);
    // Swing state is changed only on the event thread.
    EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
  }

  private static void click(Websigner dialog, String text) {
    JButton button = find(dialog, JButton.class, text);
    // invokeLater, because the click may open a modal pane that would block invokeAndWait.
    EventQueue.invokeLater(button::doClick);
  }

  /** Answers the message or question shown and returns its text, once the dialog has handled it. */
  private static String answer(Object value) throws Exception {
    JOptionPane pane = waitFor(JOptionPane.class, null);
    // Setting the value closes the pane and returns the answer to whoever showed it.
    EventQueue.invokeAndWait(() -> pane.setValue(value));
    // The empty task lets the event queue handle what the answer triggered before the test reads
    // results.
    EventQueue.invokeAndWait(() -> { });
    return pane.getMessage().toString();
  }

  private static <T extends Component> T waitFor(Class<T> type, String text) throws Exception {
    waitUntil(() -> find(null, type, text) != null);
    return find(null, type, text);
  }

  private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 100 times at 100 ms intervals, about ten seconds in total.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    // Fails the test when the condition never comes true.
    assertTrue(condition.getAsBoolean());
  }

  /** The first component of the type (with the text, for a button) in the root, or in any window shown. */
  private static <T extends Component> T find(Container root, Class<T> type, String text) {
    // The list grows while it is scanned, giving a breadth-first search over the component tree.
    List<Component> components = new ArrayList<Component>();
    if (root != null) {
      components.add(root);
    } else {
      for (Window window : Window.getWindows()) {
        if (window.isShowing()) {
          components.add(window);
        }
      }
    }
    for (int i = 0; i < components.size(); i++) {
      Component component = components.get(i);
      // The button cast happens only when a text is given, so a text search must use a button
      // type.
      if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
        return type.cast(component);
      }
      if (component instanceof Container) {
        components.addAll(Arrays.asList(((Container) component).getComponents()));
      }
    }
    return null;
  }
}
