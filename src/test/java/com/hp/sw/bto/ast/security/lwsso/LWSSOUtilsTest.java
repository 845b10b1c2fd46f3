/*
 * Tests LWSSOUtils through the embedded LWSSOTestServer. signIn calls /login, whose servlet calls
 * enableSSO and sets the LWSSO cookie. whoami sends that cookie to /app and returns the page
 * listing the user the filter resolved. setUp reloads UI before each test, which undoes the
 * reconfiguring some tests do, because the configuration and the server are shared by the whole
 * JVM.
 */
package com.hp.sw.bto.ast.security.lwsso;

import static com.hp.sw.bto.ast.security.lwsso.LWSSOTestServer.configure;
import static com.hp.sw.bto.ast.security.lwsso.LWSSOTestServer.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextData;
import com.hp.sw.bto.ast.security.lwsso.conf.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LWSSOUtilsTest {

	/**
	 * The smallest configuration under which the filter reads LWSSO cookies on web UI requests.
	 */
	static final String UI = "<webui><validation><type>LWSSO</type></validation></webui>";

	/**
	 * A new folder for each test; only the init string test writes into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		configure(UI);
	}

	/**
	 * Fails the calling test unless enableSSO reported true, then returns the cookie value, which
	 * is the token itself.
	 */
	static String signIn(String user, String roles) throws Exception {
		LWSSOTestServer.Response response = get("/login?user=" + user + "&roles=" + roles);
		assertEquals("signed in: true", response.body);
		return response.cookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME);
	}

	static String whoami(String token) throws Exception {
		// /app reaches the servlet's default branch, which prints the identity the filter resolved
		// from the token.
		return get("/app", "Cookie", LWSSOSecurityContext.LWSSO_COOKIE_NAME + "=" + token).body;
	}

	@Test
	public void signedInUsersAreReadBackFromTheirCookies() throws Exception {
		String alice = signIn("alice", "admin,dev");
		String bob = signIn("bob", "viewer");
		// Different users must get different tokens.
		assertNotEquals(alice, bob);
		assertTrue(whoami(alice).contains("user: alice\nroles: [admin, dev]"));
		assertTrue(whoami(bob).contains("user: bob\nroles: [viewer]"));

		// Opens a session first, then sends both cookies, to check that the user is also placed in
		// the session, where the servlet reads it back as "session: alice".
		String sessionCookie = get("/session").cookie("JSESSIONID");
		assertTrue(get("/app", "Cookie", "JSESSIONID=" + sessionCookie + "; " + LWSSOSecurityContext.LWSSO_COOKIE_NAME + "=" + alice)
				.body.contains("session: alice"));
	}

	@Test
	public void theCookieDomainIsTheGivenOneElseTheConfiguredOneElseNone() throws Exception {
		// With no domain given or configured, the Set-Cookie header has no Domain attribute;
		// lowercasing catches any spelling of it.
		assertFalse(get("/login?user=a").setCookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME).toLowerCase().contains("domain"));
		configure(UI + "<domain>example.com</domain>");
		assertTrue(get("/login?user=a").setCookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME).contains("Domain=example.com"));
		// A domain passed to enableSSO wins over the configured one.
		assertTrue(get("/login?user=a&domain=other.org").setCookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME).contains("Domain=other.org"));
	}

	@Test
	public void tamperedExpiredAndOldKeyTokensGiveNoUser() throws Exception {
		String token = signIn("alice", "admin");
		// a character inside the MAC, before the last one (whose low bits Base64 may drop), becomes another digit
		int at = token.length() - 5;
		// Writes '1' where there was '0' and '0' otherwise, so the character always differs from
		// the original.
		String tampered = token.substring(0, at) + (token.charAt(at) == '0' ? '1' : '0') + token.substring(at + 1);
		assertFalse(whoami(tampered).contains("user:"));
		assertTrue(whoami(token).contains("user: alice"));

		// An expiration period of 0 plus a 5 ms wait make the token older than the period, so the
		// same token accepted a line earlier is now refused.
		ConfigurationManagerUtils.getInstance().setExpirationPeriod(0);
		Thread.sleep(5);
		assertFalse(whoami(token).contains("user:"));

		// configure restores the default period, and a freshly generated init string changes the
		// key, so the old token fails while a token signed with the new key works.
		configure(UI);
		ConfigurationManagerUtils.getInstance().setInitStringAndRecreateCrypto(ConfigurationManagerUtils.getInstance().generateInitString());
		assertFalse(whoami(token).contains("user:"));
		assertTrue(whoami(signIn("bob", "x")).contains("user: bob"));
	}

	@Test
	public void tokensWithoutAMacStillRefuseOtherKeys() throws Exception {
		// For a CBC and a GCM cipher with the integrity check off, a token made under one init
		// string must not yield its user once the init string changes; configure at the top of
		// each pass restores the test init string.
		for (String cipher : new String[] {"AES/CBC/PKCS5Padding", "AES/GCM/NoPadding"}) {
			configure(UI + "<checkIntegrity>false</checkIntegrity><jceAlgorithmName>" + cipher + "</jceAlgorithmName>");
			String token = signIn("alice", "admin");
			assertTrue(cipher, whoami(token).contains("user: alice"));
			ConfigurationManagerUtils.getInstance().setInitStringAndRecreateCrypto("another init string");
			assertFalse(whoami(token).contains("user: alice"));
		}
	}

	@Test
	public void signInDoesNothingWhenCookieCreationOrLWSSOIsOff() throws Exception {
		configure(UI + "<enabledCookieCreation>false</enabledCookieCreation>");
		LWSSOTestServer.Response response = get("/login?user=alice");
		assertEquals("signed in: false", response.body);
		assertNull(response.cookie(LWSSOSecurityContext.LWSSO_COOKIE_NAME));
		configure("<enabled>false</enabled>");
		assertEquals("signed in: false", get("/login?user=alice").body);
	}

	@Test
	public void tokensForURLs() throws Exception {
		SecurityContext securityContext = new SecurityContext(new SecurityContextData("alice", new String[] {"admin"}, new String[] {"staff"}, null));
		// For the LWSSO type the result is already a query parameter, name=value; the part after
		// '=' is the token that LWSSOSecurityContext parses back.
		String lwsso = LWSSOUtils.getSecurityToken4URL(securityContext, "LWSSO", null);
		assertTrue(lwsso.startsWith("LWMDSSO_NRM="));
		SecurityContextData data = new LWSSOSecurityContext(lwsso.substring("LWMDSSO_NRM=".length())).getSecurityContextData();
		assertEquals("alice", data.getUserName());
		assertArrayEquals(new String[] {"admin"}, data.getRoles());
		assertArrayEquals(new String[] {"staff"}, data.getGroups());
		assertTrue(LWSSOUtils.getNormalizedUrlParam(securityContext, Constants.SecurityContextType.LWSSO).startsWith("LWMDSSO_NRM="));

		Properties properties = new Properties();
		properties.setProperty("partner", "crm");
		// A class name as the type makes that context from the properties;
		// ExampleCustomSecurityContext's token is its sorted name=value pairs, here just one.
		assertEquals("partner=crm", LWSSOUtils.getSecurityToken4URL(securityContext, ExampleCustomSecurityContext.class.getName(), properties));
		// An unknown class name or a null context gives null rather than an exception.
		assertNull(LWSSOUtils.getSecurityToken4URL(securityContext, "no.such.SecurityContext", properties));
		assertNull(LWSSOUtils.getSecurityToken4URL(null, "LWSSO", null));
	}

	@Test
	public void theRequestBaseIsTheProxysBehindAConfiguredReverseProxy() throws Exception {
		// Without a reverse proxy the base is the server's own address.
		assertTrue(get("/app").body.contains("base: " + LWSSOTestServer.base() + "\n"));
		configure(UI + "<reverseProxyEnabled>true</reverseProxyEnabled><fullServerURL>https://sso.example.com/</fullServerURL>"
				+ "<reverseProxyIPs><ip>127.0.0.1</ip></reverseProxyIPs>");
		assertTrue(get("/app").body.contains("base: https://sso.example.com\n"));
		configure(UI + "<reverseProxyEnabled>true</reverseProxyEnabled><fullServerURL>https://sso.example.com/</fullServerURL>"
				+ "<reverseProxyIPs><ip>127.0.0.9</ip></reverseProxyIPs>");
		// When the client address is not in the list, fullServerURL is ignored.
		assertTrue(get("/app").body.contains("base: " + LWSSOTestServer.base() + "\n"));
	}

	@Test
	public void theInitStringIsPersistedAndARunTimeOneIsUsedAtTheNextLoad() throws Exception {
		// A real file, so that persisting the init string has somewhere to write.
		File file = folder.newFile("lwsso-config.xml");
		Files.write(file.toPath(), "<lwsso-config><initString>first</initString></lwsso-config>".getBytes(StandardCharsets.UTF_8));
		ConfigurationManagerUtils utils = ConfigurationManagerUtils.getInstance();
		utils.reload(file.getPath());
		String generated = utils.generateInitString();
		// Two consecutive calls give different strings.
		assertNotEquals(generated, utils.generateInitString());
		// Persists to the file loaded above, so the reload below reads the generated string back
		// from disk.
		utils.setInitStringAndPersistAndRecreateCrypto(generated);
		utils.reload(file.getPath());
		assertEquals(generated, utils.getInitString());

		// A run-time init string changes nothing until the next load, then wins over the file;
		// finally clears it so later tests use the configured strings.
		ConfigurationManagerUtils.setInitString("given at run time");
		try {
			assertEquals(generated, utils.getInitString());
			utils.reload(file.getPath());
			assertEquals("given at run time", utils.getInitString());
		} finally {
			ConfigurationManagerUtils.setInitString(null);
		}
	}
}
