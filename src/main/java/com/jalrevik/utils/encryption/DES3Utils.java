/*
 * Triple-DES in CBC mode with PKCS7 padding. encryptDES turns text into Base64 ciphertext and
 * decryptDES reverses it. Both build the key from the key string's bytes and the IV from
 * DES_DEFAULT_IV, so both calls need the same key string.
 */
package com.jalrevik.utils.encryption;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES3Utils {
	
	public final static String DES_DEFAULT_KEY = "PLACEHOLDER_DES_KEY_0000"; 
    public final static String DES_DEFAULT_IV = "00000000"; 
	
    private static String transformation = "DESede/CBC/PKCS7Padding";
	
    public static String encryptDES(String encryptString, String keyString) throws Exception { 
        // Key bytes use the platform default charset and must form a key length DESede accepts, or
        // init throws.
        Key deskey = new SecretKeySpec(keyString.getBytes(), transformation);
        Cipher cipher = Cipher.getInstance(transformation);

        IvParameterSpec ips = new IvParameterSpec(DES_DEFAULT_IV.getBytes()); 
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
        // Base64.DEFAULT wraps long output and ends it with a newline.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    public static String decryptDES(String decryptString, String keyString) throws Exception {
    	byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
        Key deskey =  new SecretKeySpec(keyString.getBytes(), transformation);
        Cipher cipher = Cipher.getInstance(transformation);
        IvParameterSpec ips = new IvParameterSpec(DES_DEFAULT_IV.getBytes()); 
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        
        // Only a failing doFinal, such as a wrong key or bad padding, returns this fixed text;
        // Base64 or init errors still propagate.
        String decryptedData = "{解密失败}";
        try{
	        byte[] decryptedbytes = cipher.doFinal(byteMi);
	        decryptedData = new String(decryptedbytes);
        }
        catch (Exception e){
        	return  decryptedData;
        }
        return decryptedData;
    }
    
    
}
