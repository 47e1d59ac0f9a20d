/*
 * Encrypts and decrypts bytes with RSA and PKCS#1 padding, using the key pair stored under the
 * alias "crypto" in the Android Keystore. The keys are read once, on first use, and kept in
 * fields. Each direction builds its Cipher once and reuses it afterwards. The String overloads
 * only convert the input: decrypt expects Base64 text, encrypt uses the text's UTF-8 bytes, and
 * both return raw bytes.
 */
package com.transsion.sdk.oneid.crypto.crypter;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;

import oneid.a;

public class RsaEcsPKCS1KeystoreCrypter extends a {
    private Key mPrivateKey;
    private Key mPublicKey;
    private Cipher mDecrypter;
    private Cipher mEncrypter;

    private void ensureDecrypter() throws Exception {
        try {
            getKeyPair();
            if (mDecrypter == null) {
                Cipher decrypter = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                decrypter.init(Cipher.DECRYPT_MODE, mPrivateKey);
                mDecrypter = decrypter;
            }
        } catch (NoClassDefFoundError e) {
            throw new Exception("NoClassDefFound...");
        }
    }

    private void ensureEncrypter() throws Exception {
        getKeyPair();
        if (mEncrypter == null) {
            Cipher encrypter = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encrypter.init(Cipher.ENCRYPT_MODE, mPublicKey);
            mEncrypter = encrypter;
        }
    }

    private void getKeyPair() throws Exception {
        // The keys are reloaded whenever either one is null. A key pair must already exist under
        // "crypto", because nothing here creates one.
        if (mPrivateKey == null || mPublicKey == null) {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // The Keystore must be loaded, with null parameters, before any lookup.
            store.load(null);
            // From Android P on, read the key and certificate directly instead of the whole entry
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mPrivateKey = store.getKey("crypto", null);
                mPublicKey = store.getCertificate("crypto").getPublicKey();
            } else {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) store.getEntry("crypto", null);
                mPrivateKey = entry.getPrivateKey();
                mPublicKey = entry.getCertificate().getPublicKey();
            }
        }
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        this.ensureDecrypter();
        // doFinal resets the cipher, so the cached instance can serve the next call.
        return this.mDecrypter.doFinal(data);
    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        this.ensureEncrypter();
        return this.mEncrypter.doFinal(data);
    }

    @Override
    public byte[] decrypt(String text) throws Exception {
        return this.decrypt(Base64.decode(text, Base64.DEFAULT));
    }

    @Override
    public byte[] encrypt(String text) throws Exception {
        return this.encrypt(text.getBytes(StandardCharsets.UTF_8));
    }
}
