/*
 * Tests the LWSSO filter's choices for each kind of URL through LWSSOTestServer. CONFIG validates
 * UI requests by LWSSO then IDM and web service requests by LWSSO, and gives URL patterns for
 * REST, SOAP, non-secure and logout paths plus the IDM header names. setUp reloads CONFIG and
 * signs alice in, so each test starts with a valid token for her. The local get sends its second
 * argument as the Cookie header ahead of any extra header pairs.
 */
package com.hp.sw.bto.ast.security.lwsso;

import static com.hp.sw.bto.ast.security.lwsso.LWSSOTestServer.configure;
import static com.hp.sw.bto.ast.security.lwsso.LWSSOTestServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.sw.bto.ast.security.context.LWSSOSecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContext;
import com.hp.sw.bto.ast.security.context.SecurityContextData;

import org.junit.Before;
import org.junit.Test;

public class LWSSOValidationTest {

	/**
	 * IDM groups are split on ';' and the X-Mail header becomes attribute email; a logout URL
	 * counts only when its parameter action equals logout.
	 */
	static final String CONFIG = "<webui><validation><type>LWSSO</type><type>IDM</type></validation></webui>"
			+ "<webService><validation><type>LWSSO</type></validation></webService>"
			+ "<restURLs><url>.*/rest/.*</url></restURLs><soapURLs><url>.*/soap/.*</url></soapURLs>"
			+ "<nonsecureURLs><url>.*/public</url></nonsecureURLs>"
			+ "<logoutURLs><url parameterName='action' parameterValue='logout'>.*/logout</url></logoutURLs>"
			+ "<idmUserNameHeaderName>X-User</idmUserNameHeaderName><idmRolesHeaderName>X-Roles</idmRolesHeaderName>"
			+ "<idmGroupsHeaderName>X-Groups</idmGroupsHeaderName><idmGroupsSeparator>;</idmGroupsSeparator>"
			+ "<idmCookieName>IDM</idmCookieName><idmPersonalizationFields><field headerName='X-Mail' attributeName='email'/></idmPersonalizationFields>"
			+ "<enabledAutoCookieCreation>true</enabledAutoCookieCreation>";

	static final String COOKIE = LWSSOSecurityContext.LWSSO_COOKIE_NAME;

	/**
	 * Name, value pairs; roles "a, b" and groups "g1 ;g2" are expected back trimmed as [a, b] and
	 * [g1, g2].
	 */
	static final String[] IDM_HEADERS = {"X-User", "carol", "X-Roles", "a, b", "X-Groups", "g1 ;g2", "X-Mail", "c@example.com"};

	private String alice;

	@Before
	public void setUp() throws Exception {
		configure(CONFIG);
		alice = LWSSOUtilsTest.signIn("alice", "admin");
	}

	private static LWSSOTestServer.Response get(String path, String cookies, String... headers) throws Exception {
		// Two more slots, so the Cookie header comes first and the given headers follow unchanged.
		String[] all = new String[headers.length + 2];
		all[0] = "Cookie";
		all[1] = cookies;
		System.arraycopy(headers, 0, all, 2, headers.length);
		return LWSSOTestServer.get(path, all);
	}

	/**
	 * Only the last Set-Cookie for the LWSSO cookie counts; an expiring one has an empty value and
	 * the Expires attribute checked here.
	 */
	private static boolean expired(LWSSOTestServer.Response response) {
		String cookie = response.setCookie(COOKIE);
		return cookie != null && cookie.startsWith(COOKIE + "=;") && cookie.contains("Expires=Thu, 01-Jan-1970");
	}

	@Test
	public void uiRequestsGetTheUserOfAValidCookieOnlyAndAlwaysReachTheApp() throws Exception {
		assertTrue(get("/app", COOKIE + "=" + alice).body.contains("\nuser: alice\nroles: [admin]"));
		// No LWSSO cookie, an empty one, or one that does not validate: the request still reaches
		// the app with status 200 as a secured URL, just with no user.
		for (String cookie : new String[] {"other=1", COOKIE + "=", COOKIE + "=garbage"}) {
			LWSSOTestServer.Response response = get("/app", cookie);
			assertEquals(200, response.status);
			assertTrue(response.body.startsWith("secured: true"));
			assertFalse(response.body.contains("\nuser:"));
		}
	}

	@Test
	public void nonSecureURLsAreNotValidatedUnlessTheyCarryAMultiDomainToken() throws Exception {
		// /public matches a non-secure pattern, so even a valid cookie is not read and the page
		// shows no user.
		LWSSOTestServer.Response response = get("/public", COOKIE + "=" + alice);
		assertTrue(response.body.startsWith("secured: false"));
		assertFalse(response.body.contains("\nuser:"));
		// A multi-domain token in the query is still handled on a non-secure URL, and the filter
		// answers with a redirect.
		assertEquals(302, get("/public?" + LWSSOUtils.getSecurityToken4URL(user("bob"), "LWSSO", null), "").status);
	}

