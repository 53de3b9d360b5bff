package norvonix;

/**
 * What the signing dialog is asked to do: the content to sign, the content shown, and the filters
 * that decide which certificates are listed. Unset filters (null, false) list every certificate.
 */
public class WebsignerRequest {
  private String tbs;
  /**
   * Always equals tbs, since only the constructor sets either one.
   */
  private String tbd;
  /**
   * Compared with the key algorithm, ignoring case, e.g. "ec" matches EC keys. An empty string
   * counts as unset, as it does for every filter here.
   */
  private String certificateType;
  /**
   * A policy OID in dotted form that must be among the certificate's policies.
   */
  private String certificateClass;
  /**
   * Matched as a case-insensitive substring of the subject name.
   */
  private String certificateDetails;
  private boolean enableExpiryCheck;
  /**
   * A regular expression that may match any part of the issuer name, e.g. "CN=Alpha C.".
   */
  private String regexFilterIssuerName;

  /**
   * The data is both the content to sign and the content shown.
   */
  public WebsignerRequest(String data) {
    this.tbs = data;
    this.tbd = data;
  }

  public String getTbs() {
    return tbs;
  }

  public String getTbd() {
    return tbd;
  }

  public String getCertificateType() {
    return certificateType;
  }

  public void setCertificateType(String certificateType) {
    this.certificateType = certificateType;
  }

  public String getCertificateClass() {
    return certificateClass;
  }

  public void setCertificateClass(String certificateClass) {
    this.certificateClass = certificateClass;
  }

  public String getCertificateDetails() {
    return certificateDetails;
  }

  public void setCertificateDetails(String certificateDetails) {
    this.certificateDetails = certificateDetails;
  }

  public boolean isEnableExpiryCheck() {
    return enableExpiryCheck;
  }

  public void setEnableExpiryCheck(boolean enableExpiryCheck) {
    this.enableExpiryCheck = enableExpiryCheck;
  }

  public String getRegexFilterIssuerName() {
    return regexFilterIssuerName;
  }

  public void setRegexFilterIssuerName(String regexFilterIssuerName) {
    this.regexFilterIssuerName = regexFilterIssuerName;
  }
}
