/*
 * Checks a product license and produces runtime keys from it. checkMachineKey finds a license text
 * (a cached file path beside the provider jar or in the user's home, else a classpath resource)
 * and parses one bracketed section into name/value pairs. It decodes the "@" entry and checks its
 * class byte, node-bound signature, slot and expiration, then either throws a RuntimeException
 * with a coded message or returns a value built from the license string. checkRuntimeKey tries a
 * supplied runtime key first and falls back to that check; the license string lands in the shared
 * static machineKey, and the found file path is cached in licenseFilePath across calls.
 */
package LannoRo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Hashtable;

import belvomex.jdbc.xero.ProviderXeroV1LicenseInstaller;

public class LicenseManager extends ProviderBase {

  public static boolean isFreeVersion = false;

  /**
   * Stays "" until the first fallback in checkRuntimeKey stores the license string; GetMachineKey
   * returns it as is.
   */
  private static String machineKey = "";

  /**
   * Cache for findLicenseFile; reused only while the file still exists, and reset to null when no
   * candidate is found.
   */
  private static String licenseFilePath = null;

  /**
   * Section name looked up as a bracketed header under HKEY_LOCAL_MACHINE in the license text;
   * per-slot sections append a backslash and the slot number.
   */
  private static final String registryPath = "SOFTWARE\\RSSBus\\RT\\DXR1V";

  /**
   * Writes a fixed 16-byte key into buf from index 0, so buf needs at least 16 entries or an
   * ArrayIndexOutOfBoundsException is thrown; a nonzero mode then passes the buffer to scrambleKey
   * with two fixed bytes.
   */
  static void fillKeyBlockA(byte[] buf, int mode) {
          int i = 0;
          buf[i++] = 'P';
          buf[i++] = 'L';
          buf[i++] = 'A';
          buf[i++] = 'C';
          buf[i++] = 'E';
          buf[i++] = 'H';
          buf[i++] = 'O';
          buf[i++] = 'L';
          buf[i++] = 'D';
          buf[i++] = 'E';
          buf[i++] = 'R';
          buf[i++] = 'K';
          buf[i++] = 'E';
          buf[i++] = 'Y';
          buf[i++] = '0';
          buf[i++] = '1';
          if (mode != 0) {
              scrambleKey(buf, (byte)'R', (byte)'V');
          }
  }

  /**
   * Scrambled form of key A, used to check license signatures in checkMachineKey and checkTrial.
   */
  static void fillDefaultKeyA(byte[] buf) {
          fillKeyBlockA(buf, 1);
  }

  /**
   * Same layout as fillKeyBlockA; only the sixteenth byte differs.
   */
  static void fillKeyBlockB(byte[] buf, int mode) {
          int i = 0;

       buf[i++]='P';
       buf[i++]='L';
       buf[i++]='A';
       buf[i++]='C';
       buf[i++]='E';
       buf[i++]='H';
       buf[i++]='O';
       buf[i++]='L';
       buf[i++]='D';
       buf[i++]='E';
       buf[i++]='R';
       buf[i++]='K';
       buf[i++]='E';
       buf[i++]='Y';
       buf[i++]='0';
       buf[i++]='2';

          if (mode != 0) {
              scrambleKey(buf, (byte)'R', (byte)'V');
          }
  }

  /**
   * Scrambled form of key B, used both to verify and to make runtime keys.
   */
  static void fillDefaultKeyB(byte[] buf) {
          fillKeyBlockB(buf, 1);
  }

  /**
   * Gives callers key A without scrambling (mode 0).
   */
  public static void GET_DTKEY(byte[] buf) {
          fillKeyBlockA(buf, 0);
  }

  /**
   * Maps status 9 and 8 to display text; any other status yields null.
   */
  static String describeStatus(int status) {
    if (status == 9)
        return "<EXPIRED TRIAL KEY>";
    else if (status == 8)
        return "<LICENSE ACTIVATION REQUIRED>";
    return null;
  }

  
public static String GetMachineKey() {
        return machineKey;
} 

  /**
   * A NUL is appended before conversion to bytes; a null key stays null, so verifyRuntimeKey
   * returns 18 and the machine check runs.
   */
  public static void checkRuntimeKey(int type, Class providerClass, String key, int[] license_state) {
          checkRuntimeKey(type, providerClass, key != null ? getBytes(key + "\0") : null, license_state);
  }

