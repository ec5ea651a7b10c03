package com.google.protobuf;

/**
 * One key ring's entry of a pairing response; the mapper collects these, and no field of the
 * result is kept in it.
 */
public final class j2 {
}
