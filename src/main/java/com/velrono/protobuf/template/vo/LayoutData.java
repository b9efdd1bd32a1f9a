/*
 * Defines a Protocol Buffers message that carries a name string, a oneof named "value", a
 * string-to-string extraInfo map and an optional deltaLayoutInfo sub-message. The oneof holds at
 * most one of several sub-messages or strings. Bytes enter through the static PARSER, which runs
 * the private stream constructor; that constructor fills the fields tag by tag and then freezes
 * the unknown-field set. Output goes through writeTo and getSerializedSize, which visit the same
 * fields in ascending field-number order and must stay in step with each other. The nested Builder
 * keeps a mutable copy of every field and creates a SingleFieldBuilderV3 per message field only
 * when one is asked for; buildPartial copies that state into a fresh instance. In both classes
 * value_ means something only together with valueCase_, so every oneof setter, merger and clearer
 * updates the pair together.
 */
package com.velrono.protobuf.template.vo;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Message type whose fields stay fixed after construction by the parser or by
 * Builder.buildPartial. The exceptions are the lazy String/ByteString swaps in name_ and value_,
 * and the memoized size, hash and initialization flags.
 */
public final class LayoutData extends
        GeneratedMessageV3 implements
        LayoutDataOrBuilder {
    /**
     * Field numbers of the schema, one per field. hashCode mixes them in so that equal values in
     * different fields hash differently, and they match the numbers written by writeTo.
     */
    public static final int COUNTDOWNINFO_FIELD_NUMBER = 8;
    public static final int DELTALAYOUTINFO_FIELD_NUMBER = 13;
    public static final int EXTRAINFO_FIELD_NUMBER = 12;
    public static final int FRAMEINFO_FIELD_NUMBER = 4;
    public static final int IMAGEINFO_FIELD_NUMBER = 7;
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int PROGRESSINFO_FIELD_NUMBER = 9;
    public static final int RICHTEXTINFO_FIELD_NUMBER = 10;
    public static final int SLIDEIMAGEINFO_FIELD_NUMBER = 11;
    public static final int TAGTEXTINFO_FIELD_NUMBER = 6;
    public static final int TEXTFIELDINFO_FIELD_NUMBER = 14;
    public static final int TEXT_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty instance returned by getDefaultInstance. newBuilder starts from it, and
     * Builder.mergeFrom compares against it by identity to skip merging an empty message.
     */
    private static final LayoutData DEFAULT_INSTANCE;
    /**
     * Parser used by every static parseFrom overload and by Builder.mergeFrom. parsePartialFrom
     * only runs the stream constructor and does not check isInitialized itself.
     */
    private static final Parser<LayoutData>
            PARSER = new AbstractParser<LayoutData>() {
        @Override
        public LayoutData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new LayoutData(input, extensionRegistry);
        }
    };

    static {
        // Created in a static block so DEFAULT_INSTANCE exists before any static accessor or
        // parser call can hand it out.
        DEFAULT_INSTANCE = new LayoutData();
    }

    // Case number of the oneof "value"; value_ holds the matching message or string.
    private int valueCase_ = 0;
    /**
     * Memo for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Holds either a String or its UTF-8 ByteString. getName and getNameBytes replace one form
     * with the other on first use, which is why the field is volatile.
     */
    private volatile Object name_;
    /**
     * Object of the active oneof member, typed by valueCase_: a sub-message for cases 4, 6, 7, 8,
     * 9, 11 and 14, and a String or ByteString for cases 5 and 10.
     */
    private Object value_;
    /**
     * Null means the field is absent. Readers get LayoutUpdateInfo's default instance instead, and
     * hasDeltaLayoutInfo reports false.
     */
    private LayoutUpdateInfo deltaLayoutInfo_;
    /**
     * Stays null when no map entry was parsed or built; internalGetExtraInfo then substitutes an
     * empty immutable map field so readers never see null.
     */
    private MapField<String, String> extraInfo_;

    /**
     * Used only by Builder.buildPartial, which assigns every field of the new instance right after
     * this call.
     */
    private LayoutData(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Gives name_ its empty-string default; every other field keeps its Java default, so
     * valueCase_ starts at 0, meaning the oneof is unset.
     */
    private LayoutData() {
        name_ = "";
    }

    /**
     * Reflection hook that lets the runtime create a blank instance of this type without going
     * through the builder.
     */
    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new LayoutData();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields from the stream until end of input or an end-group tag and stores each into the
     * matching field. For singular fields the last occurrence wins, except message fields, which
     * are merged with earlier occurrences.
     */
    private LayoutData(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is forwarded to every nested readMessage call, so a null one is rejected up
        // front instead of failing midway through parsing.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether extraInfo_ was already created during this parse, so the map is
        // allocated once and later entries are added to the same map.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input, which ends the loop in case 0. Each other
                // value combines field number and wire type as number << 3 | type.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); readStringRequireUtf8
                    // throws InvalidProtocolBufferException on malformed UTF-8.
                    case 10: {
                        name_ = input.readStringRequireUtf8();
                        break;
                    }
                    // Tag 34 is field 4 (4 << 3 | 2). If a FrameInfo is already the active member,
                    // the newly read one is merged on top, so a split occurrence of field 4
                    // combines instead of replacing.
                    case 34: {
                        FrameInfo.Builder subBuilder = null;
                        if (valueCase_ == 4) {
                            subBuilder = ((FrameInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(FrameInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((FrameInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 4;
                        break;
                    }
                    // Tag 42 is field 5, a string member of the oneof. A later occurrence simply
                    // replaces value_, and any previously active member is dropped when valueCase_
                    // changes.
                    case 42: {
                        String s = input.readStringRequireUtf8();
                        valueCase_ = 5;
                        value_ = s;
                        break;
                    }
                    // Tag 50 is field 6. The merge applies only when case 6 is already active;
                    // when another member is active, that member is discarded and replaced.
                    case 50: {
                        TagTextInfo.Builder subBuilder = null;
                        if (valueCase_ == 6) {
                            subBuilder = ((TagTextInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(TagTextInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TagTextInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 6;
                        break;
                    }
                    // Tag 58 is field 7 (7 << 3 | 2). The same read-then-merge pattern keeps
                    // repeated occurrences of ImageInfo cumulative.
                    case 58: {
                        ImageInfo.Builder subBuilder = null;
                        if (valueCase_ == 7) {
                            subBuilder = ((ImageInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(ImageInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((ImageInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 7;
                        break;
                    }
                    // Tag 66 is field 8 (8 << 3 | 2). Its CountDownInfo follows the same merge
                    // rule as the other message members of the oneof.
                    case 66: {
                        CountDownInfo.Builder subBuilder = null;
                        if (valueCase_ == 8) {
                            subBuilder = ((CountDownInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(CountDownInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((CountDownInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 8;
                        break;
                    }
                    // Tag 74 is field 9 (9 << 3 | 2). Its ProgressInfo is merged into an existing
                    // case-9 value or replaces whatever member was active.
                    case 74: {
                        ProgressInfo.Builder subBuilder = null;
                        if (valueCase_ == 9) {
                            subBuilder = ((ProgressInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(ProgressInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((ProgressInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 9;
                        break;
                    }
                    // Tag 82 is field 10 (10 << 3 | 2). It is stored as a plain string, like field
                    // 5, so the last occurrence replaces earlier ones.
                    case 82: {
                        String s = input.readStringRequireUtf8();
                        valueCase_ = 10;
                        value_ = s;
                        break;
                    }
                    // Tag 90 is field 11 (11 << 3 | 2). SlideImageInfo follows the
                    // merge-if-same-case rule.
                    case 90: {
                        SlideImageInfo.Builder subBuilder = null;
                        if (valueCase_ == 11) {
                            subBuilder = ((SlideImageInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(SlideImageInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((SlideImageInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 11;
                        break;
                    }
                    // Tag 98 is field 12 (12 << 3 | 2 = 98). Each map entry arrives as its own
                    // length-delimited key/value message, and a repeated key overwrites the
                    // earlier value in put.
                    case 98: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            extraInfo_ = MapField.newMapField(
                                    ExtraInfoDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        MapEntry<String, String>
                                extraInfo__ = input.readMessage(
                                ExtraInfoDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        extraInfo_.getMutableMap().put(
                                extraInfo__.getKey(), extraInfo__.getValue());
                        break;
                    }
                    // Tag 106 is field 13 (13 << 3 | 2). deltaLayoutInfo_ sits outside the oneof,
                    // so it is merged with any earlier occurrence regardless of valueCase_.
                    case 106: {
                        LayoutUpdateInfo.Builder subBuilder = null;
                        if (deltaLayoutInfo_ != null) {
                            subBuilder = deltaLayoutInfo_.toBuilder();
                        }
                        deltaLayoutInfo_ = input.readMessage(LayoutUpdateInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(deltaLayoutInfo_);
                            deltaLayoutInfo_ = subBuilder.buildPartial();
                        }
                        break;
                    }
                    // Tag 114 is field 14 (14 << 3 | 2), the last oneof member. It follows the
                    // same merge-if-same-case rule as the other message members.
                    case 114: {
                        TextFieldInfo.Builder subBuilder = null;
                        if (valueCase_ == 14) {
                            subBuilder = ((TextFieldInfo) value_).toBuilder();
                        }
                        value_ =
                                input.readMessage(TextFieldInfo.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((TextFieldInfo) value_);
                            value_ = subBuilder.buildPartial();
                        }
                        valueCase_ = 14;
                        break;
                    }
                    // Unknown tags are kept in unknownFields so that re-serializing preserves
                    // them. parseUnknownField returns false on an end-group tag, which stops the
                    // loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so Builder.mergeFrom can still
            // merge whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped into the protobuf exception type so that callers of
            // the parser see a single exception type that carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even a partial message has a non-null, frozen
            // unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Descriptor shared with the outer class; reflection, hashing and the field accessor table all
     * resolve field metadata through it.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor;
    }

    /**
     * Reflection lookup for map fields. Number 12, extraInfo, is the only map this message has, so
     * any other number is treated as a programming error.
     */
    @Override
    @SuppressWarnings({"rawtypes"})
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 12:
                return internalGetExtraInfo();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    /**
     * Binds the reflective accessor table to this class and its Builder on first use; later calls
     * return the already initialized table.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        LayoutData.class,
                        Builder.class);
    }

    /**
     * Converts the stored case number into the enum. 0 maps to VALUE_NOT_SET, so this never
     * returns null for states this class produces.
     */
    @Override
    public ValueCase
    getValueCase() {
        return ValueCase.forNumber(
                valueCase_);
    }

    /**
     * Returns the name as a String. If the stored form is bytes from parsing, it decodes them once
     * and caches the String in name_ so later calls skip decoding.
     */
    @Override
    public String getName() {
        Object ref = name_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            name_ = s;
            return s;
        }
    }

    /**
     * Returns the name's UTF-8 bytes. The encoded form is cached in name_, so writeTo and
     * getSerializedSize, which call this first, reuse the same bytes.
     */
    @Override
    public ByteString
    getNameBytes() {
        Object ref = name_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            name_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * True only while field 4 is the active oneof member; setting any other member of "value"
     * makes this false.
     */
    @Override
    public boolean hasFrameInfo() {
        return valueCase_ == 4;
    }

    /**
     * When field 4 is not active, returns FrameInfo's shared default instance instead of null, so
     * callers can read it without a presence check.
     */
    @Override
    public FrameInfo getFrameInfo() {
        if (valueCase_ == 4) {
            return (FrameInfo) value_;
        }
        return FrameInfo.getDefaultInstance();
    }

    @Override
    public FrameInfoOrBuilder getFrameInfoOrBuilder() {
        if (valueCase_ == 4) {
            return (FrameInfo) value_;
        }
        return FrameInfo.getDefaultInstance();
    }

    /**
     * True only for case 5. An empty string still counts as present as long as it is the active
     * member.
     */
    @Override
    public boolean hasText() {
        return valueCase_ == 5;
    }

    @Override
    public boolean hasRichTextInfo() {
        return valueCase_ == 10;
    }

    /**
     * ref starts as "" so a non-active text yields the empty string. The decoded String is cached
     * back only when case 5 is still active; otherwise value_ belongs to another member and must
     * not be overwritten.
     */
    @Override
    public String getText() {
        Object ref = "";
        if (valueCase_ == 5) {
            ref = value_;
        }
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (valueCase_ == 5) {
                value_ = s;
            }
            return s;
        }
    }

    /**
     * Mirror of getText that returns bytes. The encoded form is stored back into value_ only under
     * case 5, for the same ownership reason.
     */
    @Override
    public ByteString
    getTextBytes() {
        Object ref = "";
        if (valueCase_ == 5) {
            ref = value_;
        }
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            if (valueCase_ == 5) {
                value_ = b;
            }
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Reports case 6 only. Callers use this instead of comparing getTagTextInfo with the default
     * instance, because an explicitly set default is still present.
     */
    @Override
    public boolean hasTagTextInfo() {
        return valueCase_ == 6;
    }

    /**
     * Casts value_ only after confirming case 6. Casting under another case would throw
     * ClassCastException, since value_ then holds a different type.
     */
    @Override
    public TagTextInfo getTagTextInfo() {
        if (valueCase_ == 6) {
            return (TagTextInfo) value_;
        }
        return TagTextInfo.getDefaultInstance();
    }

    @Override
    public TagTextInfoOrBuilder getTagTextInfoOrBuilder() {
        if (valueCase_ == 6) {
            return (TagTextInfo) value_;
        }
        return TagTextInfo.getDefaultInstance();
    }

    @Override
    public boolean hasImageInfo() {
        return valueCase_ == 7;
    }

    /**
     * Returns the active ImageInfo or the shared default instance. The result is never null.
     */
    @Override
    public ImageInfo getImageInfo() {
        if (valueCase_ == 7) {
            return (ImageInfo) value_;
        }
        return ImageInfo.getDefaultInstance();
    }

    @Override
    public ImageInfoOrBuilder getImageInfoOrBuilder() {
        if (valueCase_ == 7) {
            return (ImageInfo) value_;
        }
        return ImageInfo.getDefaultInstance();
    }

    @Override
    public boolean hasCountDownInfo() {
        return valueCase_ == 8;
    }

    /**
     * Same pattern for field 8: the cast is guarded by the case check, and the fallback is
     * CountDownInfo's default instance.
     */
    @Override
    public CountDownInfo getCountDownInfo() {
        if (valueCase_ == 8) {
            return (CountDownInfo) value_;
        }
        return CountDownInfo.getDefaultInstance();
    }

    @Override
    public CountDownInfoOrBuilder getCountDownInfoOrBuilder() {
        if (valueCase_ == 8) {
            return (CountDownInfo) value_;
        }
        return CountDownInfo.getDefaultInstance();
    }

    @Override
    public boolean hasProgressInfo() {
        return valueCase_ == 9;
    }

    /**
     * Returns the ProgressInfo held in value_ when case 9 is active, otherwise the default
     * instance.
     */
    @Override
    public ProgressInfo getProgressInfo() {
        if (valueCase_ == 9) {
            return (ProgressInfo) value_;
        }
        return ProgressInfo.getDefaultInstance();
    }

    @Override
    public ProgressInfoOrBuilder getProgressInfoOrBuilder() {
        if (valueCase_ == 9) {
            return (ProgressInfo) value_;
        }
        return ProgressInfo.getDefaultInstance();
    }

    /**
     * Field 10 is held as a string, not a sub-message. It uses the same lazy decoding and
     * case-guarded caching as getText.
     */
    @Override
    public String getRichTextInfo() {
        Object ref = "";
        if (valueCase_ == 10) {
            ref = value_;
        }
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (valueCase_ == 10) {
                value_ = s;
            }
            return s;
        }
    }

    /**
     * Byte form of field 10. When another member is active it returns the bytes of "", and value_
     * is left untouched.
     */
    @Override
    public ByteString
    getRichTextInfoBytes() {
        Object ref = "";
        if (valueCase_ == 10) {
            ref = value_;
        }
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            if (valueCase_ == 10) {
                value_ = b;
            }
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    @Override
    public boolean hasSlideImageInfo() {
        return valueCase_ == 11;
    }

    /**
     * Guarded read of field 11. SlideImageInfo's default instance stands in when another member or
     * none is active.
     */
    @Override
    public SlideImageInfo getSlideImageInfo() {
        if (valueCase_ == 11) {
            return (SlideImageInfo) value_;
        }
        return SlideImageInfo.getDefaultInstance();
    }

    @Override
    public SlideImageInfoOrBuilder getSlideImageInfoOrBuilder() {
        if (valueCase_ == 11) {
            return (SlideImageInfo) value_;
        }
        return SlideImageInfo.getDefaultInstance();
    }

    @Override
    public boolean hasTextFieldInfo() {
        return valueCase_ == 14;
    }

    /**
     * Guarded read of field 14, the highest-numbered oneof member.
     */
    @Override
    public TextFieldInfo getTextFieldInfo() {
        if (valueCase_ == 14) {
            return (TextFieldInfo) value_;
        }
        return TextFieldInfo.getDefaultInstance();
    }

    @Override
    public TextFieldInfoOrBuilder getTextFieldInfoOrBuilder() {
        if (valueCase_ == 14) {
            return (TextFieldInfo) value_;
        }
        return TextFieldInfo.getDefaultInstance();
    }

    /**
     * Lazy holder: the default map entry, with string key and value types and empty-string
     * defaults, is created only when a map operation first touches this class.
     */
    private static final class ExtraInfoDefaultEntryHolder {
        static final MapEntry<String, String>
                defaultEntry =
                MapEntry
                        .<String, String>newDefaultInstance(
                                LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");
    }

    /**
     * Null-safe view of the map. When nothing was stored it returns a shared empty field built
     * from the same default entry, so reads, equals and hashCode work uniformly.
     */
    private MapField<String, String>
    internalGetExtraInfo() {
        if (extraInfo_ == null) {
            return MapField.emptyMapField(
                    ExtraInfoDefaultEntryHolder.defaultEntry);
        }
        return extraInfo_;
    }

    /**
     * Counts the entries through the read-only map view; the count is 0 when extraInfo_ is null.
     */
    @Override
    public int getExtraInfoCount() {
        return internalGetExtraInfo().getMap().size();
    }

    /**
     * Null keys are rejected explicitly, because protobuf maps never contain null keys and such a
     * lookup would otherwise be meaningless.
     */
    @Override
    public boolean containsExtraInfo(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return internalGetExtraInfo().getMap().containsKey(key);
    }

    /**
     * Use {@link #getExtraInfoMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String>
    getExtraInfo() {
        return getExtraInfoMap();
    }

    /**
     * The returned map comes from getMap on the possibly immutable map field; code that needs
     * changes goes through a Builder instead.
     */
    @Override
    public Map<String, String>
    getExtraInfoMap() {
        return internalGetExtraInfo().getMap();
    }

    /**
     * Checks containsKey before get, so an absent key returns defaultValue, which may itself be
     * null.
     */
    @Override
    public String getExtraInfoOrDefault(
            String key,
            String defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetExtraInfo().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Throws IllegalArgumentException for an absent key instead of returning null; a present key
     * always maps to a non-null string in a protobuf map.
     */
    @Override
    public String getExtraInfoOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetExtraInfo().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * Presence follows the reference: null means absent, and any assigned instance, including an
     * empty one, counts as present.
     */
    @Override
    public boolean hasDeltaLayoutInfo() {
        return deltaLayoutInfo_ != null;
    }

    /**
     * Falls back to the default instance so callers can read subfields without a null check.
     */
    @Override
    public LayoutUpdateInfo getDeltaLayoutInfo() {
        return deltaLayoutInfo_ == null ? LayoutUpdateInfo.getDefaultInstance() : deltaLayoutInfo_;
    }

    @Override
    public LayoutUpdateInfoOrBuilder getDeltaLayoutInfoOrBuilder() {
        return getDeltaLayoutInfo();
    }

    /**
     * Uses the memo when it is set. On first call no field check runs before the memo is set to 1,
     * so the result is true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending number order: 1, 4 to 11, the map at 12, 13 and 14, then unknown
     * fields. Each oneof member is written only when valueCase_ selects it.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty name is skipped, following proto3 default-omission; getNameBytes also leaves
        // the encoded bytes in name_ for writeString to use.
        if (!getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, name_);
        }
        if (valueCase_ == 4) {
            output.writeMessage(4, (FrameInfo) value_);
        }
        if (valueCase_ == 5) {
            // writeString accepts value_ in either String or ByteString form, so no conversion is
            // forced here.
            GeneratedMessageV3.writeString(output, 5, value_);
        }
        if (valueCase_ == 6) {
            output.writeMessage(6, (TagTextInfo) value_);
        }
        if (valueCase_ == 7) {
            output.writeMessage(7, (ImageInfo) value_);
        }
        if (valueCase_ == 8) {
            output.writeMessage(8, (CountDownInfo) value_);
        }
        if (valueCase_ == 9) {
            output.writeMessage(9, (ProgressInfo) value_);
        }
        if (valueCase_ == 10) {
            GeneratedMessageV3.writeString(output, 10, value_);
        }
        if (valueCase_ == 11) {
            output.writeMessage(11, (SlideImageInfo) value_);
        }
        // Writes every map entry as a separate field-12 message; an empty map writes nothing.
        GeneratedMessageV3.serializeStringMapTo(
                output,
                internalGetExtraInfo(),
                ExtraInfoDefaultEntryHolder.defaultEntry,
                12);
        // Field 13 is written whenever the reference is set, even if the sub-message is empty, so
        // presence survives a round trip.
        if (deltaLayoutInfo_ != null) {
            output.writeMessage(13, getDeltaLayoutInfo());
        }
        if (valueCase_ == 14) {
            output.writeMessage(14, (TextFieldInfo) value_);
        }
        // Unknown fields kept from parsing are written after the known ones, so data from newer
        // schemas is not lost on re-serialization.
        unknownFields.writeTo(output);
    }

    /**
     * Caches the total in memoizedSize, where -1 means not yet computed. The field checks must
     * match writeTo exactly, or length prefixes written by enclosing messages would be wrong.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getNameBytes().isEmpty()) {
            // For example, a name "ab" costs 1 tag byte + 1 length byte + 2 data bytes = 4.
            size += GeneratedMessageV3.computeStringSize(1, name_);
        }
        if (valueCase_ == 4) {
            size += CodedOutputStream.computeMessageSize(4, (FrameInfo) value_);
        }
        if (valueCase_ == 5) {
            size += GeneratedMessageV3.computeStringSize(5, value_);
        }
        if (valueCase_ == 6) {
            size += CodedOutputStream.computeMessageSize(6, (TagTextInfo) value_);
        }
        if (valueCase_ == 7) {
            size += CodedOutputStream.computeMessageSize(7, (ImageInfo) value_);
        }
        if (valueCase_ == 8) {
            size += CodedOutputStream.computeMessageSize(8, (CountDownInfo) value_);
        }
        if (valueCase_ == 9) {
            size += CodedOutputStream.computeMessageSize(9, (ProgressInfo) value_);
        }
        if (valueCase_ == 10) {
            size += GeneratedMessageV3.computeStringSize(10, value_);
        }
        if (valueCase_ == 11) {
            size += CodedOutputStream.computeMessageSize(11, (SlideImageInfo) value_);
        }
        // No per-entry size is cached, so each entry is rebuilt as a temporary MapEntry just to
        // measure it; the cost grows with the map's size.
        for (Map.Entry<String, String> entry
                : internalGetExtraInfo().getMap().entrySet()) {
            MapEntry<String, String>
                    extraInfo__ = ExtraInfoDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(12, extraInfo__);
        }
        // Presence is tested on the field reference, the same test writeTo uses, so the two never
        // disagree.
        if (deltaLayoutInfo_ != null) {
            size += CodedOutputStream.computeMessageSize(13, getDeltaLayoutInfo());
        }
        if (valueCase_ == 14) {
            size += CodedOutputStream.computeMessageSize(14, (TextFieldInfo) value_);
        }
        // Unknown fields are counted too, since writeTo emits them.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares name, map, presence and value of deltaLayoutInfo, the oneof case and then only the
     * active member, and finally unknown fields. Objects of other types are handed to the
     * superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LayoutData)) {
            return super.equals(obj);
        }
        LayoutData other = (LayoutData) obj;

        // Uses getName so that a String-form and a ByteString-form name with the same text compare
        // equal.
        if (!getName()
                .equals(other.getName())) return false;
        if (!internalGetExtraInfo().equals(
                other.internalGetExtraInfo())) return false;
        // Presence is compared first, so an absent field and an explicitly set empty
        // LayoutUpdateInfo are not equal.
        if (hasDeltaLayoutInfo() != other.hasDeltaLayoutInfo()) return false;
        if (hasDeltaLayoutInfo()) {
            if (!getDeltaLayoutInfo()
                    .equals(other.getDeltaLayoutInfo())) return false;
        }
        // Equal cases are required before any member is compared. After that, comparing only the
        // active member is enough, because inactive members are not part of the state.
        if (!getValueCase().equals(other.getValueCase())) return false;
        switch (valueCase_) {
            case 4:
                if (!getFrameInfo()
                        .equals(other.getFrameInfo())) return false;
                break;
            case 5:
                if (!getText()
                        .equals(other.getText())) return false;
                break;
            case 6:
                if (!getTagTextInfo()
                        .equals(other.getTagTextInfo())) return false;
                break;
            case 7:
                if (!getImageInfo()
                        .equals(other.getImageInfo())) return false;
                break;
            case 8:
                if (!getCountDownInfo()
                        .equals(other.getCountDownInfo())) return false;
                break;
            case 9:
                if (!getProgressInfo()
                        .equals(other.getProgressInfo())) return false;
                break;
            case 10:
                if (!getRichTextInfo()
                        .equals(other.getRichTextInfo())) return false;
                break;
            case 11:
                if (!getSlideImageInfo()
                        .equals(other.getSlideImageInfo())) return false;
                break;
            case 14:
                if (!getTextFieldInfo()
                        .equals(other.getTextFieldInfo())) return false;
                break;
            case 0:
            default:
        }
        // Unknown fields take part in equality, so two messages that differ only in fields this
        // schema does not know are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * Memoized in memoizedHashCode, where 0 means not yet computed, so a hash that really works
     * out to 0 is recomputed on each call. Fields are mixed in the same order that equals checks
     * them.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Starting from 41, this gives 19 * 41 + D = 779 + D for a descriptor hash D. Each later
        // field first mixes in its number with ×37, then its value with ×53.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + NAME_FIELD_NUMBER;
        hash = (53 * hash) + getName().hashCode();
        // An empty map adds nothing. That keeps hashing consistent with equals, under which an
        // unset map and an empty one are the same.
        if (!internalGetExtraInfo().getMap().isEmpty()) {
            hash = (37 * hash) + EXTRAINFO_FIELD_NUMBER;
            hash = (53 * hash) + internalGetExtraInfo().hashCode();
        }
        if (hasDeltaLayoutInfo()) {
            hash = (37 * hash) + DELTALAYOUTINFO_FIELD_NUMBER;
            hash = (53 * hash) + getDeltaLayoutInfo().hashCode();
        }
        // Only the active oneof member is hashed, together with its own field number, so equal
        // members under different cases still tend to hash apart.
        switch (valueCase_) {
            case 4:
                hash = (37 * hash) + FRAMEINFO_FIELD_NUMBER;
                hash = (53 * hash) + getFrameInfo().hashCode();
                break;
            case 5:
                hash = (37 * hash) + TEXT_FIELD_NUMBER;
                hash = (53 * hash) + getText().hashCode();
                break;
            case 6:
                hash = (37 * hash) + TAGTEXTINFO_FIELD_NUMBER;
                hash = (53 * hash) + getTagTextInfo().hashCode();
                break;
            case 7:
                hash = (37 * hash) + IMAGEINFO_FIELD_NUMBER;
                hash = (53 * hash) + getImageInfo().hashCode();
                break;
            case 8:
                hash = (37 * hash) + COUNTDOWNINFO_FIELD_NUMBER;
                hash = (53 * hash) + getCountDownInfo().hashCode();
                break;
            case 9:
                hash = (37 * hash) + PROGRESSINFO_FIELD_NUMBER;
                hash = (53 * hash) + getProgressInfo().hashCode();
                break;
            case 10:
                hash = (37 * hash) + RICHTEXTINFO_FIELD_NUMBER;
                hash = (53 * hash) + getRichTextInfo().hashCode();
                break;
            case 11:
                hash = (37 * hash) + SLIDEIMAGEINFO_FIELD_NUMBER;
                hash = (53 * hash) + getSlideImageInfo().hashCode();
                break;
            case 14:
                hash = (37 * hash) + TEXTFIELDINFO_FIELD_NUMBER;
                hash = (53 * hash) + getTextFieldInfo().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields are mixed in last, matching their inclusion in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * All parseFrom overloads delegate to PARSER. Unlike parsePartialFrom, the parser's parseFrom
     * rejects a message whose isInitialized is false.
     */
    public static LayoutData parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LayoutData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LayoutData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LayoutData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static LayoutData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static LayoutData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The InputStream variants go through parseWithIOException, which rethrows an I/O failure as
     * IOException instead of as InvalidProtocolBufferException.
     */
    public static LayoutData parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LayoutData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read in turn from one stream.
     */
    public static LayoutData parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static LayoutData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static LayoutData parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LayoutData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Every fresh builder starts from DEFAULT_INSTANCE; toBuilder's identity check turns that into
     * a plain empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and merges the prototype, so the prototype's non-empty name, map entries, delta
     * info and active oneof member are copied.
     */
    public static Builder newBuilder(LayoutData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Comparing against the default instance skips a pointless merge of an empty message.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Builders created with a parent report their changes upward through onChanged, so a nested
     * builder's edits invalidate the enclosing builder's cached state.
     */
    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * The same shared instance is returned on every call.
     */
    public static LayoutData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<LayoutData> parser() {
        return PARSER;
    }

    @Override
    public Parser<LayoutData> getParserForType() {
        return PARSER;
    }

    @Override
    public LayoutData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of LayoutData. Message-typed fields live either as a plain value or,
     * once a nested builder is requested, inside a SingleFieldBuilderV3 that then owns the value.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder>
            implements
            LayoutDataOrBuilder {

        private int bitField0_;
        /**
         * Mirrors the message's oneof pair: value_ is interpreted only through valueCase_, and it
         * is null while a nested field builder owns the active member.
         */
        private int valueCase_ = 0;
        private Object value_;
        private Object name_ = "";
        /**
         * Can be shared with a built message. Before any change it passes through
         * internalGetMutableExtraInfo, which copies it when it is frozen.
         */
        private MapField<String, String> extraInfo_;

        /**
         * Read-only access to the map: it returns a shared empty field when nothing has been put,
         * without allocating.
         */
        private MapField<String, String>
        internalGetExtraInfo() {
            if (extraInfo_ == null) {
                return MapField.emptyMapField(
                        ExtraInfoDefaultEntryHolder.defaultEntry);
            }
            return extraInfo_;
        }

        /**
         * Calls onChanged, allocates the map on first write and copies it when frozen.
         * buildPartial freezes the map it hands to the result, so edits after a build go to a copy
         * and leave that result unchanged.
         */
        private MapField<String, String>
        internalGetMutableExtraInfo() {
            onChanged();
            if (extraInfo_ == null) {
                extraInfo_ = MapField.newMapField(
                        ExtraInfoDefaultEntryHolder.defaultEntry);
            }
            if (!extraInfo_.isMutable()) {
                extraInfo_ = extraInfo_.copy();
            }
            return extraInfo_;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor;
        }

        /**
         * Reflection read access, limited to field 12 for the same reason as in the message class.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 12:
                    return internalGetExtraInfo();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        /**
         * Reflection write access. It goes through the copy-on-write accessor, so reflective edits
         * cannot alter a map already handed to a built message.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 12:
                    return internalGetMutableExtraInfo();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        /**
         * Same accessor table as the message; it covers both classes so reflective getters and
         * setters find this Builder's methods.
         */
        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            LayoutData.class,
                            Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            // The parent receives change notifications whenever this builder is modified.
            super(parent);
            maybeForceBuilderInitialization();
        }

        // No field builders are created eagerly.
        private void maybeForceBuilderInitialization() {
        }

        /**
         * Resets every field to its default and drops the nested delta builder. Going through
         * internalGetMutableExtraInfo means a map shared with a built message is copied before it
         * is emptied.
         */
        @Override
        public Builder clear() {
            super.clear();
            name_ = "";
            internalGetMutableExtraInfo().clear();
            if (deltaLayoutInfoBuilder_ == null) {
                deltaLayoutInfo_ = null;
            } else {
                deltaLayoutInfo_ = null;
                deltaLayoutInfoBuilder_ = null;
            }
            // Clearing the case and value_ together keeps the oneof consistent with no active
            // member.
            valueCase_ = 0;
            value_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return LayoutDataOuterClass.internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor;
        }

        @Override
        public LayoutData getDefaultInstanceForType() {
            return LayoutData.getDefaultInstance();
        }

        /**
         * Builds and then checks isInitialized, throwing UninitializedMessageException when the
         * check fails.
         */
        @Override
        public LayoutData build() {
            LayoutData result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the builder's state into a new message. For each message member of the oneof, a
         * nested field builder takes priority over value_, because value_ is null once such a
         * builder exists.
         */
        @Override
        public LayoutData buildPartial() {
            LayoutData result = new LayoutData(this);
            result.name_ = name_;
            if (valueCase_ == 4) {
                if (frameInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = frameInfoBuilder_.build();
                }
            }
            if (valueCase_ == 5) {
                // String members are copied as they are, in either String or ByteString form; the
                // new message decodes or encodes them lazily.
                result.value_ = value_;
            }
            if (valueCase_ == 6) {
                if (tagTextInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = tagTextInfoBuilder_.build();
                }
            }
            if (valueCase_ == 7) {
                if (imageInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = imageInfoBuilder_.build();
                }
            }
            if (valueCase_ == 8) {
                if (countDownInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = countDownInfoBuilder_.build();
                }
            }
            if (valueCase_ == 9) {
                if (progressInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = progressInfoBuilder_.build();
                }
            }
            if (valueCase_ == 10) {
                result.value_ = value_;
            }
            if (valueCase_ == 11) {
                if (slideImageInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = slideImageInfoBuilder_.build();
                }
            }
            if (valueCase_ == 14) {
                if (textFieldInfoBuilder_ == null) {
                    result.value_ = value_;
                } else {
                    result.value_ = textFieldInfoBuilder_.build();
                }
            }
            // The map field is shared with the result and frozen. Any later change through this
            // builder therefore copies it first, and the built message keeps its own view.
            result.extraInfo_ = internalGetExtraInfo();
            result.extraInfo_.makeImmutable();
            // A nested delta builder, when present, owns the current value, so it is built here;
            // otherwise the plain reference, possibly null, is copied.
            if (deltaLayoutInfoBuilder_ == null) {
                result.deltaLayoutInfo_ = deltaLayoutInfo_;
            } else {
                result.deltaLayoutInfo_ = deltaLayoutInfoBuilder_.build();
            }
            // Copied last so the result's case matches whichever member was copied into
            // result.value_ above.
            result.valueCase_ = valueCase_;
            // onBuilt tells the builder infrastructure that the current state has been handed out.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Uses the typed merge for another LayoutData and falls back to the reflective
         * field-by-field merge for any other message type.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof LayoutData) {
                return mergeFrom((LayoutData) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merge rules: a non-empty name overwrites, map entries are added with the other's value
         * winning on equal keys, and deltaLayoutInfo merges recursively. Oneof sub-messages merge
         * when the case already matches; otherwise they replace, while string members always
         * replace.
         */
        public Builder mergeFrom(LayoutData other) {
            // Merging the shared empty instance changes nothing, so it returns right away.
            if (other == LayoutData.getDefaultInstance()) return this;
            // For example, with this name "a" and the other's name "" the name stays "a", while an
            // incoming "b" replaces it.
            if (!other.getName().isEmpty()) {
                name_ = other.name_;
                onChanged();
            }
            internalGetMutableExtraInfo().mergeFrom(
                    other.internalGetExtraInfo());
            if (other.hasDeltaLayoutInfo()) {
                mergeDeltaLayoutInfo(other.getDeltaLayoutInfo());
            }
            switch (other.getValueCase()) {
                case FRAMEINFO: {
                    mergeFrameInfo(other.getFrameInfo());
                    break;
                }
                case TEXT: {
                    valueCase_ = 5;
                    // The other message's string is copied as stored, String or ByteString;
                    // nothing is decoded at this step.
                    value_ = other.value_;
                    onChanged();
                    break;
                }
                case TAGTEXTINFO: {
                    mergeTagTextInfo(other.getTagTextInfo());
                    break;
                }
                case IMAGEINFO: {
                    mergeImageInfo(other.getImageInfo());
                    break;
                }
                case COUNTDOWNINFO: {
                    mergeCountDownInfo(other.getCountDownInfo());
                    break;
                }
                case PROGRESSINFO: {
                    mergeProgressInfo(other.getProgressInfo());
                    break;
                }
                case RICHTEXTINFO: {
                    valueCase_ = 10;
                    value_ = other.value_;
                    onChanged();
                    break;
                }
                case SLIDEIMAGEINFO: {
                    mergeSlideImageInfo(other.getSlideImageInfo());
                    break;
                }
                case TEXTFIELDINFO: {
                    mergeTextFieldInfo(other.getTextFieldInfo());
                    break;
                }
                // When the other message has no active member, the current member here is kept and
                // not cleared.
                case VALUE_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from the other message are merged into this builder's set.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message and merges it in. If parsing fails, whatever was read before the
         * failure is still merged in the finally block, and the failure is rethrown as an
         * IOException.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            LayoutData parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keep whatever was read before the failure.
                parsedMessage = (LayoutData) e.getUnfinishedMessage();
                // unwrapIOException returns the underlying IOException when the protobuf exception
                // wraps one, so callers see the original I/O failure.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public ValueCase
        getValueCase() {
            return ValueCase.forNumber(
                    valueCase_);
        }

        /**
         * Drops whatever member is active, whether held in value_ or only in a nested field
         * builder. A field builder that exists is not reset here.
         */
        public Builder clearValue() {
            valueCase_ = 0;
            value_ = null;
            onChanged();
            return this;
        }

        /**
         * Decodes a ByteString name once, such as one set by setNameBytes or merged from a parsed
         * message, and caches the String.
         */
        @Override
        public String getName() {
            Object ref = name_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                name_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Encodes a String name once and caches the bytes, so repeated byte reads avoid
         * re-encoding.
         */
        @Override
        public ByteString
        getNameBytes() {
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Rejects null, since an absent name is represented as "", never as null.
         */
        public Builder setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            name_ = value;
            onChanged();
            return this;
        }

        /**
         * Restores the default instance's name, which is "".
         */
        public Builder clearName() {
            name_ = getDefaultInstance().getName();
            onChanged();
            return this;
        }

        /**
         * Rejects bytes that are not valid UTF-8 right away, instead of failing later when the
         * name is decoded.
         */
        public Builder setNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            name_ = value;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getFrameInfoFieldBuilder. Once it exists it owns the FrameInfo, and
         * value_ no longer holds it.
         */
        private SingleFieldBuilderV3<
                FrameInfo,
                FrameInfo.Builder,
                FrameInfoOrBuilder> frameInfoBuilder_;

        @Override
        public boolean hasFrameInfo() {
            return valueCase_ == 4;
        }

        /**
         * Reads from the nested builder when there is one, else from value_. Either way the
         * default instance is returned when case 4 is inactive.
         */
        @Override
        public FrameInfo getFrameInfo() {
            if (frameInfoBuilder_ == null) {
                if (valueCase_ == 4) {
                    return (FrameInfo) value_;
                }
                return FrameInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 4) {
                    return frameInfoBuilder_.getMessage();
                }
                return FrameInfo.getDefaultInstance();
            }
        }

        /**
         * Without a nested builder, null is rejected here and value_ replaced; with one,
         * setMessage receives the value. Either way, case 4 becomes active and evicts any other
         * member.
         */
        public Builder setFrameInfo(FrameInfo value) {
            if (frameInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                frameInfoBuilder_.setMessage(value);
            }
            valueCase_ = 4;
            return this;
        }

        /**
         * Builds the given builder at once, so later changes to builderForValue do not reach this
         * message.
         */
        public Builder setFrameInfo(
                FrameInfo.Builder builderForValue) {
            if (frameInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                frameInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 4;
            return this;
        }

        /**
         * When case 4 holds a non-default FrameInfo, the two are combined with the incoming fields
         * winning; otherwise the incoming value simply becomes the member. For example, if case 5
         * text is active, the text is dropped and value becomes the FrameInfo.
         */
        public Builder mergeFrameInfo(FrameInfo value) {
            if (frameInfoBuilder_ == null) {
                if (valueCase_ == 4
                        && value_ != FrameInfo.getDefaultInstance()) {
                    value_ = FrameInfo.newBuilder((FrameInfo) value_)
                            .mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 4) {
                    frameInfoBuilder_.mergeFrom(value);
                } else {
                    frameInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 4;
            return this;
        }

        /**
         * Clears only when case 4 is active, so calling it while another member is set leaves that
         * member alone. With a nested builder, that builder is reset in every case.
         */
        public Builder clearFrameInfo() {
            if (frameInfoBuilder_ == null) {
                if (valueCase_ == 4) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 4) {
                    valueCase_ = 0;
                    value_ = null;
                }
                frameInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Asking for a mutable builder makes case 4 active, seeding it with the default FrameInfo
         * when another member or none was set.
         */
        public FrameInfo.Builder getFrameInfoBuilder() {
            return getFrameInfoFieldBuilder().getBuilder();
        }

        /**
         * Returns the live nested builder's view when there is one, so changes made through
         * getFrameInfoBuilder are visible without building.
         */
        @Override
        public FrameInfoOrBuilder getFrameInfoOrBuilder() {
            if ((valueCase_ == 4) && (frameInfoBuilder_ != null)) {
                return frameInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 4) {
                    return (FrameInfo) value_;
                }
                return FrameInfo.getDefaultInstance();
            }
        }

        /**
         * Seeds the nested builder with the current FrameInfo, or the default one when another
         * member was active. It then nulls value_ so the nested builder is the only owner, and
         * sets case 4.
         */
        private SingleFieldBuilderV3<
                FrameInfo,
                FrameInfo.Builder,
                FrameInfoOrBuilder>
        getFrameInfoFieldBuilder() {
            if (frameInfoBuilder_ == null) {
                if (!(valueCase_ == 4)) {
                    value_ = FrameInfo.getDefaultInstance();
                }
                frameInfoBuilder_ = new SingleFieldBuilderV3<
                        FrameInfo,
                        FrameInfo.Builder,
                        FrameInfoOrBuilder>(
                        (FrameInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 4;
            onChanged();
            return frameInfoBuilder_;
        }

        /**
         * Case 5 check; unlike the message members, text never has a nested builder.
         */
        @Override
        public boolean hasText() {
            return valueCase_ == 5;
        }

        @Override
        public boolean hasRichTextInfo() {
            return valueCase_ == 10;
        }

        /**
         * Same lazy decoding as the message's getText, caching the String only while case 5 is
         * still active.
         */
        @Override
        public String getText() {
            Object ref = "";
            if (valueCase_ == 5) {
                ref = value_;
            }
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (valueCase_ == 5) {
                    value_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Byte form of the text member. When another member is active it returns the bytes of "".
         */
        @Override
        public ByteString
        getTextBytes() {
            Object ref = "";
            if (valueCase_ == 5) {
                ref = value_;
            }
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                if (valueCase_ == 5) {
                    value_ = b;
                }
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Setting text evicts any other active member by changing valueCase_ to 5. Null is
         * rejected.
         */
        public Builder setText(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            valueCase_ = 5;
            value_ = value;
            onChanged();
            return this;
        }

        /**
         * Leaves another active member in place; it clears only when text is the current member.
         */
        public Builder clearText() {
            if (valueCase_ == 5) {
                valueCase_ = 0;
                value_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * Validates UTF-8 before storing the raw bytes as the text member.
         */
        public Builder setTextBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            valueCase_ = 5;
            value_ = value;
            onChanged();
            return this;
        }

        /**
         * Nested builder for case 6. While it exists, value_ is null for that case and
         * buildPartial builds from it.
         */
        private SingleFieldBuilderV3<
                TagTextInfo,
                TagTextInfo.Builder,
                TagTextInfoOrBuilder> tagTextInfoBuilder_;

        @Override
        public boolean hasTagTextInfo() {
            return valueCase_ == 6;
        }

        /**
         * Two paths with the same outcome: the nested builder's message or value_ when case 6 is
         * active, else the default TagTextInfo.
         */
        @Override
        public TagTextInfo getTagTextInfo() {
            if (tagTextInfoBuilder_ == null) {
                if (valueCase_ == 6) {
                    return (TagTextInfo) value_;
                }
                return TagTextInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 6) {
                    return tagTextInfoBuilder_.getMessage();
                }
                return TagTextInfo.getDefaultInstance();
            }
        }

        /**
         * Activates case 6 with the given message. The null check only runs on the plain path; the
         * other path passes the value to setMessage.
         */
        public Builder setTagTextInfo(TagTextInfo value) {
            if (tagTextInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                tagTextInfoBuilder_.setMessage(value);
            }
            valueCase_ = 6;
            return this;
        }

        /**
         * The builder argument is built at call time, and the result is stored as a fixed value.
         */
        public Builder setTagTextInfo(
                TagTextInfo.Builder builderForValue) {
            if (tagTextInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                tagTextInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 6;
            return this;
        }

        /**
         * Merges into an existing non-default case-6 value; otherwise the argument replaces
         * whatever was active.
         */
        public Builder mergeTagTextInfo(TagTextInfo value) {
            if (tagTextInfoBuilder_ == null) {
                if (valueCase_ == 6
                        && value_ != TagTextInfo.getDefaultInstance()) {
                    value_ = TagTextInfo.newBuilder((TagTextInfo) value_)
                            .mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 6) {
                    tagTextInfoBuilder_.mergeFrom(value);
                } else {
                    tagTextInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 6;
            return this;
        }

        /**
         * A no-op on the plain path unless case 6 is active. With a nested builder present, that
         * builder is always reset.
         */
        public Builder clearTagTextInfo() {
            if (tagTextInfoBuilder_ == null) {
                if (valueCase_ == 6) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 6) {
                    valueCase_ = 0;
                    value_ = null;
                }
                tagTextInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Returns a mutable TagTextInfo builder and switches the oneof to case 6 as a side effect.
         */
        public TagTextInfo.Builder getTagTextInfoBuilder() {
            return getTagTextInfoFieldBuilder().getBuilder();
        }

        /**
         * Prefers the nested builder's live view over value_ when both case 6 and the builder are
         * present.
         */
        @Override
        public TagTextInfoOrBuilder getTagTextInfoOrBuilder() {
            if ((valueCase_ == 6) && (tagTextInfoBuilder_ != null)) {
                return tagTextInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 6) {
                    return (TagTextInfo) value_;
                }
                return TagTextInfo.getDefaultInstance();
            }
        }

        /**
         * Moves ownership of the case-6 value from value_ into a new nested builder on first call.
         * Later calls reuse that builder and only reassert case 6.
         */
        private SingleFieldBuilderV3<
                TagTextInfo,
                TagTextInfo.Builder,
                TagTextInfoOrBuilder>
        getTagTextInfoFieldBuilder() {
            if (tagTextInfoBuilder_ == null) {
                if (!(valueCase_ == 6)) {
                    value_ = TagTextInfo.getDefaultInstance();
                }
                tagTextInfoBuilder_ = new SingleFieldBuilderV3<
                        TagTextInfo,
                        TagTextInfo.Builder,
                        TagTextInfoOrBuilder>(
                        (TagTextInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 6;
            onChanged();
            return tagTextInfoBuilder_;
        }

        /**
         * Nested builder for the ImageInfo member, case 7.
         */
        private SingleFieldBuilderV3<
                ImageInfo,
                ImageInfo.Builder,
                ImageInfoOrBuilder> imageInfoBuilder_;

        @Override
        public boolean hasImageInfo() {
            return valueCase_ == 7;
        }

        /**
         * Returns the current ImageInfo from whichever holder owns it, or the default when case 7
         * is inactive.
         */
        @Override
        public ImageInfo getImageInfo() {
            if (imageInfoBuilder_ == null) {
                if (valueCase_ == 7) {
                    return (ImageInfo) value_;
                }
                return ImageInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 7) {
                    return imageInfoBuilder_.getMessage();
                }
                return ImageInfo.getDefaultInstance();
            }
        }

        /**
         * Replaces any active member with the given ImageInfo and sets case 7.
         */
        public Builder setImageInfo(ImageInfo value) {
            if (imageInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                imageInfoBuilder_.setMessage(value);
            }
            valueCase_ = 7;
            return this;
        }

        /**
         * Builds the argument immediately and stores or hands on the result under case 7.
         */
        public Builder setImageInfo(
                ImageInfo.Builder builderForValue) {
            if (imageInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                imageInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 7;
            return this;
        }

        /**
         * For example, merging into an active non-default ImageInfo combines both, with incoming
         * set fields winning. If the stored value is the default instance itself, the argument is
         * stored directly.
         */
        public Builder mergeImageInfo(ImageInfo value) {
            if (imageInfoBuilder_ == null) {
                if (valueCase_ == 7
                        && value_ != ImageInfo.getDefaultInstance()) {
                    value_ = ImageInfo.newBuilder((ImageInfo) value_)
                            .mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 7) {
                    imageInfoBuilder_.mergeFrom(value);
                } else {
                    imageInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 7;
            return this;
        }

        /**
         * Clears case 7 only when it is active; a nested ImageInfo builder is reset regardless.
         */
        public Builder clearImageInfo() {
            if (imageInfoBuilder_ == null) {
                if (valueCase_ == 7) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 7) {
                    valueCase_ = 0;
                    value_ = null;
                }
                imageInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Activates case 7 and returns its mutable builder, seeding it with the default when case
         * 7 was not active.
         */
        public ImageInfo.Builder getImageInfoBuilder() {
            return getImageInfoFieldBuilder().getBuilder();
        }

        /**
         * Live view for case 7 when a nested builder exists, else the stored or default message.
         */
        @Override
        public ImageInfoOrBuilder getImageInfoOrBuilder() {
            if ((valueCase_ == 7) && (imageInfoBuilder_ != null)) {
                return imageInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 7) {
                    return (ImageInfo) value_;
                }
                return ImageInfo.getDefaultInstance();
            }
        }

        /**
         * Creates the case-7 nested builder on demand, transferring the current value into it and
         * leaving value_ null.
         */
        private SingleFieldBuilderV3<
                ImageInfo,
                ImageInfo.Builder,
                ImageInfoOrBuilder>
        getImageInfoFieldBuilder() {
            if (imageInfoBuilder_ == null) {
                if (!(valueCase_ == 7)) {
                    value_ = ImageInfo.getDefaultInstance();
                }
                imageInfoBuilder_ = new SingleFieldBuilderV3<
                        ImageInfo,
                        ImageInfo.Builder,
                        ImageInfoOrBuilder>(
                        (ImageInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 7;
            onChanged();
            return imageInfoBuilder_;
        }

        /**
         * Nested builder for the CountDownInfo member, case 8.
         */
        private SingleFieldBuilderV3<
                CountDownInfo,
                CountDownInfo.Builder,
                CountDownInfoOrBuilder> countDownInfoBuilder_;

        @Override
        public boolean hasCountDownInfo() {
            return valueCase_ == 8;
        }

        /**
         * Reads case 8 from its current owner, falling back to the default CountDownInfo.
         */
        @Override
        public CountDownInfo getCountDownInfo() {
            if (countDownInfoBuilder_ == null) {
                if (valueCase_ == 8) {
                    return (CountDownInfo) value_;
                }
                return CountDownInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 8) {
                    return countDownInfoBuilder_.getMessage();
                }
                return CountDownInfo.getDefaultInstance();
            }
        }

        /**
         * Stores the given CountDownInfo as the active member; null is rejected on the plain path.
         */
        public Builder setCountDownInfo(CountDownInfo value) {
            if (countDownInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                countDownInfoBuilder_.setMessage(value);
            }
            valueCase_ = 8;
            return this;
        }

        /**
         * Stores a snapshot built from the given builder under case 8.
         */
        public Builder setCountDownInfo(
                CountDownInfo.Builder builderForValue) {
            if (countDownInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                countDownInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 8;
            return this;
        }

        /**
         * Combines with an existing non-default case-8 value, otherwise replaces the active
         * member.
         */
        public Builder mergeCountDownInfo(CountDownInfo value) {
            if (countDownInfoBuilder_ == null) {
                if (valueCase_ == 8
                        && value_ != CountDownInfo.getDefaultInstance()) {
                    value_ = CountDownInfo.newBuilder((CountDownInfo) value_).mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 8) {
                    countDownInfoBuilder_.mergeFrom(value);
                } else {
                    countDownInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 8;
            return this;
        }

        /**
         * Touches state only when case 8 is active, except that an existing nested builder is
         * always reset.
         */
        public Builder clearCountDownInfo() {
            if (countDownInfoBuilder_ == null) {
                if (valueCase_ == 8) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 8) {
                    valueCase_ = 0;
                    value_ = null;
                }
                countDownInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Returns a mutable CountDownInfo builder; the oneof now reports case 8 even before
         * anything is changed.
         */
        public CountDownInfo.Builder getCountDownInfoBuilder() {
            return getCountDownInfoFieldBuilder().getBuilder();
        }

        /**
         * Returns the nested builder's view when it exists and case 8 is active.
         */
        @Override
        public CountDownInfoOrBuilder getCountDownInfoOrBuilder() {
            if ((valueCase_ == 8) && (countDownInfoBuilder_ != null)) {
                return countDownInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 8) {
                    return (CountDownInfo) value_;
                }
                return CountDownInfo.getDefaultInstance();
            }
        }

        /**
         * Lazily wraps the case-8 value in a nested builder, which becomes its only holder.
         */
        private SingleFieldBuilderV3<
                CountDownInfo,
                CountDownInfo.Builder,
                CountDownInfoOrBuilder>
        getCountDownInfoFieldBuilder() {
            if (countDownInfoBuilder_ == null) {
                if (!(valueCase_ == 8)) {
                    value_ = CountDownInfo.getDefaultInstance();
                }
                countDownInfoBuilder_ = new SingleFieldBuilderV3<
                        CountDownInfo,
                        CountDownInfo.Builder,
                        CountDownInfoOrBuilder>(
                        (CountDownInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 8;
            onChanged();
            return countDownInfoBuilder_;
        }

        /**
         * Nested builder for the ProgressInfo member, case 9.
         */
        private SingleFieldBuilderV3<
                ProgressInfo,
                ProgressInfo.Builder,
                ProgressInfoOrBuilder> progressInfoBuilder_;

        @Override
        public boolean hasProgressInfo() {
            return valueCase_ == 9;
        }

        /**
         * Returns the case-9 message or the default instance, never null.
         */
        @Override
        public ProgressInfo getProgressInfo() {
            if (progressInfoBuilder_ == null) {
                if (valueCase_ == 9) {
                    return (ProgressInfo) value_;
                }
                return ProgressInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 9) {
                    return progressInfoBuilder_.getMessage();
                }
                return ProgressInfo.getDefaultInstance();
            }
        }

        /**
         * Activates case 9 with the given message and evicts any previous member.
         */
        public Builder setProgressInfo(ProgressInfo value) {
            if (progressInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                progressInfoBuilder_.setMessage(value);
            }
            valueCase_ = 9;
            return this;
        }

        /**
         * Builds the argument now; later edits to that builder do not affect this one.
         */
        public Builder setProgressInfo(
                ProgressInfo.Builder builderForValue) {
            if (progressInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                progressInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 9;
            return this;
        }

        /**
         * Merge rule for case 9: combine with an existing non-default value, otherwise replace.
         */
        public Builder mergeProgressInfo(ProgressInfo value) {
            if (progressInfoBuilder_ == null) {
                if (valueCase_ == 9
                        && value_ != ProgressInfo.getDefaultInstance()) {
                    value_ = ProgressInfo.newBuilder((ProgressInfo) value_)
                            .mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 9) {
                    progressInfoBuilder_.mergeFrom(value);
                } else {
                    progressInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 9;
            return this;
        }

        /**
         * Clears case 9 only when it is active; an existing nested builder is reset either way.
         */
        public Builder clearProgressInfo() {
            if (progressInfoBuilder_ == null) {
                if (valueCase_ == 9) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 9) {
                    valueCase_ = 0;
                    value_ = null;
                }
                progressInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Returns a mutable ProgressInfo builder, switching the oneof to case 9.
         */
        public ProgressInfo.Builder getProgressInfoBuilder() {
            return getProgressInfoFieldBuilder().getBuilder();
        }

        /**
         * Live case-9 view through the nested builder when one exists.
         */
        @Override
        public ProgressInfoOrBuilder getProgressInfoOrBuilder() {
            if ((valueCase_ == 9) && (progressInfoBuilder_ != null)) {
                return progressInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 9) {
                    return (ProgressInfo) value_;
                }
                return ProgressInfo.getDefaultInstance();
            }
        }

        /**
         * Transfers the case-9 value, or a default, into a new nested builder on first use.
         */
        private SingleFieldBuilderV3<
                ProgressInfo,
                ProgressInfo.Builder,
                ProgressInfoOrBuilder>
        getProgressInfoFieldBuilder() {
            if (progressInfoBuilder_ == null) {
                if (!(valueCase_ == 9)) {
                    value_ = ProgressInfo.getDefaultInstance();
                }
                progressInfoBuilder_ = new SingleFieldBuilderV3<
                        ProgressInfo,
                        ProgressInfo.Builder,
                        ProgressInfoOrBuilder>(
                        (ProgressInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 9;
            onChanged();
            return progressInfoBuilder_;
        }

        /**
         * Lazy String view of field 10. The decoded String is written back only while case 10 is
         * still active.
         */
        @Override
        public String getRichTextInfo() {
            Object ref = "";
            if (valueCase_ == 10) {
                ref = value_;
            }
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (valueCase_ == 10) {
                    value_ = s;
                }
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * Bytes of field 10, or of "" when another member is active, caching the encoded form only
         * under case 10.
         */
        @Override
        public ByteString
        getRichTextInfoBytes() {
            Object ref = "";
            if (valueCase_ == 10) {
                ref = value_;
            }
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                if (valueCase_ == 10) {
                    value_ = b;
                }
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Makes field 10 the active member with the given string, evicting any other member; null
         * is rejected.
         */
        public Builder setRichTextInfo(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            valueCase_ = 10;
            value_ = value;
            onChanged();
            return this;
        }

        /**
         * Clears only when field 10 is active, leaving other members untouched.
         */
        public Builder clearRichTextInfo() {
            if (valueCase_ == 10) {
                valueCase_ = 0;
                value_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * UTF-8 is validated before the raw bytes become the case-10 value.
         */
        public Builder setRichTextInfoBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            valueCase_ = 10;
            value_ = value;
            onChanged();
            return this;
        }

        /**
         * Nested builder for the SlideImageInfo member, case 11.
         */
        private SingleFieldBuilderV3<
                SlideImageInfo,
                SlideImageInfo.Builder,
                SlideImageInfoOrBuilder> slideImageInfoBuilder_;

        @Override
        public boolean hasSlideImageInfo() {
            return valueCase_ == 11;
        }

        /**
         * Case-11 read that falls back to the default SlideImageInfo.
         */
        @Override
        public SlideImageInfo getSlideImageInfo() {
            if (slideImageInfoBuilder_ == null) {
                if (valueCase_ == 11) {
                    return (SlideImageInfo) value_;
                }
                return SlideImageInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 11) {
                    return slideImageInfoBuilder_.getMessage();
                }
                return SlideImageInfo.getDefaultInstance();
            }
        }

        /**
         * Sets SlideImageInfo as the active member under case 11.
         */
        public Builder setSlideImageInfo(SlideImageInfo value) {
            if (slideImageInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                slideImageInfoBuilder_.setMessage(value);
            }
            valueCase_ = 11;
            return this;
        }

        /**
         * Stores the built result of the given builder under case 11.
         */
        public Builder setSlideImageInfo(
                SlideImageInfo.Builder builderForValue) {
            if (slideImageInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                slideImageInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 11;
            return this;
        }

        /**
         * Merges into an active non-default SlideImageInfo or replaces the current member.
         */
        public Builder mergeSlideImageInfo(SlideImageInfo value) {
            if (slideImageInfoBuilder_ == null) {
                if (valueCase_ == 11
                        && value_ != SlideImageInfo.getDefaultInstance()) {
                    value_ = SlideImageInfo.newBuilder((SlideImageInfo) value_)
                            .mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 11) {
                    slideImageInfoBuilder_.mergeFrom(value);
                } else {
                    slideImageInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 11;
            return this;
        }

        /**
         * Clears case 11 only when it is active; any nested builder is reset.
         */
        public Builder clearSlideImageInfo() {
            if (slideImageInfoBuilder_ == null) {
                if (valueCase_ == 11) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 11) {
                    valueCase_ = 0;
                    value_ = null;
                }
                slideImageInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Activates case 11 and returns its mutable builder.
         */
        public SlideImageInfo.Builder getSlideImageInfoBuilder() {
            return getSlideImageInfoFieldBuilder().getBuilder();
        }

        /**
         * Returns the live case-11 view when a nested builder exists.
         */
        @Override
        public SlideImageInfoOrBuilder getSlideImageInfoOrBuilder() {
            if ((valueCase_ == 11) && (slideImageInfoBuilder_ != null)) {
                return slideImageInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 11) {
                    return (SlideImageInfo) value_;
                }
                return SlideImageInfo.getDefaultInstance();
            }
        }

        /**
         * Creates the case-11 nested builder, moving the value out of value_.
         */
        private SingleFieldBuilderV3<
                SlideImageInfo,
                SlideImageInfo.Builder,
                SlideImageInfoOrBuilder>
        getSlideImageInfoFieldBuilder() {
            if (slideImageInfoBuilder_ == null) {
                if (!(valueCase_ == 11)) {
                    value_ = SlideImageInfo.getDefaultInstance();
                }
                slideImageInfoBuilder_ = new SingleFieldBuilderV3<
                        SlideImageInfo,
                        SlideImageInfo.Builder,
                        SlideImageInfoOrBuilder>(
                        (SlideImageInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 11;
            onChanged();
            return slideImageInfoBuilder_;
        }

        /**
         * Nested builder for the TextFieldInfo member, case 14.
         */
        private SingleFieldBuilderV3<
                TextFieldInfo,
                TextFieldInfo.Builder,
                TextFieldInfoOrBuilder> textFieldInfoBuilder_;

        @Override
        public boolean hasTextFieldInfo() {
            return valueCase_ == 14;
        }

        /**
         * Case-14 read with the default TextFieldInfo as fallback.
         */
        @Override
        public TextFieldInfo getTextFieldInfo() {
            if (textFieldInfoBuilder_ == null) {
                if (valueCase_ == 14) {
                    return (TextFieldInfo) value_;
                }
                return TextFieldInfo.getDefaultInstance();
            } else {
                if (valueCase_ == 14) {
                    return textFieldInfoBuilder_.getMessage();
                }
                return TextFieldInfo.getDefaultInstance();
            }
        }

        /**
         * Sets TextFieldInfo as the active member, evicting any other.
         */
        public Builder setTextFieldInfo(TextFieldInfo value) {
            if (textFieldInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                value_ = value;
                onChanged();
            } else {
                textFieldInfoBuilder_.setMessage(value);
            }
            valueCase_ = 14;
            return this;
        }

        /**
         * Stores a snapshot of the given builder's message under case 14.
         */
        public Builder setTextFieldInfo(
                TextFieldInfo.Builder builderForValue) {
            if (textFieldInfoBuilder_ == null) {
                value_ = builderForValue.build();
                onChanged();
            } else {
                textFieldInfoBuilder_.setMessage(builderForValue.build());
            }
            valueCase_ = 14;
            return this;
        }

        /**
         * Same merge rule as the other message members, applied to case 14.
         */
        public Builder mergeTextFieldInfo(TextFieldInfo value) {
            if (textFieldInfoBuilder_ == null) {
                if (valueCase_ == 14
                        && value_ != TextFieldInfo.getDefaultInstance()) {
                    value_ = TextFieldInfo.newBuilder((TextFieldInfo) value_).mergeFrom(value).buildPartial();
                } else {
                    value_ = value;
                }
                onChanged();
            } else {
                if (valueCase_ == 14) {
                    textFieldInfoBuilder_.mergeFrom(value);
                } else {
                    textFieldInfoBuilder_.setMessage(value);
                }
            }
            valueCase_ = 14;
            return this;
        }

        /**
         * Clears case 14 only when it is active; a nested builder, if any, is reset.
         */
        public Builder clearTextFieldInfo() {
            if (textFieldInfoBuilder_ == null) {
                if (valueCase_ == 14) {
                    valueCase_ = 0;
                    value_ = null;
                    onChanged();
                }
            } else {
                if (valueCase_ == 14) {
                    valueCase_ = 0;
                    value_ = null;
                }
                textFieldInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * Returns a mutable TextFieldInfo builder, making case 14 active.
         */
        public TextFieldInfo.Builder getTextFieldInfoBuilder() {
            return getTextFieldInfoFieldBuilder().getBuilder();
        }

        /**
         * Live case-14 view through the nested builder when present.
         */
        @Override
        public TextFieldInfoOrBuilder getTextFieldInfoOrBuilder() {
            if ((valueCase_ == 14) && (textFieldInfoBuilder_ != null)) {
                return textFieldInfoBuilder_.getMessageOrBuilder();
            } else {
                if (valueCase_ == 14) {
                    return (TextFieldInfo) value_;
                }
                return TextFieldInfo.getDefaultInstance();
            }
        }

        /**
         * Creates the case-14 nested builder on demand and hands it ownership of the value.
         */
        private SingleFieldBuilderV3<
                TextFieldInfo,
                TextFieldInfo.Builder,
                TextFieldInfoOrBuilder>
        getTextFieldInfoFieldBuilder() {
            if (textFieldInfoBuilder_ == null) {
                if (!(valueCase_ == 14)) {
                    value_ = TextFieldInfo.getDefaultInstance();
                }
                textFieldInfoBuilder_ = new SingleFieldBuilderV3<
                        TextFieldInfo,
                        TextFieldInfo.Builder,
                        TextFieldInfoOrBuilder>(
                        (TextFieldInfo) value_,
                        getParentForChildren(),
                        isClean());
                value_ = null;
            }
            valueCase_ = 14;
            onChanged();
            return textFieldInfoBuilder_;
        }

        /**
         * Reads go through the read-only accessor, so counting entries never allocates or copies
         * the map.
         */
        @Override
        public int getExtraInfoCount() {
            return internalGetExtraInfo().getMap().size();
        }

        /**
         * Null keys are rejected, as in the message class.
         */
        @Override
        public boolean containsExtraInfo(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return internalGetExtraInfo().getMap().containsKey(key);
        }

        /**
         * Use {@link #getExtraInfoMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String>
        getExtraInfo() {
            return getExtraInfoMap();
        }

        @Override
        public Map<String, String>
        getExtraInfoMap() {
            return internalGetExtraInfo().getMap();
        }

        /**
         * Uses the same containsKey-then-get lookup as the message class, returning defaultValue
         * for an absent key.
         */
        @Override
        public String getExtraInfoOrDefault(
                String key,
                String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    internalGetExtraInfo().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * Throws IllegalArgumentException for an absent key.
         */
        @Override
        public String getExtraInfoOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    internalGetExtraInfo().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Uses the mutable accessor, so a map shared with a built message is copied before it is
         * emptied.
         */
        public Builder clearExtraInfo() {
            internalGetMutableExtraInfo().getMutableMap()
                    .clear();
            return this;
        }

        /**
         * Removing an absent key leaves the map unchanged; null keys are rejected first.
         */
        public Builder removeExtraInfo(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            internalGetMutableExtraInfo().getMutableMap()
                    .remove(key);
            return this;
        }

        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, String>
        getMutableExtraInfo() {
            // Returns the live mutable map after copy-on-write, so direct edits affect only this
            // builder.
            return internalGetMutableExtraInfo().getMutableMap();
        }

        /**
         * Both key and value must be non-null; an existing key has its value replaced.
         */
        public Builder putExtraInfo(
                String key,
                String value) {
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableExtraInfo().getMutableMap()
                    .put(key, value);
            return this;
        }

        /**
         * Copies each entry into the builder's own map, overwriting values for keys already
         * present.
         */
        public Builder putAllExtraInfo(
                Map<String, String> values) {
            internalGetMutableExtraInfo().getMutableMap()
                    .putAll(values);
            return this;
        }

        /**
         * Plain holder for field 13, used while no nested builder exists; null means absent.
         */
        private LayoutUpdateInfo deltaLayoutInfo_;
        private SingleFieldBuilderV3<
                LayoutUpdateInfo, LayoutUpdateInfo.Builder, LayoutUpdateInfoOrBuilder> deltaLayoutInfoBuilder_;

        /**
         * Present when either holder is set. After getDeltaLayoutInfoBuilder the plain field is
         * null, but the nested builder still marks the field as present.
         */
        @Override
        public boolean hasDeltaLayoutInfo() {
            return deltaLayoutInfoBuilder_ != null || deltaLayoutInfo_ != null;
        }

        /**
         * Returns the nested builder's message when there is one, else the plain value or the
         * default instance.
         */
        @Override
        public LayoutUpdateInfo getDeltaLayoutInfo() {
            if (deltaLayoutInfoBuilder_ == null) {
                return deltaLayoutInfo_ == null ? LayoutUpdateInfo.getDefaultInstance() : deltaLayoutInfo_;
            } else {
                return deltaLayoutInfoBuilder_.getMessage();
            }
        }

        /**
         * Replaces the value; null is rejected on the plain path.
         */
        public Builder setDeltaLayoutInfo(LayoutUpdateInfo value) {
            if (deltaLayoutInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                deltaLayoutInfo_ = value;
                onChanged();
            } else {
                deltaLayoutInfoBuilder_.setMessage(value);
            }
            return this;
        }

        /**
         * Builds the argument now and stores the result as the delta value.
         */
        public Builder setDeltaLayoutInfo(
                LayoutUpdateInfo.Builder builderForValue) {
            if (deltaLayoutInfoBuilder_ == null) {
                deltaLayoutInfo_ = builderForValue.build();
                onChanged();
            } else {
                deltaLayoutInfoBuilder_.setMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * Combines with an existing value, incoming set fields winning, or adopts the argument
         * when none is set. This field is always merged, unlike oneof members, which depend on the
         * active case.
         */
        public Builder mergeDeltaLayoutInfo(LayoutUpdateInfo value) {
            if (deltaLayoutInfoBuilder_ == null) {
                if (deltaLayoutInfo_ != null) {
                    deltaLayoutInfo_ = LayoutUpdateInfo.newBuilder(deltaLayoutInfo_).mergeFrom(value)
                            .buildPartial();
                } else {
                    deltaLayoutInfo_ = value;
                }
                onChanged();
            } else {
                deltaLayoutInfoBuilder_.mergeFrom(value);
            }
            return this;
        }

        /**
         * Drops both holders, so hasDeltaLayoutInfo becomes false.
         */
        public Builder clearDeltaLayoutInfo() {
            if (deltaLayoutInfoBuilder_ == null) {
                deltaLayoutInfo_ = null;
                onChanged();
            } else {
                deltaLayoutInfo_ = null;
                deltaLayoutInfoBuilder_ = null;
            }
            return this;
        }

        /**
         * Creating the nested builder makes the field present, even if the returned builder is
         * never changed.
         */
        public LayoutUpdateInfo.Builder getDeltaLayoutInfoBuilder() {
            onChanged();
            return getDeltaLayoutInfoFieldBuilder().getBuilder();
        }

        /**
         * Live view through the nested builder when present, else the stored or default value.
         */
        @Override
        public LayoutUpdateInfoOrBuilder getDeltaLayoutInfoOrBuilder() {
            if (deltaLayoutInfoBuilder_ != null) {
                return deltaLayoutInfoBuilder_.getMessageOrBuilder();
            } else {
                return deltaLayoutInfo_ == null ?
                        LayoutUpdateInfo.getDefaultInstance() : deltaLayoutInfo_;
            }
        }

        /**
         * On first call it seeds the nested builder with the current value, or the default when
         * absent, and clears the plain field so the builder is the only holder.
         */
        private SingleFieldBuilderV3<
                LayoutUpdateInfo,
                LayoutUpdateInfo.Builder,
                LayoutUpdateInfoOrBuilder>
        getDeltaLayoutInfoFieldBuilder() {
            if (deltaLayoutInfoBuilder_ == null) {
                deltaLayoutInfoBuilder_ = new SingleFieldBuilderV3<
                        LayoutUpdateInfo,
                        LayoutUpdateInfo.Builder,
                        LayoutUpdateInfoOrBuilder>(
                        getDeltaLayoutInfo(),
                        getParentForChildren(),
                        isClean());
                deltaLayoutInfo_ = null;
            }
            return deltaLayoutInfoBuilder_;
        }

        /**
         * Replaces the builder's unknown-field set with the given one.
         */
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Adds the given unknown fields to those already held by this builder.
         */
        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Names for each oneof case, with each constant's number equal to the field number of its
     * member; VALUE_NOT_SET uses 0.
     */
    public enum ValueCase
            implements Internal.EnumLite {
        FRAMEINFO(4),
        TEXT(5),
        TAGTEXTINFO(6),
        IMAGEINFO(7),
        COUNTDOWNINFO(8),
        PROGRESSINFO(9),
        RICHTEXTINFO(10),
        SLIDEIMAGEINFO(11),
        TEXTFIELDINFO(14),
        VALUE_NOT_SET(0);

        private final int value;

        private ValueCase(int value) {
            this.value = value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ValueCase valueOf(int value) {
            // Kept as an alias that simply forwards to forNumber.
            return forNumber(value);
        }

        /**
         * Returns null for any number that is not a member of the oneof, for example 12 or 13,
         * which belong to fields outside it.
         */
        public static ValueCase forNumber(int value) {
            switch (value) {
                case 4:
                    return FRAMEINFO;
                case 5:
                    return TEXT;
                case 6:
                    return TAGTEXTINFO;
                case 7:
                    return IMAGEINFO;
                case 8:
                    return COUNTDOWNINFO;
                case 9:
                    return PROGRESSINFO;
                case 10:
                    return RICHTEXTINFO;
                case 11:
                    return SLIDEIMAGEINFO;
                case 14:
                    return TEXTFIELDINFO;
                case 0:
                    return VALUE_NOT_SET;
                default:
                    return null;
            }
        }

        /**
         * Returns the field number, which is the same value stored in valueCase_.
         */
        @Override
        public int getNumber() {
            return this.value;
        }
    }
}
