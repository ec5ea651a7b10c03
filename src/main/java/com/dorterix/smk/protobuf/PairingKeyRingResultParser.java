/*
 * Each call to a passes input and extension registry into a new
 * PairingResponse.PairingKeyRingResult and returns it.
 */
package com.dorterix.smk.protobuf;

public final class PairingKeyRingResultParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.PairingResponse.PairingKeyRingResult(input, extensionRegistry);
   }
}
