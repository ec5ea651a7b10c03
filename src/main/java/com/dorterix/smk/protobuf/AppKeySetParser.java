/*
 * Each call to a passes its input and extension registry to a new StoreSharedSecret.AppKeySet and
 * returns that object.
 */
package com.dorterix.smk.protobuf;

public final class AppKeySetParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.StoreSharedSecret.AppKeySet(input, extensionRegistry);
   }
}