  /**
   * Any nonzero result from verifyRuntimeKey falls back to the full license check, which throws if
   * no valid license is found.
   */
  public static void checkRuntimeKey(int type, Class providerClass, byte[] ldata, int[] license_state) {
          if (verifyRuntimeKey(type, providerClass, ldata) != 0) {
                  try {
                          String[] key = { "" };
			  // By the parameter order of checkMachineKey, unused_bool receives the license status
			  // and the caller's license_state array is passed in the fulfillment position, so it
			  // receives -1 or the days-to-expiration value.
			  int[] unused_bool = new int[1];
                          checkMachineKey(type, providerClass, unused_bool, key, true, license_state);
                          // Only the first successful fallback sets machineKey; later calls leave
                          // it unchanged.
                          if (machineKey .equals(""))
                                  machineKey = key[0];
                  } catch (Exception e) {
                          // Only the message is kept, so the original exception type and stack are
                          // lost to callers.
                          throw new RuntimeException(e.getMessage());
                  }
          }
  }

  static int verifyRuntimeKey(int type, Class providerClass, String key) {
          return verifyRuntimeKey(type, providerClass, key != null ? getBytes(key + "\0") : null);
  }

  /**
   * A result of 0 means the runtime key verified; a null ldata returns 18 without any key work.
   */
  static int verifyRuntimeKey(int type, Class providerClass, byte[] ldata) {
          if (ldata == null)
               return 18;
          // Seventeen bytes: the filler writes the first 16, and the last stays zero from Java
          // array initialisation.
          byte[] key = new byte[16+1];
          fillDefaultKeyB(key);
          return LIC_VERIFY_RTKEY(ldata, key, type);
  }
  /**
   * Falls back to a license resource on the classpath of the installer class; returns null when
   * that class has the bootstrap loader (null) or the resource is absent.
   */
  private static Reader openLicenseStream() {
          Class cdata = new ProviderXeroV1LicenseInstaller().getClass();
          ClassLoader cloader = cdata.getClassLoader();
          if (cloader == null)
                  return null;

          InputStream stm = cloader.getResourceAsStream("belvomex.jdbc.xero.lic");
          if (stm == null)
                  return null;
          return new InputStreamReader(stm);
  }
  /**
   * Builds the expected license file path next to the provider jar, or "" if it cannot be determined.
   */
  private static String findLicenseFromJarLocation() {
          // Any exception, such as getResource returning null and getFile then failing, leaves the
          // result "".
          String result = "";
       try {


          Class cdata = new ProviderXeroV1LicenseInstaller().getClass();
          // The class's own resource path; for classes loaded from a directory it is also the
          // suffix searched for below.
          String rbdecl = "/"+cdata.getName().replace('.', '/')+".class";
          String path = cdata.getResource(rbdecl).getFile();

          int rptr = 0;
          // Skips a "file:" prefix, as getFile returns it for jar URLs.
          if (path.startsWith("file:"))
            rptr = 5;
       
          // Stops the jar-name search at "!", the separator between jar path and entry in jar
          // URLs.
          int eoffs = path.indexOf("!");
          if (eoffs<0)
             eoffs = path.length();

          int nptr = path.lastIndexOf("belvomex.jdbc.xero.jar", eoffs);
          if (nptr<0)
             nptr = path.lastIndexOf("deploy.jar", path.length());

          if (nptr<0)
             nptr = path.lastIndexOf(rbdecl, path.length());

          if (nptr<0)
             nptr = path.length();

          // Example: path "/opt/app/classes/a/b/C.class" with rbdecl "/a/b/C.class" gives nptr 16;
          // lastIndexOf("/", 16) is 16, so the directory is "/opt/app/classes" and the license
          // file name is appended.
          int eptr = nptr;
          nptr = path.lastIndexOf("/", eptr);
          if (nptr >=0) {
              // The single-argument URLDecoder.decode uses the platform default charset and turns
              // "+" into a space.
              result = URLDecoder.decode(path.substring(rptr, nptr)+"/belvomex.jdbc.xero.lic");
          } else { 
             result = "";
          }
       } catch (Exception ex) {
       }

       return result;
  }

