/*
 * Each call to a builds a new PinRequest from the given input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class PinRequestParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.PinRequest(input, extensionRegistry);
   }
}
