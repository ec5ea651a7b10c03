/*
 * Converts small int codes counted from 1 into strings or byte codes, reads two kinds of names
 * back into codes, and bundles one-line helpers for protobuf size sums, single-entry class maps,
 * map copies and exceptions. The code-to-text converters mostly end an unknown code with throw
 * null, which throws a NullPointerException; statusName instead returns the text "null".
 * replacementTypeFromName and replacementTypeName are inverses over the eight codes 1 to 8. The
 * methods share no state, so they can be called in any order.
 */
package app.crypto;

import com.google.protobuf.CodedOutputStream;

import numbers.NumberValues;

import sourcemap.SourceEntry;

import valuemap.ValueEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class EnumConverters {
    /**
     * Maps 1 to "de" and 2 to "en"; any other code reaches throw null, which throws a
     * NullPointerException.
     */
    public static String languageCodeOf(int languageEnum) {
        if (languageEnum == 1) {
            return "de";
        } else if (languageEnum == 2) {
            return "en";
        } else {
            throw null;
        }
    }

    /**
     * Codes 1, 2 and 3 give bytes 0, 1 and 3, so no input yields the byte 2; any other code throws
     * a NullPointerException through throw null.
     */
    public static byte byteCodeOf(int replacementTypeEnum) {
        if (replacementTypeEnum == 1) {
            return 0;
        } else if (replacementTypeEnum == 2) {
            return 1;
        } else if (replacementTypeEnum == 3) {
            return 3;
        } else {
            throw null;
        }
    }

    /**
     * Adds a and b to the size that CodedOutputStream.computeUInt32SizeNoTag gives for other; the sum can overflow int without
     * warning.
     */
    public static int addTriple(int other, int a, int b) {
        // Example: other = 300 needs two varint bytes, so addTriple(300, 4, 5) returns 4 + 5 + 2 =
        // 11; the size is 1 to 5 for any int, and a negative other counts as 5.
        return a + b + CodedOutputStream.computeUInt32SizeNoTag(other);
    }

    public static int addQuad(int other, int a, int b, int c) {
        // Like addTriple with a third addend: addQuad(127, 1, 2, 3) gives 1 + 2 + 3 + 1 = 7, since
        // 127 still fits in one varint byte.
        return a + b + c + CodedOutputStream.computeUInt32SizeNoTag(other);
    }

    public static ValueEntry wrapValueMap(HashMap<? extends Class<?>, ValueEntry> hm, int n) {
        // hm must not be null, since the HashMap copy constructor reads every entry of it.
        Collections.unmodifiableMap(
                new HashMap<Class<?>, ValueEntry>(hm));

        return new ValueEntry(n);
    }

    public static ClassCastException classCastOf(Object o) {
        // Calling getClass makes a null o throw a NullPointerException; the exception built here
        // has no message and is returned, not thrown.
        o.getClass();
        return new ClassCastException();
    }

    public static String appendCanonicalName(Class<?> clazz, StringBuilder sb) {
        // getCanonicalName gives null for local and anonymous classes, which StringBuilder appends
        // as the text "null"; the result is the whole builder content, including anything sb held
        // before.
        sb.append(clazz.getCanonicalName());

        return sb.toString();
    }

    public static String concatStrings(String prefix, String suffix) {
        // A null prefix throws a NullPointerException from the StringBuilder constructor, while a
        // null suffix is appended as "null".
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static HashMap<Class<?>, ValueEntry> singletonValueMap(Class<?> clazz, ValueEntry value) {
        // Returns a mutable HashMap with one entry; HashMap also accepts a null clazz as the key.
        HashMap<Class<?>, ValueEntry> hm = new HashMap<>();
        hm.put(clazz, value);

        return hm;
    }

    public static HashMap<Class<?>, SourceEntry> singletonSourceMap(Class<?> clazz, SourceEntry value) {
        // Same shape as singletonValueMap, for SourceEntry values.
        HashMap<Class<?>, SourceEntry> hm = new HashMap<>();
        hm.put(clazz, value);

        return hm;
    }

    public static Map<?, ?> unmodifiableCopy(HashMap<?, ?> hm) {
        // The copy is a snapshot: later changes to hm do not show through, and any put or remove
        // on the result throws UnsupportedOperationException.
        return Collections.unmodifiableMap(
                new HashMap<Object, Object>(hm));
    }

    public static void putTwoEntries(int n1, HashMap<String, Object> hm, String key1, int n2, String key2) {
        // Arguments run n1, map, key1, n2, key2; when key1 equals key2 the second put overwrites
        // the first, so only n2 remains under that key.
        hm.put(key1, NumberValues.valueOf(n1));
        hm.put(key2, NumberValues.valueOf(n2));
    }

    public static void requireNull(Object value) {
        // Passes only for null; any non-null value, whatever its type, throws a ClassCastException
        // without a message.
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Same as addTriple, but the size of other comes from the shaded computeUInt32SizeNoTag.
     */
    public static int addTripleProto(int other, int a, int b) {
        // Unsigned sizing as in addTriple, so a negative other also counts as 5 bytes here.
        final int sizeA = com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(other);
        return a + b + sizeA;
    }

    /**
     * Same as addQuad, but the size of other comes from the shaded computeInt32SizeNoTag.
     */
    public static int addQuadProto(int other, int a, int b, int c) {
        // computeInt32SizeNoTag sign-extends negatives, so other = -1 adds 10 bytes while other =
        // 1 adds 1.
        final int sizeA = com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeInt32SizeNoTag(other);
        return a + b + c + sizeA;
    }

    /**
     * 1 gives "CYLINDER" and 2 gives "AREA"; other codes throw a NullPointerException.
     */
    public static String lockTypeName(int lockTypeEnum) {
        if (lockTypeEnum == 1) {
            return "CYLINDER";
        } else if (lockTypeEnum == 2) {
            return "AREA";
        } else {
            throw null;
        }
    }

    public static String replacementTypeName(int replacementTypeEnum) {
        // Codes 1 to 8 give the names in the same order replacementTypeFromName reads them, so
        // replacementTypeName(replacementTypeFromName("KNOB_REPLACE")) returns "KNOB_REPLACE"
        // through code 4.
        switch (replacementTypeEnum) {
            case 1: {
                return "CYLINDER";
            }
            case 2: {
                return "KNOB";
            }
            case 3: {
                return "KNOB_INSTALL";
            }
            case 4: {
                return "KNOB_REPLACE";
            }
            case 5: {
                return "WALLREADER";
            }
            case 6: {
                return "READER_UNIT";
            }
            case 7: {
                return "RU_REPLACE";
            }
            case 8: {
                return "RU_INSTALL";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Codes 1 to 5 each give one permission name; 0, 6 or a negative code throws a
     * NullPointerException.
     */
    public static String permissionName(int permissionEnum) {
        if (permissionEnum == 1) {
            return "PERMISSION_PHONE_STATE";
        } else if (permissionEnum == 2) {
            return "PERMISSION_LOCATION";
        } else if (permissionEnum == 3) {
            return "PERMISSION_BLE";
        } else if (permissionEnum == 4) {
            return "PERMISSION_CAMERA";
        } else if (permissionEnum == 5) {
            return "PERMISSION_NOTIFICATIONS";
        } else {
            throw null;
        }
    }

    public static String statusName(int statusEnum) {
        if (statusEnum == 1) {
            return "SUCCESS";
        } else if (statusEnum == 2) {
            return "FAILED";
        } else if (statusEnum == 3) {
            return "DEFAULT";
        } else if (statusEnum == 4) {
            return "PENDING";
        } else {
            // Unlike the other converters, an unknown code returns the four-letter string "null",
            // not a null reference or an exception, so callers see no failure.
            return "null";
        }
    }

    public static int replacementTypeFromName(String replacementType) {
        if (replacementType == null) {
            throw new NullPointerException("Name is null");
        }
        final int ReplacementTypeEnum;
        // Matching uses equals, so it is case-sensitive: "knob" falls through to the
        // IllegalArgumentException, whose message ends with the rejected name.
        if (replacementType.equals("CYLINDER")) {
            ReplacementTypeEnum = 1;
        }
        else if (replacementType.equals("KNOB")) {
            ReplacementTypeEnum = 2;
        }
        else if (replacementType.equals("KNOB_INSTALL")) {
            ReplacementTypeEnum = 3;
        }
        else if (replacementType.equals("KNOB_REPLACE")) {
            ReplacementTypeEnum = 4;
        }
        else if (replacementType.equals("WALLREADER")) {
            ReplacementTypeEnum = 5;
        }
        else if (replacementType.equals("READER_UNIT")) {
            ReplacementTypeEnum = 6;
        }
        else if (replacementType.equals("RU_REPLACE")) {
            ReplacementTypeEnum = 7;
        }
        else if (replacementType.equals("RU_INSTALL")) {
            ReplacementTypeEnum = 8;
        }
        else {
            throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderDialog.ReplacementType." + replacementType);
        }
        return ReplacementTypeEnum;
    }

    public static int viewTypeFromName(String viewType) {
        if (viewType == null) {
            throw new NullPointerException("Name is null");
        }
        final int ViewTypeEnum;
        // Same scheme for view types: "UNLOCK" gives 1, on up to "COMPONENT_CODING_STATION" giving
        // 5; any other non-null name throws IllegalArgumentException.
        if (viewType.equals("UNLOCK")) {
            ViewTypeEnum = 1;
        }
        else if (viewType.equals("PERMANENT_OPENING")) {
            ViewTypeEnum = 2;
        }
        else if (viewType.equals("CALIBRATE_CYLINDER")) {
            ViewTypeEnum = 3;
        }
        else if (viewType.equals("CALIBRATE_WALLREADER")) {
            ViewTypeEnum = 4;
        }
        else if (viewType.equals("COMPONENT_CODING_STATION")) {
            ViewTypeEnum = 5;
        }
        else {
            throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment.ViewType." + viewType);
        }
        return ViewTypeEnum;
    }
}
