/*
 * Tests the licence checks against a temporary home directory, so no licence elsewhere on the
 * machine can change the outcome. When no file exists, both the machine-key and the runtime-key
 * checks must refuse with code G and a message that lists the searched locations. For a made-up
 * file they must refuse with code H. The trial check must stay false in both cases.
 */
package LannoRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseManagerTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String savedHome;

	@Before
	public void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		// The home directory is swapped before each test and restored after it. This controls
		// where the checks look for .BelvoMex/belvomex.jdbc.xero.lic, as the expected path in the
		// message shows.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", savedHome);
	}

	/**
	 * Runs one of the two checks and returns its refusal message. If the check returns normally,
	 * the test fails. The final return null only satisfies the compiler.
	 */
	private static String refusal(boolean runtimeKey) {
		try {
			if (runtimeKey)
				LicenseManager.checkRuntimeKey(0, null, (String)null, new int[1]);
			else
				LicenseManager.checkMachineKey(0, null, new int[1]);
		} catch (Exception ex) {
			return ex.getMessage();
		}
		fail("no refusal");
		return null;
	}

	@Test
	public void withoutLicenceBothChecksRefuse() throws Exception {
		String homeFile = new File(home.getRoot(), ".BelvoMex" + File.separator + "belvomex.jdbc.xero.lic").getPath();
		for (boolean runtimeKey : new boolean[] { false, true }) {
			String message = refusal(runtimeKey);
			assertTrue(message, message.contains("Could not find a valid license"));
			// The list of searched places in the message must end with the file in the temporary
			// home, followed by a full stop.
			assertTrue(message, message.contains("belvomex.jdbc.xero.lic, " + homeFile + "."));
			assertTrue(message, message.endsWith("[code: G, nodeid: " + ProviderBase.LIC_GETNODEID() + "]."));
		}
		assertFalse(LicenseManager.checkTrial(0));
	}

	@Test
	public void madeUpLicenceFileIsInvalid() throws Exception {
		// The private registryPath is read by reflection so that the section header in the written
		// file names the exact key that LicenseManager reads.
		Field path = LicenseManager.class.getDeclaredField("registryPath");
		path.setAccessible(true);
		File dir = home.newFolder(".BelvoMex");
		// Class bytes 'P' (valid, needs activation) and 'A' (valid, expiring).
		for (String classByte : new String[] { "P", "A" }) {
			FileWriter out = new FileWriter(new File(dir, "belvomex.jdbc.xero.lic"));
			// The file holds a registry section with a default value that embeds the class byte
			// and a node-id entry with a signature. Although each class byte is named as valid,
			// the signature does not verify, so both checks report code H.
			out.write("[HKEY_LOCAL_MACHINE\\" + path.get(null) + "]\n\"@\"=\"ABCDE" + classByte + "LICENSEKEY\"\n\""
					+ ProviderBase.LIC_GETNODEID() + "\"=\"SIGNATURE\"\n\n");
			out.close();
			String message = refusal(false);
			assertTrue(message, message.contains("[code: H, nodeid: "));
			assertTrue(refusal(true).contains("[code: H, nodeid: "));
			// Neither class byte makes the trial check succeed.
			assertFalse(LicenseManager.checkTrial(0));
		}
	}
}
