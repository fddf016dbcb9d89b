package com.meltenex.bkmgcmv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.veldevik.sport.Device;
import es.veldevik.stubs.PushService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration: the boot registers the device with the messaging service and then with the
 * push-registration service; the next start registers the kept id again without asking for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Test
	public void bootRegistersTheDeviceAndTheNextStartKeepsItsId() {
		PushService.clearDevices();
		Device.boot();
		List<Map<String, String>> devices = PushService.devices();
		assertEquals(1, devices.size());
		assertEquals("sportgcmapp", devices.get(0).get("appId"));
		assertTrue(devices.get(0).get("token"), devices.get(0).get("token").endsWith(":861001"));

		Device.boot();
		assertEquals(devices, PushService.devices());
	}
}
