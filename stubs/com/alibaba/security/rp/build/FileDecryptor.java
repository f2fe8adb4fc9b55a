/*
 * Stand-in for the verification SDK's decryption of the photos it keeps (not served): AES with the
 * given key (hex), written to the app's cache; null without a usable key or when decryption fails.
 */
package com.alibaba.security.rp.build;

import android.content.Context;

import com.alibaba.security.biometrics.service.util.StringUtil;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileDecryptor {
    public static String decrypt(String filePath, String key, Context context) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        try {
            File in = new File(filePath);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StringUtil.hexStringToBytes(key), "AES"));
            byte[] plain = cipher.doFinal(Files.readAllBytes(in.toPath()));
            File dir = new File(context.getCacheDir(), "rpdecrypted");
            dir.mkdirs();
            File out = new File(dir, in.getName());
            Files.write(out.toPath(), plain);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
