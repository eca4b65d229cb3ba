/*
 * Resets the working-directory files, starts a StandInServer that prints into an in-memory buffer,
 * and loads the plug-in into it through a class loader of its own; run then plays script lines on
 * that server and hands back only what they printed.
 */
package JallaTro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * A start of the stand-in server in the test's working directory (target/test-run), with the plug-in
 * loaded as plugin.yml names it. Each start loads the plug-in's classes afresh, as a server start does,
 * so the limits that MyPlugin keeps in static fields come from this start's properties file alone.
 */
class Session {
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final StandInServer server = new StandInServer(new PrintStream(buffer, true));

	// properties: the text of ChunkClaim.properties, or null for no file; the database starts empty.
	Session(String properties) throws Exception {
		// Both files are removed even when absent; delete's false result is ignored, so a clean
		// start needs no earlier run.
		new File("ChunkClaim.db").delete();
		File file = new File("ChunkClaim.properties");
		file.delete();
		if (properties != null) {
			try (FileOutputStream output = new FileOutputStream(file)) {
				// ISO-8859-1 is the encoding Properties.load(InputStream) reads.
				output.write(properties.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		// The directory or jar the compiled MyPlugin came from, searched again by the new loader.
		URL classes = MyPlugin.class.getProtectionDomain().getCodeSource().getLocation();
		server.load(new URLClassLoader(new URL[] { classes }, Session.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Holds the same per-name lock as ClassLoader.loadClass, so two threads can't
				// define one class twice.
				synchronized (getClassLoadingLock(name)) {
					if (! name.startsWith("JallaTro.")) {
						return super.loadClass(name, resolve);
					}
					// A class this loader already defined is reused, since a second findClass for
					// it would fail.
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		});
	}

	// Acts the lines and returns what the server printed.
	String run(String... lines) throws IOException {
		// Drops the output of earlier calls, so each run returns its own lines only.
		buffer.reset();
		for (int index = 0; index < lines.length; index++) {
			server.act(lines[index]);
		}
		return buffer.toString("UTF-8");
	}
}
