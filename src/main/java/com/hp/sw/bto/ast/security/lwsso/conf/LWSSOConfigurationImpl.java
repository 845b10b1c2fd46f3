package com.hp.sw.bto.ast.security.lwsso.conf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The LWSSO settings, read from the XML configuration file, and the crypto of LWSSO tokens keyed
 * by the init string. Every setting that the file leaves out keeps its default.
 * <p>
 * A simple setting is an element of the root named as its field, holding the value. Lists are
 * elements of their own: protectedDomains, logoutURLs, nonsecureURLs, restURLs, soapURLs,
 * multiDomainTrustedHosts, reverseProxyIPs, idmPersonalizationFields, and the webui and
 * webService validation sections.
 */
public class LWSSOConfigurationImpl {

	private static final Log logger = LogFactory.getLog(LWSSOConfigurationImpl.class);

	/** The root element of the configuration file. */
	public static final String ROOT_ELEMENT = "lwsso-config";

	private static final SecureRandom random = new SecureRandom();

	/**
	 * The webui section: the security context types that validate web UI requests.
	 */
	public static class WebuiConfig {

		private final List<Constants.SecurityContextType> validation;

		WebuiConfig(List<Constants.SecurityContextType> validation) {
			this.validation = validation;
		}

		/**
		 * @return the security context types, in order; null when the section has no validation
		 */
		public List<Constants.SecurityContextType> getValidation() {
			return validation;
		}
	}

	private boolean enabled = true;
	private String lwssoMode = "PRODUCTION";
	private String domain = null;
	private int expirationPeriod = 60;
	private String cryptoSource = "lwsso";
	private String jceAlgorithmName = "AES";
	private String jceProviderName = null;
	private String jceMacAlgorithmName = "HmacSHA256";
	private String checkIntegrity = "true";
	private boolean enabledCookieCreation = true;
	private boolean enabledAutoCookieCreation = false;
	private String cookieCreationTokenType = "LWSSO";
	private String loginURL = null;
	private String lwssoPluginType = null;
	private String rolePrefix = null;
	private boolean takeRolesFromPlugin2LWSSO = false;
	private String takeRolesFromLWSSO2Plugin = null;
	private String roleCaseConversion = null;
	private String groupPrefix = null;
	private boolean takeGroupsFromPlugin2LWSSO = false;
	private String takeGroupsFromLWSSO2Plugin = null;
	private String groupCaseConversion = null;
	private boolean reverseProxyEnabled = false;
	private String fullServerURL = null;
	private String idmCookieName = null;
	private String idmUserNameHeaderName = null;
	private String idmRolesHeaderName = null;
	private String idmRolesSeparator = ",";
	private String idmGroupsHeaderName = null;
	private String idmGroupsSeparator = ",";
	private boolean enabledSAML2Support = false;
	private int saml2CreationExpirationPeriod = 60;
	private String saml2CreationGroupAttributeName = "groups";
	private String saml2CreationKeyStoreFileName = null;
	private String saml2CreationKeyStorePassword = null;
	private String saml2CreationKeyStoreType = "JKS";
	private String saml2CreationPrivateKeyAlias = null;
	private String saml2CreationPrivateKeyPassword = null;
	private String saml2CreationRoleAttributeName = "roles";
	private String saml2CreationSignatureAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
	private boolean saml2CreationLookForKeyStoreInClasspath = false;
	private boolean saml2CreationUseGZIPCompression = false;
	private String saml2ValidationGroupAttributeName = "groups";
	private String saml2ValidationKeyStoreFileName = null;
	private String saml2ValidationKeyStorePassword = null;
	private String saml2ValidationKeyStoreType = "JKS";
	private String saml2ValidationPublicKeyAlias = null;
	private String saml2ValidationRoleAttributeName = "roles";
	private boolean saml2ValidationLookForKeyStoreInClasspath = false;
	private boolean saml2ValidationUseGZIPCompression = false;

	private String initString;
	private String[] reverseProxyIPs = new String[0];
	private final List<String> protectedDomains = new ArrayList<String>();
	private final List<String> multiDomainTrustedHosts = new ArrayList<String>();
	private final Map<String, PatternParameters> logoutURLs = new LinkedHashMap<String, PatternParameters>();
	private final Map<String, PatternParameters> nonsecureURLs = new LinkedHashMap<String, PatternParameters>();
	private final List<Pattern> restURLs = new ArrayList<Pattern>();
	private final List<Pattern> soapURLs = new ArrayList<Pattern>();
	private final Map<String, String> idmPersonalizationFields = new LinkedHashMap<String, String>();
	private WebuiConfig webuiConfig;
	private List<Constants.SecurityContextType> webService = new ArrayList<Constants.SecurityContextType>();

	/** The file the configuration came from, where the init string is persisted; may be null. */
	private final File sourceFile;

