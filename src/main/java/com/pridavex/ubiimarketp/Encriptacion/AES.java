/*
 * Encrypts and decrypts byte data with AES in CBC mode with PKCS5 padding, building the key and IV
 * from UTF-8 strings. The two methods are not symmetric: encode takes raw bytes and returns raw
 * ciphertext, while decode takes Base64 text. A caller must therefore Base64-encode encode's
 * output before decode can read it back. Any exception in either method makes it return null.
 */
package com.pridavex.ubiimarketp.Encriptacion;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AES {

    public static byte[] encode(String k, String iv, byte[] data) {
        try {
            byte[] kk = k.getBytes( "utf-8");
            byte[] ivv = iv.getBytes( "utf-8");

            // Arrays.copyOf pads with zero bytes or truncates to exactly 32 bytes, so any key
            // string gives a 256-bit key; a 10-byte key gets 22 zero bytes appended, and bytes
            // past the 32nd are dropped.
            byte[] kkk = Arrays.copyOf(kk, 32); //keysize 256 bits
            // The IV is padded or cut the same way to 16 bytes, the block size CBC needs.
            byte[] iv16 = Arrays.copyOf(ivv, 16);// block size 16
            SecretKeySpec secretKey = new SecretKeySpec(kkk, "AES");
            IvParameterSpec _iv = new IvParameterSpec(iv16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,_iv);

            return cipher.doFinal(data);

        } catch (Exception e) {

        }
        return null;
    }

    //decrypt
    public static byte[] decode(String k, String iv, String data) {
        try{
            // The input is Base64 text, unlike encode, which takes raw bytes.
            byte[] encData_byte = Base64.decodeBase64(data.getBytes("utf-8"));
            byte[] kk = k.getBytes( "utf-8");
            byte[] ivv = iv.getBytes( "utf-8");
            byte[] kkk = Arrays.copyOf(kk, 32); //keysize 256 bits
            byte[] iv16 = Arrays.copyOf(ivv, 16);// block size 16
            SecretKeySpec secretKey = new SecretKeySpec(kkk, "AES");
            IvParameterSpec _iv = new IvParameterSpec(iv16);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, _iv);
            return cipher.doFinal(encData_byte);
        } catch (Exception e) {

        }
        return null;
    }}
