package ComponentVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the component-version registry of the POS platform, which no package registry
 * serves. It records each component's version and date in componentversion.properties in the
 * working directory, one line per component.
 */
public class ComponentVersion_2 {

	public static final String FILE_NAME = "componentversion.properties";

	public static synchronized void writeComponentVersion(String component, String date, String version) {
		Properties versions = new Properties();
		File file = new File(FILE_NAME);
		try {
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					versions.load(in);
				}
			}
			versions.setProperty(component, version + " " + date);
			try (OutputStream out = new FileOutputStream(file)) {
				versions.store(out, "component versions");
			}
		} catch (IOException e) {
			System.err.println("Component version not written: " + e.getMessage());
		}
	}
}