	private SecretKeySpec cipherKey;
	private SecretKeySpec macKey;
	private String cipherTransformation;
	private String cipherProvider;
	private String macAlgorithm;

	/**
	 * Reads the configuration from its XML text. The init string given to
	 * {@link LWSSOContextConfig#setInitString(String)} replaces the file's.
	 *
	 * @param configurationString the XML text
	 * @param sourceFile the file the text came from, or null
	 * @throws LWSSOConfigurationException when the text is not a valid configuration
	 */
	public LWSSOConfigurationImpl(String configurationString, File sourceFile) {
		this.sourceFile = sourceFile;
		Element root = parse(configurationString).getDocumentElement();
		if (!ROOT_ELEMENT.equals(root.getTagName())) {
			throw new LWSSOConfigurationException("The root element is <" + root.getTagName() + ">, not <" + ROOT_ELEMENT + ">.");
		}
		for (Element element : children(root)) {
			read(element);
		}
		if (LWSSOContextConfig.getInitString() != null) {
			initString = LWSSOContextConfig.getInitString();
		}
		recreateCrypto();
	}

	private void read(Element element) {
		String name = element.getTagName();
		if (name.equals("protectedDomains")) {
			protectedDomains.addAll(texts(element));
		} else if (name.equals("multiDomainTrustedHosts")) {
			multiDomainTrustedHosts.addAll(texts(element));
		} else if (name.equals("reverseProxyIPs")) {
			reverseProxyIPs = texts(element).toArray(new String[0]);
		} else if (name.equals("restURLs") || name.equals("soapURLs")) {
			for (String url : texts(element)) {
				(name.equals("restURLs") ? restURLs : soapURLs).add(compile(url));
			}
		} else if (name.equals("logoutURLs") || name.equals("nonsecureURLs")) {
			for (Element url : children(element)) {
				if (name.equals("logoutURLs")) {
					addLogoutURL(text(url), attribute(url, "parameterName"), attribute(url, "parameterValue"));
				} else {
					addNonsecureURL(text(url), attribute(url, "parameterName"), attribute(url, "parameterValue"));
				}
			}
		} else if (name.equals("idmPersonalizationFields")) {
			for (Element field : children(element)) {
				addIdmPersonalizationField(attribute(field, "headerName"), attribute(field, "attributeName"));
			}
		} else if (name.equals("webui")) {
			List<Element> validation = children(element);
			webuiConfig = new WebuiConfig(validation.isEmpty() ? null : securityContextTypes(validation.get(0)));
		} else if (name.equals("webService")) {
			for (Element validation : children(element)) {
				webService = securityContextTypes(validation);
			}
		} else {
			readField(name, text(element));
		}
	}

	private void readField(String name, String value) {
		Field field;
		try {
			field = LWSSOConfigurationImpl.class.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			throw new LWSSOConfigurationException("Unknown element <" + name + ">.");
		}
		try {
			if (field.getType() == int.class) {
				field.setInt(this, Integer.parseInt(value.trim()));
			} else if (field.getType() == boolean.class) {
				if (!value.trim().matches("true|false")) {
					throw new LWSSOConfigurationException("Element <" + name + "> holds [" + value + "], not true or false.");
				}
				field.setBoolean(this, Boolean.parseBoolean(value.trim()));
			} else if (field.getType() == String.class) {
				field.set(this, value);
			} else {
				throw new LWSSOConfigurationException("Unknown element <" + name + ">.");
			}
		} catch (NumberFormatException e) {
			throw new LWSSOConfigurationException("Element <" + name + "> holds [" + value + "], not a number.", e);
		} catch (IllegalAccessException e) {
			throw new LWSSOConfigurationException("Can not set <" + name + ">.", e);
		}
	}

	private static List<Constants.SecurityContextType> securityContextTypes(Element validation) {
		List<Constants.SecurityContextType> types = new ArrayList<Constants.SecurityContextType>();
		for (String type : texts(validation)) {
			try {
				types.add(Constants.SecurityContextType.valueOf(type.trim()));
			} catch (IllegalArgumentException e) {
				throw new LWSSOConfigurationException("Unknown security context type [" + type + "]; known are "
						+ Arrays.toString(Constants.SecurityContextType.values()) + ".", e);
			}
		}
		return types;
	}

	private static Pattern compile(String url) {
		try {
			return Pattern.compile(url);
		} catch (IllegalArgumentException e) {
			throw new LWSSOConfigurationException("The URL pattern [" + url + "] is not a regular expression.", e);
		}
	}

