/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, using a 16-character key
 * turned into UTF-8 bytes. Encryption returns the ciphertext as Android Base64 text. Decryption
 * takes either the raw ciphertext bytes or that Base64 text and returns the UTF-8 plaintext. A
 * null or wrong-length key makes every method return null. The decrypt methods also print any
 * exception and return null, while the encrypt methods pass exceptions to the caller.
 */
package com.fentelor.mds.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * AES加密
     * @param id
     * @param key
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String  encryptAes(String id, String key) throws UnsupportedEncodingException, InvalidKeyException, 
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{  
    	String d = null;
        if (key == null) {  
            System.out.print("Key为空null");  
            return null;  
        }  
        // 判断Key是否为16位  
        if (key.length() != 16) {  
            System.out.print("Key长度不是16位");  
            return null;  
        }  
        // The length check counts characters, not bytes. A key with non-ASCII characters encodes
        // to more than 16 UTF-8 bytes, which gives a 24- or 32-byte AES key or an
        // InvalidKeyException at init.
        byte[] raw = key.getBytes("UTF-8");  
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"  
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);  
        // The plaintext is encoded as UTF-8, so decryptBase64Aes with the same key returns the
        // same string. A null id throws NullPointerException.
        byte[] encrypted = cipher.doFinal(id.getBytes("UTF-8"));  
        // Base64.DEFAULT wraps the output with line breaks every 76 characters and ends it with a
        // newline.
        d = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return d;  
    }  

    /**
     * Does the same steps as the String overload, but encrypts raw bytes and folds both key checks
     * into one silent null return.
     */
    public static String encryptAes(byte[] data, String key) throws Exception {
        if (key == null || key.length() != 16) return null;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
    }
      
    /** 
     * AES解密 
     * @param encrypted 
     * @param key  
     * @return 
     */  
    public static String decryptAes(byte[] encrypted, String key) {  
        // A wrong key or damaged ciphertext usually fails the padding check in doFinal. That
        // exception, like any other, is printed and null is returned.
        try {  
            if (key == null) {  
                System.out.print("Key为空null");  
                return null;  
            }  
            // 判断Key是否为16位  
            if (key.length() != 16) {  
                System.out.print("Key长度不是16位");  
                return null;  
            }  
            
            byte[] raw = key.getBytes("utf-8");  
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);  
             
            try {  
                //解密  
                 byte[] original = cipher.doFinal(encrypted);  
                 String originalString = new String(original,"utf-8");  
                 return originalString;  
            } catch (Exception e) {  
                System.out.println(e.toString());   
                return null;  
            }  
        } catch (Exception ex) {  
            System.out.println(ex.toString());   
            return null;  
        }  
    }
    /** 
     * BASE64字符串AES解密为文本 
     * @param encrypted 
     * @param key 
     * @return 
     */  
    public static String decryptBase64Aes(String encrypted, String key) {  
        try {  
             
            if (key == null) {  
                System.out.print("Key为空null");  
                return null;  
            }  
            // 判断Key是否为16位  
            if (key.length() != 16) {  
                System.out.print("Key长度不是16位");  
                return null;  
            }  
             
            byte[] raw = key.getBytes("utf-8");  
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");  
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);  
            // Base64.decode accepts the line breaks that encryptAes adds. Malformed Base64 throws
            // IllegalArgumentException, which the outer catch turns into null.
            byte[] encrypted1 = Base64.decode(encrypted, Base64.DEFAULT);
            try {  
                byte[] original = cipher.doFinal(encrypted1);  
                String originalString = new String(original,"utf-8");  
                return originalString;  
            } catch (Exception e) {  
                System.out.println(e.toString());   
                return null;  
            }  
        } catch (Exception ex) {  
            System.out.println(ex.toString());   
            return null;  
        }  
    }
}
