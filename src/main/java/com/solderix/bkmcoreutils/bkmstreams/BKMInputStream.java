package com.solderix.bkmcoreutils.bkmstreams;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Input stream over bytes already read, which can also give them back whole as text.
 */
public class BKMInputStream extends ByteArrayInputStream {

	public BKMInputStream(byte[] bytes) {
		super(bytes);
	}

	/**
	 * @return all the bytes as UTF-8 text
	 */
	public String getTextContent() {
		return new String(buf, 0, count, StandardCharsets.UTF_8);
	}
}
