package app.proto;

import app.crypto.stream.EngineSource;

import android.content.Context;

import app.lorlemex.support.DatabaseHelper;

import com.google.firebase.components.ComponentRegistrar;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.TextFormat;
import com.google.protobuf.TextGenerator;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.MessageOrBuilder;

import app.components.TraceableTask;
import app.components.Interceptor;
import app.components.SuccessListener;
import app.factories.NamedComponentFactory;

import app.platform.PlatformInfo;
import app.platform.PlatformService;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyAgreement;

import app.modules.ModulePolicy;
import app.modules.ModuleSelection;
import app.modules.ModuleVersions;

/**
 * One instance fills several roles, and kind affects only create.
 */
public final class ProtoComponentRegistry implements EngineSource, SuccessListener, Interceptor, ModulePolicy {

    /**
     * Read only by create: 3 builds a PlatformInfoSource, and any other value builds a
     * ServiceClient.
     */
    public final int kind;
    public ProtoComponentRegistry(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * A null provider uses the normal JCA provider search order; otherwise only the given provider
     * is asked.
     */
    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        return provider == null
                ? KeyAgreement.getInstance(algorithm)
                : KeyAgreement.getInstance(algorithm, provider);
    }

    /**
     * Returns a new list in the registrar's order. Components with a null name are passed through
     * as the same object. Named ones are rebuilt with every field copied and only the factory
     * replaced.
     */
    @Override
    public List process(ComponentRegistrar requestedRegistrar) {
        List result = new ArrayList<>();
        for (TraceableTask vendorComponent : (List<TraceableTask>) requestedRegistrar.getComponents()) {
            final String componentName = vendorComponent.name;
            // named components get a factory that wraps the original component together with its name
            result.add(
                    componentName != null
                    ? new TraceableTask(componentName,
                            vendorComponent.interfaces,
                            vendorComponent.dependencies,
                            vendorComponent.instantiation,
                            vendorComponent.type,
                            new NamedComponentFactory(0, componentName, vendorComponent),
                            vendorComponent.events)
                    : vendorComponent
            );
        }
        return result;
    }

    @Override
    public ModuleSelection selectModule(
            Context context,
            String libName,
            ModuleVersions libraryLoader) {
        final ModuleSelection result = new ModuleSelection();
        // A nonzero local version wins outright. The remote version is then never queried and
        // stays unset.
        result.localVersion = libraryLoader.getLocalVersion(context, libName, true);
        if ((result.localVersion != 0)) {
            // a local version is preferred whenever one exists
            result.selection = 1;
            return result;
        } else {
            // Reached only when the local version is 0.
            result.remoteVersion = libraryLoader.getRemoteVersion(context, libName);
            if(result.remoteVersion != 0) {
                // -1 selects the remote copy. When both versions are 0, selection keeps whatever
                // value ModuleSelection starts with.
                result.selection = -1;
            }
            return result;
        }
    }



    @Override
    public Object create(DatabaseHelper container) {
        // Only kind 3 is special-cased; every other value falls through to the ServiceClient
        // branch.
        switch(this.kind) {
            case 3:
                // Passes a provider for PlatformInfo rather than an instance, unlike the default
                // branch, which fetches PlatformService directly.
                return new app.platform.PlatformInfoSource(container.getProvider(PlatformInfo.class));
            default:
                return new app.clients.ServiceClient((PlatformService) container.get(PlatformService.class));
        }
    }




    /**Prints every set field of a message, then its unknown fields.*/
    public void printMessage(MessageOrBuilder message, TextGenerator shortLayout) throws IOException {
        // Repeated fields (h() true) arrive as a List and print one line per element. Unknown
        // fields are printed after all known ones.
        for(Map.Entry field: message.getAllFields().entrySet()) {
            Descriptors.FieldDescriptor fieldDescriptor = (Descriptors.FieldDescriptor) field.getKey();
            Object fieldValue = field.getValue();
            if (fieldDescriptor.isRepeated()) {
                for (Object fieldObject : (List) fieldValue) {
                    printField(fieldDescriptor, fieldObject, shortLayout);
                }
            } else {

                printField(fieldDescriptor, fieldValue, shortLayout);
            }
        }
        printUnknownFields(message.getUnknownFields(), shortLayout);
    }

