/*
 * Drives push messages through the Device helper and checks the resulting notifications and the
 * links they open. message() builds the payload map with the keys "message", "datas" and "acts",
 * and leaves out "message" when the text is null. The first test checks the shown text, that no
 * external intent starts before the notification is opened, and what follows opening it.
 */
package com.meltenex.bkmgcmv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import es.veldevik.sport.Device;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push messages: a message with text shows a notification, opening it boots the app again and
 * opens the message's link; a message without text shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	@Test
	public void openingTheNotificationOpensItsLinkAfterTheBoot() {
		Device device = Device.boot();
		device.push(message("Final whistle: 2-1", "http://news.example/final"));
		List<Notification> shown = device.notifications();
		assertEquals(1, shown.size());
		assertEquals("Final whistle: 2-1", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(device.external().isEmpty());

		device.openNotification(0);
		// The last recorded external intent is the one that opening the notification produced.
		Intent link = device.external().get(device.external().size() - 1);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://news.example/final", link.getDataString());

		// A bkm link is handled inside the app; the test checks the content's body text on screen
		// instead of an external intent.
		device.push(message("Madrid beat Bilbao", "bkm://navigation/content?cid=ABCNWS20140101_0001"));
		device.openNotification(1);
		// The first argument is the failure message, so the whole screen text is printed if the
		// assertion fails.
		assertTrue(device.screen(), device.screen().contains("Body of news 1."));
	}

	@Test
	public void messageWithoutTextShowsNothing() {
		Device device = Device.boot();
		Map<String, String> silent = message(null, "http://news.example/final");
		device.push(silent);
		assertTrue(device.notifications().isEmpty());
	}

	/**
	 * A null text leaves out the "message" key, which gives the silent case of the second test.
	 */
	private static Map<String, String> message(String text, String link) {
		Map<String, String> message = new LinkedHashMap<String, String>();
		if (text != null) {
			message.put("message", text);
		}
		message.put("datas", link);
		message.put("acts", "open");
		return message;
	}
}
