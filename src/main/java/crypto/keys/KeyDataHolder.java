package crypto.keys;

import protos.KeyTemplateProto;

public final class KeyDataHolder {
    public final KeyTemplateProto keyData;

    public KeyDataHolder(KeyTemplateProto keyData) {
        this.keyData = keyData;
    }
}
