/*
 * Builds signed SAML 2.0 bearer assertions for a user and turns such assertions back into a user
 * identity. The public constructor loads the creation key store and keeps its private key and
 * certificate. Each getToken call then builds a fresh assertion, signs it, optionally
 * GZIP-compresses it and Base64-encodes it. The static validate runs the reverse path against the
 * validation key store's certificate and returns a context with no signing key, so that context
 * cannot make tokens. Creation and validation read separate settings for key store, compression
 * and attribute names, so both sides must agree for a token to validate.
 */
package com.hp.sw.bto.ast.security.context;

import com.hp.sw.bto.ast.security.lwsso.ConfigurationManagerUtils;
import com.hp.sw.bto.ast.security.lwsso.conf.LWSSOConfigurationImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.opensaml.common.impl.SAMLObjectContentReference;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AttributeValue;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Subject;
import org.opensaml.saml2.core.SubjectConfirmation;
import org.opensaml.saml2.core.SubjectConfirmationData;
import org.opensaml.security.SAMLSignatureProfileValidator;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.Unmarshaller;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.parse.XMLParserException;
import org.opensaml.xml.schema.XSString;
import org.opensaml.xml.schema.impl.XSStringBuilder;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.x509.BasicX509Credential;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureConstants;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.SignatureValidator;
import org.opensaml.xml.signature.Signer;
import org.opensaml.xml.util.XMLHelper;
import org.opensaml.xml.validation.ValidationException;
import org.w3c.dom.Element;

/**
 * A security context that makes and reads SAML2 tokens: signed SAML 2.0 assertions, optionally
 * GZIP-compressed, in URL-safe Base64 without padding so that they fit a request parameter as they are.
 */
public class SAML2SecurityContext extends SecurityContext {

	private static final Log logger = LogFactory.getLog(SAML2SecurityContext.class);

	/** The request parameter that carries a SAML2 token to validate. */
	public static final String SAML2_TOKEN_PARAMETER = "SAML2Token";

	/** Namespace aware; refuses DOCTYPEs and drops comments by default. */
	private static final BasicParserPool parserPool = new BasicParserPool();

	/** The private key and certificate that sign tokens; null for a context read from a token. */
	private final BasicX509Credential signingCredential;

	/**
	 * Makes a context that signs tokens for the given identity with the creation key store's private key.
	 *
	 * @throws SecurityContextCreationException when there is no user or the creation key store can not be used
	 */
	public SAML2SecurityContext(SecurityContextData securityContextData) throws SecurityContextCreationException {
		super(securityContextData);
		// The check comes after super because that call must be first; a null or nameless identity
		// still fails before any key store is read.
		if (securityContextData == null || securityContextData.getUserName() == null) {
			throw new SecurityContextCreationException("No user to create a SAML2 token for.");
		}
		// Throws when SAML2 support is disabled, so no key store is opened in that case.
		LWSSOConfigurationImpl configuration = saml2Configuration();
		KeyStore keyStore = loadKeyStore(configuration.getSaml2CreationKeyStoreFileName(), configuration.getSaml2CreationKeyStoreType(),
				configuration.getSaml2CreationKeyStorePassword(), configuration.isSaml2CreationLookForKeyStoreInClasspath());
		String alias = configuration.getSaml2CreationPrivateKeyAlias();
		String keyPassword = configuration.getSaml2CreationPrivateKeyPassword();
		try {
			// Without an alias or a key password, getKey is not called; the null key then falls
			// into the "no private key" error below.
			Key key = alias == null || keyPassword == null ? null : keyStore.getKey(alias, keyPassword.toCharArray());
			Certificate certificate = key == null ? null : keyStore.getCertificate(alias);
			// The instanceof tests also reject null, so a missing alias, a secret key or a
			// non-X.509 certificate all end here.
			if (!(key instanceof PrivateKey) || !(certificate instanceof X509Certificate)) {
				throw new SecurityContextCreationException("No private key with an X.509 certificate under alias [" + alias + "].");
			}
			this.signingCredential = SecurityHelper.getSimpleCredential((X509Certificate) certificate, (PrivateKey) key);
		} catch (GeneralSecurityException e) {
			// Covers a wrong key password and key store access failures raised by getKey or
			// getCertificate.
			throw new SecurityContextCreationException("Can not read the SAML2 signing key [" + alias + "].", e);
		}
	}

