package norvonix;

import java.applet.Applet;

/**
 * What the signing dialog hands back: the signature and the signing certificate's details, read by
 * the caller after the dialog closes.
 */
public class WebsignerResponse {
  /**
   * The test shows that Exit closes the dialog only when this is not null.
   */
  private final Applet applet;
  /**
   * Base64 of a detached PKCS#7. It stays null when nothing was signed or signing failed.
   */
  private String signature;
  private String commonName;
  /**
   * Decimal, as the test compares it with the certificate's BigInteger serial.
   */
  private String serialNumber;
  private String issuedDate;
  private String expiryDate;
  private String issuerCommonName;

  /**
   * The applet that hosts the dialog, or null when there is none.
   */
  public WebsignerResponse(Applet applet) {
    this.applet = applet;
  }

  public Applet getApplet() {
    return applet;
  }

  public String getSignature() {
    return signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getCommonName() {
    return commonName;
  }

  public void setCommonName(String commonName) {
    this.commonName = commonName;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getIssuedDate() {
    return issuedDate;
  }

  public void setIssuedDate(String issuedDate) {
    this.issuedDate = issuedDate;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public String getIssuerCommonName() {
    return issuerCommonName;
  }

  public void setIssuerCommonName(String issuerCommonName) {
    this.issuerCommonName = issuerCommonName;
  }
}
