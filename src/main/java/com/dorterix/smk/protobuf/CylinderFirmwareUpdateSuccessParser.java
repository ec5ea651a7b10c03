/*
 * Each call to a creates a new CylinderFirmwareUpdateSuccess from the browser applet protocol,
 * using the given input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class CylinderFirmwareUpdateSuccessParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new BrowserAppletCommunicationProtocol.CylinderFirmwareUpdateSuccess(input, extensionRegistry);
   }
}
