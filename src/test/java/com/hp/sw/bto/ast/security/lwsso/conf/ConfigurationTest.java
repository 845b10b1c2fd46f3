/*
 * Tests how ConfigurationManagerUtils loads configuration. It compares every simple getter with
 * the shipped lwsso-config.xml and loads from a file, a stream and a string. It checks that
 * malformed input is refused with a message while the last good configuration stays, that the
 * context listener picks its file in a fresh class loader, and that build data comes from the
 * manifest. All tests share the one ConfigurationManagerUtils instance, so each loads what it
 * needs first.
 */
package com.hp.sw.bto.ast.security.lwsso.conf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.ui.handlers.wrappers.UIInvocationManager;
import com.hp.sw.bto.ast.security.lwsso.ws.handlers.wrappers.WSInvocationManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ConfigurationManagerUtils utils = ConfigurationManagerUtils.getInstance();

	/**
	 * The path is relative to the working directory, so the test must run from the project root.
	 */
	private static String shipped() throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/main/resources/lwsso-config.xml")), StandardCharsets.UTF_8);
	}

	private String file(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	/**
	 * Maps an element name to its getter: every "lwsso" becomes "LWSSO" and the first letter is
	 * raised, so expirationPeriod gives getExpirationPeriod; if no get method exists, the is form
	 * is tried.
	 */
	private Method getter(String setting) throws NoSuchMethodException {
		String name = setting.replace("lwsso", "LWSSO");
		name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			return ConfigurationManagerUtils.class.getMethod("get" + name);
		} catch (NoSuchMethodException e) {
			return ConfigurationManagerUtils.class.getMethod("is" + name);
		}
	}

	@Test
	public void everyGetterReturnsWhatTheShippedFileSays() throws Exception {
		// Without an argument, reload loads the shipped file, and the configuration string must be
		// its exact text.
		utils.reload();
		assertEquals(shipped(), utils.getConfigurationString());
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(shipped().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only elements without child elements are compared, as the trimmed text against the
			// getter's string value; nested lists are checked one by one below.
			if (node instanceof Element && ((Element) node).getElementsByTagName("*").getLength() == 0) {
				String name = ((Element) node).getTagName();
				assertEquals(name, node.getTextContent().trim(), String.valueOf(getter(name).invoke(utils)));
			}
		}
		assertArrayEquals(new String[] {"example.com"}, utils.getProtectedDomains());
		// Logout patterns map to their required parameters, non-secure patterns to an empty map.
		assertEquals(Collections.singletonMap(".*/logout\\.jsp", Collections.singletonMap("action", "logout")), utils.getLogoutURLs());
		assertEquals(Collections.singletonMap(".*/public/.*", Collections.emptyMap()), utils.getNonsecureURLs());
		assertArrayEquals(new String[] {"example.com", "www.example.com", "127.0.0.1", "EXAMPLE"}, utils.getMultiDomainTrustedHosts());
		assertArrayEquals(new String[] {"127.0.0.1"}, utils.getReverseProxyIPs());
		assertEquals(Collections.singletonMap("X-IDM-Mail", "email"), utils.getIdmPersonalizationFields());
		// Loading also passes both validation sections to the UI and web service invocation
		// managers.
		assertEquals(Arrays.asList(Constants.SecurityContextType.LWSSO), UIInvocationManager.getInstance().getValidation());
		assertEquals(Arrays.asList(Constants.SecurityContextType.LWSSO), WSInvocationManager.getInstance().getValidation());
	}

	@Test
	public void loadsFromFileStreamAndStringAndOnlyTheFirstInitLoads() throws Exception {
		String text = "<lwsso-config><expirationPeriod>5</expirationPeriod></lwsso-config>";
		utils.reload(file(text));
		assertEquals(5, utils.getExpirationPeriod());
		assertEquals(text, utils.getConfigurationString());
		utils.reload(new ByteArrayInputStream("<lwsso-config><expirationPeriod>7</expirationPeriod></lwsso-config>".getBytes(StandardCharsets.UTF_8)));
		assertEquals(7, utils.getExpirationPeriod());
		utils.reloadFromString("<lwsso-config><domain>d.com</domain></lwsso-config>");
		// Loading from a string replaces everything, so the expiration period set from the stream
		// falls back to 60 when the string leaves it out.
		assertEquals(60, utils.getExpirationPeriod());
		assertTrue(utils.isInitialized());

		// Once a configuration is loaded, each init form does nothing, even for a missing file, so
		// the domain stays d.com.
		utils.init("no/such/file.xml");
		utils.init();
		utils.initFromString("<lwsso-config><domain>other.com</domain></lwsso-config>");
		assertEquals("d.com", utils.getDomain());
		try {
			// reload of a missing file throws, and the catch checks that the previous
			// configuration survived.
			utils.reload("no/such/file.xml");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("d.com", utils.getDomain());
		}
	}

	@Test
	public void aMalformedConfigurationSaysWhatIsWrongAndKeepsTheLastOne() throws Exception {
		utils.reloadFromString("<lwsso-config><domain>kept.com</domain></lwsso-config>");
		// Each case is an input and a fragment its error message must contain.
		String[][] cases = {
				{"<lwsso-config><enabled>true</lwsso-config>", "not well-formed"},
				{"<other/>", "root element is <other>"},
				{"<lwsso-config><nosuch>1</nosuch></lwsso-config>", "Unknown element <nosuch>"},
				{"<lwsso-config><expirationPeriod>soon</expirationPeriod></lwsso-config>", "not a number"},
				{"<lwsso-config><enabled>yes</enabled></lwsso-config>", "not true or false"},
				{"<lwsso-config><webui><validation><type>KERBEROS</type></validation></webui></lwsso-config>", "Unknown security context type [KERBEROS]"},
				{"<lwsso-config><restURLs><url>(</url></restURLs></lwsso-config>", "not a regular expression"},
				{"<lwsso-config><initString>i</initString><jceAlgorithmName>NoSuch</jceAlgorithmName></lwsso-config>", "Can not create the LWSSO crypto"}};
		for (String[] bad : cases) {
			try {
				utils.reloadFromString(bad[0]);
				fail(bad[0]);
			} catch (LWSSOConfigurationException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(bad[1]));
			}
		}
		// After all these failures, the configuration loaded at the start of the test is still in
		// place.
		assertEquals("kept.com", utils.getDomain());
	}

	@Test
	public void theListenerLoadsTheNamedFileElseTheDefault() throws Exception {
		String named = file("<lwsso-config><domain>named.com</domain></lwsso-config>");
		// Only the first successful call loads, so the named file wins over the later one.
		assertEquals("<lwsso-config><domain>named.com</domain></lwsso-config>", loadInANewClassLoader(named, file("<lwsso-config/>")));
		// A missing file or no location falls back to the shipped file.
		assertEquals(shipped(), loadInANewClassLoader("no/such/file.xml"));
		assertEquals(shipped(), loadInANewClassLoader((String) null));
		// A malformed file leaves nothing loaded, so the configuration string is null.
		assertNull(loadInANewClassLoader(file("<lwsso-config>")));
	}

	/** Calls the listener in classes of their own, as a new web app would, and returns the text it loaded. */
	private static String loadInANewClassLoader(String... locations) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		// A null parent gives the listener and ConfigurationManagerUtils fresh static state, as in
		// a new web app; the Surefire class path is used when set, else the JVM's.
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null)) {
			// loadConfFile is static, so it is invoked with a null target.
			Method load = loader.loadClass(LWSSOContextListener.class.getName()).getMethod("loadConfFile", String.class);
			for (String location : locations) {
				load.invoke(null, location);
			}
			// The singleton must come from the new loader; this class's own
			// ConfigurationManagerUtils has separate static state.
			Object newUtils = loader.loadClass(ConfigurationManagerUtils.class.getName()).getMethod("getInstance").invoke(null);
			return (String) newUtils.getClass().getMethod("getConfigurationString").invoke(newUtils);
		}
	}

	@Test
	public void buildVersionAndTimeComeFromTheBuiltManifest() {
		assertEquals("2.0.0", ConfigurationManagerUtils.getBuildVersion());
		// The build time must be in the form yyyy-MM-dd HH:mm.
		assertTrue(ConfigurationManagerUtils.getBuildTime(), ConfigurationManagerUtils.getBuildTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// No '$' means no unexpanded property reference is left in the manifest value.
		assertFalse(ConfigurationManagerUtils.getBuildTime().contains("$"));
	}
}
