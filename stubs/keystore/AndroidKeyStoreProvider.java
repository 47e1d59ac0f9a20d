// Stand-in for the device's AndroidKeyStore: every KeyStore it serves shares one in-memory store.
package keystore;

import java.security.Provider;

import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;

public class AndroidKeyStoreProvider extends Provider {
    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1", "stand-in");
        Object store = new PKCS12KeyStoreSpi.BCPKCS12KeyStore();
        putService(new Service(this, "KeyStore", "AndroidKeyStore", "", null, null) {
            @Override
            public Object newInstance(Object parameter) {
                // Unlike the real provider, this gives no new instance per call.
                return store;
            }
        });
    }
}