	@Test
	public void logoutURLsExpireTheCookieWhenTheirParameterMatches() throws Exception {
		LWSSOTestServer.Response response = get("/logout?action=logout", COOKIE + "=" + alice);
		assertTrue(expired(response));
		assertFalse(response.body.contains("\nuser:"));

		// The same path with another parameter value is no logout, so the cookie is left alone and
		// alice stays signed in.
		response = get("/logout?action=stay", COOKIE + "=" + alice);
		assertNull(response.setCookie(COOKIE));
		assertTrue(response.body.contains("\nuser: alice"));

		// The test filter skips the logout check when this header is present.
		response = get("/logout?action=logout", COOKIE + "=" + alice, "X-No-Logout-Check", "1");
		assertNull(response.setCookie(COOKIE));
		assertTrue(response.body.contains("\nuser: alice"));
	}

	@Test
	public void logoutEndsAUserWhoCameByIDM() throws Exception {
		// A session is opened first so the logout can be seen to end it.
		String session = LWSSOTestServer.get("/session").cookie("JSESSIONID");
		LWSSOTestServer.Response response = get("/logout?action=logout", "IDM=1; JSESSIONID=" + session, IDM_HEADERS);
		assertTrue(expired(response));
		// Exactly one Set-Cookie for the LWSSO cookie: the expiring one, with no new cookie for
		// the IDM user added by auto cookie creation.
		assertEquals(1, response.cookies.stream().filter(cookie -> cookie.startsWith(COOKIE + "=")).count());
		assertFalse(response.body.contains("\nuser:"));
		assertTrue(response.body.contains("has session: false"));
	}

	@Test
	public void aValidMultiDomainTokenSetsTheCookieAndRedirectsWithoutIt() throws Exception {
		String parameter = LWSSOUtils.getSecurityToken4URL(user("bob"), "LWSSO", null);
		// The token sits between other parameters so the redirect can be checked to keep them in
		// order and drop only the token.
		LWSSOTestServer.Response response = get("/app?x=1&" + parameter + "&y=2", "");
		assertEquals(302, response.status);
		assertEquals(LWSSOTestServer.base() + "/app?x=1&y=2", response.location);
		// The filter answers the redirect itself, so the servlet's output never appears.
		assertFalse(response.body.contains("secured:"));
		assertTrue(get("/app", COOKIE + "=" + response.cookie(COOKIE)).body.contains("\nuser: bob"));

		// A token parameter that does not validate is ignored, and the request proceeds on alice's
		// valid cookie with no redirect.
		response = get("/app?LWMDSSO_NRM=garbage", COOKIE + "=" + alice);
		assertEquals(200, response.status);
		assertTrue(response.body.contains("\nuser: alice"));
	}

	@Test
	public void idmHeadersGiveTheUserAndTheLWSSOCookieOnlyWithTheIDMCookie() throws Exception {
		// The IDM cookie plus the headers validate carol, including the personalization attribute,
		// and auto cookie creation gives her an LWSSO cookie that works on its own.
		LWSSOTestServer.Response response = get("/app", "IDM=1", IDM_HEADERS);
		assertTrue(response.body.contains("\nuser: carol\nroles: [a, b]\ngroups: [g1, g2]\nattributes: {email=c@example.com}"));
		assertTrue(get("/app", COOKIE + "=" + response.cookie(COOKIE)).body.contains("\nuser: carol"));

		// Without the IDM cookie the same headers are ignored and no cookie is set.
		response = get("/app", "other=1", IDM_HEADERS);
		assertFalse(response.body.contains("\nuser:"));
		assertNull(response.setCookie(COOKIE));
	}

	@Test
	public void restRequestsNeedAValidTokenAndSoapRequestsPass() throws Exception {
		// The counter is static and shared, so only the change across these requests is checked.
		int served = LWSSOTestServer.AppServlet.served.get();
		for (String cookie : new String[] {"other=1", COOKIE + "=garbage"}) {
			assertEquals(403, get("/rest/orders", cookie).status);
		}
		// An unchanged count shows the filter refused both REST requests before they reached the
		// app.
		assertEquals(served, LWSSOTestServer.AppServlet.served.get());
		assertTrue(get("/rest/orders", COOKIE + "=" + alice).body.contains("\nuser: alice"));
		// SOAP URLs pass without any token.
		assertEquals(200, get("/soap/orders", "other=1").status);
	}

	@Test
	public void withLWSSODisabledEveryRequestPassesUnchanged() throws Exception {
		// With LWSSO off, even a REST URL passes and a valid cookie is not read.
		configure(CONFIG + "<enabled>false</enabled>");
		LWSSOTestServer.Response response = get("/rest/orders", COOKIE + "=" + alice);
		assertEquals(200, response.status);
		assertTrue(response.body.startsWith("secured: "));
		assertFalse(response.body.contains("\nuser:"));
	}

	private static SecurityContext user(String name) {
		return new SecurityContext(new SecurityContextData(name, null, null, null));
	}
}
