package com.meltenex.bkmgcmv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solravia.bootstrap.Configuration;

import es.veldevik.stubs.PushService;
import es.veldevik.stubs.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Registration job, until the boot runs it: registered the way Bootstrap.registerDevice does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Test
	public void startRegistersTheDeviceAndKeepsItsId() throws Exception {
		StubServer.start();
		PushService.clearDevices();
		registerDevice();
		List<Map<String, String>> devices = PushService.devices();
		assertEquals(1, devices.size());
		Map<String, String> device = devices.get(0);
		assertEquals("sportgcmapp", device.get("appId"));
		assertTrue(device.get("token"), device.get("token").endsWith(":861001"));

		registerDevice();
		assertEquals(devices, PushService.devices());
	}

	private static void registerDevice() throws Exception {
		final Configuration conf = new Configuration();
		BKMGCMV2 gcmManager = new BKMGCMV2();
		gcmManager.bkmSetGCMDataSource(new BKMGCMDataSource() {
			public String getUDID() { return null; }
			public Context getGCMContext() { return BKMApplicationManager.getInstance(); }
			public String getSecretKey() { return conf.getGCMSecretKey(); }
			public String getGCMSenderId() { return conf.getGCMApiProjectId(); }
			public String getBaseUrl() { return conf.getGCMBaseUrl(); }
			public String getAppKey() { return conf.getGCMAppKey(); }
		});
		final String[] done = new String[1];
		gcmManager.bkmSetGCMDelegate(new BKMGCMDelegate() {
			public void bkmgcmGoogleRegistrationId(String registrationId) { }
			public void bkmgcmGoogleRegistrationFailed(String error) { done[0] = "google failed " + error; }
			public void bkmgcmMeltenexRegistrationMessage(String message) { done[0] = message; }
			public void bkmgcmMeltenexRegistrationFailed() { done[0] = "failed"; }
			public void bkmgcmInvalidPlayServicesAPK() { done[0] = "apk"; }
			public void bkmgcmMeltenexRegistrationUserMessage(String message) { }
			public void bkmgcmMeltenexRegistrationUserFailed() { }
		});
		gcmManager.bkmStartRegistration();
		for ( int i = 0; i < 200 && done[0] == null; i++ ) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("registration: " + done[0]);
	}
}
