/*
 * Each call to a creates a new PbkdfParameters from the supplied input and extension registry,
 * returned as Object.
 */
package com.dorterix.smk.protobuf;

public final class PbkdfParametersParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.PbkdfParameters(input, extensionRegistry);
   }
}
