package es.veldevik.meltenex.singlesignon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.stubs.SSOService;
import es.veldevik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SSO calls: signed with the app's keys, and null when the service can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class SSODataManagerTest {

	@Test
	public void callsAreSignedWithTheAppKeysAndAnUnreachableServiceGivesNull() {
		StubServer.start();
		SSOService.reset();
		SSOConfiguration config = SSOConfiguration.getInstance();
		config.setAppId("sportsso");
		config.setSecretKey("sportssosecret");
		assertEquals("ana", SSODataManager.getInstance().ssoLogin("ana", "balon2014").mUser.mUsername);

		config.setSecretKey("another secret");
		SSOUserResponse refused = SSODataManager.getInstance().ssoLogin("ana", "balon2014");
		assertFalse(refused.isResponseOk());
		assertEquals("The application is not allowed.", refused.mErrorMessage);

		config.setSecretKey("sportssosecret");
		String baseUrl = System.getProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY);
		System.setProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY, "http://localhost:1");
		try {
			assertNull(SSODataManager.getInstance().ssoLogin("ana", "balon2014"));
		} finally {
			if ( baseUrl == null ) {
				System.clearProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY);
			} else {
				System.setProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY, baseUrl);
			}
		}
		assertTrue(SSODataManager.getInstance().ssoLogin("ana", "balon2014").isResponseOk());
	}
}