	private static Document parse(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(null);
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new LWSSOConfigurationException("The LWSSO configuration is not well-formed XML: " + e.getMessage(), e);
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static List<String> texts(Element parent) {
		List<String> texts = new ArrayList<String>();
		for (Element child : children(parent)) {
			texts.add(text(child));
		}
		return texts;
	}

	private static String text(Element element) {
		return element.getTextContent().trim();
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** @return the init string that keys the LWSSO token crypto */
	public String getInitString() {
		return initString;
	}

	/**
	 * @return a new random init string
	 */
	public String generateInitString() {
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/**
	 * Sets the init string and recreates the crypto: tokens made before no longer validate.
	 */
	public void setInitStringAndRecreateCrypto(String initString) {
		this.initString = initString;
		recreateCrypto();
	}

	/**
	 * Sets the init string, recreates the crypto and writes the init string into the file the
	 * configuration came from.
	 *
	 * @throws LWSSOConfigurationException when the configuration came from no file, or it can not
	 *             be written
	 */
	public void setInitStringAndPersistAndRecreateCrypto(String initString) {
		setInitStringAndRecreateCrypto(initString);
		if (sourceFile == null) {
			throw new LWSSOConfigurationException("The configuration was not loaded from a file, so the init string can not be persisted.");
		}
		try {
			Document document = parse(new String(Files.readAllBytes(sourceFile.toPath()), StandardCharsets.UTF_8));
			Element root = document.getDocumentElement();
			Element element = null;
			for (Element child : children(root)) {
				if (child.getTagName().equals("initString")) {
					element = child;
				}
			}
			if (element == null) {
				element = (Element) root.appendChild(document.createElement("initString"));
			}
			element.setTextContent(initString);
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(sourceFile));
		} catch (Exception e) {
			throw new LWSSOConfigurationException("Can not persist the init string into [" + sourceFile + "].", e);
		}
	}

	/**
	 * Recreates the LWSSO token crypto from the init string and the JCE settings.
	 *
	 * @throws LWSSOConfigurationException when the JCE settings name no usable algorithm
	 */
	public void recreateCrypto() {
		if (initString == null || initString.isEmpty()) {
			logger.warn("No LWSSO init string is configured; LWSSO tokens can not be made or validated.");
			cipherKey = null;
			return;
		}
		try {
			String transformation = jceAlgorithmName.contains("/") ? jceAlgorithmName : jceAlgorithmName + "/CBC/PKCS5Padding";
			String keyAlgorithm = transformation.substring(0, transformation.indexOf('/'));
			int keyLength = keyAlgorithm.equalsIgnoreCase("DESede") ? 24 : keyAlgorithm.equalsIgnoreCase("DES") ? 8 : 16;
			String provider = jceProviderName == null || jceProviderName.isEmpty() ? null : jceProviderName;
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] cipherKeyBytes = digest.digest(("cipher:" + initString).getBytes(StandardCharsets.UTF_8));
			byte[] macKeyBytes = digest.digest(("mac:" + initString).getBytes(StandardCharsets.UTF_8));
			SecretKeySpec newCipherKey = new SecretKeySpec(Arrays.copyOf(cipherKeyBytes, keyLength), keyAlgorithm);
			// fails here, not on the first token, when the settings are wrong
			newCipher(transformation, provider).init(Cipher.ENCRYPT_MODE, newCipherKey, random);
			Mac.getInstance(jceMacAlgorithmName);
			cipherTransformation = transformation;
			cipherProvider = provider;
			macAlgorithm = jceMacAlgorithmName;
			macKey = new SecretKeySpec(macKeyBytes, jceMacAlgorithmName);
			cipherKey = newCipherKey;
		} catch (GeneralSecurityException e) {
			throw new LWSSOConfigurationException("Can not create the LWSSO crypto for algorithm [" + jceAlgorithmName
					+ "], provider [" + jceProviderName + "], MAC [" + jceMacAlgorithmName + "].", e);
		}
	}

	private static Cipher newCipher(String transformation, String provider) throws GeneralSecurityException {
		return provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
	}

	private boolean isIntegrityChecked() {
		return Boolean.parseBoolean(checkIntegrity);
	}

	/**
	 * Encrypts token data and, when integrity is checked, appends its MAC.
	 *
	 * @return the token, URL-safe Base64
	 * @throws GeneralSecurityException when there is no crypto or it fails
	 */
	public String encryptToken(byte[] data) throws GeneralSecurityException {
		if (cipherKey == null) {
			throw new GeneralSecurityException("No LWSSO init string is configured.");
		}
		Cipher cipher = newCipher(cipherTransformation, cipherProvider);
		cipher.init(Cipher.ENCRYPT_MODE, cipherKey, random);
		byte[] iv = cipher.getIV() == null ? new byte[0] : cipher.getIV();
		ByteArrayOutputStream token = new ByteArrayOutputStream();
		token.write(iv.length);
		token.write(iv, 0, iv.length);
		byte[] encrypted = cipher.doFinal(data);
		token.write(encrypted, 0, encrypted.length);
		if (isIntegrityChecked()) {
			byte[] mac = mac(token.toByteArray(), token.size());
			token.write(mac, 0, mac.length);
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(token.toByteArray());
	}

	/**
	 * Checks the MAC of a token, when integrity is checked, and decrypts it.
	 *
	 * @return the token data
	 * @throws GeneralSecurityException when the token is not one of this crypto's
	 */
	public byte[] decryptToken(String token) throws GeneralSecurityException {
		if (cipherKey == null) {
			throw new GeneralSecurityException("No LWSSO init string is configured.");
		}
		byte[] bytes = Base64.getUrlDecoder().decode(token);
		int length = bytes.length;
		if (isIntegrityChecked()) {
			length -= Mac.getInstance(macAlgorithm).getMacLength();
			if (length < 1 || !MessageDigest.isEqual(mac(bytes, length), Arrays.copyOfRange(bytes, length, bytes.length))) {
				throw new GeneralSecurityException("The LWSSO token MAC does not match.");
			}
		}
		int ivLength = length < 1 ? 0 : bytes[0];
		if (length < 1 + ivLength) {
			throw new GeneralSecurityException("The LWSSO token is too short.");
		}
		Cipher cipher = newCipher(cipherTransformation, cipherProvider);
		if (ivLength > 0) {
			// GCM takes its nonce in a GCMParameterSpec, with the 128-bit tag that encryption makes by default
			cipher.init(Cipher.DECRYPT_MODE, cipherKey, cipherTransformation.toUpperCase().contains("/GCM/")
					? new GCMParameterSpec(128, bytes, 1, ivLength) : new IvParameterSpec(bytes, 1, ivLength));
		} else {
			cipher.init(Cipher.DECRYPT_MODE, cipherKey);
		}
		return cipher.doFinal(bytes, 1 + ivLength, length - 1 - ivLength);
	}

	private byte[] mac(byte[] bytes, int length) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(macAlgorithm);
		mac.init(macKey);
		mac.update(bytes, 0, length);
		return mac.doFinal();
	}

	/** @return the cookie domains that LWSSO protects */
	public String[] getProtectedDomains() {
		return protectedDomains.toArray(new String[0]);
	}

	/** @param protectedDomain a domain to protect */
	public void addProtectedDomain(String protectedDomain) {
		protectedDomains.add(protectedDomain);
	}

	/** Removes every protected domain. */
	public void clearProtectedDomains() {
		protectedDomains.clear();
	}

	/** @return the trusted hosts of multi-domain SSO */
	public String[] getMultiDomainTrustedHosts() {
		return multiDomainTrustedHosts.toArray(new String[0]);
	}

	/** @param trustedDNSDomain a trusted DNS domain */
	public void addMultiDomainTrustedDNSDomain(String trustedDNSDomain) {
		multiDomainTrustedHosts.add(trustedDNSDomain);
	}

	/** @param trustedFQDN a trusted fully qualified host name */
	public void addMultiDomainTrustedFQDN(String trustedFQDN) {
		multiDomainTrustedHosts.add(trustedFQDN);
	}

	/** @param trustedIP a trusted IP address */
	public void addMultiDomainTrustedIP(String trustedIP) {
		multiDomainTrustedHosts.add(trustedIP);
	}

	/** @param trustedNetBiosName a trusted NetBIOS name */
	public void addMultiDomainTrustedNetBiosName(String trustedNetBiosName) {
		multiDomainTrustedHosts.add(trustedNetBiosName);
	}

	/** Removes every trusted host. */
	public void clearMultiDomainTrustedHosts() {
		multiDomainTrustedHosts.clear();
	}

	/** @return the IPs of the reverse proxy servers */
	public String[] getReverseProxyIPs() {
		return reverseProxyIPs.clone();
	}

	/**
	 * @param fullServerURL the URL of the server as the reverse proxy shows it
	 * @param reverseProxyIPs the IPs of the reverse proxy servers
	 */
	public void setReverseProxy(String fullServerURL, String[] reverseProxyIPs) {
		this.fullServerURL = fullServerURL;
		this.reverseProxyIPs = reverseProxyIPs == null ? new String[0] : reverseProxyIPs.clone();
	}

	/** @return the logout URL patterns, each with its request parameter name and value */
	public Map<String, Map<String, String>> getLogoutURLs() {
		return toMap(logoutURLs);
	}

	/** Adds a logout URL pattern, with an optional request parameter name and value. */
	public void addLogoutURL(String logoutURL, String parameterName, String parameterValue) {
		logoutURLs.put(logoutURL, new PatternParameters(compile(logoutURL), parameterName, parameterValue));
	}

	/** Removes every logout URL. */
	public void clearLogoutURLs() {
		logoutURLs.clear();
	}

	/** @return the logout URL patterns */
	public PatternParameters[] getLogoutURLPatterns() {
		return logoutURLs.values().toArray(new PatternParameters[0]);
	}

	/** @return the non-secured URL patterns, each with its request parameter name and value */
	public Map<String, Map<String, String>> getNonsecureURLs() {
		return toMap(nonsecureURLs);
	}

	/** Adds a non-secured URL pattern, with an optional request parameter name and value. */
	public void addNonsecureURL(String nonsecureURL, String parameterName, String parameterValue) {
		nonsecureURLs.put(nonsecureURL, new PatternParameters(compile(nonsecureURL), parameterName, parameterValue));
	}

	/** Removes every non-secured URL. */
	public void clearNonsecureURLs() {
		nonsecureURLs.clear();
	}

	/** @return the non-secured URL patterns */
	public PatternParameters[] getNonsecureURLPatterns() {
		return nonsecureURLs.values().toArray(new PatternParameters[0]);
	}

	private static Map<String, Map<String, String>> toMap(Map<String, PatternParameters> patterns) {
		Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();
		for (PatternParameters pattern : patterns.values()) {
			map.put(pattern.getUrl(), pattern.getParameterName() == null ? Collections.<String, String>emptyMap()
					: Collections.singletonMap(pattern.getParameterName(), pattern.getParameterValue()));
		}
		return map;
	}

	/** @return the URL patterns of REST web services */
	public Pattern[] getRestURLs() {
		return restURLs.toArray(new Pattern[0]);
	}

	/** @return the URL patterns of SOAP web services */
	public Pattern[] getSoapURLs() {
		return soapURLs.toArray(new Pattern[0]);
	}

	/** @return the webui section, or null when the configuration has none */
	public WebuiConfig getWebuiConfig() {
		return webuiConfig;
	}

	/** @return the security context types that validate web service requests, in order */
	public List<Constants.SecurityContextType> getWebService() {
		return webService;
	}

	/** @return the IDM personalization fields: header name to security context attribute name */
	public Map<String, String> getIdmPersonalizationFields() {
		return Collections.unmodifiableMap(idmPersonalizationFields);
	}

	/** Maps an IDM personalization header to a security context attribute. */
	public void addIdmPersonalizationField(String personalizationFieldHeaderName, String securityContextAttributeName) {
		idmPersonalizationFields.put(personalizationFieldHeaderName, securityContextAttributeName);
	}

	/** Removes every IDM personalization field. */
	public void clearIdmPersonalizationFields() {
		idmPersonalizationFields.clear();
	}

	/** Sets the header and separator of the IDM roles. */
	public void setIdmRolesHeaderName(String rolesHeaderName, String rolesSeparator) {
		this.idmRolesHeaderName = rolesHeaderName;
		this.idmRolesSeparator = rolesSeparator;
	}

	/** Sets the header and separator of the IDM groups. */
	public void setIdmGroupsHeaderName(String groupsHeaderName, String groupsSeparator) {
		this.idmGroupsHeaderName = groupsHeaderName;
		this.idmGroupsSeparator = groupsSeparator;
	}

	/** @return true if LWSSO is enabled */
	public boolean isEnabled() {
		return enabled;
	}

	/** @param enabled LWSSO is enabled */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** @return the LWSSO mode, one of Constants.LWSSOMode */
	public String getLWSSOMode() {
		return lwssoMode;
	}

	/** @param lwssoMode the LWSSO mode, one of Constants.LWSSOMode */
	public void setLWSSOMode(String lwssoMode) {
		this.lwssoMode = lwssoMode;
	}

	/** @return the domain of the LWSSO cookie; empty for host-only cookies */
	public String getDomain() {
		return domain;
	}

	/** @param domain the domain of the LWSSO cookie; empty for host-only cookies */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/** @return the time in minutes that an LWSSO token stays valid */
	public int getExpirationPeriod() {
		return expirationPeriod;
	}

	/** @param expirationPeriod the time in minutes that an LWSSO token stays valid */
	public void setExpirationPeriod(int expirationPeriod) {
		this.expirationPeriod = expirationPeriod;
	}

	/** @return the source of the crypto configuration */
	public String getCryptoSource() {
		return cryptoSource;
	}

	/** @param cryptoSource the source of the crypto configuration */
	public void setCryptoSource(String cryptoSource) {
		this.cryptoSource = cryptoSource;
	}

	/** @return the JCE cipher of LWSSO tokens, a name or a full transformation */
	public String getJceAlgorithmName() {
		return jceAlgorithmName;
	}

	/** @param jceAlgorithmName the JCE cipher of LWSSO tokens, a name or a full transformation */
	public void setJceAlgorithmName(String jceAlgorithmName) {
		this.jceAlgorithmName = jceAlgorithmName;
	}

	/** @return the JCE provider; empty for the default one */
	public String getJceProviderName() {
		return jceProviderName;
	}

	/** @param jceProviderName the JCE provider; empty for the default one */
	public void setJceProviderName(String jceProviderName) {
		this.jceProviderName = jceProviderName;
	}

	/** @return the JCE MAC algorithm that guards LWSSO tokens */
	public String getJceMacAlgorithmName() {
		return jceMacAlgorithmName;
	}

	/** @param jceMacAlgorithmName the JCE MAC algorithm that guards LWSSO tokens */
	public void setJceMacAlgorithmName(String jceMacAlgorithmName) {
		this.jceMacAlgorithmName = jceMacAlgorithmName;
	}

	/** @return the integrity checking mode: "true" guards tokens with a MAC */
	public String getCheckIntegrity() {
		return checkIntegrity;
	}

	/** @param checkIntegrity the integrity checking mode: "true" guards tokens with a MAC */
	public void setCheckIntegrity(String checkIntegrity) {
		this.checkIntegrity = checkIntegrity;
	}

	/** @return true if the LWSSO cookie may be created */
	public boolean isEnabledCookieCreation() {
		return enabledCookieCreation;
	}

	/** @param enabledCookieCreation the LWSSO cookie may be created */
	public void setEnabledCookieCreation(boolean enabledCookieCreation) {
		this.enabledCookieCreation = enabledCookieCreation;
	}

	/** @return true if a request validated by another security context type gets the LWSSO cookie */
	public boolean isEnabledAutoCookieCreation() {
		return enabledAutoCookieCreation;
	}

	/** @param enabledAutoCookieCreation a request validated by another security context type gets the LWSSO cookie */
	public void setEnabledAutoCookieCreation(boolean enabledAutoCookieCreation) {
		this.enabledAutoCookieCreation = enabledAutoCookieCreation;
	}

	/** @return the token type created by the plugin */
	public String getCookieCreationTokenType() {
		return cookieCreationTokenType;
	}

	/** @param cookieCreationTokenType the token type created by the plugin */
	public void setCookieCreationTokenType(String cookieCreationTokenType) {
		this.cookieCreationTokenType = cookieCreationTokenType;
	}

	/** @return the login URL */
	public String getLoginURL() {
		return loginURL;
	}

	/** @param loginURL the login URL */
	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}

