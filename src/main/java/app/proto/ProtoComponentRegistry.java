/*
 * Gathers several unrelated callbacks in one class. It looks up a KeyAgreement, rewraps named
 * components from a registrar, chooses between a local and a remote module version, fills the
 * static descriptor tables of BrowserAppletCommunicationProtocol, builds one of two objects
 * depending on `kind`, and prints protobuf messages as text. Only create reads `kind`, so one
 * instance per kind serves as that factory while the other methods behave the same for every
 * instance. The printing methods call each other: printMessage calls printField for each value and
 * printUnknownFields last, and printField calls printMessage again for nested messages. All of
 * them share the indentation StringBuilder held in the writer's c field, which every opened brace
 * grows by two spaces and every closed brace shrinks by two.
 */
package app.proto;

import app.crypto.stream.EngineSource;

import android.content.Context;

import app.lorlemex.support.DatabaseHelper;

import com.google.firebase.components.ComponentRegistrar;
import com.google.protobuf.b1_2;
import com.google.protobuf.g1_2;
import com.google.protobuf.g2_2;
import com.google.protobuf.g3_2;
import com.google.protobuf.h1_2;
import com.google.protobuf.i1_2;
import com.google.protobuf.j1_2;
import com.google.protobuf.j3_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.l1_2;
import com.google.protobuf.m3_2;
import com.google.protobuf.n3_2;
import com.google.protobuf.t2_2;
import com.google.protobuf.x_2;
import com.dorterix.smk.protobuf.BrowserAppletCommunicationProtocol;

import app.components.TraceableTask;
import app.components.Interceptor;
import app.components.SuccessListener;
import app.factories.NamedComponentFactory;

import app.platform.PlatformInfo;
import app.platform.PlatformService;

import app.protocol.AuthTypeFormatter;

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

public final class ProtoComponentRegistry implements EngineSource, SuccessListener, Interceptor, k1_2, ModulePolicy {

    /**
     * Set once in the constructor and never changed; create returns a PlatformInfoSource when it
     * is 3 and a ServiceClient for any other value, including 0 or negatives.
     */
    public final int kind;
    public ProtoComponentRegistry(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * With a null provider, JCA searches the registered providers for the algorithm; otherwise
     * only the given provider is asked. Either path throws NoSuchAlgorithmException when the
     * algorithm is unsupported, and the result is returned as a plain Object.
     */
    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        return provider == null
                ? KeyAgreement.getInstance(algorithm)
                : KeyAgreement.getInstance(algorithm, provider);
    }

