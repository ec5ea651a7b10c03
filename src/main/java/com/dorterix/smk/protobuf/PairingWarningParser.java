/*
 * Each call to a creates a new PairingResponse.PairingWarning from the supplied input and
 * extension registry and returns it.
 */
package com.dorterix.smk.protobuf;

public final class PairingWarningParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.PairingResponse.PairingWarning(input, extensionRegistry);
   }
}
