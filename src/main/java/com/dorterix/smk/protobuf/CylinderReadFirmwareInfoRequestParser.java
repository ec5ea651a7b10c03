/*
 * Each call to a passes input and extension registry to a new CylinderReadFirmwareInfoRequest and
 * returns that object untyped.
 */
package com.dorterix.smk.protobuf;

public final class CylinderReadFirmwareInfoRequestParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new BrowserAppletCommunicationProtocol.CylinderReadFirmwareInfoRequest(input, extensionRegistry);
   }
}
