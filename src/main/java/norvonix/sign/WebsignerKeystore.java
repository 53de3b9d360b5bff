/*
 * Declares the keystore operations the signer dialog uses: initialize the store, list its aliases,
 * load an entry for an alias, and build filtered table entries.
 */
package norvonix.sign;

import java.util.List;

import javax.swing.JDialog;

public interface WebsignerKeystore {

  public String init(String location, char[] pin);

  public List<String> getAliasesList();

  public KeystoreEntry getKeyStoreEntry(String alias, JDialog parent) throws CancelException;

  public TableEntriesBean getTableEntries(boolean enableExpiryCheck, String certificateDetails, String regexFilterIssuerName, String certificateType, String certificateClass);
}
