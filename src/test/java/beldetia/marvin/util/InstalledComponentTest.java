/*
 * Tests installing a named, versioned component by unpacking its jar into lib under the dot
 * directory. Before each test user.home points at a fresh temporary directory, so every install
 * starts with an empty dot directory. Jars are either written next to the class code base (in lib,
 * the code base itself or ../lib) or served from a local HTTP server that is set as the applet
 * code base. Each test checks the unpacked files and deletes the jars it wrote.
 */
package beldetia.marvin.util;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import beldetia.util.FindCodeBase;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstalledComponentTest {

  @TempDir
  Path home;

  private String savedHome;

  /**
   * The jars are planted relative to this directory, so it must be a local path.
   */
  private final File codeBaseDir = new File(FindCodeBase.getCodeBaseDir());

  @BeforeEach
  void pointHomeAtTemp() {
    savedHome = System.getProperty("user.home");
    // DotfileUtil reads user.home on every call, so this moves .beldetia into the temporary
    // directory; the old value is restored after each test because system properties are shared by
    // the whole JVM.
    System.setProperty("user.home", home.toString());
  }

  @AfterEach
  void restoreHome() {
    System.setProperty("user.home", savedHome);
  }

  /** Writes a jar holding a.txt and sub/b.txt. */
  private static File makeJar(File jar) throws IOException {
    jar.getParentFile().mkdirs();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      out.putNextEntry(new JarEntry("a.txt"));
      out.write("A".getBytes());
      // An explicit directory entry, so extraction meets both a directory entry and a file inside
      // it.
      out.putNextEntry(new JarEntry("sub/"));
      out.putNextEntry(new JarEntry("sub/b.txt"));
      out.write("B".getBytes());
    }
    return jar;
  }

  private void assertInstalled(File dir, String name) throws IOException {
    // The install directory is expected to be lib/NAME-VERSION in the dot directory, for example
    // lib/demo-1.0.
    assertEquals(new File(home.toFile(), ".beldetia/lib/" + name), dir);
    assertEquals("A", Files.readString(new File(dir, "a.txt").toPath()));
    assertEquals("B", Files.readString(new File(dir, "sub/b.txt").toPath()));
  }

  @Test
  void installsFromLocalJarOnce() throws IOException {
    String[] places = {"lib", ".", "../lib"};
    // Version 1.i gives each place its own name, so an earlier install cannot satisfy a later
    // lookup; for i = 2 the jar is ../lib/demo-1.2.jar.
    for (int i = 0; i < places.length; i++) {
      File jar = makeJar(new File(new File(codeBaseDir, places[i]), "demo-1." + i + ".jar"));
      try {
        InstalledComponent component = InstalledComponent.get("demo", "1." + i, false);
        assertInstalled(component.getInstalledDir(), "demo-1." + i);
        // With the jar gone, the next two checks pass only if the install already made is reused.
        assertTrue(jar.delete());
        assertInstalled(component.getInstalledDir(), "demo-1." + i);
        assertInstalled(InstalledComponent.get("demo", "1." + i, false).getInstalledDir(), "demo-1." + i);
      } finally {
        jar.delete();
        jar.getParentFile().delete();
      }
    }
  }

  @Test
  void platformNameOn64BitLinux() throws IOException {
    // Only runs on 64-bit Linux, where passing true should look for the platform name
    // demo-linux-x64-1.0.
    assumeTrue(Environment.LINUX && "64".equals(System.getProperty("sun.arch.data.model")));
    File jar = makeJar(new File(codeBaseDir, "lib/demo-linux-x64-1.0.jar"));
    try {
      assertInstalled(InstalledComponent.get("demo", "1.0", true).getInstalledDir(), "demo-linux-x64-1.0");
    } finally {
      jar.delete();
      jar.getParentFile().delete();
    }
  }

  @Test
  void missingJarIsReportedAndLeavesNoFolder() {
    IOException e = assertThrows(IOException.class, () -> InstalledComponent.get("demo", "9.9", false).getInstalledDir());
    assertEquals("I'm sorry, I could not find demo-9.9.jar", e.getMessage());
    // The lib directory must exist and be empty, so a failed lookup leaves no partial folder.
    assertArrayEquals(new String[0], new File(home.toFile(), ".beldetia/lib").list());
  }

  @Test
  void downloadsFromCodeBase() throws IOException {
    // The jar lives outside the code base, so HTTP is the only way to reach it.
    byte[] jarBytes = Files.readAllBytes(makeJar(home.resolve("served/demo-2.0.jar").toFile()).toPath());
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // demo-2.0.jar is served as a jar, any other name as text that is not a jar
    server.createContext("/app/", exchange -> {
      byte[] body = exchange.getRequestURI().getPath().endsWith("/demo-2.0.jar") ? jarBytes : "not a jar".getBytes();
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      Environment.setCodeBase(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/app/"));
      File dir = InstalledComponent.get("demo", "2.0", false).getInstalledDir();
      assertInstalled(dir, "demo-2.0");
      assertTrue(new File(dir, "demo-2.0.jar").exists());
      // Version 2.1 downloads text that is not a jar; the listing below expects only demo-2.0
      // afterwards.
      assertThrows(IOException.class, () -> InstalledComponent.get("demo", "2.1", false).getInstalledDir());
      assertArrayEquals(new String[] {"demo-2.0"}, new File(home.toFile(), ".beldetia/lib").list());
    } finally {
      // The code base is static, so it is cleared before other tests run.
      Environment.setCodeBase(null);
      server.stop(0);
    }
  }
}