  /**
   * Builds the expected license file path in the user's .BelvoMex directory, or "" if there is no user home.
   */
  private static String findLicenseInUserHome() {
          String result = "";
          String userhome = System.getProperty("user.home");
       try {

          // With no user.home property the result stays "".
          if (userhome != null) {
                  if (!userhome.endsWith(File.separator))
                          userhome = userhome + File.separator;
                  result = URLDecoder.decode(userhome + ".BelvoMex" + File.separator + "belvomex.jdbc.xero.lic");
          }
      } catch (Exception ex) {
      }

          return result;
  }
  /**
   * Returns an absolute path to an existing license file or null; readLicenseFromRegistry then
   * uses the classpath resource instead.
   */
  private static String findLicenseFile() {
          if (licenseFilePath != null) {
                  File F = new File(licenseFilePath);
                  if (F.exists()) {
                          return licenseFilePath;
                  }
          }


          String path;
          String rbdecl;

          Class cdata = new ProviderXeroV1LicenseInstaller().getClass();
          rbdecl = "/"+ cdata.getName().replace('.', '/') +".class";
          java.net.URL url = cdata.getResource(rbdecl);
          // Without a resource URL neither candidate can be built, so the cache is cleared and
          // null is returned.
          if (url==null)  {
             licenseFilePath = null;
             return licenseFilePath;
          }

          path = url.getFile();

          int rptr = 0;
          if (path.startsWith("file:"))
            rptr = 5;
       
          int eoffs = path.indexOf("!");
          if (eoffs<0)
             eoffs = path.length();
          int nptr = path.lastIndexOf("belvomex.jdbc.xero.jar", eoffs);
          if (nptr<0)
             nptr = path.lastIndexOf("deploy.jar", path.length());

          if (nptr<0)
             nptr = path.lastIndexOf(rbdecl, path.length());

          if (nptr<0)
             nptr = path.length();

          int eptr = nptr;
          nptr = path.lastIndexOf("/", eptr);
          // The jar-directory candidate wins over the user-home one; the user-home one is only
          // tried when a "/" was found in the path.
          if (nptr >=0) {
                  String lp = path.substring(rptr, nptr)+"/belvomex.jdbc.xero.lic";
                  File f = new File(URLDecoder.decode(lp));
                  if (f.exists()) {
                          return licenseFilePath = f.getAbsolutePath();
                  }

                  String userhome = System.getProperty("user.home");
                  if (userhome != null) {
                          if (!userhome.endsWith(File.separator))
                                  userhome = userhome + File.separator;

                          f = new File(URLDecoder.decode(userhome + ".BelvoMex" + File.separator + "belvomex.jdbc.xero.lic"));
                          if (f.exists()) {
                                  return licenseFilePath = f.getAbsolutePath();
                          }
                  }
          }

          licenseFilePath = null;
          return null;
  }

