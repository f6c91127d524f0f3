package belvomex.jdbc.xero;

/**
 * Marks where the provider's licence file lies: LicenseManager looks for belvomex.jdbc.xero.lic
 * beside this class (or beside the jar that holds it).
 */
public class ProviderXeroV1LicenseInstaller {
  public ProviderXeroV1LicenseInstaller() {
  }
}
