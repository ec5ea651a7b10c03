/*
 * Holds the three 16-byte keys of one key set together with a version byte, each key wrapped in a
 * KeyHolder at the index given by its KeyType code.
 */
package scp03;

import app.keys.KeyHolder;
import app.util.ByteArrayUtils;

import java.io.Serializable;

public final class CipherParams implements Cloneable,Serializable {

    public static final int keyTypeCount=KeyType.values().length;

    public final KeyHolder[] keys;

    public final byte version;

    /**
     * Each key is checked for null and for a length of 16 before anything is stored.
     */
    public CipherParams(byte version, byte[] key, byte[] keyMac, byte[] dek) {
        ByteArrayUtils.checkNotNull(key,"");
        ByteArrayUtils.checkNotNull(keyMac,"keyMac");
        ByteArrayUtils.checkNotNull(dek,"");
        ByteArrayUtils.checkLength(16,"",key);
        ByteArrayUtils.checkLength(16,"keyMac",keyMac);
        ByteArrayUtils.checkLength(16,"",dek);
        this.version = version;
        keys=new KeyHolder[keyTypeCount   ];
        setKey(KeyType.S_ENC, key);
        setKey(KeyType.S_MAC, keyMac);
        setKey(KeyType.DEK, dek);
    }

    public byte[] getKey(KeyType keyType) {
        return keys[keyType.code].getKey();
    }
    /**
     * Unlike the constructor, this checks only for null, so a key of any length is accepted.
     */
    public void setKey(KeyType keyType,byte[] key) {
        ByteArrayUtils.checkNotNull(key,"key");
        int comp=keyType.code;
        KeyHolder target = new KeyHolder(key);
        keys[ comp]= target;
    }

    @Override
    public Object clone(){
        byte[] key=this.getKey(KeyType.S_ENC);
        byte[] keyMac=this.getKey(KeyType.S_MAC);
        byte[] dek=this.getKey(KeyType.DEK);
        return new CipherParams(this.version,key,keyMac,dek);
    }

}
