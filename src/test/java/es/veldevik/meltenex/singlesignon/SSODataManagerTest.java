/*
 * Checks the login's failure path when the SSO service can't be reached. The app boots onto the
 * login screen with ignoreSSO set to 0. The SSO base URL property is then pointed at an address
 * the call can't connect to. The login must toast the failure and stay on SSOMainActivity, and the
 * property and served data are restored afterwards whatever the outcome.
 */
package es.veldevik.meltenex.singlesignon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The SSO calls' error path: when the service can't be reached, the login screen says so and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SSODataManagerTest {

	@Test
	public void anUnreachableServiceShowsTheFailedLogin() {
		StubServer.start();
		// No current user, so the boot with ignoreSSO 0 shows the login activity instead of the
		// menu.
		SSODataManager.getInstance().setCurrentUser(null);
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"ignoreSSO\": \"1\"", "\"ignoreSSO\": \"0\""));
		// Kept to restore it in finally; the value is null when the property was never set.
		String baseUrl = System.getProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY);
		try {
			Device d = Device.boot();
			// Set only after boot, so only the calls made from here on use the unreachable address
			// (port 1).
			System.setProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY, "http://localhost:1");
			d.type("sso_login_container_usertext", "ana");
			d.type("sso_login_container_password", "balon2014");
			d.tap("sso_login_container_startlogin");
			assertEquals("The login failed. Please try again.", ShadowToast.getTextOfLatestToast());
			assertTrue(d.top() instanceof SSOMainActivity);
		} finally {
			// System.setProperty throws NullPointerException on a null value, so a property that
			// was absent is cleared instead.
			if (baseUrl == null) {
				System.clearProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY);
			} else {
				System.setProperty(SSOConfiguration.SSO_BASE_URL_PROPERTY, baseUrl);
			}
			StubServer.clearData();
		}
	}
}
