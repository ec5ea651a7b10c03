/*
 * Each call to a builds a new LongTermAuthorization.Period, deep under
 * KeyRingInfoData.KeyRingInfo.AuthKeyInfo, from the input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class PeriodParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization.Period(input, extensionRegistry);
   }
}
