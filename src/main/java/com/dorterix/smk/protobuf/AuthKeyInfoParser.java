/*
 * Each call to a constructs a fresh KeyRingInfo.AuthKeyInfo from the given input and extension
 * registry and returns it untyped.
 */
package com.dorterix.smk.protobuf;

public final class AuthKeyInfoParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo(input, extensionRegistry);
   }
}
