/*
 * Each call to a constructs a new AuthKeyInfo.OneDayAuthorization, nested under
 * KeyRingInfoData.KeyRingInfo, from the input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class OneDayAuthorizationParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.OneDayAuthorization(input, extensionRegistry);
   }
}
