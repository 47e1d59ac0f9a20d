/*
 * Abstract contract for encrypting and decrypting data supplied either as raw bytes or as text.
 */
package oneid;

public abstract class a {
    public abstract byte[] decrypt(byte[] data) throws Exception;

    public abstract byte[] encrypt(byte[] data) throws Exception;

    public abstract byte[] decrypt(String text) throws Exception;

    public abstract byte[] encrypt(String text) throws Exception;
}