  /**
   * Strips any character found in chars from both ends, e.g. "\"abc\"" with "\"" gives "abc"; a
   * string made only of such characters gives "", and the same instance comes back when nothing is
   * stripped.
   */
  private static String trimChars(String key, String chars) {
          char[] buf = key.toCharArray();

          int start = 0;
          int end = buf.length;

          while (start < end && chars.indexOf(buf[start]) > -1)
                  start++;

          while (start < end && chars.indexOf(buf[end - 1]) > -1)
                  end--;

          if (start > 0 || end < buf.length)
                  return key.substring(start, end);
          return key;
  }
    /**
     * Returns 0 or LIC_CHECK_EXPIRATION's status on success; 6 when no source, section or "@"
     * entry exists; 7 when the decoded data starts with 0; 10 for an invalid class byte; 8 for a
     * missing node entry or a failed signature. key[0] and data[0] are filled before the 7, 10 and
     * 8 checks, so callers can read the class byte at data[0][5] even when those codes come back.
     */
    private static int readLicenseFromRegistry(String path, byte[] licKey, String[] key, byte[][] data) throws IOException {
            String hive = "[HKEY_LOCAL_MACHINE\\" + path + "]";

            // default node id: any machine
            byte[] nodeid = new byte[20];
            // "*" followed by 0 marks a license that may run on any node.
            nodeid[0] = '*';
            nodeid[1] = 0;

            String line;
	    String stmpl;
            int nptr;
            String name, value;
            BufferedReader ir = null;

	    Reader fr;
            String licensePath = findLicenseFile();
	    FileReader fopener = null;
            if (licensePath == null) {
                fr = openLicenseStream();
            } else {
                // A file that vanished after findLicenseFile checked it makes FileReader throw
                // FileNotFoundException, an IOException passed to the caller.
                fopener = new FileReader(licensePath);
                fr = (Reader)fopener;
            }
            
            // Only the classpath fallback can yield null here.
            if (fr == null)
                return 6;

            Hashtable table = new Hashtable();
            ir = new BufferedReader(fr);

            try {
                    // The header must match the whole line exactly; reading stops at the first
                    // match.
                    while ((line = ir.readLine()) != null) {
                            if (line.equals(hive))
                                    break;                          // found
                    }
                    if (line == null)
                            return 6;

		    String qmrk = "\"", sval;
                    // Entries run until a blank line or end of input; each line splits at its
                    // first "=", so values may contain "=", and a repeated name keeps the later
                    // value.
                    while ((line = ir.readLine())!= null)  {
			    if (line.length() == 0)
			         break;
                            nptr = line.indexOf("=");
			    stmpl = line.substring(0, nptr);
			    sval = line.substring(nptr+1); 
                            name = trimChars(stmpl, qmrk);

			    sval = trimChars(sval, qmrk);
			    value = sval;
                            table.put(name, value);
                    }
            } finally {
                    ir.close();
            } 

            if (!table.containsKey("@"))
                    return 6;

            // The "@" entry is the license string; a NUL is appended before it is turned into
            // bytes, and decodeLicense rewrites those bytes in place.
            key[0] = (String) table.get("@");
            data[0] = getBytes(key[0] + "\0");

            decodeLicense(data[0], 0);

            if (data[0][0] == 0)
                    return 7;
            if (!LIC_CLASS_VALID(data[0][5]))
                    return 10;
            // Byte 5 is the license class; classes without activation check the signature against
            // the wildcard instead of this machine's node id.
            if (LIC_CLASS_NOACTIVATION(data[0][5])) {
                    nodeid[0] = '*';
                    nodeid[1] = 0;
            } else {
                    nodeid = getBytes(LIC_GETNODEID());
            }

            byte[] vkey = null;

            // The signature entry is looked up under the first 8 characters of the node id, or "*"
            // for the wildcard; a missing entry or any exception while building the name gives 8.
            try {
                    String infostring = getString(nodeid, 0, 8);
                    if (infostring.charAt(0)=='*')
                      infostring = "*";
                    String sval = (String) (table.get(infostring));

                    if (sval == null)
                            return 8;

                    vkey = getBytes(sval + "\0");
            } catch (Exception ex) {
                    return 8;
            }

            int status;
            if (nodeid[0]=='*')
                    status = LIC_VERSIG(data[0], null, vkey, licKey);
            else
                    status = LIC_VERSIG(data[0], nodeid, vkey, licKey);
            if (status != 0)
                    return 8;

            // Expiration is checked only after the signature passes.
            return LIC_CHECK_EXPIRATION(data[0]);
    }
    /**
     * Adds a slot check for single-control licenses: the slot in bytes 6 and 7 of the base section
     * must equal registry_slot, or else a section named path\slot must hold a matching
     * single-control license. A non-single-control license returns the base result, 0.
     */
    private static int checkLicenseSlot(String path, byte[] key, int registry_slot, String[] vkey, byte[][] vdata) throws IOException {
            int vcode = readLicenseFromRegistry(path, key, vkey, vdata);
            if (vcode != 0)
                    return vcode;

            if (vdata[0] == null)
                    return vcode;

            if (!LIC_CLASS_SINGLECONTROL(vdata[0][5]))
                    return vcode;


            // the slot number is stored as two ASCII digits at positions 6 and 7
            int new_slot = 10 * (vdata[0][6] - '0') + vdata[0][7] - '0';
            // Example: bytes '1' and '2' give 10*1 + 2 = 12; bytes that are not digits give
            // numbers outside 0..99, which never match a slot in that range.
            if (registry_slot == new_slot)
                    return 0;

            // prior is always 0 here, since nonzero base results returned earlier.
            int prior = vcode;
            // This read overwrites vkey and vdata, so callers see the per-slot license when it is
            // found.
            vcode = readLicenseFromRegistry(path + "\\" + registry_slot, key, vkey, vdata);

            if (vcode != 0) {
                    // A 5 from the per-slot read falls back to the base result, so the base
                    // license is accepted.
                    if (vcode == 5) {
                            return prior;
                    }

                    return vcode;
            }

	    // Returns 10 when the per-slot license is not single-control and 11 when its own digits
	    // name a different slot.
	    if (!LIC_CLASS_SINGLECONTROL(vdata[0][5])) {
                    return 10;
	    }

            if (registry_slot != 10 * (vdata[0][6] - '0') + vdata[0][7] - '0') {
                    return 11;
            }

            return 0;
    }
    /**
     * Runs the full check with validate true and discards the fulfillment value.
     */
    public static String checkMachineKey(int modality, Class providerClass, int[] license_state) throws Exception {
            int[] fulfillment = new int[1];
            String[] vkey = new String[1];
            return checkMachineKey(modality, providerClass, license_state, vkey, true, fulfillment);
    }

