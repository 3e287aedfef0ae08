/*
 * Decrypts a byte array with AES in ECB mode with PKCS5 padding and writes the plaintext to a file
 * path. The key is a 16-character string whose UTF-8 bytes become the AES key. Failures are
 * printed to standard output and reported as false rather than thrown.
 */
package com.fentelor.mds.util;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesFileDecryptor {

	/**
	 * 解密加密的文件,并保存文件
	 *
	 * @param key
	 *            AES密钥
	 * @param decryptfilepath
	 *            解密后文件
	 * @param encrypedfile
	 *            待解密的文件,文件字节数组
	 * @return 是否成功
	 */
	public static boolean decryptToFile(String key, String decryptfilepath, byte[] encrypedfile) {
		boolean flag = false;
		try {
			if (null == key) {
				System.out.print("Key为空null");
				return false;
			}
			// The length is counted in characters, not bytes, so a key with multi-byte UTF-8
			// characters passes this check but yields more than 16 key bytes.
			if (key.length() != 16) {
				System.out.print("Key长度不是16位");
				return false;
			}
			byte[] raw = key.getBytes("utf-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			try {
				// 解密文件,并保存
				byte[] b = cipher.doFinal(encrypedfile);
				File zipfile = new File(decryptfilepath);
				FileOutputStream fileOutStr = new FileOutputStream(zipfile);
				fileOutStr.write(b);
				// This is set only after decryption and the write both succeed. A padding error,
				// wrong key or I/O error leaves it false.
				flag = true;
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
		return flag;
	}

}
