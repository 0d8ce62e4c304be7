package com.sytatix.yourdoctor.utils;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device key sent as "md5" with every request: the MD5 hex of this device's ANDROID_ID.
 */
public class DeviceToken {
    public static String getToken(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a null ANDROID_ID into the text "null", so hashing still
            // succeeds and every device gets a key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            // Zero padding keeps exactly 32 hex digits even when the digest begins with zero
            // bytes, which BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
