/*
 * Lists and reads the signing keys of the Windows personal certificate store. init must run first,
 * because it creates the KeyStore that every other method reads. getTableEntries builds the table
 * rows and rebuilds aliasesList in the same order, so a selected row index maps to the alias at
 * that index. getKeyStoreEntry or getCertificate then reads that alias.
 */
package norvonix.sign;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;
import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * The Windows personal certificate store ("Windows-MY"): lists its key entries and reads the one
 * chosen. The store asks for no location or PIN.
 */
public class WindowsStore implements WebsignerKeystore {
  /**
   * Null until init succeeds.
   */
  private KeyStore keyStore;
  /**
   * Kept index-aligned with the rows of the last table built.
   */
  private List<String> aliasesList = new ArrayList<String>();

  /**
   * Opens the store; returns its type, or null when it can't be opened.
   */
  public String init(String location, char[] pin) {
    try {
      keyStore = KeyStore.getInstance("Windows-MY");
      // The Windows store loads from the system, so no stream or password is passed.
      keyStore.load(null, null);
      return keyStore.getType();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The aliases of the rows that getTableEntries listed last, in row order.
   */
  public List<String> getAliasesList() {
    // Returns the live list, which each getTableEntries call replaces rather than clears, so a
    // reference held from before that call keeps the old aliases.
    return aliasesList;
  }

  public Certificate getCertificate(String alias) throws KeyStoreException {
    return keyStore.getCertificate(alias);
  }

  /**
   * Reads the key, certificate and chain of an alias; null when they can't be read. The store asks
   * for no password.
   */
  public KeystoreEntry getKeyStoreEntry(String alias, JDialog parent) {
    try {
      // A null password is passed because the store itself handles key access.
      PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
      return new KeystoreEntry(privateKey, (X509Certificate) keyStore.getCertificate(alias), keyStore.getCertificateChain(alias));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * One row per key entry that passes every filter that is set (true, or non-empty); null when no
   * row is left.
   */
  public TableEntriesBean getTableEntries(boolean enableExpiryCheck, String certificateDetails, String regexFilterIssuerName, String certificateType, String certificateClass) {
    // A fresh list keeps rows from an earlier listing from shifting the indexes of this one.
    aliasesList = new ArrayList<String>();
    DefaultTableModel model = new DefaultTableModel(new Object[] {"Issued To", "Issued By", "Expiry Date"}, 0);
    // The format gives a two-digit day, a three-letter month abbreviation in the default locale
    // and a four-digit year.
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
    try {
      for (String alias : Collections.list(keyStore.aliases())) {
        Certificate certificate = keyStore.getCertificate(alias);
        // Trusted-certificate entries have no private key, so they can't sign and are skipped, as
        // are non-X.509 certificates.
        if (!keyStore.isKeyEntry(alias) || !(certificate instanceof X509Certificate)) {
          continue;
        }
        X509Certificate cert = (X509Certificate) certificate;
        if (enableExpiryCheck) {
          try {
            // Both expired and not-yet-valid certificates throw subclasses of
            // CertificateException, so either case drops the entry.
            cert.checkValidity();
          } catch (CertificateException e) {
            continue;
          }
        }
        // The pattern is compiled again for each certificate and matched with find, so a partial
        // match is enough. An invalid pattern throws to the outer catch, which ends the listing
        // with the rows gathered so far.
        if (isSet(regexFilterIssuerName) && !Pattern.compile(regexFilterIssuerName).matcher(cert.getIssuerX500Principal().getName()).find()) {
          continue;
        }
        // The comparison ignores case, so "ec" matches the algorithm name "EC".
        if (isSet(certificateType) && !cert.getPublicKey().getAlgorithm().equalsIgnoreCase(certificateType)) {
          continue;
        }
        // Matches whole dotted policy OIDs only; a certificate without the policies extension
        // never passes this filter.
        if (isSet(certificateClass) && !getPolicies(cert).contains(certificateClass)) {
          continue;
        }
        // Case-insensitive substring match against the subject's RFC 2253 string.
        if (isSet(certificateDetails) && !cert.getSubjectX500Principal().getName().toLowerCase().contains(certificateDetails.toLowerCase())) {
          continue;
        }
        // The alias and the row are added together, which keeps their indexes equal.
        aliasesList.add(alias);
        model.addRow(new Object[] {getCommonName(cert.getSubjectX500Principal()), getCommonName(cert.getIssuerX500Principal()), sdf.format(cert.getNotAfter())});
      }
    } catch (Exception e) {
      // Any failure keeps the rows collected before it.
      e.printStackTrace();
    }
    // A null result also covers a failure that happened before any row was added.
    return aliasesList.isEmpty() ? null : new TableEntriesBean(model);
  }

  private static boolean isSet(String filter) {
    return filter != null && filter.length() != 0;
  }

  private static List<String> getPolicies(X509Certificate cert) throws Exception {
    List<String> policies = new ArrayList<String>();
    // getExtensionValue returns the value wrapped in an OCTET STRING; parseExtensionValue unwraps
    // it before parsing.
    byte[] extension = cert.getExtensionValue(Extension.certificatePolicies.getId());
    if (extension != null) {
      for (PolicyInformation policy : CertificatePolicies.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extension)).getPolicyInformation()) {
        policies.add(policy.getPolicyIdentifier().getId());
      }
    }
    return policies;
  }

  private static String getCommonName(X500Principal principal) {
    RDN[] rdns = X500Name.getInstance(principal.getEncoded()).getRDNs(BCStyle.CN);
    // Uses the first CN only, and gives an empty string when the name has none.
    return rdns.length > 0 ? IETFUtils.valueToString(rdns[0].getFirst().getValue()) : "";
  }
}
