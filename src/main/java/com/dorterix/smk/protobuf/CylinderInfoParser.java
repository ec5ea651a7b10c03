/*
 * Each call to a builds a new CylinderInfo from the supplied input and extension registry,
 * returned as Object.
 */
package com.dorterix.smk.protobuf;

public final class CylinderInfoParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.CylinderInfo(input, extensionRegistry);
   }
}
