/*
 * Each call to a builds a new CylinderInfo.CylinderDetails from the supplied input and extension
 * registry and returns it.
 */
package com.dorterix.smk.protobuf;

public final class CylinderDetailsParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails(input, extensionRegistry);
   }
}
