/*
 * Names the three keys a CipherParams holds; each code is that key's array index.
 */
package scp03;

public enum KeyType {
    S_ENC(0),S_MAC(1),DEK(2),;

    public final int code;

    KeyType(int i) {
        this.code=i;
    }
}
