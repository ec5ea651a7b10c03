/*
 * Final class with an empty body, overriding nothing from the interface it implements.
 */
package com.dorterix.smk.protobuf;

public final class LiteEnumValueVerifier implements com.google.protobuf.l2 {
}
