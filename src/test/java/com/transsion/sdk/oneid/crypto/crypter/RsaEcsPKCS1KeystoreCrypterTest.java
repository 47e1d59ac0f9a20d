/*
 * Robolectric tests checking that the crypter encrypts with the public key of the key store entry
 * "crypto" and decrypts with that entry's private key. Each test re-registers the key store
 * provider first. The second test also checks that both directions throw until the entry exists.
 */
package com.transsion.sdk.oneid.crypto.crypter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaEcsPKCS1KeystoreCrypterTest {
    private static final byte[] HELLO = "hello".getBytes(StandardCharsets.UTF_8);
    private final RsaEcsPKCS1KeystoreCrypter crypter = new RsaEcsPKCS1KeystoreCrypter();

    @Before
    public void registerKeyStore() throws Exception {
        // Removing first lets the new provider take the name, since addProvider does nothing when
        // a provider with that name is already installed.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static KeyPair putCryptoEntry() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // A null stream loads an empty store, and a key store must be loaded before entries are
        // set.
        store.load(null);
        // A private key entry needs a certificate chain, and this minimal certificate supplies the
        // pair's public key.
        store.setKeyEntry("crypto", pair.getPrivate(), null, new Certificate[] {new Certificate("X.509") {
            public PublicKey getPublicKey() { return pair.getPublic(); }
            public byte[] getEncoded() { return new byte[0]; }
            public void verify(PublicKey key) {}
            public void verify(PublicKey key, String provider) {}
            public String toString() { return "crypto"; }
        }});
        return pair;
    }

    @Test
    public void encryptsWithPublicKeyAndDecryptsWithPrivateKey() throws Exception {
        KeyPair pair = putCryptoEntry();
        byte[] sealed = crypter.encrypt("hello");
        // Decrypting with a plain cipher shows the output is standard RSA PKCS#1 ciphertext.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(HELLO, cipher.doFinal(sealed));
        // decrypt(String) takes the ciphertext as Base64 text.
        assertArrayEquals(HELLO, crypter.decrypt(Base64.encodeToString(sealed, Base64.DEFAULT)));
    }

    @Test
    public void failsWhileEntryIsMissingThenWorksOnceItExists() throws Exception {
        assertThrows(Exception.class, () -> crypter.encrypt(HELLO));
        assertThrows(Exception.class, () -> crypter.decrypt(HELLO));
        putCryptoEntry();
        assertArrayEquals(HELLO, crypter.decrypt(crypter.encrypt(HELLO)));
    }
}
