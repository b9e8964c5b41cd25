package com.zalvitia.ggpoker;

import jakarta.inject.Singleton;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the PokerCraft authentication that the Chrome extension sends: AES/CBC/PKCS5Padding, base64 text,
 * with the IV the extension gives for it and the key both sides share (a setting). Without an IV the text is plain.
 */
@Singleton
public class AES {

    /**
     * A system property wins over the environment variable, which wins over the default. It is
     * read once at class load. Its UTF-8 bytes must be 16, 24 or 32 long for AES.
     */
    private static final String KEY = System.getProperty("zalvitia.extension.key",
            Optional.ofNullable(System.getenv("ZALVITIA_EXTENSION_KEY")).orElse("zalvitia-chrome-extension-aeskey"));

    /**
     * volatile so an IV set on one thread is seen by decrypt on another. decrypt copies it once,
     * so the check and the use see the same value.
     */
    private volatile Optional<String> initializationVector = Optional.empty();

    public void setInitializationVector(Optional<String> iv) {
        this.initializationVector = iv;
    }

    public String decrypt(String text) {
        Optional<String> iv = initializationVector;
        if (iv.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(Base64.getDecoder().decode(iv.get())));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad base64, a wrong key or bad padding, becomes an
            // IllegalStateException.
            throw new IllegalStateException("GGPoker authentication could not be decrypted", e);
        }
    }
}
