/*
 * Implements eight callback interfaces in one class, with the kind given to the constructor
 * deciding what each callback does. Key parsing reads a serialized AES-EAX, AES-GCM or AES-GCM-SIV
 * key proto from a MetadataBuilder. It checks the type URL, version and sizes, maps the output
 * prefix type to a Variant, and assembles the key through a MessageBuilder. The other callbacks
 * forward to static helpers in animation, camera, shape, text field and component-registration
 * code, and switch on kind only where more than one target exists.
 */
package androidx.camera.camera2.internal.compat.workaround;

import app.crypto.stream.MessageBuilder;
import app.holder.TaggedHolder;
import app.lorlemex.support.DatabaseHelper;
import bytes.Bytes;

import android.text.Editable;

import androidx.arch.core.util.Function;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.utils.RedirectableLiveData;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.daldavex.lorlemex.activities.ScannerActivity;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import crypto.keys.KeyTemplateRegistry;

import components.Interceptor;
import components.LazyExecutorHolder;
import components.SuccessListener;

import handlers.NoOpHandler;

import results.ResultHandler;

import aead.AesEaxParameters;
import aead.AesGcmParameters;
import aead.AesGcmSivParameters;
import aead.Variant;

import serialization.MetadataBuilder;
import serialization.ParametersParser;