	/** @return the LWSSO plugin type */
	public String getLWSSOPluginType() {
		return lwssoPluginType;
	}

	/** @return the role prefix */
	public String getRolePrefix() {
		return rolePrefix;
	}

	/** @return true if roles are taken from the plugin to LWSSO */
	public boolean isTakeRolesFromPlugin2LWSSO() {
		return takeRolesFromPlugin2LWSSO;
	}

	/** @return the regular expression of the roles taken from LWSSO to the plugin */
	public String getTakeRolesFromLWSSO2Plugin() {
		return takeRolesFromLWSSO2Plugin;
	}

	/** @return the role case conversion strategy */
	public String getRoleCaseConversion() {
		return roleCaseConversion;
	}

	/** @return the group prefix */
	public String getGroupPrefix() {
		return groupPrefix;
	}

	/** @return true if groups are taken from the plugin to LWSSO */
	public boolean isTakeGroupsFromPlugin2LWSSO() {
		return takeGroupsFromPlugin2LWSSO;
	}

	/** @return the regular expression of the groups taken from LWSSO to the plugin */
	public String getTakeGroupsFromLWSSO2Plugin() {
		return takeGroupsFromLWSSO2Plugin;
	}

	/** @return the group case conversion strategy */
	public String getGroupCaseConversion() {
		return groupCaseConversion;
	}

