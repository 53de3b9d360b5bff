package norvonix.sign;

import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs data into a detached PKCS#7 (CMS SignedData) with a store entry's key. No provider is named,
 * so the JDK picks the one that holds the key.
 */
public class PKCS7Generator {
  private final String data;
  private final KeystoreEntry keystoreEntry;

  public PKCS7Generator(String alias, String data, KeystoreEntry keystoreEntry) {
    this.data = data;
    this.keystoreEntry = keystoreEntry;
  }

  /**
   * The Base64 of the signature, SHA256withRSA with the entry's chain included, or null when
   * signing fails.
   */
  public String calculateSignature() {
    try {
      CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
      // SHA256withRSA needs an RSA key. An EC key makes the signer build throw, so an EC row signs
      // to null.
      generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
          .build(new JcaContentSignerBuilder("SHA256withRSA").build(keystoreEntry.getPrivateKey()), keystoreEntry.getCertificate()));
      generator.addCertificates(new JcaCertStore(Arrays.asList(keystoreEntry.getChain())));
      // The data is turned into bytes with the platform's default charset, and a verifier must
      // rebuild the same bytes. false leaves the content out, which makes the signature detached.
      byte[] signed = generator.generate(new CMSProcessableByteArray(data.getBytes()), false).getEncoded();
      return Base64.getEncoder().encodeToString(signed);
    } catch (Exception e) {
      // Every failure ends here, including a null key or chain. Callers only ever see null.
      e.printStackTrace();
      return null;
    }
  }
}
