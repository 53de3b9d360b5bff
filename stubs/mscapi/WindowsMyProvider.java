// Stand-in for the Windows personal certificate store: a provider named SunMSCAPI, as on Windows,
// whose KeyStore type "Windows-MY" is a PKCS#12 file read with BouncyCastle. The security properties
// mscapi.store.file and mscapi.store.password name the file and its password (see
// windows-my.security beside this folder); the Windows store asks for no password.
package mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;

import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;

public class WindowsMyProvider extends Provider {

  public WindowsMyProvider() {
    super("SunMSCAPI", 1.0, "Windows-MY stand-in backed by a PKCS#12 file");
    put("KeyStore.Windows-MY", WindowsMyKeyStore.class.getName());
  }

  public static class WindowsMyKeyStore extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
      try (InputStream in = new FileInputStream(Security.getProperty("mscapi.store.file"))) {
        super.engineLoad(in, Security.getProperty("mscapi.store.password").toCharArray());
      }
    }
  }
}