	/** @return true if requests from the reverse proxy IPs use the full server URL */
	public boolean isReverseProxyEnabled() {
		return reverseProxyEnabled;
	}

	/** @param reverseProxyEnabled requests from the reverse proxy IPs use the full server URL */
	public void setReverseProxyEnabled(boolean reverseProxyEnabled) {
		this.reverseProxyEnabled = reverseProxyEnabled;
	}

	/** @return the full server URL of the reverse proxy */
	public String getFullServerURL() {
		return fullServerURL;
	}

	/** @return the cookie that must be present for IDM validation; empty for none */
	public String getIdmCookieName() {
		return idmCookieName;
	}

	/** @param idmCookieName the cookie that must be present for IDM validation; empty for none */
	public void setIdmCookieName(String idmCookieName) {
		this.idmCookieName = idmCookieName;
	}

	/** @return the header of the IDM user name */
	public String getIdmUserNameHeaderName() {
		return idmUserNameHeaderName;
	}

	/** @param idmUserNameHeaderName the header of the IDM user name */
	public void setIdmUserNameHeaderName(String idmUserNameHeaderName) {
		this.idmUserNameHeaderName = idmUserNameHeaderName;
	}

	/** @return the header of the IDM roles */
	public String getIdmRolesHeaderName() {
		return idmRolesHeaderName;
	}

