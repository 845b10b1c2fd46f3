package com.hp.sw.bto.ast.security.lwsso.conf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loads the LWSSO configuration and holds the current one. Init loads only while nothing is
 * loaded; reload always loads and replaces the configuration.
 */
public class LWSSOConfigurationManager {

	private static final Log logger = LogFactory.getLog(LWSSOConfigurationManager.class);

	/** The class-path resource of the default configuration. */
	public static final String DEFAULT_CONFIGURATION_RESOURCE = "lwsso-config.xml";

	private static final LWSSOConfigurationManager instance = new LWSSOConfigurationManager();

	private volatile LWSSOConfigurationImpl configuration;
	private volatile String configurationString;

	/**
	 * @return the single manager
	 */
	public static LWSSOConfigurationManager getInstance() {
		return instance;
	}

	private LWSSOConfigurationManager() {
	}

	/** @return true once a configuration is loaded */
	public boolean isInitialized() {
		return configuration != null;
	}

	/** @return the current configuration, or null before the first load */
	public LWSSOConfigurationImpl getConfiguration() {
		return configuration;
	}

	/** @return the text of the configuration last loaded */
	public String getConfigurationString() {
		return configurationString;
	}

	/** Loads the default configuration, unless one is loaded. */
	public synchronized void init() {
		if (!isInitialized()) {
			reload();
		}
	}

	/** Loads the configuration file, unless one is loaded. */
	public synchronized void init(String fileName) throws FileNotFoundException {
		if (!isInitialized()) {
			reload(fileName);
		}
	}

	/** Loads the configuration from the stream, unless one is loaded. */
	public synchronized void init(InputStream inputStream) {
		if (!isInitialized()) {
			reload(inputStream);
		}
	}

	/** Loads the configuration from its text, unless one is loaded. */
	public synchronized void initFromString(String theWholeConfiguration) {
		if (!isInitialized()) {
			reloadFromString(theWholeConfiguration);
		}
	}

	/**
	 * Loads the default configuration: the class-path resource {@value #DEFAULT_CONFIGURATION_RESOURCE}.
	 */
	public synchronized void reload() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		URL url = (classLoader != null ? classLoader : LWSSOConfigurationManager.class.getClassLoader()).getResource(DEFAULT_CONFIGURATION_RESOURCE);
		if (url == null) {
			throw new LWSSOConfigurationException("The class-path resource [" + DEFAULT_CONFIGURATION_RESOURCE + "] is not found.");
		}
		File file = null;
		try {
			file = "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
		} catch (Exception e) {
			logger.debug("The default configuration is not a file.", e);
		}
		try (InputStream inputStream = url.openStream()) {
			load(readAll(inputStream), file);
		} catch (IOException e) {
			throw new LWSSOConfigurationException("Can not read [" + url + "].", e);
		}
	}

	/**
	 * Loads the configuration file.
	 *
	 * @throws FileNotFoundException when there is no such file
	 */
	public synchronized void reload(String fileName) throws FileNotFoundException {
		File file = new File(fileName);
		try (InputStream inputStream = new FileInputStream(file)) {
			load(readAll(inputStream), file);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new LWSSOConfigurationException("Can not read [" + fileName + "].", e);
		}
	}

	/** Loads the configuration from the stream, which stays open. */
	public synchronized void reload(InputStream inputStream) {
		try {
			load(readAll(inputStream), null);
		} catch (IOException e) {
			throw new LWSSOConfigurationException("Can not read the configuration stream.", e);
		}
	}

	/** Loads the configuration from its text. */
	public synchronized void reloadFromString(String theWholeConfiguration) {
		load(theWholeConfiguration, null);
	}

	private void load(String text, File file) {
		if (text == null) {
			throw new LWSSOConfigurationException("No configuration is given.");
		}
		configuration = new LWSSOConfigurationImpl(text, file);
		configurationString = text;
		if (logger.isDebugEnabled()) {
			logger.debug("LWSSO configuration loaded" + (file != null ? " from [" + file + "]." : "."));
		}
	}

	private static String readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = inputStream.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
