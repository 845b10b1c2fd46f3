package com.hp.sw.bto.ast.security.lwsso.conf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the build version and time from the manifest that was built with this class.
 */
public class ManifestReader {

	private static final Log logger = LogFactory.getLog(ManifestReader.class);

	/**
	 * @return the Build-Time of the manifest, or null when there is none
	 */
	public static String getBuildTime() {
		return getAttribute("Build-Time");
	}

	/**
	 * @return the Build-Version of the manifest, or null when there is none
	 */
	public static String getBuildVersion() {
		return getAttribute("Build-Version");
	}

	private static String getAttribute(String name) {
		String classFile = ManifestReader.class.getName().replace('.', '/') + ".class";
		URL classURL = ManifestReader.class.getClassLoader().getResource(classFile);
		if (classURL == null) {
			return null;
		}
		// The manifest beside this class, in its jar or its class folder.
		String location = classURL.toString();
		location = location.substring(0, location.length() - classFile.length()) + "META-INF/MANIFEST.MF";
		try (InputStream in = new URL(location).openStream()) {
			return new Manifest(in).getMainAttributes().getValue(name);
		} catch (IOException e) {
			logger.warn("Can not read the manifest [" + location + "].", e);
			return null;
		}
	}
}
