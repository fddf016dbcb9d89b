package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm, which can't be had here): the
 * members the app calls. register hands out a new registration id for the app and the sender ids
 * it is asked for, as the messaging service does; messages reach the app's receiver as intents
 * whose extras are the message's data.
 */
public class GoogleCloudMessaging {

	/** Message type of a send error notice. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	/** Message type telling that pending messages were deleted on the server. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	/** Message type of a regular data message. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final SecureRandom stRandom = new SecureRandom();

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Returns the messaging instance for the given context.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Registers the app with the messaging service for the given sender ids (project numbers) and
	 * returns its new registration id. Blocking; it must not run on the main thread.
	 *
	 * @throws IOException INVALID_SENDER when no sender id is given
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			if (sender == null || sender.length() == 0) {
				throw new IOException("INVALID_SENDER");
			}
			senders.append(senders.length() > 0 ? "," : "").append(sender);
		}
		byte[] secret = new byte[16];
		stRandom.nextBytes(secret);
		StringBuilder token = new StringBuilder("APA91");
		for (byte b : secret) {
			token.append(String.format("%02x", b & 0xFF));
		}
		// The id names the app and the senders it was issued for.
		return token.append(':').append(mContext.getPackageName()).append(':').append(senders).toString();
	}

	/**
	 * Returns the type of a message received by the app's receiver: the "message_type" extra, or
	 * a regular message when it has none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