    /**
     * Writes one field as "name: value", or for message values as "name {" ... "}". The indent
     * buffer in writer.c is shared with nested calls.
     */
    public void printField(Descriptors.FieldDescriptor field, Object value, TextGenerator writer) throws IOException {
        final StringBuilder indent = writer.indent;
        // Extension fields print their name in square brackets.
        if (field.isExtension()) {
            writer.print("[");
            if (field.getContainingType().getOptions().getMessageSetWireFormat() && field.getType() == Descriptors.FieldDescriptor.Type.MESSAGE && field.isOptional()) {
                if (!field.isExtension()) {
                    throw new UnsupportedOperationException("This field is not an extension.");
                }

                if (field.getExtensionScope() == field.getMessageType()) {
                    writer.print(field.getMessageType().getFullName());
                } else {
                    writer.print(field.getFullName());
                }
            } else {
                writer.print(field.getFullName());
            }
            writer.print("]");
        } else {
            // Groups print the name taken from their message type instead of the field's own name.
            if (field.getType() == Descriptors.FieldDescriptor.Type.GROUP) {
                writer.print(field.getMessageType().getName());
            } else {
                writer.print(field.getName());
            }
        }
        // Message values open a brace and indent by two spaces. The matching outdent after the
        // switch removes exactly those two.
        if (field.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            writer.print(" {\n");
            indent.append("  ");
        } else {
            writer.print(": ");
        }
        // Each case casts value to its boxed type, so a value of any other type throws
        // ClassCastException. Unmatched ordinals print no value, only the line end.
        switch (field.getType().ordinal()) {
            case 0:
                writer.print(((Double) value).toString());
                break;
            case 1:
                writer.print(((Float) value).toString());
                break;
            case 2:
            case 15:
            case 17:
                writer.print(((Long) value).toString());
                break;
            case 3:
            case 5: {
                // unsigned 64-bit value
                long longValue = (Long) value;
                // Negative longs are read as unsigned. For example, -1 masks to 2^63-1, and
                // setting bit 63 gives 18446744073709551615.
                writer.print(longValue >= 0 ? Long.toString(longValue) : BigInteger.valueOf(Long.MAX_VALUE & longValue).setBit(63).toString());
                break;
            }
            case 4:
            case 14:
            case 16:
                writer.print(((Integer) value).toString());
                break;
            case 6:
            case 12: {
                // unsigned 32-bit value
                int intValue = (Integer) value;
                // Widening with the mask 0xffffffff reads the bits as unsigned, so -1 prints as
                // 4294967295.
                writer.print(intValue >= 0 ? Integer.toString(intValue) : Long.toString(intValue & 0xffffffffL));
                break;
            }
            case 7:
                writer.print(((Boolean) value).toString());
                break;
            case 8:
                writer.print("\"");
                // Strings pass through ByteString.copyFromUtf8 and are then escaped the same way as byte values,
                // inside quotes.
                writer.print(TextFormat.escapeBytes(ByteString.copyFromUtf8((String) value)));
                writer.print("\"");
                break;
            case 9:
            case 10:
                // Nested messages recurse with the same writer, so they inherit the current
                // indent.
                printMessage((MessageOrBuilder) value, writer);
                break;
            case 11:
                writer.print("\"");
                writer.print(TextFormat.escapeBytes((ByteString) value));
                writer.print("\"");
                break;
            case 13:
                writer.print(((Descriptors.EnumValueDescriptor) value).getName());
                break;
            default:
                break;
        }
        if (field.getJavaType() == Descriptors.FieldDescriptor.JavaType.MESSAGE) {
            int length = indent.length();
            // Rejects an outdent that has no matching indent. This code only ever appends two
            // spaces, so a nonzero length here is at least 2.
            if (length == 0) {
                throw new IllegalArgumentException(" Outdent() without matching Indent().");
            }
            indent.delete(length - 2, length);
            writer.print("}\n");
        } else {
            writer.print("\n");
        }
    }


    /**
     * Only the low three bits of wireType choose the format. 0 is a varint printed unsigned, 1
     * prints as 16 hex digits, 5 as 8 hex digits, 2 as a quoted escaped string and 3 as a nested
     * set; 4, 6 and 7 throw.
     */
    public void printUnknownValues(int fieldNumber, int wireType, List<?> values, TextGenerator shortLayout) throws IOException {
        // Each value gets its own "number: value" line, so an empty list prints nothing.
        for (Object value : values) {
            shortLayout.print(String.valueOf(fieldNumber));
            shortLayout.print(": ");
            switch (wireType & 7) {
                case 0:
                    long longValue = ((Long) value).longValue();
                    shortLayout.print(longValue >= 0 ? Long.toString(longValue) : BigInteger.valueOf(Long.MAX_VALUE & longValue).setBit(63).toString());
                    break;
                case 1:
                    // A null Locale turns off localization. Negative values print as two's
                    // complement, so -1 gives 0xffffffffffffffff.
                    shortLayout.print(String.format((Locale) null, "0x%016x", ((Long) value)));
                    break;
                case 2:
                    shortLayout.print("\"");
                    ByteString byteString = (ByteString) value;
                    shortLayout.print(TextFormat.escapeBytes(byteString));
                    shortLayout.print("\"");
                    break;
                case 3:
                    UnknownFieldSet message = (UnknownFieldSet) value;
                    printUnknownFields(message, shortLayout);
                    break;
                case 5:
                    // The same rule applies at 32 bits, so -1 gives 0xffffffff.
                    shortLayout.print(String.format((Locale) null, "0x%08x", ((Integer) value)));
                    break;
                default:
                    throw new IllegalArgumentException(android.support.v4.media.a_2.f(wireType, "Bad tag: "));
            }
            shortLayout.print("\n");
        }
    }

    /**
     * Prints unknown fields entry by entry, in the map's own iteration order.
     */
    public void printUnknownFields(UnknownFieldSet unknownFields, TextGenerator writer) throws IOException {
        StringBuilder sb = writer.indent;
        for (Map.Entry entry : unknownFields.asMap().entrySet()) {
            int number = (Integer) entry.getKey();
            UnknownFieldSet.Field values = (UnknownFieldSet.Field) entry.getValue();
            // Each list is paired with the wire type that formats it, so they print in the order
            // varint, fixed32, fixed64, length-delimited, then groups. Pairing a list with the
            // wrong wire type would break the casts in printUnknownValues.
            printUnknownValues(number, 0, values.getVarintList(), writer);
            printUnknownValues(number, 5, values.getFixed32List(), writer);
            printUnknownValues(number, 1, values.getFixed64List(), writer);
            printUnknownValues(number, 2, values.getLengthDelimitedList(), writer);
            // Groups skip printUnknownValues. Each one recurses here inside braces, with the
            // indent raised by two spaces and restored afterwards.
            for (UnknownFieldSet value : values.getGroupList()) {
                writer.print(entry.getKey().toString());
                writer.print(" {\n");
                sb.append("  ");
                printUnknownFields(value, writer);
                int length = sb.length();
                if (length == 0) {
                    throw new IllegalArgumentException(" Outdent() without matching Indent().");
                }
                sb.delete(length - 2, length);
                writer.print("}\n");
            }
        }
    }

}
