/*
 * Boot and registration tests that drive the app through Device and read what PushService
 * recorded. PushService keeps its device list across calls, so the first two tests clear it before
 * booting. The first test boots twice and compares the whole recorded list. The second registers a
 * user through BKMGCMV2MeltenexServices, using a data source built from the app's Configuration.
 * The third drives RequestBuilder directly and scans the log entries that Robolectric's ShadowLog
 * collected.
 */
package com.meltenex.bkmgcmv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Configuration;

import es.veldevik.sport.Device;
import es.veldevik.stubs.PushService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Registration: the boot registers the device with the messaging service and then with the
 * push-registration service; the next start registers the kept id again without asking for a new one.
 * A user id is linked to that device. Its requests log no secret and take a form-less POST, any
 * query key and a null value.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Test
	public void bootRegistersTheDeviceAndTheNextStartKeepsItsId() {
		// Without clearing, registrations left by an earlier test would break the count of one.
		PushService.clearDevices();
		Device.boot();
		List<Map<String, String>> devices = PushService.devices();
		assertEquals(1, devices.size());
		assertEquals("sportgcmapp", devices.get(0).get("appId"));
		// Only the token's ending is checked; the token itself is the failure message, so a
		// mismatch shows it whole.
		assertTrue(devices.get(0).get("token"), devices.get(0).get("token").endsWith(":861001"));

		Device.boot();
		// The list is compared by value, so a second entry or a changed token after the second
		// start fails here.
		assertEquals(devices, PushService.devices());
	}

	@Test
	public void aUserIsLinkedToTheDeviceRegisteredAtBoot() {
		PushService.clearDevices();
		Device device = Device.boot();
		final Configuration conf = (Configuration) ApplicationManager.getInstance().getConfiguration();
		BKMGCMDataSource source = new BKMGCMDataSource() {
			public String getBaseUrl() { return conf.getGCMBaseUrl(); }
			public Context getGCMContext() { return device.app(); }
			public String getAppKey() { return conf.getGCMAppKey(); }
			public String getSecretKey() { return conf.getGCMSecretKey(); }
			// This source gives no UDID, so the registration has to work with null here.
			public String getUDID() { return null; }
			public String getGCMSenderId() { return conf.getGCMApiProjectId(); }
		};
		// The reply is only checked for containing "ok"; the user id must then sit on the first
		// entry, which is the device the boot registered.
		assertTrue(new BKMGCMV2MeltenexServices(device.app()).meltenexRegisterUser("fan7", source).contains("ok"));
		assertEquals("fan7", PushService.devices().get(0).get("userId"));
	}

	@Test
	public void requestsLogNoSecretsAndTakeAnyKeyOrValue() throws Exception {
		RequestBuilder builder = new RequestBuilder();
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("password", "s3cret");
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Authorization", "Bearer t0ken");
		builder.buildPostRequest("http://h/login", form, null, headers);
		// Every message logged while the login request was built is checked for either the
		// password or the bearer value, and that message is the failure text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("s3cret") || item.msg.contains("t0ken"));
		}

		assertEquals("POST", builder.buildPostRequest("http://h/ping", null).getMethod());
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("user id", null);
		// Trace: "user id" becomes "user+id", with its space written as a plus, and the null value
		// becomes nothing after the "=".
		assertEquals("http://h/p?user+id=", builder.buildGetRequest("http://h/p", query).getURI().toString());
	}
}