    /**
     * Builds a new list in registrar order: each component with a non-null name is replaced by a
     * copy whose factory is a NamedComponentFactory holding the name and the original component,
     * and each unnamed component is added unchanged. An empty registrar yields an empty list.
     */
    @Override
    public List process(ComponentRegistrar requestedRegistrar) {
        List result = new ArrayList<>();
        for (TraceableTask vendorComponent : (List<TraceableTask>) requestedRegistrar.getComponents()) {
            // Read once so the null test and the copy use the same name; every other field of the
            // copy is taken from vendorComponent as is.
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

    /**
     * A non-zero local version wins, sets selection to 1 and skips the remote query, so
     * remoteVersion keeps its default. Otherwise the remote version is queried, and a non-zero
     * remote version sets selection to -1. For example, local 0 and remote 5 give remoteVersion 5
     * and selection -1. When both are 0, selection keeps whatever value ModuleSelection starts
     * with.
     */
    @Override
    public ModuleSelection selectModule(
            Context context,
            String libName,
            ModuleVersions libraryLoader) {
        final ModuleSelection result = new ModuleSelection();
        // The third argument passed to getLocalVersion is fixed to true here.
        result.localVersion = libraryLoader.getLocalVersion(context, libName, true);
        if ((result.localVersion != 0)) {
            // a local version is preferred whenever one exists
            result.selection = 1;
            return result;
        } else {
            result.remoteVersion = libraryLoader.getRemoteVersion(context, libName);
            if(result.remoteVersion != 0) {
                result.selection = -1;
            }
            return result;
        }
    }



    /**
     * Stores the file descriptor and then, for message indices 0 to 43 in order, stores a
     * descriptor cast to b1_2 and a g2_2 accessor table built from that same descriptor and a list
     * of field names. Each table line reads the descriptor assigned on the line just before it, so
     * the two lines of a pair must stay in this order and agree on the index. A returned type that
     * is not a b1_2 throws ClassCastException at that index.
     */
    @Override
    public void d(l1_2 fileDescriptor) {
        // Assigned before any descriptor is fetched, so it is already in place while the rest of
        // the method runs.
        BrowserAppletCommunicationProtocol.fileDescriptor = fileDescriptor;
        BrowserAppletCommunicationProtocol.descriptor0 = (b1_2) AuthTypeFormatter.getMessageType(0);
        BrowserAppletCommunicationProtocol.accessorTable0 = new g2_2(BrowserAppletCommunicationProtocol.descriptor0, new String[]{"AcoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor1 = (b1_2) AuthTypeFormatter.getMessageType(1);
        BrowserAppletCommunicationProtocol.accessorTable1 = new g2_2(BrowserAppletCommunicationProtocol.descriptor1, new String[]{"InstallAppletFirst", "PersoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor2 = (b1_2) AuthTypeFormatter.getMessageType(2);
        BrowserAppletCommunicationProtocol.accessorTable2 = new g2_2(BrowserAppletCommunicationProtocol.descriptor2, new String[]{"HistoricalBytes", "PersoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor3 = (b1_2) AuthTypeFormatter.getMessageType(3);
        BrowserAppletCommunicationProtocol.accessorTable3 = new g2_2(BrowserAppletCommunicationProtocol.descriptor3, new String[]{"ClientIdentificationToken", "EnforceCapUpdate"});
        BrowserAppletCommunicationProtocol.descriptor4 = (b1_2) AuthTypeFormatter.getMessageType(4);
        BrowserAppletCommunicationProtocol.accessorTable4 = new g2_2(BrowserAppletCommunicationProtocol.descriptor4, new String[]{"ClientIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor5 = (b1_2) AuthTypeFormatter.getMessageType(5);
        BrowserAppletCommunicationProtocol.accessorTable5 = new g2_2(BrowserAppletCommunicationProtocol.descriptor5, new String[]{"Id", "PersoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor6 = (b1_2) AuthTypeFormatter.getMessageType(6);
        BrowserAppletCommunicationProtocol.accessorTable6 = new g2_2(BrowserAppletCommunicationProtocol.descriptor6, new String[]{"AcoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor7 = (b1_2) AuthTypeFormatter.getMessageType(7);
        BrowserAppletCommunicationProtocol.accessorTable7 = new g2_2(BrowserAppletCommunicationProtocol.descriptor7, new String[]{"Id", "PersoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor8 = (b1_2) AuthTypeFormatter.getMessageType(8);
        BrowserAppletCommunicationProtocol.accessorTable8 = new g2_2(BrowserAppletCommunicationProtocol.descriptor8, new String[]{"AcoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor9 = (b1_2) AuthTypeFormatter.getMessageType(9);
        BrowserAppletCommunicationProtocol.accessorTable9 = new g2_2(BrowserAppletCommunicationProtocol.descriptor9, new String[]{"AcoIdentificationToken", "DoorName", "DoorAdditionalInfo"});
        BrowserAppletCommunicationProtocol.descriptor10 = (b1_2) AuthTypeFormatter.getMessageType(10);
        BrowserAppletCommunicationProtocol.accessorTable10 = new g2_2(BrowserAppletCommunicationProtocol.descriptor10, new String[]{"AcoIdentificationToken", "Id"});
        BrowserAppletCommunicationProtocol.descriptor11 = (b1_2) AuthTypeFormatter.getMessageType(11);
        BrowserAppletCommunicationProtocol.accessorTable11 = new g2_2(BrowserAppletCommunicationProtocol.descriptor11, new String[]{"AcoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor12 = (b1_2) AuthTypeFormatter.getMessageType(12);
        BrowserAppletCommunicationProtocol.accessorTable12 = new g2_2(BrowserAppletCommunicationProtocol.descriptor12, new String[]{"AcoIdentificationToken", "IsDiagnosticTest"});
        BrowserAppletCommunicationProtocol.descriptor13 = (b1_2) AuthTypeFormatter.getMessageType(13);
        BrowserAppletCommunicationProtocol.accessorTable13 = new g2_2(BrowserAppletCommunicationProtocol.descriptor13, new String[]{"AcoIdentificationToken"});
        BrowserAppletCommunicationProtocol.descriptor14 = (b1_2) AuthTypeFormatter.getMessageType(14);
        BrowserAppletCommunicationProtocol.accessorTable14 = new g2_2(BrowserAppletCommunicationProtocol.descriptor14, new String[]{"PersoIdentificationToken", "ResetType"});
        BrowserAppletCommunicationProtocol.descriptor15 = (b1_2) AuthTypeFormatter.getMessageType(15);
        BrowserAppletCommunicationProtocol.accessorTable15 = new g2_2(BrowserAppletCommunicationProtocol.descriptor15, new String[]{"Meszage", "StackTraceElements"});
        // Takes element 0 of descriptor15.g() and gives it its own descriptor and a four-name
        // accessor table. It reads descriptor15, so it must follow the line that assigns it.
        BrowserAppletCommunicationProtocol.stackTraceElementDescriptor = (b1_2) BrowserAppletCommunicationProtocol.descriptor15.g().get(0);
        BrowserAppletCommunicationProtocol.stackTraceElementAccessorTable = new g2_2(BrowserAppletCommunicationProtocol.stackTraceElementDescriptor, new String[]{"DeclaringClass", "MethodName", "FileName", "LineNumber"});
        BrowserAppletCommunicationProtocol.descriptor16 = (b1_2) AuthTypeFormatter.getMessageType(16);
        BrowserAppletCommunicationProtocol.accessorTable16 = new g2_2(BrowserAppletCommunicationProtocol.descriptor16, new String[]{"Ucid"});
        BrowserAppletCommunicationProtocol.descriptor17 = (b1_2) AuthTypeFormatter.getMessageType(17);
        BrowserAppletCommunicationProtocol.accessorTable17 = new g2_2(BrowserAppletCommunicationProtocol.descriptor17, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor18 = (b1_2) AuthTypeFormatter.getMessageType(18);
        BrowserAppletCommunicationProtocol.accessorTable18 = new g2_2(BrowserAppletCommunicationProtocol.descriptor18, new String[]{"ResetNecessary", "CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor19 = (b1_2) AuthTypeFormatter.getMessageType(19);
        BrowserAppletCommunicationProtocol.accessorTable19 = new g2_2(BrowserAppletCommunicationProtocol.descriptor19, new String[]{"ErrorCode", "CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor20 = (b1_2) AuthTypeFormatter.getMessageType(20);
        BrowserAppletCommunicationProtocol.accessorTable20 = new g2_2(BrowserAppletCommunicationProtocol.descriptor20, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor21 = (b1_2) AuthTypeFormatter.getMessageType(21);
        BrowserAppletCommunicationProtocol.accessorTable21 = new g2_2(BrowserAppletCommunicationProtocol.descriptor21, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor22 = (b1_2) AuthTypeFormatter.getMessageType(22);
        BrowserAppletCommunicationProtocol.accessorTable22 = new g2_2(BrowserAppletCommunicationProtocol.descriptor22, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor23 = (b1_2) AuthTypeFormatter.getMessageType(23);
        BrowserAppletCommunicationProtocol.accessorTable23 = new g2_2(BrowserAppletCommunicationProtocol.descriptor23, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor24 = (b1_2) AuthTypeFormatter.getMessageType(24);
        BrowserAppletCommunicationProtocol.accessorTable24 = new g2_2(BrowserAppletCommunicationProtocol.descriptor24, new String[]{"CustomerName", "TemporaryAuthorizationDuration"});
        BrowserAppletCommunicationProtocol.descriptor25 = (b1_2) AuthTypeFormatter.getMessageType(25);
        BrowserAppletCommunicationProtocol.accessorTable25 = new g2_2(BrowserAppletCommunicationProtocol.descriptor25, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor26 = (b1_2) AuthTypeFormatter.getMessageType(26);
        BrowserAppletCommunicationProtocol.accessorTable26 = new g2_2(BrowserAppletCommunicationProtocol.descriptor26, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor27 = (b1_2) AuthTypeFormatter.getMessageType(27);
        BrowserAppletCommunicationProtocol.accessorTable27 = new g2_2(BrowserAppletCommunicationProtocol.descriptor27, new String[]{"ResetNecessary"});
        BrowserAppletCommunicationProtocol.descriptor28 = (b1_2) AuthTypeFormatter.getMessageType(28);
        BrowserAppletCommunicationProtocol.accessorTable28 = new g2_2(BrowserAppletCommunicationProtocol.descriptor28, new String[]{"ErrorCode", "CurrentAppletDataAsJson"});
        BrowserAppletCommunicationProtocol.descriptor29 = (b1_2) AuthTypeFormatter.getMessageType(29);
        BrowserAppletCommunicationProtocol.accessorTable29 = new g2_2(BrowserAppletCommunicationProtocol.descriptor29, new String[]{"ErrorCode", "CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor30 = (b1_2) AuthTypeFormatter.getMessageType(30);
        BrowserAppletCommunicationProtocol.accessorTable30 = new g2_2(BrowserAppletCommunicationProtocol.descriptor30, new String[]{"ErrorCode", "CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor31 = (b1_2) AuthTypeFormatter.getMessageType(31);
        BrowserAppletCommunicationProtocol.accessorTable31 = new g2_2(BrowserAppletCommunicationProtocol.descriptor31, new String[]{"ResetNecessary", "CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor32 = (b1_2) AuthTypeFormatter.getMessageType(32);
        BrowserAppletCommunicationProtocol.accessorTable32 = new g2_2(BrowserAppletCommunicationProtocol.descriptor32, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor33 = (b1_2) AuthTypeFormatter.getMessageType(33);
        BrowserAppletCommunicationProtocol.accessorTable33 = new g2_2(BrowserAppletCommunicationProtocol.descriptor33, new String[]{"DetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor34 = (b1_2) AuthTypeFormatter.getMessageType(34);
        BrowserAppletCommunicationProtocol.accessorTable34 = new g2_2(BrowserAppletCommunicationProtocol.descriptor34, new String[]{"CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor35 = (b1_2) AuthTypeFormatter.getMessageType(35);
        BrowserAppletCommunicationProtocol.accessorTable35 = new g2_2(BrowserAppletCommunicationProtocol.descriptor35, new String[]{"NewCapfileVersionAsJson"});
        BrowserAppletCommunicationProtocol.descriptor36 = (b1_2) AuthTypeFormatter.getMessageType(36);
        BrowserAppletCommunicationProtocol.accessorTable36 = new g2_2(BrowserAppletCommunicationProtocol.descriptor36, new String[]{"CurrentCapFileVersionAsJson"});
        BrowserAppletCommunicationProtocol.descriptor37 = (b1_2) AuthTypeFormatter.getMessageType(37);
        BrowserAppletCommunicationProtocol.accessorTable37 = new g2_2(BrowserAppletCommunicationProtocol.descriptor37, new String[]{"CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor38 = (b1_2) AuthTypeFormatter.getMessageType(38);
        BrowserAppletCommunicationProtocol.accessorTable38 = new g2_2(BrowserAppletCommunicationProtocol.descriptor38, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor39 = (b1_2) AuthTypeFormatter.getMessageType(39);
        BrowserAppletCommunicationProtocol.accessorTable39 = new g2_2(BrowserAppletCommunicationProtocol.descriptor39, new String[]{"Id", "IsSyncRunning"});
        BrowserAppletCommunicationProtocol.descriptor40 = (b1_2) AuthTypeFormatter.getMessageType(40);
        BrowserAppletCommunicationProtocol.accessorTable40 = new g2_2(BrowserAppletCommunicationProtocol.descriptor40, new String[]{"CylinderDetailsAsJson"});
        BrowserAppletCommunicationProtocol.descriptor41 = (b1_2) AuthTypeFormatter.getMessageType(41);
        BrowserAppletCommunicationProtocol.accessorTable41 = new g2_2(BrowserAppletCommunicationProtocol.descriptor41, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor42 = (b1_2) AuthTypeFormatter.getMessageType(42);
        BrowserAppletCommunicationProtocol.accessorTable42 = new g2_2(BrowserAppletCommunicationProtocol.descriptor42, new String[]{"ErrorCode"});
        BrowserAppletCommunicationProtocol.descriptor43 = (b1_2) AuthTypeFormatter.getMessageType(43);
        BrowserAppletCommunicationProtocol.accessorTable43 = new g2_2(BrowserAppletCommunicationProtocol.descriptor43, new String[]{"ErrorCode"});
    }

    /**
     * Builds a PlatformInfoSource from the container's provider object for PlatformInfo when kind
     * is 3; this looks up a provider, not a resolved instance. Any other kind fetches
     * PlatformService from the container at once and wraps it in a ServiceClient, and a result of
     * another type fails the cast.
     */
    @Override
    public Object create(DatabaseHelper container) {
        switch(this.kind) {
            case 3:
                return new app.platform.PlatformInfoSource(container.getProvider(PlatformInfo.class));
            default:
                return new app.clients.ServiceClient((PlatformService) container.get(PlatformService.class));
        }
    }




    /**Prints every set field of a message, then its unknown fields.*/
    public void printMessage(t2_2 message, j3_2 shortLayout) throws IOException {
        // Goes through every entry of getAllFields; entries are printed in the order that map's
        // entry set returns them.
        for(Map.Entry field: (Set<Map.Entry>) message.getAllFields().entrySet()) {
            j1_2 fieldDescriptor = (j1_2) field.getKey();
            Object fieldValue = field.getValue();
            // When h() holds, the value is cast to a List and each element is printed as its own
            // entry under the same name. For example, three elements give three "name: value"
            // lines, and an empty list prints nothing.
            if (fieldDescriptor.h()) {
                for (Object fieldObject : (List) fieldValue) {
                    printField(fieldDescriptor, fieldObject, shortLayout);
                }
            } else {

                printField(fieldDescriptor, fieldValue, shortLayout);
            }
        }
        // Unknown fields always come after all known fields, including inside nested messages,
        // because printField recurses through this method.
        printUnknownFields(message.getUnknownFields(), shortLayout);
    }

    /**
     * Writes one entry as "name: value\n" for scalar types, or as "name {\n", the nested content
     * and "}\n" for message-kind types. The value must already be the boxed type that the ordinal
     * of field.i selects below.
     */
    public void printField(j1_2 field, Object value, j3_2 writer) throws IOException {
        // This is the same buffer that printUnknownFields uses; this method adds two spaces before
        // a nested body and removes them afterwards, so its length stays even.
        final StringBuilder indent = (StringBuilder) writer.c;
        // When field.e.h() holds, the name is written inside square brackets. Within them
        // field.g().e is used only when all three inner conditions hold and field.h equals
        // field.g(); in every other case field.f is used.
        if (field.e.h()) {
            writer.a("[");
            if (field.j.d.l.g && field.i == i1_2.MESSAGE && field.e.h == x_2.LABEL_OPTIONAL) {
                if (!field.e.h()) {
                    throw new UnsupportedOperationException("This field is not an extension.");
                }

                if (field.h == field.g()) {
                    writer.a(field.g().e);
                } else {
                    writer.a(field.f);
                }
            } else {
                writer.a(field.f);
            }
            writer.a("]");
        } else {
            // GROUP fields print field.g().d.e() as their name, while every other field prints
            // field.e.f().
            if (field.i == i1_2.GROUP) {
                writer.a(field.g().d.e());
            } else {
                writer.a(field.e.f());
            }
        }
        // Message-kind fields open a brace block and indent by two spaces, and everything else
        // gets ": ". The same test at the end decides whether to close the block or just end the
        // line.
        if (field.i.d == h1_2.MESSAGE) {
            writer.a(" {\n");
            indent.append("  ");
        } else {
            writer.a(": ");
        }
        // The ordinal picks how the value is cast and formatted; if the value does not match the
        // type that ordinal expects, the cast throws ClassCastException.
        switch (field.i.ordinal()) {
            case 0:
                writer.a(((Double) value).toString());
                break;
            case 1:
                writer.a(((Float) value).toString());
                break;
            case 2:
            case 15:
            case 17:
                writer.a(((Long) value).toString());
                break;
            case 3:
            case 5: {
                // unsigned 64-bit value
                long longValue = (Long) value;
                // Negative longs are reread as unsigned. For -1, masking with Long.MAX_VALUE gives
                // 9223372036854775807, and setting bit 63 gives 18446744073709551615. Non-negative
                // values print unchanged.
                writer.a(longValue >= 0 ? Long.toString(longValue) : BigInteger.valueOf(Long.MAX_VALUE & longValue).setBit(63).toString());
                break;
            }
            case 4:
            case 14:
            case 16:
                writer.a(((Integer) value).toString());
                break;
            case 6:
            case 12: {
                // unsigned 32-bit value
                int intValue = (Integer) value;
                // Negative ints are widened and masked to 32 bits, so -1 prints as 4294967295 and
                // 7 stays 7.
                writer.a(intValue >= 0 ? Integer.toString(intValue) : Long.toString(intValue & 0xffffffffL));
                break;
            }
            case 7:
                writer.a(((Boolean) value).toString());
                break;
            case 8:
                writer.a("\"");
                // The string is passed through g_2.j and then escaped by g3_2.c, the same escaper
                // used for byte values at case 11, and written between double quotes.
                writer.a(g3_2.c(com.google.protobuf.g_2.j((String) value)));
                writer.a("\"");
                break;
            case 9:
            case 10:
                // Recurses with the same writer, so the nested fields and unknown fields land
                // between the " {\n" written above and the "}\n" written below.
                printMessage((t2_2) value, writer);
                break;
            case 11:
                writer.a("\"");
                writer.a(g3_2.c((com.google.protobuf.g_2) value));
                writer.a("\"");
                break;
            case 13:
                // Prints value.e.e() of the g1_2 value with no quoting.
                writer.a(((g1_2) value).e.e());
                break;
            // Any ordinal not listed writes nothing after the name and separator, so only the line
            // ending or closing brace follows.
            default:
                break;
        }
        if (((i1_2) field.i).d == h1_2.MESSAGE) {
            int length = indent.length();
            // An empty buffer means there is no opening indent to undo, so this throws instead of
            // deleting. Because this same call added two spaces earlier, the buffer holds at least
            // two characters here whenever nested calls restore what they added.
            if (length == 0) {
                throw new IllegalArgumentException(" Outdent() without matching Indent().");
            }
            indent.delete(length - 2, length);
            writer.a("}\n");
        } else {
            writer.a("\n");
        }
    }


    /**
     * Each value becomes one line, "fieldNumber: formatted value\n", and an empty list writes
     * nothing. Unlike printField, this method never touches the indentation buffer itself.
     */
    public void printUnknownValues(int fieldNumber, int wireType, List<?> values, j3_2 shortLayout) throws IOException {
        for (Object value : values) {
            shortLayout.a(String.valueOf(fieldNumber));
            shortLayout.a(": ");
            // Masking with 7 keeps the low three bits, which protobuf uses as the wire type; for
            // example 13 & 7 is 5, so 13 would be formatted like fixed32. The callers in this
            // class pass 0, 1, 2 and 5 directly.
            switch (wireType & 7) {
                case 0:
                    long longValue = ((Long) value).longValue();
                    // Varints print as unsigned 64-bit numbers in the same way as in printField,
                    // so -2 becomes 18446744073709551614.
                    shortLayout.a(longValue >= 0 ? Long.toString(longValue) : BigInteger.valueOf(Long.MAX_VALUE & longValue).setBit(63).toString());
                    break;
                case 1:
                    // A null Locale means no localization is applied. Fixed64 values print as 16
                    // zero-padded hex digits, so 1 gives 0x0000000000000001 and -1 gives
                    // 0xffffffffffffffff.
                    shortLayout.a(String.format((Locale) null, "0x%016x", ((Long) value)));
                    break;
                case 2:
                    shortLayout.a("\"");
                    com.google.protobuf.g_2 byteString = (com.google.protobuf.g_2) value;
                    shortLayout.a(g3_2.c(byteString));
                    shortLayout.a("\"");
                    break;
                case 3:
                    n3_2 message = (n3_2) value;
                    // Group values are handed to g3_2.c.i with the same writer; printUnknownFields
                    // never passes wire type 3, because it prints groups itself.
                    g3_2.c.i(message, shortLayout);
                    break;
                case 5:
                    // Fixed32 values use 8 hex digits, so 255 prints as 0x000000ff.
                    shortLayout.a(String.format((Locale) null, "0x%08x", ((Integer) value)));
                    break;
                default:
                    // Wire types 4, 6 and 7 throw an IllegalArgumentException whose message a_2.f
                    // builds from wireType and "Bad tag: ".
                    throw new IllegalArgumentException(android.support.v4.media.a_2.f(wireType, "Bad tag: "));
            }
            shortLayout.a("\n");
        }
    }

    /**
     * For each field number, the values in lists a, b, c and d are printed as wire types 0, 5, 1
     * and 2, in that order, so varints come first, then fixed32, fixed64 and length-delimited
     * values. Groups in list e come last. Field numbers follow the iteration order of
     * unknownFields.d.
     */
    public void printUnknownFields(n3_2 unknownFields, j3_2 writer) throws IOException {
        // This is the same indentation buffer that printField uses, so group nesting and message
        // nesting share one depth.
        StringBuilder sb = (StringBuilder) writer.c;
        for (Map.Entry entry : (Set<Map.Entry>) unknownFields.d.entrySet()) {
            int number = (Integer) entry.getKey();
            m3_2 values = (m3_2) entry.getValue();
            printUnknownValues(number, 0, values.a, writer);
            printUnknownValues(number, 5, values.b, writer);
            printUnknownValues(number, 1, values.c, writer);
            printUnknownValues(number, 2, values.d, writer);
            // Each group is written as "number {\n", followed by its own unknown fields printed
            // recursively two spaces deeper, and then "}\n". The same empty-buffer check as in
            // printField guards the outdent.
            for (n3_2 value : (List<n3_2>) values.e) {
                writer.a(entry.getKey().toString());
                writer.a(" {\n");
                sb.append("  ");
                printUnknownFields(value, writer);
                int length = sb.length();
                if (length == 0) {
                    throw new IllegalArgumentException(" Outdent() without matching Indent().");
                }
                sb.delete(length - 2, length);
                writer.a("}\n");
            }
        }
    }

}
