package com.hp.sw.bto.ast.security.context;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A security context carried by an LWSSO token: the user's identity and the token's creation
 * time, encrypted and guarded with the keys of the configuration's init string.
 */
public class LWSSOSecurityContext extends SecurityContext {

	/** The name of the cookie that holds the LWSSO token. */
	public static final String LWSSO_COOKIE_NAME = "LWSSO_COOKIE_KEY";

	private final String token;

	/**
	 * Makes a new token for the given identity.
	 *
	 * @throws SecurityContextCreationException when there is no identity or the crypto fails
	 */
	public LWSSOSecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException {
		super(securityContextData);
		if (securityContextData == null || securityContextData.getUserName() == null) {
			throw new SecurityContextCreationException("No user to create an LWSSO token for.");
		}
		try {
			this.token = ConfigurationManagerUtils.getLWSSOConfiguration().encryptToken(write(securityContextData));
		} catch (GeneralSecurityException | IOException e) {
			throw new SecurityContextCreationException("Can not create LWSSO token.", e);
		}
	}

	/**
	 * Validates the given token and reads the identity back from it.
	 *
	 * @throws SecurityContextCreationException when the token does not decrypt, its MAC fails or it
	 *             is expired
	 */
	public LWSSOSecurityContext(String token) throws SecurityContextCreationException {
		super(read(token));
		this.token = token;
	}

	/**
	 * @return the token, fit for a cookie or a URL
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @return true if the request carries the LWSSO cookie, empty or not
	 */
	public static boolean isLWSSOCookieExist(HttpServletRequest httpServletRequest) {
		return getLWSSOCookieValue(httpServletRequest) != null;
	}

	/**
	 * @return the value of the request's LWSSO cookie, or null when there is none
	 */
	public static String getLWSSOCookieValue(HttpServletRequest httpServletRequest) {
		return LWSSOInternalUtils.getCookieValue(httpServletRequest, LWSSO_COOKIE_NAME);
	}

	private static byte[] write(SecurityContextData data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(System.currentTimeMillis());
		out.writeUTF(data.getUserName());
		writeArray(out, data.getRoles());
		writeArray(out, data.getGroups());
		out.writeInt(data.getAttributes().size());
		for (Map.Entry<String, String> attribute : data.getAttributes().entrySet()) {
			out.writeUTF(attribute.getKey());
			out.writeUTF(attribute.getValue());
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static SecurityContextData read(String token) throws SecurityContextCreationException {
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(configuration.decryptToken(token)));
			long creationTime = in.readLong();
			if (System.currentTimeMillis() - creationTime > configuration.getExpirationPeriod() * 60000L) {
				throw new SecurityContextCreationException("The LWSSO token is expired.");
			}
			String userName = in.readUTF();
			String[] roles = readArray(in);
			String[] groups = readArray(in);
			Map<String, String> attributes = new LinkedHashMap<String, String>();
			for (int i = in.readInt(); i > 0; i--) {
				attributes.put(in.readUTF(), in.readUTF());
			}
			return new SecurityContextData(userName, roles, groups, attributes);
		} catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
			throw new SecurityContextCreationException("The LWSSO token is not valid.", e);
		}
	}

	private static void writeArray(DataOutputStream out, String[] values) throws IOException {
		out.writeInt(values.length);
		for (String value : values) {
			out.writeUTF(value);
		}
	}

	private static String[] readArray(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > in.available()) {
			throw new IOException("Bad length in LWSSO token.");
		}
		String[] values = new String[length];
		for (int i = 0; i < length; i++) {
			values[i] = in.readUTF();
		}
		return values;
	}
}
