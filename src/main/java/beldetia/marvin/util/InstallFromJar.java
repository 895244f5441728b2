package beldetia.marvin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Installs the contents of a jar into a directory.
 */
public class InstallFromJar {

  private InstallFromJar() {
  }

  /**
   * Unpacks every entry of a jar, directories and files, into a directory.
   * @param jar the jar
   * @param dir the directory
   * @throws IOException if the jar cannot be read or a file cannot be written
   */
  public static void extractJar(File jar, File dir) throws IOException {
    try (JarFile jarFile = new JarFile(jar)) {
      Enumeration<JarEntry> entries = jarFile.entries();
      while (entries.hasMoreElements()) {
        JarEntry entry = entries.nextElement();
        File file = new File(dir, entry.getName());
        if (entry.isDirectory()) {
          file.mkdirs();
        } else {
          file.getParentFile().mkdirs();
          try (InputStream in = jarFile.getInputStream(entry)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }
}
