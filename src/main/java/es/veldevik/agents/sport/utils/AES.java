package es.veldevik.agents.sport.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key must be 16, 24 or 32 bytes and the iv 16 bytes. Otherwise cipher.init throws.
 */
public class AES {
	
	/**
	 * Encryption key
	 */
	private byte[] key = null;
	
	/**
	 * Cipher iv
	 */
	private byte[] iv = null;
	
	
	/**
	 * Create AES cipher class with a specific key and no iv set
	 * 
	 * @param pKey the encryption key
	 */
	public AES(String pKey) {
		setKey(pKey);
	}
	
	/**
	 * Create an AES cipher with a specific key and specific iv
	 * based on start time (in seconds)
	 * @param pKey
	 * @param pInitTime
	 */
	public AES(String pKey, long pInitTime) {
		setKey(pKey);
		setIv(pInitTime);
	}
	
	/**
	 * Create AES cipher class with a specific key and specific iv
	 * 
	 * @param pKey the encryption key
	 * @param pIv  the cipher iv
	 */
	public AES(byte[] pKey, byte[] pIv) {
		// The arrays are stored as given, so later changes by the caller affect this cipher.
		this.key = pKey;
		this.iv = pIv;
	}
	
	
	/**
	 * Set the encryption key
	 * 
	 * Throws IllegalArgumentException if param is null
	 * 
	 * @param pKey the key
	 */
	public void setKey(String pKey) {
		
		if(pKey == null) {
			throw new IllegalArgumentException("key must not be null");
		}
		
		try {
			// The length counts UTF-8 bytes, so non-ASCII characters use more than one byte each.
			// UTF-8 is always supported, so the catch is not expected to run.
			this.key = pKey.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {
			
		}
	}
	
	/**
	 * Configure iv based on start time (in seconds). The time is stored
	 * in the last 8 bytes of a 16 byte iv.
	 * @param pInitTime
	 */
	public void setIv(long pInitTime) {
		// ByteBuffer is big-endian by default. Bytes 0 to 7 stay zero. For example, time 1 gives
		// 15 zero bytes followed by 0x01.
		iv = ByteBuffer.allocate(16).putLong(8, pInitTime).array();
	}
	
	public void decrypt(InputStream input, OutputStream output) throws Exception {
		
		
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec key2 = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParamSpecs = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key2,ivParamSpecs);
        
        
        CipherInputStream cis = new CipherInputStream(input, cipher);
        
        byte[] buff = new byte[1024];
        
        int i = 0;
        
        try {
        	while ((i = cis.read(buff)) != -1) {
        		output.write(buff, 0, i);
        	}
        } finally {
        	// Both streams are closed here, even on an error, including the output owned by the
        	// caller.
        	cis.close();
        	output.close();
        }

	}
	
	public InputStream decryptB(InputStream input) throws Exception {
		
		
		// With no padding, the input length must be a multiple of 16 bytes.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec key2 = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParamSpecs = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key2, ivParamSpecs);
        
        
        CipherInputStream cis = new CipherInputStream(input, cipher);
        
        // The caller owns the returned stream and must close it.
        return cis;

	}
	
}
