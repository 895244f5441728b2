package beldetia.marvin.util;

import beldetia.util.DotfileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The environment the library runs in.
 */
public class Environment {

  private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

  /** True on Linux. */
  public static final boolean LINUX = OS_NAME.startsWith("linux");

  /** True on Microsoft Windows. */
  public static final boolean MSWINDOWS = OS_NAME.startsWith("windows");

  /** True under Java Web Start, which sets the <tt>javawebstart.version</tt> system property. */
  public static final boolean JAVAWEBSTART = System.getProperty("javawebstart.version") != null;

  /**
   * True when a security manager refuses writing the user's dot directory, where components are
   * installed, as in a sandboxed applet or Web Start program.
   */
  public static final boolean UNTRUSTED = isUntrusted();

  private static volatile URL codeBase = null;

  private Environment() {
  }

  @SuppressWarnings("removal")
  private static boolean isUntrusted() {
    SecurityManager sm = System.getSecurityManager();
    if (sm == null) {
      return false;
    }
    try {
      sm.checkWrite(DotfileUtil.getDotFile("lib").getPath());
      return false;
    } catch (SecurityException e) {
      return true;
    }
  }

  /**
   * Gets the code base of the applet that hosts the library.
   * @return the code base URL, or null when there is no applet
   */
  public static URL getCodeBase() {
    return codeBase;
  }

  /**
   * Sets the code base; the hosting applet calls this with its own code base.
   * @param url the code base URL, or null when there is no applet
   */
  public static void setCodeBase(URL url) {
    codeBase = url;
  }

  /**
   * Downloads a URL into a file.
   * @param from the URL
   * @param to the file written
   * @throws IOException if the URL cannot be read or the file cannot be written
   */
  public static void downloadURL(URL from, File to) throws IOException {
    try (InputStream in = from.openStream()) {
      Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
