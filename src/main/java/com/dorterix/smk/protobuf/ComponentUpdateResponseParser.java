/*
 * Each call to a creates a new ComponentUpdateResponse from the supplied input and extension
 * registry and returns it.
 */
package com.dorterix.smk.protobuf;

public final class ComponentUpdateResponseParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.ComponentUpdateResponse(input, extensionRegistry);
   }
}
