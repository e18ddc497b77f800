/*
 * Wraps AES with the key and IV from LlavesAes, so single string fields can be turned into Base64
 * ciphertext and back. encrypt_field produces exactly the Base64 form that desencrypt_field
 * expects as input.
 */
package com.pridavex.ubiimarketp.Encriptacion;

import com.pridavex.ubiimarketp.Activities.LlavesAes;

import org.apache.commons.codec.binary.Base64;

/**
 * Encriptación
 *
 */

public class Encrypt_Fields {

    public static String encrypt_field(String data){
        String dataEncrypted="";

        // getBytes() here uses the platform default charset.
        byte[] dataEncryptedByte =  AES.encode(LlavesAes.getKeyJ(), LlavesAes.getIvJ(), data.getBytes());
        dataEncryptedByte = Base64.encodeBase64(dataEncryptedByte);
        dataEncrypted = new String(dataEncryptedByte);

        return dataEncrypted;
    }

    public static String desencrypt_field(String data){
        String dataEncrypted="";
        byte[] dataEncryptedByte = AES.decode(LlavesAes.getKeyJ(), LlavesAes.getIvJ(), data);
        // A failed decryption yields an empty string rather than null.
        if (dataEncryptedByte == null) {
            return dataEncrypted;
        }
        dataEncrypted = new String(dataEncryptedByte);

        return dataEncrypted;
    }}
