/*
 * Tests creating and validating SAML2 tokens end to end. Two RSA key stores are generated once per
 * class with the JDK keytool in a temporary folder. Each test reloads the shared configuration
 * through configure, creates a token for alice through LWSSOUtils.getSecurityToken4URL, and checks
 * what SAML2SecurityContext.validate or the embedded test server makes of it. The configuration is
 * one process-wide object, so each configure call replaces whatever the previous test or step set,
 * and steps inside a test depend on running in order.
 */
package com.hp.sw.bto.ast.security.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.LWSSOTestServer;
import com.hp.sw.bto.ast.security.lwsso.LWSSOUtils;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SAML2SecurityContextTest {

	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Its key pair under alias signer both signs and validates in the default configuration built
	 * by configure.
	 */
	private static File keyStore;
	/**
	 * Same alias and passwords as keyStore but a different key pair, so a token it signs is well
	 * formed yet fails validation against keyStore's public key.
	 */
	private static File otherKeyStore;

	@BeforeClass
	public static void createKeyStores() throws Exception {
		keyStore = keytool("signer.jks");
		otherKeyStore = keytool("other.jks");
	}

	@Test
	public void tokenCarriesUserRolesGroupsAndRecipientPlainAndGzipped() throws Exception {
		configure();
		String token = createToken();
		// The token is URL-safe Base64 of the XML, so decoding it shows the Recipient attribute
		// taken from the SAML_DESTINATION property that createToken sets.
		String xml = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("Recipient=\"https://app.example/\""));
		assertIdentity(SAML2SecurityContext.validate(token));

		// With compression on for both creation and validation, the decoded bytes must start with
		// the gzip magic number 0x1f 0x8b, and validation must still accept them.
		configure("saml2CreationUseGZIPCompression", "true", "saml2ValidationUseGZIPCompression", "true");
		token = createToken();
		byte[] bytes = Base64.getUrlDecoder().decode(token);
		assertTrue(bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b);
		assertIdentity(SAML2SecurityContext.validate(token));
	}

	@Test
	public void validationKeyStoreIsFoundInTheClassPath() throws Exception {
		// Only the file name, not the path, so the key store can be found only as a class path
		// resource.
		configure("saml2ValidationKeyStoreFileName", keyStore.getName(), "saml2ValidationLookForKeyStoreInClasspath", "true");
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		// A loader with a null parent and only the temporary folder on its path makes the key
		// store visible solely through the context class loader, so validation passes only if it
		// looks there; finally puts the original loader back for later tests.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, null));
		try {
			assertIdentity(SAML2SecurityContext.validate(createToken()));
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	@Test
	public void tamperedForeignSignedAndExpiredTokensAreRefused() throws Exception {
		configure();
		String xml = new String(Base64.getUrlDecoder().decode(createToken()), StandardCharsets.UTF_8);
		// Changes the user name inside the signed XML without signing again, so the signature no
		// longer matches the content.
		String tampered = Base64.getUrlEncoder().encodeToString(xml.replace(">alice<", ">mallory<").getBytes(StandardCharsets.UTF_8));
		assertThrows(SecurityContextCreationException.class, () -> SAML2SecurityContext.validate(tampered));

		// Signs with the other store's key while validation still checks against keyStore.
		configure("saml2CreationKeyStoreFileName", otherKeyStore.getPath());
		String foreign = createToken();
		assertThrows(SecurityContextCreationException.class, () -> SAML2SecurityContext.validate(foreign));

		// A period of 0 makes the token expired by the time it is validated.
		configure("saml2CreationExpirationPeriod", "0");
		String expired = createToken();
		assertThrows(SecurityContextCreationException.class, () -> SAML2SecurityContext.validate(expired));
	}

	@Test
	public void aRequestCarryingATokenGetsItsUserAndTheLWSSOCookie() throws Exception {
		// The init string lets the filter build the LWSSO cookie, the webui section makes it
		// accept SAML2 tokens, and auto cookie creation makes it issue the cookie once the token
		// validates; the webui value is inserted as raw nested XML.
		configure("initString", "test", "enabledAutoCookieCreation", "true", "webui", "<validation><type>SAML2</type></validation>");
		LWSSOTestServer.Response response = LWSSOTestServer.get("/app?" + SAML2SecurityContext.SAML2_TOKEN_PARAMETER + "=" + createToken());
		// The servlet prints user, roles and groups on consecutive lines, so this checks that all
		// three came through the token.
		assertTrue(response.body, response.body.contains("\nuser: alice\nroles: [admin]\ngroups: [staff]"));
		assertNotNull(response.cookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME));
	}

	@Test
	public void missingKeyStoreOrWrongPasswordMakesNoToken() throws Exception {
		// A missing key store makes createToken return null rather than throw.
		configure("saml2CreationKeyStoreFileName", new File(folder.getRoot(), "missing.jks").getPath());
		assertNull(createToken());
		// configure starts from the defaults again, so the file is keyStore once more and only the
		// two passwords are wrong.
		configure("saml2CreationKeyStorePassword", "wrong", "saml2CreationPrivateKeyPassword", "wrong");
		assertNull(createToken());
	}

	/**
	 * Builds alice with role admin, group staff and no attributes; returns whatever
	 * getSecurityToken4URL gives, null when creation fails.
	 */
	private static String createToken() {
		Properties properties = new Properties();
		properties.setProperty("SAML_DESTINATION", "https://app.example/");
		SecurityContext context = new SecurityContext(new SecurityContextData("alice", new String[] { "admin" }, new String[] { "staff" }, null));
		return LWSSOUtils.getSecurityToken4URL(context, "SAML2", properties);
	}

	private static void assertIdentity(SAML2SecurityContext context) {
		assertEquals("alice", context.getSecurityContextData().getUserName());
		assertArrayEquals(new String[] { "admin" }, context.getSecurityContextData().getRoles());
		assertArrayEquals(new String[] { "staff" }, context.getSecurityContextData().getGroups());
	}

	/** Loads a configuration that signs and validates with the test key store; later overrides win. */
	private static void configure(String... overrides) {
		// Name, value pairs; the alias and passwords must match the keytool arguments below.
		String[] settings = { "enabledSAML2Support", "true", "saml2CreationKeyStoreFileName", keyStore.getPath(),
				"saml2CreationKeyStorePassword", "secret", "saml2CreationPrivateKeyAlias", "signer", "saml2CreationPrivateKeyPassword", "secret",
				"saml2ValidationKeyStoreFileName", keyStore.getPath(), "saml2ValidationKeyStorePassword", "secret",
				"saml2ValidationPublicKeyAlias", "signer" };
		StringBuilder xml = new StringBuilder("<lwsso-config>");
		for (String[] list : new String[][] { settings, overrides }) {
			for (int i = 0; i < list.length; i += 2) {
				// Values are appended without escaping, so they must be XML text, or raw XML when
				// a nested section is wanted.
				xml.append('<').append(list[i]).append('>').append(list[i + 1]).append("</").append(list[i]).append('>');
			}
		}
		// Replaces the whole configuration, so nothing set by an earlier configure call carries
		// over.
		ConfigurationManagerUtils.getInstance().reloadFromString(xml.append("</lwsso-config>").toString());
	}

	private static File keytool(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Uses the keytool of the running JDK; inheritIO sends its output to the test log, and the
		// short validity only has to cover the test run.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keysize", "2048", "-alias", "signer", "-dname", "CN=test", "-storetype", "JKS", "-storepass", "secret",
				"-keypass", "secret", "-keystore", file.getPath(), "-validity", "2").inheritIO().start();
		// Stops the class setup if keytool failed, since every test needs both stores.
		assertEquals("keytool exit code", 0, process.waitFor());
		return file;
	}
}
