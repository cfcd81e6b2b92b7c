/*
 * Triple DES key generation and encryption helpers. A key from initKey becomes raw bytes through
 * getSecretKey, and encryptBySecretKey and decryptBySecretKey wrap those bytes back into a
 * SecretKeySpec. getSecretKeyString gives a Base64 text form of the same bytes. Each encrypt or
 * decrypt call builds a new Cipher with a new BouncyCastle provider, so no cipher state is shared
 * between calls.
 */
package com.android.safe.des;

import com.android.safe.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * DESede加解密，加解密使用BouncyCastle提供者<br>
 */
public class DESedeHelper {

	/**
	 * 密钥算法<br>
	 */
	public static final String KEY_ALGORITHM = "DESede";

	/**
	 * 生成秘密密钥
	 */
	public static SecretKey initKey() throws Exception {
		//KeyGenerator对象 
		KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM); 
	
		//有两种类型的密钥长度，一种是112bit，一种是168bit
		generator.init(168);
		//生成秘密密钥
		SecretKey secretKey = generator.generateKey();
		
		return secretKey;
	}

	/**
	 * 获取字节秘密密钥
	 * 
	 * @param secretKey
	 */
	public static byte[] getSecretKey(SecretKey secretKey) {
		//字节秘密密钥
		byte[] key = secretKey.getEncoded();

		return key;
	}
	
	/**
	 * 秘密密钥转为base64格式的String
	 * @param secretKey
	 */
	public static String getSecretKeyString(byte[] secretKey){
		String secretKeyStr = Base64.encode(secretKey);
		return secretKeyStr;
	}

	/**
	 * 通过秘密密钥加密
	 * 
	 * @param data
	 * @param secretKey
	 */
	public static byte[] encryptBySecretKey(byte[] data, byte[] secretKey)
			throws Exception {
		SecretKey key = new SecretKeySpec(secretKey, KEY_ALGORITHM);
		// Only the algorithm name is given, so the provider picks the mode and padding; decrypt
		// uses the same string, so the two sides match.
		Cipher c = Cipher.getInstance(KEY_ALGORITHM, new BouncyCastleProvider());
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(data);
	}

	/**
	 * 通过秘密密钥解密
	 * 
	 * @param data
	 * @param secretKey
	 */
	public static byte[] decryptBySecretKey(byte[] data, byte[] secretKey)
			throws Exception {
		SecretKey key = new SecretKeySpec(secretKey, KEY_ALGORITHM);
		Cipher c = Cipher.getInstance(KEY_ALGORITHM, new BouncyCastleProvider());
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(data);
	}

}