	/**
	 * Used only by validate, with a null credential, so a validated context keeps the identity but
	 * cannot sign.
	 */
	private SAML2SecurityContext(SecurityContextData securityContextData, BasicX509Credential signingCredential) {
		super(securityContextData);
		this.signingCredential = signingCredential;
	}

	/**
	 * @param destination the recipient of the assertion, may be null
	 * @return the Base64-encoded signed assertion, or null when it can not be made
	 */
	public String getToken(String destination) {
		// Only contexts from validate have no credential.
		if (signingCredential == null) {
			logger.warn("A SAML2 context read from a token has no signing key, so it makes no token.");
			return null;
		}
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		SecurityContextData data = getSecurityContextData();
		// Example: with a 30-minute creation period and a token made at 10:00, both the subject
		// confirmation and the conditions say 10:30. validate checks only the conditions' value.
		DateTime now = new DateTime();
		DateTime notOnOrAfter = now.plusMinutes(configuration.getSaml2CreationExpirationPeriod());

		Assertion assertion = build(Assertion.DEFAULT_ELEMENT_NAME);
		// An XML ID cannot start with a digit, and a UUID can, hence the leading underscore.
		assertion.setID("_" + UUID.randomUUID());
		assertion.setIssueInstant(now);
		Issuer issuer = build(Issuer.DEFAULT_ELEMENT_NAME);
		// The issuer is the signing certificate's subject distinguished name.
		issuer.setValue(signingCredential.getEntityCertificate().getSubjectX500Principal().getName());
		assertion.setIssuer(issuer);

		Subject subject = build(Subject.DEFAULT_ELEMENT_NAME);
		NameID nameID = build(NameID.DEFAULT_ELEMENT_NAME);
		nameID.setValue(data.getUserName());
		subject.setNameID(nameID);
		SubjectConfirmation confirmation = build(SubjectConfirmation.DEFAULT_ELEMENT_NAME);
		confirmation.setMethod(SubjectConfirmation.METHOD_BEARER);
		SubjectConfirmationData confirmationData = build(SubjectConfirmationData.DEFAULT_ELEMENT_NAME);
		// A null destination leaves the recipient unset.
		confirmationData.setRecipient(destination);
		confirmationData.setNotOnOrAfter(notOnOrAfter);
		confirmation.setSubjectConfirmationData(confirmationData);
		subject.getSubjectConfirmations().add(confirmation);
		assertion.setSubject(subject);
		Conditions conditions = build(Conditions.DEFAULT_ELEMENT_NAME);
		conditions.setNotOnOrAfter(notOnOrAfter);
		assertion.setConditions(conditions);
		AttributeStatement statement = build(AttributeStatement.DEFAULT_ELEMENT_NAME);
		// Both attributes are added even when the user has no roles or groups; they then carry no
		// values. The names come from the creation settings, and validate matches them against its
		// own validation settings.
		statement.getAttributes().add(attribute(configuration.getSaml2CreationRoleAttributeName(), data.getRoles()));
		statement.getAttributes().add(attribute(configuration.getSaml2CreationGroupAttributeName(), data.getGroups()));
		assertion.getAttributeStatements().add(statement);

		Signature signature = build(Signature.DEFAULT_ELEMENT_NAME);
		signature.setSigningCredential(signingCredential);
		signature.setSignatureAlgorithm(configuration.getSaml2CreationSignatureAlgorithm());
		signature.setCanonicalizationAlgorithm(SignatureConstants.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
		// Attaching the signature before marshalling makes the marshaller emit the signature
		// element. The reference digest is then set to SHA-256, while the signature algorithm
		// itself comes from configuration.
		assertion.setSignature(signature);
		((SAMLObjectContentReference) signature.getContentReferences().get(0)).setDigestAlgorithm(SignatureConstants.ALGO_ID_DIGEST_SHA256);

		try {
			// Marshalling must come before signObject, because signing works on the DOM that
			// marshalling builds.
			Element element = Configuration.getMarshallerFactory().getMarshaller(assertion).marshall(assertion);
			Signer.signObject(signature);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the GZIP stream at the end of this block writes its trailer, so the bytes
			// are complete only after the block; closing the plain byte stream does nothing.
			try (OutputStream out = configuration.isSaml2CreationUseGZIPCompression() ? new GZIPOutputStream(bytes) : bytes) {
				XMLHelper.writeNode(element, out);
			}
			// URL-safe alphabet and no padding, so the token needs no further encoding in a query
			// parameter.
			return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
		} catch (MarshallingException | SignatureException | IOException e) {
			// Failures are logged and reported as null rather than thrown, so callers must check
			// for null.
			logger.warn("Can not create SAML2 token for user [" + data.getUserName() + "].", e);
			return null;
		}
	}

	/**
	 * Validates a SAML2 token and reads the identity back from it.
	 *
	 * @param token a token as {@link #getToken(String)} makes it
	 * @return the context of the user, roles and groups in the token
	 * @throws SecurityContextCreationException when the token is malformed, its signature does not check
	 *             with the validation key store's public key, or it is expired
	 */
	public static SAML2SecurityContext validate(String token) throws SecurityContextCreationException {
		LWSSOConfigurationImpl configuration = saml2Configuration();
		// Loads the validation key store on every call; it is not cached between tokens.
		KeyStore keyStore = loadKeyStore(configuration.getSaml2ValidationKeyStoreFileName(), configuration.getSaml2ValidationKeyStoreType(),
				configuration.getSaml2ValidationKeyStorePassword(), configuration.isSaml2ValidationLookForKeyStoreInClasspath());
		String alias = configuration.getSaml2ValidationPublicKeyAlias();
		Assertion assertion;
		try {
			// A missing alias or an alias with no entry gives a null certificate and fails here.
			Certificate certificate = alias == null ? null : keyStore.getCertificate(alias);
			if (certificate == null) {
				throw new SecurityContextCreationException("No certificate under alias [" + alias + "] to validate SAML2 tokens.");
			}
			// Invalid Base64 characters raise IllegalArgumentException, which the catch below
			// turns into "not valid". The URL decoder accepts the missing padding.
			InputStream bytes = new ByteArrayInputStream(Base64.getUrlDecoder().decode(token));
			Element element;
			// The validation GZIP flag must match how the token was made; a compressed token read
			// as plain XML, or the reverse, fails to parse or decompress.
			try (InputStream in = configuration.isSaml2ValidationUseGZIPCompression() ? new GZIPInputStream(bytes) : bytes) {
				element = parserPool.parse(in).getDocumentElement();
			}
			Unmarshaller unmarshaller = Configuration.getUnmarshallerFactory().getUnmarshaller(element);
			// With no unmarshaller registered for the root element, xmlObject stays null and is
			// rejected below as not a signed assertion.
			XMLObject xmlObject = unmarshaller == null ? null : unmarshaller.unmarshall(element);
			// Unsigned assertions are refused before any signature check, so the validators below
			// always have a signature to work on.
			if (!(xmlObject instanceof Assertion) || ((Assertion) xmlObject).getSignature() == null) {
				throw new SecurityContextCreationException("The SAML2 token is not a signed assertion.");
			}
			assertion = (Assertion) xmlObject;
			// The profile check looks at the signature's structure, such as its reference to the
			// assertion, before the cryptographic check against the certificate's public key.
			new SAMLSignatureProfileValidator().validate(assertion.getSignature());
			new SignatureValidator(SecurityHelper.getSimpleCredential(certificate.getPublicKey(), null)).validate(assertion.getSignature());
		} catch (GeneralSecurityException | IOException | IllegalArgumentException | XMLParserException | UnmarshallingException
				| ValidationException e) {
			throw new SecurityContextCreationException("The SAML2 token is not valid.", e);
		}

		// Expiry comes only from the conditions' NotOnOrAfter; an assertion without it is refused.
		Conditions conditions = assertion.getConditions();
		// isAfterNow is strict, so an assertion whose NotOnOrAfter is 10:30:00.000 is already
		// refused at exactly that instant.
		if (conditions == null || conditions.getNotOnOrAfter() == null || !conditions.getNotOnOrAfter().isAfterNow()) {
			throw new SecurityContextCreationException("The SAML2 assertion [" + assertion.getID() + "] is expired or has no expiry.");
		}
		String userName = assertion.getSubject() == null || assertion.getSubject().getNameID() == null ? null
				: assertion.getSubject().getNameID().getValue();
		if (userName == null) {
			throw new SecurityContextCreationException("The SAML2 assertion [" + assertion.getID() + "] names no user.");
		}
		List<String> roles = new ArrayList<String>();
		List<String> groups = new ArrayList<String>();
		for (AttributeStatement statement : assertion.getAttributeStatements()) {
			for (Attribute attribute : statement.getAttributes()) {
				// The role name is tested first, so if both names are equal every matching value
				// goes to roles. Attributes with other names fill a throwaway list and are
				// ignored.
				List<String> values = configuration.getSaml2ValidationRoleAttributeName().equals(attribute.getName()) ? roles
						: configuration.getSaml2ValidationGroupAttributeName().equals(attribute.getName()) ? groups : new ArrayList<String>();
				for (XMLObject value : attribute.getAttributeValues()) {
					// the text whatever the value's xsi:type
					values.add(value.getDOM().getTextContent());
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Validated SAML2 assertion [" + assertion.getID() + "] of user [" + userName + "].");
		}
		// The null attributes become an empty map in SecurityContextData. The null credential
		// makes getToken on this context return null.
		return new SAML2SecurityContext(new SecurityContextData(userName, roles.toArray(new String[0]), groups.toArray(new String[0]), null), null);
	}

	private static Attribute attribute(String name, String[] values) {
		Attribute attribute = build(Attribute.DEFAULT_ELEMENT_NAME);
		attribute.setName(name);
		// Each value becomes an xs:string-typed AttributeValue; an empty array leaves the
		// attribute with no values.
		for (String value : values) {
			XSString attributeValue = new XSStringBuilder().buildObject(AttributeValue.DEFAULT_ELEMENT_NAME, XSString.TYPE_NAME);
			attributeValue.setValue(value);
			attribute.getAttributeValues().add(attributeValue);
		}
		return attribute;
	}

	@SuppressWarnings("unchecked")
	private static <T extends XMLObject> T build(QName name) {
		// The cast is unchecked, so the type the caller assigns to must be the one the builder
		// makes for that name, or a ClassCastException occurs at the assignment.
		return (T) Configuration.getBuilderFactory().getBuilder(name).buildObject(name);
	}

	/** The configuration, when SAML2 support is enabled and so OpenSAML is bootstrapped. */
	private static LWSSOConfigurationImpl saml2Configuration() throws SecurityContextCreationException {
		LWSSOConfigurationImpl configuration = ConfigurationManagerUtils.getLWSSOConfiguration();
		// Both the constructor and validate pass through here first.
		if (!configuration.isEnabledSAML2Support()) {
			throw new SecurityContextCreationException("SAML2 support is not enabled.");
		}
		return configuration;
	}

	/** Reads a key store from a file, or from the context class loader when inClasspath is set. */
	private static KeyStore loadKeyStore(String fileName, String type, String password, boolean inClasspath)
			throws SecurityContextCreationException {
		// A null file name fails here instead of reaching FileInputStream or the class loader.
		if (fileName == null) {
			throw new SecurityContextCreationException("No SAML2 key store is configured.");
		}
		// try-with-resources skips closing a null resource, so a class-path miss reaches the null
		// check inside. A missing file instead throws FileNotFoundException, which the catch below
		// wraps.
		try (InputStream in = inClasspath ? Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName)
				: new FileInputStream(fileName)) {
			if (in == null) {
				throw new SecurityContextCreationException("The SAML2 key store [" + fileName + "] is not in the class path.");
			}
			KeyStore keyStore = KeyStore.getInstance(type);
			// The type string and password come straight from configuration; a bad type or
			// password fails in getInstance or load.
			keyStore.load(in, password == null ? null : password.toCharArray());
			return keyStore;
		} catch (GeneralSecurityException | IOException e) {
			throw new SecurityContextCreationException("Can not load the SAML2 key store [" + fileName + "].", e);
		}
	}
}
