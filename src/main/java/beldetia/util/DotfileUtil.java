package beldetia.util;

import java.io.File;

/**
 * Files in the user's dot directory, <tt>.beldetia</tt> in the user's home.
 */
public class DotfileUtil {

  private DotfileUtil() {
  }

  /**
   * Gets a file in the dot directory.
   * @param path the path relative to the dot directory
   * @return the file
   */
  public static File getDotFile(String path) {
    return new File(new File(System.getProperty("user.home"), ".beldetia"), path);
  }
}