    /**
     * modality is passed on as the slot number. On failure it throws a RuntimeException; on
     * success fulfillment[0] holds the days to expiration and the result depends on validate and
     * the license class.
     */
    public static String checkMachineKey(int modality, Class providerClass, int[] license_state, String[] vkey, boolean validate, int[] fulfillment) throws Exception {

            String providerName = "Xero Data Provider";
            if (providerClass != null)
                    providerName+= " (" + providerClass.getName() + " bean)";
            String fmt_str = providerName+ ". ";

            byte[] key = new byte[16];
            fillDefaultKeyA(key);
            // -1 remains for any caller that catches the failure exception.
            fulfillment[0] = -1;
            byte[][] vdata = new byte[1][];

            license_state[0] = checkLicenseSlot(registryPath, key, modality, vkey, vdata);

            // Status 8 on an expiring-class license is cleared when the URL fetch service class
            // can be loaded; Class.forName throws rather than returning null, so absence ends in
            // the empty catch and the status stays 8.
            if (license_state[0] == 8 && LIC_CLASS_EXPIRING(vdata[0][5])) {
                    try {
                            //appengine case:
                            Class dummyUrlFetchService = java.lang.Class.forName("com.google.appengine.api.urlfetch.URLFetchService");
                            if(dummyUrlFetchService!=null)
	                             license_state[0]=0;
                    } catch (Exception ex) {
                    }
           }

            if (license_state[0] != 0) {
                    String error_msg = null;
		    String trial_path, home_path;

                    switch (license_state[0]) {
                            case 9:
                                    error_msg = fmt_str + "This system contains a trial license for Xero Data Provider that has expired.  Please visit www.vendor.example or email support@vendor.example for information on purchasing a license or extending your trial";
                                    break;
                         case 8:
                                    error_msg = fmt_str + "This system contains a license for Xero Data Provider that has been installed but not activated.  You must run setup in order to activate the license on this system";
                                    break;
                            default:
                         {
                                    // Only this branch lists the candidate license paths, and only
                                    // those that could be built.
                                    trial_path = findLicenseFromJarLocation();
                                    home_path = findLicenseInUserHome();

                                    error_msg = fmt_str + "Could not find a valid license for using Xero Data Provider on this system.  To obtain a trial license, please visit www.vendor.example or email support@vendor.example.";
                                    if (!trial_path.equals("") || !home_path.equals(""))
                                            error_msg += " If you beleive you already have a license, please check the following path(s): " + trial_path + (home_path.equals("") ? "." : ", " + home_path + ".");
                                    break;
                            }
                    }

                    // The status becomes a letter, e.g. 6 gives 'G', 8 gives 'I' and 11 gives 'L';
                    // this machine's node id is appended for support.
                    char codeChar = (char)(((int)'A')+license_state[0]);
                    String nid = LIC_GETNODEID();
                    error_msg+= " [code: " + codeChar + ", nodeid: "+nid+"].";
                    throw new RuntimeException(error_msg);
            }

            fulfillment[0] = LIC_DAYS_TO_EXPIRATION(vdata[0]);

            byte[] rkey;

            // Without validation, expiring licenses report their remaining days and other licenses
            // return the raw license string.
            if (!validate) {
                    if (LIC_CLASS_EXPIRING(vdata[0][5]))
                            return "EXPIRING TRIAL [" + LIC_DAYS_TO_EXPIRATION(vdata[0]) + " DAYS LEFT]";
                    return vkey[0];
          }

            // Expiring and non-embeddable licenses yield no runtime key, so the result is null.
            if (LIC_CLASS_EXPIRING(vdata[0][5]))
                    return null;

            if (!LIC_CLASS_EMBEDDABLE(vdata[0][5]))
                    return null;

            key = new byte[16];
            fillDefaultKeyB(key);
            rkey = new byte[129];
            // The license string is padded with spaces and ended with NUL, then made into a
            // runtime key with key B in a 129-byte buffer; the first 128 bytes are returned as
            // text.
            LIC_MAKE_RTKEY(rkey, getBytes(vkey[0] + "                                           \0"), key);
            return getString(rkey, 0, 128);
    }
    /**
     * Reports whether the license found has an expiring class; IOException from reading the
     * license file reaches the caller.
     */
    public static boolean checkTrial(int modality) throws IOException {

            byte[] key = new byte[16];
            fillDefaultKeyA(key);

            byte[][] vdata = new byte[1][];
            String[] vkey = new String[1];
            // The status is ignored, so a license whose check failed (e.g. 8) still counts if its
            // data was read.
            checkLicenseSlot(registryPath, key, modality, vkey, vdata);

            // No data, or data too short to hold the class byte at index 5, counts as not a trial.
            if (vdata[0] == null || vdata[0].length <= 5) {
                    return false;
            }

            return LIC_CLASS_EXPIRING(vdata[0][5]);
    }
}