	/** @return the separator of the IDM roles */
	public String getIdmRolesSeparator() {
		return idmRolesSeparator;
	}

	/** @return the header of the IDM groups */
	public String getIdmGroupsHeaderName() {
		return idmGroupsHeaderName;
	}

	/** @return the separator of the IDM groups */
	public String getIdmGroupsSeparator() {
		return idmGroupsSeparator;
	}

	/** @return true if SAML2 tokens are supported */
	public boolean isEnabledSAML2Support() {
		return enabledSAML2Support;
	}

	/** @param enabledSAML2Support SAML2 tokens are supported */
	public void setEnabledSAML2Support(boolean enabledSAML2Support) {
		this.enabledSAML2Support = enabledSAML2Support;
	}

	/** @return the time in minutes that a created SAML2 token stays valid */
	public int getSaml2CreationExpirationPeriod() {
		return saml2CreationExpirationPeriod;
	}

	/** @param saml2CreationExpirationPeriod the time in minutes that a created SAML2 token stays valid */
	public void setSaml2CreationExpirationPeriod(int saml2CreationExpirationPeriod) {
		this.saml2CreationExpirationPeriod = saml2CreationExpirationPeriod;
	}

	/** @return the SAML2 attribute of the groups in created tokens */
	public String getSaml2CreationGroupAttributeName() {
		return saml2CreationGroupAttributeName;
	}

