/*
 * Each call to a creates a new browser applet MotorPicResetFailure from the supplied input and
 * extension registry.
 */
package com.dorterix.smk.protobuf;

public final class MotorPicResetFailureParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new BrowserAppletCommunicationProtocol.MotorPicResetFailure(input, extensionRegistry);
   }
}