import proto.AesEaxKeyProto;
import proto.AesGcmKeyProto;
import proto.AesGcmSivKeyProto;
import proto.OutputPrefixType;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class WorkaroundDispatcher implements Function, Interpolator, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, SuccessListener, Interceptor, ResultHandler, ParametersParser {
    /**
     * The same number means different things per interface; for example, 4 picks Transition.a for
     * interpolation, but in apply and createComponent it falls to the default branch.
     */
    public final int kind;

    public WorkaroundDispatcher(int i) {
        this.kind = i;
    }

    /**
     * Kind 27 reads an AES-EAX key, 28 an AES-GCM key, and any other kind an AES-GCM-SIV key. In
     * the record, event carries the type URL, value the proto bytes, prefixType the output prefix
     * and idRequirement the key id. A wrong URL throws IllegalArgumentException. Bad proto bytes,
     * a nonzero version, a bad size or an unsupported prefix type throw GeneralSecurityException
     * or its subclass InvalidAlgorithmParameterException.
     */
    @Override // serialization.ParametersParser
    public KeyTemplateRegistry parseParameters(MetadataBuilder metadataBuilder) throws GeneralSecurityException {
        switch (this.kind) {
            case 27:
                // The URL is checked before any bytes are parsed, so a record for another key type
                // is rejected up front.
                if (!((String) metadataBuilder.event).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                try {
                    // Parsed with an empty extension registry; malformed bytes end in the catch
                    // below, which rethrows them as GeneralSecurityException.
                    AesEaxKeyProto aesEaxKeyProtoParseFrom = AesEaxKeyProto.parseFrom((ByteString) metadataBuilder.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (aesEaxKeyProtoParseFrom.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    // Stays the variant only when the prefix type's ordinal is 3.
                    Variant variant = Variant.EAX_DEFAULT;
                    int size = aesEaxKeyProtoParseFrom.getKeyValue().size();
                    // Key length is in bytes, so for example a 20-byte key throws here while a
                    // 24-byte key passes.
                    if (size != 16 && size != 24 && size != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size)));
                    }
                    int ivSize = aesEaxKeyProtoParseFrom.getParams().getIvSize();
                    // Only 12- or 16-byte IVs pass; an 8-byte IV throws.
                    if (ivSize != 12 && ivSize != 16) {
                        throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(ivSize)));
                    }
                    OutputPrefixType outputPrefixType = (OutputPrefixType) metadataBuilder.prefixType;
                    // Ordinal 1 gives EAX_PREFIX_1, ordinals 2 and 4 give EAX_PREFIX_OTHER, and
                    // ordinal 3 keeps EAX_DEFAULT; ordinal 0 or any higher ordinal throws with the
                    // prefix type's proto number.
                    int iOrdinal = outputPrefixType.ordinal();
                    if (iOrdinal != 1) {
                        if (iOrdinal != 2) {
                            if (iOrdinal != 3) {
                                if (iOrdinal != 4) {
                                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType.getNumber());
                                }
                                variant = Variant.EAX_PREFIX_OTHER;
                            }
                        } else {
                            variant = Variant.EAX_PREFIX_OTHER;
                        }
                    } else {
                        variant = Variant.EAX_PREFIX_1;
                    }
                    // Tag size is fixed at 16 while key and IV sizes come from the proto; for
                    // example, a 32-byte key with a 12-byte IV gives AesEaxParameters(32, 12, 16,
                    // variant).
                    AesEaxParameters aesEaxParameters = new AesEaxParameters(size, ivSize, 16, variant);
                    MessageBuilder messageBuilder = new MessageBuilder('\0', 10);
                    messageBuilder.keyHolder = null;
                    messageBuilder.idRequirement = null;
                    messageBuilder.parameters = aesEaxParameters;
                    byte[] byteArray = aesEaxKeyProtoParseFrom.getKeyValue().toByteArray();
                    // The raw key bytes are wrapped in a TaggedHolder with tag 2, and the record's
                    // id requirement is copied through a cast to Integer.
                    messageBuilder.keyHolder = new TaggedHolder(2, Bytes.of(byteArray));
                    messageBuilder.idRequirement = (Integer) metadataBuilder.idRequirement;
                    // The three cases finish with different builder calls: build here,
                    // buildWithIdRequirement for GCM and buildRaw for GCM-SIV.
                    return messageBuilder.build();
                } catch (InvalidProtocolBufferException unused) {
                    throw new GeneralSecurityException("Parsing AesEaxcKey failed");
                }
            // Same steps as the EAX case, except that the proto's IV size is not read.
            case 28:
                if (!((String) metadataBuilder.event).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                try {
                    AesGcmKeyProto aesGcmKeyProtoParseFrom = AesGcmKeyProto.parseFrom((ByteString) metadataBuilder.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (aesGcmKeyProtoParseFrom.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    Variant variant2 = Variant.GCM_DEFAULT;
                    int size2 = aesGcmKeyProtoParseFrom.getKeyValue().size();
                    if (size2 != 16 && size2 != 24 && size2 != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(size2)));
                    }
                    OutputPrefixType outputPrefixType2 = (OutputPrefixType) metadataBuilder.prefixType;
                    // Ordinal mapping matches the EAX case: 1 gives GCM_PREFIX_1, 2 and 4 give
                    // GCM_PREFIX_OTHER, 3 keeps GCM_DEFAULT, and the rest throw.
                    int iOrdinal2 = outputPrefixType2.ordinal();
                    if (iOrdinal2 != 1) {
                        if (iOrdinal2 != 2) {
                            if (iOrdinal2 != 3) {
                                if (iOrdinal2 != 4) {
                                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType2.getNumber());
                                }
                                variant2 = Variant.GCM_PREFIX_OTHER;
                            }
                        } else {
                            variant2 = Variant.GCM_PREFIX_OTHER;
                        }
                    } else {
                        variant2 = Variant.GCM_PREFIX_1;
                    }
                    // The IV is fixed at 12 bytes and the tag at 16, so for example a 16-byte key
                    // gives AesGcmParameters(16, 12, 16, variant).
                    AesGcmParameters aesGcmParameters = new AesGcmParameters(size2, 12, 16, variant2);
                    MessageBuilder messageBuilder2 = new MessageBuilder('\0', 11);
                    messageBuilder2.keyHolder = null;
                    messageBuilder2.idRequirement = null;
                    messageBuilder2.parameters = aesGcmParameters;
                    byte[] byteArray2 = aesGcmKeyProtoParseFrom.getKeyValue().toByteArray();
                    messageBuilder2.keyHolder = new TaggedHolder(2, Bytes.of(byteArray2));
                    messageBuilder2.idRequirement = (Integer) metadataBuilder.idRequirement;
                    return messageBuilder2.buildWithIdRequirement();
                } catch (InvalidProtocolBufferException unused2) {
                    throw new GeneralSecurityException("Parsing AesGcmKey failed");
                }
            // Reached for every kind other than 27 and 28.
            default:
                if (!((String) metadataBuilder.event).equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                try {
                    AesGcmSivKeyProto aesGcmSivKeyProtoParseFrom = AesGcmSivKeyProto.parseFrom((ByteString) metadataBuilder.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (aesGcmSivKeyProtoParseFrom.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    Variant variant3 = Variant.GCM_SIV_DEFAULT;
                    int size3 = aesGcmSivKeyProtoParseFrom.getKeyValue().size();
                    // Unlike the other two cases, a 24-byte key is rejected here.
                    if (size3 != 16 && size3 != 32) {
                        throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported", Integer.valueOf(size3)));
                    }
                    OutputPrefixType outputPrefixType3 = (OutputPrefixType) metadataBuilder.prefixType;
                    // Ordinal 1 gives GCM_SIV_PREFIX_1, 2 and 4 give GCM_SIV_PREFIX_OTHER, 3 keeps
                    // GCM_SIV_DEFAULT, and the rest throw.
                    int iOrdinal3 = outputPrefixType3.ordinal();
                    if (iOrdinal3 != 1) {
                        if (iOrdinal3 != 2) {
                            if (iOrdinal3 != 3) {
                                if (iOrdinal3 != 4) {
                                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType3.getNumber());
                                }
                                variant3 = Variant.GCM_SIV_PREFIX_OTHER;
                            }
                        } else {
                            variant3 = Variant.GCM_SIV_PREFIX_OTHER;
                        }
                    } else {
                        variant3 = Variant.GCM_SIV_PREFIX_1;
                    }
                    // GCM-SIV parameters take only the key size and variant, with no IV or tag
                    // size.
                    AesGcmSivParameters aesGcmSivParameters = new AesGcmSivParameters(size3, variant3);
                    MessageBuilder messageBuilder3 = new MessageBuilder('\0', 12);
                    messageBuilder3.keyHolder = null;
                    messageBuilder3.idRequirement = null;
                    messageBuilder3.parameters = aesGcmSivParameters;
                    byte[] byteArray3 = aesGcmSivKeyProtoParseFrom.getKeyValue().toByteArray();
                    messageBuilder3.keyHolder = new TaggedHolder(2, Bytes.of(byteArray3));
                    messageBuilder3.idRequirement = (Integer) metadataBuilder.idRequirement;
                    return messageBuilder3.buildRaw();
                } catch (InvalidProtocolBufferException unused3) {
                    throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
                }
        }
    }

    /**
     * Kinds 4 to 9 each select one Transition method; any other kind uses Transition.b, and the
     * input fraction is passed on unchanged.
     */
    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        switch (this.kind) {
            case 4:
                return Transition.a(f);
            case 5:
                return Transition.h(f);
            case 6:
                return Transition.f(f);
            case 7:
                return Transition.e(f);
            case 8:
                return Transition.c(f);
            case 9:
                return Transition.g(f);
            default:
                return Transition.b(f);
        }
    }

    /**
     * Does not switch on kind: every instance maps the corner size through MaskableFrameLayout.a.
     */
    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.a(cornerSize);
    }

    /**
     * Kind 0 goes to RequestMonitor.b, kind 1 to ImageCapture.e and kind 2 to
     * RedirectableLiveData.d. Any other kind casts the argument to DynamicRange and builds a new
     * DefaultSurfaceProcessor, so each such call makes a fresh processor.
     */
    @Override // androidx.arch.core.util.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return RequestMonitor.b((List) obj);
            case 1:
                return ImageCapture.e((List) obj);
            case 2:
                return RedirectableLiveData.d(obj);
            default:
                return new DefaultSurfaceProcessor((DynamicRange) obj);
        }
    }

    /**
     * Does not switch on kind and returns whatever list the registrar gives.
     */
    @Override
    public List getComponents(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    /**
     * Does not switch on kind; counting is left to TextInputLayout.b.
     */
    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }

    /**
     * Kinds 19, 20 and 21 return the ScheduledExecutorService held by ExecutorsRegistrar.a, .c and
     * .b_2 respectively, and kind 22 returns NoOpHandler.INSTANCE. Kinds 23 and 24 pass the helper
     * to TransportRegistrar.c and .b, and any other kind to TransportRegistrar.a.
     */
    @Override
    public Object createComponent(DatabaseHelper databaseHelper) {
        switch (this.kind) {
            case 19:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 20:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 21:
                return (ScheduledExecutorService) ExecutorsRegistrar.b_2.get();
            case 22:
                LazyExecutorHolder lazyExecutorHolder = ExecutorsRegistrar.a;
                return NoOpHandler.INSTANCE;
            case 23:
                return TransportRegistrar.c(databaseHelper);
            case 24:
                return TransportRegistrar.b(databaseHelper);
            default:
                return TransportRegistrar.a(databaseHelper);
        }
    }

    /**
     * The failure is dropped: nothing is logged or rethrown.
     */
    @Override
    public void onFailure(Exception exc) {
        int unset = ScannerActivity.UNSET;
    }
}