	/** @param saml2CreationGroupAttributeName the SAML2 attribute of the groups in created tokens */
	public void setSaml2CreationGroupAttributeName(String saml2CreationGroupAttributeName) {
		this.saml2CreationGroupAttributeName = saml2CreationGroupAttributeName;
	}

	/** @return the key store of the private key that signs SAML2 tokens */
	public String getSaml2CreationKeyStoreFileName() {
		return saml2CreationKeyStoreFileName;
	}

	/** @param saml2CreationKeyStoreFileName the key store of the private key that signs SAML2 tokens */
	public void setSaml2CreationKeyStoreFileName(String saml2CreationKeyStoreFileName) {
		this.saml2CreationKeyStoreFileName = saml2CreationKeyStoreFileName;
	}

	/** @return the password of the SAML2 creation key store */
	public String getSaml2CreationKeyStorePassword() {
		return saml2CreationKeyStorePassword;
	}

	/** @param saml2CreationKeyStorePassword the password of the SAML2 creation key store */
	public void setSaml2CreationKeyStorePassword(String saml2CreationKeyStorePassword) {
		this.saml2CreationKeyStorePassword = saml2CreationKeyStorePassword;
	}

	/** @return the type of the SAML2 creation key store */
	public String getSaml2CreationKeyStoreType() {
		return saml2CreationKeyStoreType;
	}

	/** @param saml2CreationKeyStoreType the type of the SAML2 creation key store */
	public void setSaml2CreationKeyStoreType(String saml2CreationKeyStoreType) {
		this.saml2CreationKeyStoreType = saml2CreationKeyStoreType;
	}

	/** @return the alias of the private key that signs SAML2 tokens */
	public String getSaml2CreationPrivateKeyAlias() {
		return saml2CreationPrivateKeyAlias;
	}

	/** @param saml2CreationPrivateKeyAlias the alias of the private key that signs SAML2 tokens */
	public void setSaml2CreationPrivateKeyAlias(String saml2CreationPrivateKeyAlias) {
		this.saml2CreationPrivateKeyAlias = saml2CreationPrivateKeyAlias;
	}

	/** @return the password of the private key that signs SAML2 tokens */
	public String getSaml2CreationPrivateKeyPassword() {
		return saml2CreationPrivateKeyPassword;
	}

	/** @param saml2CreationPrivateKeyPassword the password of the private key that signs SAML2 tokens */
	public void setSaml2CreationPrivateKeyPassword(String saml2CreationPrivateKeyPassword) {
		this.saml2CreationPrivateKeyPassword = saml2CreationPrivateKeyPassword;
	}

	/** @return the SAML2 attribute of the roles in created tokens */
	public String getSaml2CreationRoleAttributeName() {
		return saml2CreationRoleAttributeName;
	}

	/** @param saml2CreationRoleAttributeName the SAML2 attribute of the roles in created tokens */
	public void setSaml2CreationRoleAttributeName(String saml2CreationRoleAttributeName) {
		this.saml2CreationRoleAttributeName = saml2CreationRoleAttributeName;
	}

	/** @return the signature algorithm URI of created SAML2 tokens */
	public String getSaml2CreationSignatureAlgorithm() {
		return saml2CreationSignatureAlgorithm;
	}

	/** @param saml2CreationSignatureAlgorithm the signature algorithm URI of created SAML2 tokens */
	public void setSaml2CreationSignatureAlgorithm(String saml2CreationSignatureAlgorithm) {
		this.saml2CreationSignatureAlgorithm = saml2CreationSignatureAlgorithm;
	}

	/** @return true if the SAML2 creation key store is looked up in the class path */
	public boolean isSaml2CreationLookForKeyStoreInClasspath() {
		return saml2CreationLookForKeyStoreInClasspath;
	}

