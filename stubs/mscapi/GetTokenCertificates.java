// Stand-in for the native bridge to the Windows CryptoAPI; the dialog only declares a field of it.
package mscapi;

public class GetTokenCertificates {
}
