package beldetia.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Finds the directory that the library is loaded from.
 */
public class FindCodeBase {

  private FindCodeBase() {
  }

  /**
   * Gets the directory of a code base.
   * @param codeBase the URL of a jar or of a directory
   * @return a local path for a <tt>file:</tt> URL, else the directory URL ending in "/"
   * @throws IllegalArgumentException if the code base is not a URL
   */
  public static String getCodeBaseDir(String codeBase) {
    try {
      URL url = new URL(codeBase);
      if ("file".equals(url.getProtocol())) {
        File file = new File(url.toURI());
        return (file.isDirectory() ? file : file.getParentFile()).getPath();
      }
      return new URL(url, ".").toString();
    } catch (MalformedURLException | URISyntaxException e) {
      throw new IllegalArgumentException("Invalid code base: " + codeBase, e);
    }
  }

  /**
   * Gets the directory that the library's classes are loaded from: the directory of its jar, or
   * the class directory itself.
   * @return a local path, or a URL ending in "/" for a remote code base
   */
  public static String getCodeBaseDir() {
    return getCodeBaseDir(FindCodeBase.class.getProtectionDomain().getCodeSource().getLocation().toString());
  }

  /**
   * Tells whether a string is a URL or a local path.
   * @param s the string
   * @return true for a URL with a protocol, false for a local path
   */
  public static boolean isURL(String s) {
    try {
      new URL(s);
      return true;
    } catch (MalformedURLException e) {
      return false;
    }
  }
}
