/*
 * Exercises the rsbVerifyScript op end to end with a real RSA key. A one-time setup has the JDK's
 * keytool make a key pair and a self-signed certificate, exported as both PEM and DER. Each test
 * signs a script body with SHA256withRSA, appends the signature as a trailing comment line, and
 * reads the op's result, reason and other attributes. Scripts are passed either as a file path or
 * as inline data.
 */
package belvomex.xero.rsbops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

public class VerifyScriptTest {
  /**
   * A class rule, so one folder holds the keystore and both certificate files for every test in
   * the class.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The non-ASCII letters make the byte encoding matter: signed hashes UTF-8 bytes and script
   * writes files in UTF-8, so the op must read them the same way for the signature to match.
   */
  private static final String BODY = "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns?RsbOps/v2/\">\n"
      + "  <rsb:set attr=\"greeting\" value=\"Grüße\"/>\n</rsb:script>\n";
  private static PrivateKey key;
  private static File pem;
  private static File der;

  /** A key pair and its self-signed X.509 certificate from the JDK's keytool, exported as PEM and DER. */
  @BeforeClass
  public static void makeKeyAndCertificate() throws Exception {
    String store = new File(tmp.getRoot(), "signer.p12").getPath();
    pem = new File(tmp.getRoot(), "signer.pem");
    der = new File(tmp.getRoot(), "signer.cer");
    keytool("-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Script Signer",
        "-validity", "30", "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret1", "-keypass", "secret1");
    // -rfc makes keytool export Base64 PEM text; the next export, without it, writes binary DER.
    keytool("-exportcert", "-rfc", "-alias", "signer", "-keystore", store, "-storepass", "secret1", "-file", pem.getPath());
    keytool("-exportcert", "-alias", "signer", "-keystore", store, "-storepass", "secret1", "-file", der.getPath());
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(store)) {
      keyStore.load(in, "secret1".toCharArray());
    }
    key = (PrivateKey)keyStore.getKey("signer", "secret1".toCharArray());
  }

  private static void keytool(String... args) throws Exception {
    String[] command = new String[args.length + 1];
    // keytool is taken from the running JDK's java.home instead of being looked up on the PATH.
    command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
    System.arraycopy(args, 0, command, 1, args.length);
    File log = new File(tmp.getRoot(), "keytool.log");
    // Output and errors share one log file, so a nonzero exit code fails the assertion with
    // keytool's own text; waitFor blocks until keytool ends.
    int exit = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
    assertEquals(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8), 0, exit);
  }

  /**
   * The signature covers exactly the body's UTF-8 bytes; the comment line carries it in Base64
   * along with the free "other" text, which is not part of the signed bytes.
   */
  private static String signed(String body, String other) throws Exception {
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(key);
    signature.update(body.getBytes(StandardCharsets.UTF_8));
    return body + "<!-- rsb:signature value=\"" + Base64.getEncoder().encodeToString(signature.sign())
        + "\" other=\"" + other + "\" -->\n";
  }

  /**
   * Arguments alternate name, value; every run must produce exactly one result item, whether it
   * succeeds or fails.
   */
  private static RSBItem verify(String... pairs) throws RSBException {
    RSBItem input = new RSBItem();
    for (int i = 0; i < pairs.length; i += 2) input.setAttr(pairs[i], pairs[i + 1]);
    RSBItem[] items = new RSBContext(new RSBLanguageService()).getFeed("rsbVerifyScript", input);
    assertEquals(1, items.length);
    return items[0];
  }

  private static File script(String text) throws Exception {
    File file = tmp.newFile();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  @Test
  public void signedScriptSucceedsWithTheOtherText() throws Exception {
    File file = script(signed(BODY, "signed 2026-12-17"));
    RSBItem result = verify("file", file.getPath(), "certificate", pem.getPath());
    assertEquals(result.getAttr("reason"), "SUCCESS", result.getAttr("result"));
    // The other text comes back as written, and inline data checked against the DER certificate
    // verifies as well.
    assertEquals("signed 2026-12-17", result.getAttr("other"));
    result = verify("data", signed(BODY, "x"), "certificate", der.getPath());
    assertEquals(result.getAttr("reason"), "SUCCESS", result.getAttr("result"));
  }

  @Test
  public void scriptChangedByOneCharacterFails() throws Exception {
    // Changing one letter's case after signing changes the signed bytes while the signature line
    // stays well-formed, so only the match check fails.
    String changed = signed(BODY, "signed").replace("greeting", "greetinG");
    RSBItem result = verify("file", script(changed).getPath(), "certificate", pem.getPath());
    assertEquals("FAILURE", result.getAttr("result"));
    assertEquals("The signature does not match the script.", result.getAttr("reason"));
  }

  @Test
  public void missingSignatureLineOrBadCertificateFails() throws Exception {
    RSBItem result = verify("data", BODY, "certificate", pem.getPath());
    assertEquals("FAILURE", result.getAttr("result"));
    assertTrue(result.getAttr("reason"), result.getAttr("reason").contains("not a signature line"));
    // A script file passed as the certificate cannot be read as one, which gives a FAILURE item
    // instead of an exception.
    result = verify("data", signed(BODY, "x"), "certificate", script(BODY).getPath());
    assertEquals("FAILURE", result.getAttr("result"));
    assertTrue(result.getAttr("reason"), result.getAttr("reason").startsWith("Unable to read the certificate"));
  }

  @Test
  public void neitherDataNorFileIsTheOpsError() throws Exception {
    // With neither data nor file the op throws instead of returning a FAILURE item.
    try {
      verify("certificate", pem.getPath());
      fail("verified nothing");
    } catch (RSBException ex) {
      assertEquals("[rsbVerifyScript] Either data or file must be specified to verify a script.", ex.toString());
    }
  }
}
