/*
 * Each call to a constructs a new AuthKeyInfo.CustomAuthorization, nested under
 * KeyRingInfoData.KeyRingInfo, from the input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class CustomAuthorizationParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.CustomAuthorization(input, extensionRegistry);
   }
}
