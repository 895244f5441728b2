/*
 * Resolves a named, versioned component to a local directory under the dotfile "lib" area,
 * installing it the first time it is asked for. get builds the directory name from the component
 * name, the version and, optionally, a platform suffix. getInstalledDir runs install at most once
 * per successful result and caches the directory. install reuses an existing directory; otherwise
 * it fills a fresh numbered temporary directory, either by downloading the jar relative to a code
 * base URL or by extracting a jar found near the local code base. It then renames that directory
 * into place and deletes the temporary directory if any step fails.
 */
package beldetia.marvin.util;

import beldetia.util.DotfileUtil;
import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Installs a component jar into a local directory.
 */
public class InstalledComponent {
  private String name;
  private String codeBase = null;
  private File installedDir = null;
  private static final Logger LOGGER = Logger.getLogger(InstalledComponent.class.getName());

  /**
   * Example: name "foo", version "1.0" and withPlatform true on Linux with a data model of "64"
   * gives "foo-linux-x64-1.0"; without the platform it is "foo-1.0".
   */
  public static InstalledComponent get(String name, String version, boolean withPlatform) {
    String newName;
    if (withPlatform) {
      newName = name + "-" + platformSuffix() + "-" + version;
    } else {
      newName = name + "-" + version;
    }
    return new InstalledComponent(newName);
  }

  private static String platformSuffix() {
    String model = System.getProperty("sun.arch.data.model");
    if (Environment.LINUX) {
      return "linux-x" + model;
    } else if (Environment.MSWINDOWS) {
      return "windows";
    } else {
      return "unknown";
    }
  }

  /**
   * Synchronized so that concurrent callers cannot both run install. installedDir is set only
   * after a successful rename, so after an exception the next call tries the installation again.
   */
  public synchronized File getInstalledDir() throws IOException {
    if (installedDir == null) {
      install();
    }
    return installedDir;
  }

  private InstalledComponent(String name) {
    this.name = name;
  }

  private void install() throws IOException {
    if (Environment.UNTRUSTED) {
      throw new SecurityException("Non secure context: " + name + " component cannot be installed locally");
    }
    // An existing directory counts as a finished install, because install itself only creates this
    // path by renaming an already filled temporary directory.
    File installLocation = DotfileUtil.getDotFile("lib/" + name);
    if (installLocation.exists()) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, name + " is already installed in " + installLocation);
      }
      installedDir = installLocation;
      return;
    }

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.log(Level.FINER, "Starting installation of " + name + " into " + installLocation);
    }
    // install into a temporary directory first, then rename it to the final location
    int i = 0;
    // Probes lib/<name>.tmp0, .tmp1 and so on until a name is free, so a directory left over from
    // another attempt is skipped rather than reused. If mkdirs fails on a free name, an
    // IOException ends the search.
    while (true) {
      File tmpdir = DotfileUtil.getDotFile("lib/" + name + ".tmp" + i);
      if (tmpdir.exists()) {
        i++;
      } else if (tmpdir.mkdirs()) {
        try {
          if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Installing " + name + " into " + tmpdir + " first");
          }

          URL codeBaseUrl = Environment.getCodeBase();
          if (codeBaseUrl != null) {
            downloadAndExtract(tmpdir, codeBaseUrl);
          } else {
            installNonApplet(tmpdir);
          }
          if (tmpdir.renameTo(installLocation)) {
            installedDir = installLocation;
            // Clearing tmpdir tells the finally block that the directory has been moved and must
            // not be deleted.
            tmpdir = null;
          } else {
            throw new IOException("Cannot rename " + tmpdir + " to " + installLocation);
          }
        } finally {
          if (tmpdir != null) {
            deleteAll(tmpdir);
          }
        }
        return;
      } else {
        throw new IOException("Cannot create " + tmpdir.getAbsolutePath());
      }
    }
  }

  /**
   * Deletes a file, or a directory with everything in it.
   */
  private static void deleteAll(File file) {
    // listFiles returns null for a plain file, which ends the recursion. Children are deleted
    // first because File.delete fails on a non-empty directory, and delete results are ignored.
    File[] files = file.listFiles();
    if (files != null) {
      for (File f : files) {
        deleteAll(f);
      }
    }
    file.delete();
  }

  /**
   * Tries the codeBase field first; a Throwable or a null result falls back to the no-argument
   * lookup.
   */
  private String findCodeBaseDir() {
    String codeBaseDir = null;
    try {
      codeBaseDir = FindCodeBase.getCodeBaseDir(codeBase);
    } catch (Throwable e) {
      // ignored, falls back to the default code base below
    }
    if (codeBaseDir == null) {
      codeBaseDir = FindCodeBase.getCodeBaseDir();
    }
    return codeBaseDir;
  }

  private void installNonApplet(File installDir) throws IOException {
    String codeBaseDir = findCodeBaseDir();
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.log(Level.FINER, "Non-applet install of " + name + " from codeBaseDir=" + codeBaseDir);
    }
    // Under Java Web Start, a code base given as a URL is downloaded like an applet code base; in
    // every other case a local jar is located and extracted.
    if (Environment.JAVAWEBSTART && FindCodeBase.isURL(codeBaseDir)) {
      downloadAndExtract(installDir, new URL(codeBaseDir));
    } else {
      InstallFromJar.extractJar(findJar(codeBaseDir), installDir);
    }
  }

  private File findJar(String codeBaseDir) throws IOException {
    // Under Java Web Start the jar name gets an "RM" prefix, for example "RMfoo-1.0.jar" instead
    // of "foo-1.0.jar".
    String jarName = jarName(Environment.JAVAWEBSTART
                             ? "RM"
                             : null);
    File jarFile;
    // Searches <codeBaseDir>/lib, then <codeBaseDir>, then <codeBaseDir>/../lib, and returns the
    // first jar that exists.
    jarFile = new File(codeBaseDir + "/lib", jarName);
    if (fileExists(jarFile)) {
      return jarFile;
    }
    // jars may also be located directly in the codebase
    jarFile = new File(codeBaseDir, jarName);
    if (fileExists(jarFile)) {
      return jarFile;
    }
    jarFile = new File(codeBaseDir + File.separator + ".." + File.separator + "lib", jarName);
    if (fileExists(jarFile)) {
      return jarFile;
    }
    throw new IOException("I'm sorry, I could not find " + jarName);
  }

  private boolean fileExists(File jarFile) {
    boolean b = jarFile.exists();
    if (!b && LOGGER.isLoggable(Level.FINE)) {
      LOGGER.log(Level.FINE, jarFile.getPath() + " does not exist");
    }
    return b;
  }

  private void downloadAndExtract(File installDir, URL from) throws IOException {
    String jarName = jarName(null);
    // The jar name is resolved relative to the base URL. It is saved inside installDir before
    // extraction, so the jar stays in the installed directory.
    URL jarUrl = new URL(from, jarName);
    File jarFile = new File(installDir, jarName);
    Environment.downloadURL(jarUrl, jarFile);
    InstallFromJar.extractJar(jarFile, installDir);
  }

  private String jarName(String prefix) {
    String jarName = name + ".jar";
    if (prefix != null) {
      jarName = prefix + jarName;
    }
    return jarName;
  }

}
