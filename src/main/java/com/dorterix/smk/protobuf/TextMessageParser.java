/*
 * Each call to a builds a new TextMessage from the given input and extension registry.
 */
package com.dorterix.smk.protobuf;

public final class TextMessageParser extends com.google.protobuf.f {
   @Override
   public final java.lang.Object a(
       com.google.protobuf.h_2 input,
       com.google.protobuf.t1_2 extensionRegistry) {
     return new MobilePhoneCommunicationProtocol.TextMessage(input, extensionRegistry);
   }
}