	/** @param saml2CreationLookForKeyStoreInClasspath the SAML2 creation key store is looked up in the class path */
	public void setSaml2CreationLookForKeyStoreInClasspath(boolean saml2CreationLookForKeyStoreInClasspath) {
		this.saml2CreationLookForKeyStoreInClasspath = saml2CreationLookForKeyStoreInClasspath;
	}

	/** @return true if created SAML2 tokens are GZIP-compressed */
	public boolean isSaml2CreationUseGZIPCompression() {
		return saml2CreationUseGZIPCompression;
	}

	/** @param saml2CreationUseGZIPCompression created SAML2 tokens are GZIP-compressed */
	public void setSaml2CreationUseGZIPCompression(boolean saml2CreationUseGZIPCompression) {
		this.saml2CreationUseGZIPCompression = saml2CreationUseGZIPCompression;
	}

	/** @return the SAML2 attribute of the groups in validated tokens */
	public String getSaml2ValidationGroupAttributeName() {
		return saml2ValidationGroupAttributeName;
	}

	/** @param saml2ValidationGroupAttributeName the SAML2 attribute of the groups in validated tokens */
	public void setSaml2ValidationGroupAttributeName(String saml2ValidationGroupAttributeName) {
		this.saml2ValidationGroupAttributeName = saml2ValidationGroupAttributeName;
	}

	/** @return the key store of the public key that checks SAML2 tokens */
	public String getSaml2ValidationKeyStoreFileName() {
		return saml2ValidationKeyStoreFileName;
	}

	/** @param saml2ValidationKeyStoreFileName the key store of the public key that checks SAML2 tokens */
	public void setSaml2ValidationKeyStoreFileName(String saml2ValidationKeyStoreFileName) {
		this.saml2ValidationKeyStoreFileName = saml2ValidationKeyStoreFileName;
	}

	/** @return the password of the SAML2 validation key store */
	public String getSaml2ValidationKeyStorePassword() {
		return saml2ValidationKeyStorePassword;
	}

	/** @param saml2ValidationKeyStorePassword the password of the SAML2 validation key store */
	public void setSaml2ValidationKeyStorePassword(String saml2ValidationKeyStorePassword) {
		this.saml2ValidationKeyStorePassword = saml2ValidationKeyStorePassword;
	}

	/** @return the type of the SAML2 validation key store */
	public String getSaml2ValidationKeyStoreType() {
		return saml2ValidationKeyStoreType;
	}

	/** @param saml2ValidationKeyStoreType the type of the SAML2 validation key store */
	public void setSaml2ValidationKeyStoreType(String saml2ValidationKeyStoreType) {
		this.saml2ValidationKeyStoreType = saml2ValidationKeyStoreType;
	}

	/** @return the alias of the public key that checks SAML2 tokens */
	public String getSaml2ValidationPublicKeyAlias() {
		return saml2ValidationPublicKeyAlias;
	}

	/** @param saml2ValidationPublicKeyAlias the alias of the public key that checks SAML2 tokens */
	public void setSaml2ValidationPublicKeyAlias(String saml2ValidationPublicKeyAlias) {
		this.saml2ValidationPublicKeyAlias = saml2ValidationPublicKeyAlias;
	}

	/** @return the SAML2 attribute of the roles in validated tokens */
	public String getSaml2ValidationRoleAttributeName() {
		return saml2ValidationRoleAttributeName;
	}

	/** @param saml2ValidationRoleAttributeName the SAML2 attribute of the roles in validated tokens */
	public void setSaml2ValidationRoleAttributeName(String saml2ValidationRoleAttributeName) {
		this.saml2ValidationRoleAttributeName = saml2ValidationRoleAttributeName;
	}

	/** @return true if the SAML2 validation key store is looked up in the class path */
	public boolean isSaml2ValidationLookForKeyStoreInClasspath() {
		return saml2ValidationLookForKeyStoreInClasspath;
	}

	/** @param saml2ValidationLookForKeyStoreInClasspath the SAML2 validation key store is looked up in the class path */
	public void setSaml2ValidationLookForKeyStoreInClasspath(boolean saml2ValidationLookForKeyStoreInClasspath) {
		this.saml2ValidationLookForKeyStoreInClasspath = saml2ValidationLookForKeyStoreInClasspath;
	}

	/** @return true if validated SAML2 tokens are GZIP-compressed */
	public boolean isSaml2ValidationUseGZIPCompression() {
		return saml2ValidationUseGZIPCompression;
	}

	/** @param saml2ValidationUseGZIPCompression validated SAML2 tokens are GZIP-compressed */
	public void setSaml2ValidationUseGZIPCompression(boolean saml2ValidationUseGZIPCompression) {
		this.saml2ValidationUseGZIPCompression = saml2ValidationUseGZIPCompression;
	}
}
