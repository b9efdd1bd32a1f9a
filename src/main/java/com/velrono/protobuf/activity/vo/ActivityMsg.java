/*
 * Holds the file descriptor for six protobuf message types, plus one table per message that maps
 * field names to accessor methods. A static initializer parses the embedded serialized descriptor
 * against the descriptors of CommonMsg and LayoutDataOuterClass. It stores the result through an
 * assigner callback, then picks each message type by index and builds its field accessor table.
 * All of this runs during class initialization, so the first reference to any static field or to
 * getDescriptor() triggers the whole build. No extensions are declared, so both registration
 * methods add nothing.
 */
package com.velrono.protobuf.activity.vo;

import com.velrono.protobuf.common.vo.CommonMsg;
import com.velrono.protobuf.template.vo.LayoutDataOuterClass;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Final with a private constructor, because it only holds static descriptor state and is never
 * instantiated.
 */
public final class ActivityMsg {
    /**
     * Descriptor of the message type at index 0 of getMessageTypes(). It is package-private, so
     * code in this package can read it without a public accessor.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_AdvertisementBFVO_descriptor;
    /**
     * Accessor table for the index 0 message, whose name array holds 14 entries, one per field in
     * declaration order. GeneratedMessageV3 turns each capitalised name into the field's method
     * names; for example "AdImg" maps to getAdImg and setAdImg.
     */
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_AdvertisementBFVO_fieldAccessorTable;
    /**
     * Descriptor of the message type at index 1; its accessor table lists 37 field names.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_ActivityDetailBFVO_descriptor;
    /**
     * The name array must match the message's fields in order and length. A mismatch binds a field
     * to the wrong methods or fails when the table is first initialized.
     */
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_ActivityDetailBFVO_fieldAccessorTable;
    /**
     * Descriptor at index 2. It and the index 3 message carry the same eight field names, so their
     * tables are built from identical arrays. They stay separate because each table is bound to
     * its own descriptor.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_TagStyleBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_TagStyleBFVO_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_TitleStyleBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_TitleStyleBFVO_fieldAccessorTable;
    /**
     * Descriptor at index 4, with two fields; the index 5 message below has three.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_FontBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_FontBFVO_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_activity_vo_RelativeBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_activity_vo_RelativeBFVO_fieldAccessorTable;
    /**
     * Set only by the assigner callback inside the static block. It stays null until
     * internalBuildGeneratedFileFrom invokes that callback, so getDescriptor() cannot be relied on
     * earlier in the block.
     */
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor of this file, written as adjacent string literals that concatenate
        // into a single array element. The protobuf runtime reads the bytes as they are. Hand
        // edits alter field numbers or types that existing serialized data depends on.
        String[] descriptorData = {
                "\n\021ActivityMsg.proto\022 com.velrono.protobuf.a" +
                        "ctivity.vo\032\017CommonMsg.proto\032\020LayoutData.pr" +
                        "oto\"\256\004\n\021AdvertisementBFVO\022\n\n\002id\030\001 \001(\005\022\013\n\003p" +
                        "os\030\002 \001(\005\022\014\n\004name\030\003 \001(\t\0225\n\005adImg\030\004 \001(\0132&.c" +
                        "om.velrono.protobuf.common.ImageBFVO\022\021\n\tsho" +
                        "rtName\030\005 \001(\t\022\n\n\002ud\030\006 \001(\t\022@\n\006action\030\007 \001(" +
                        "\01320.com.velrono.protobuf.common.ComponentA" +
                        "ctionBFVO\022\021\n\twholeLine\030\010 \001(\005\0227\n\007gridImg\030" +
                        "\t \001(\0132&.com.velrono.protobuf.common.ImageB" +
                        "FVO\022A\n\013templateMap\030\n \001(\0132,.com.velrono.pro" +
                        "tobuf.common.TemplateMapBFVO\022<\n\tcallback" +
                        "s\030\013 \001(\0132).com.velrono.protobuf.common.Call" +
                        "backBFVO\022<\n\006dlData\030` \003(\0132,.com.velrono.pro" +
                        "tobuf.template.vo.LayoutData\022@\n\tdlAction" +
                        "s\030d \003(\0132-.com.velrono.protobuf.common.Layo" +
                        "utActionBFVO\022\r\n\005style\030e \001(\005\"\242\t\n\022Activity" +
                        "DetailBFVO\022\n\n\002id\030\001 \001(\005\022\024\n\factivityType\030\002" +
                        " \001(\t\022\r\n\005title\030\003 \001(\t\022\020\n\010subTitle\030\004 \001(\t\0227\n" +
                        "\007mainImg\030\005 \001(\0132&.com.velrono.protobuf.comm" +
                        "on.ImageBFVO\0226\n\006tagImg\030\006 \001(\0132&.com.velrono" +
                        ".protobuf.common.ImageBFVO\0227\n\010timeInfo\030\007" +
                        " \001(\0132%.com.velrono.protobuf.common.TimeBFV" +
                        "O\022@\n\006action\030\010 \001(\01320.com.velrono.protobuf.c" +
                        "ommon.ComponentActionBFVO\022\017\n\007bgColor\030\t \001" +
                        "(\t\022\025\n\rcountDownType\030\n \001(\005\022\r\n\005extra\030\013 \001(\t" +
                        "\022\n\n\002ud\030\014 \001(\t\022\014\n\004sort\030\r \001(\005\022\014\n\004type\030\016 \001(\005" +
                        "\0228\n\010mainImgs\030\017 \003(\0132&.com.velrono.protobuf." +
                        "common.ImageBFVO\022\022\n\ntitleColor\030\020 \001(\t\0225\n\005" +
                        "bgImg\030\021 \001(\0132&.com.velrono.protobuf.common." +
                        "ImageBFVO\022\r\n\005frame\030\022 \001(\t\022\020\n\010sideline\030\023 \001" +
                        "(\005\022\016\n\006corner\030\024 \001(\t\022\021\n\twholeLine\030\025 \001(\005\022:\n" +
                        "\nnewMainImg\030\026 \001(\0132&.com.velrono.protobuf.c" +
                        "ommon.ImageBFVO\022\020\n\010newTitle\030\027 \001(\t\022\023\n\013new" +
                        "SubTitle\030\030 \001(\t\022D\n\ntitleStyle\030\031 \001(\01320.com" +
                        ".velrono.protobuf.activity.vo.TitleStyleBFV" +
                        "O\022G\n\rsubtitleStyle\030\032 \001(\01320.com.velrono.pro" +
                        "tobuf.activity.vo.TitleStyleBFVO\022\014\n\004name" +
                        "\030\033 \001(\t\022\013\n\003tag\030\034 \001(\t\022@\n\010tagStyle\030\035 \001(\0132..c" +
                        "om.velrono.protobuf.activity.vo.TagStyleBF" +
                        "VO\022\021\n\tcellWidth\030\036 \001(\005\022\022\n\ncellHeight\030\037 \001(" +
                        "\005\022\016\n\006longId\030  \001(\005\022\020\n\buserType\030! \001(\005\022\021\n\tis" +
                        "Default\030\" \001(\010\022\024\n\014mainImgAlign\030# \001(\005\0228\n\bti" +
                        "tleImg\030$ \001(\0132&.com.velrono.protobuf.common" +
                        ".ImageBFVO\022:\n\nmainTagImg\030% \001(\0132&.com.velron" +
                        "o.protobuf.common.ImageBFVO\"\231\002\n\014TagStyl" +
                        "eBFVO\022\r\n\005color\030\001 \001(\t\022\r\n\005align\030\002 \001(\005\0227\n\006m" +
                        "argin\030\003 \001(\0132'.com.velrono.protobuf.common." +
                        "MarginBFVO\0228\n\004font\030\004 \001(\0132*.com.velrono.pro" +
                        "tobuf.activity.vo.FontBFVO\022\025\n\rgradientCo" +
                        "lor\030\005 \001(\t\022\017\n\007bgColor\030\006 \001(\t\022\016\n\006corner\030\007 \001" +
                        "(\t\022@\n\010relative\030\010 \001(\0132..com.velrono.protobuf" +
                        ".activity.vo.RelativeBFVO\"\233\002\n\016TitleStyleB" +
                        "FVO\022\r\n\005color\030\001 \001(\t\022\r\n\005align\030\002 \001(\005\0227\n\006marg" +
                        "in\030\003 \001(\0132'.com.velrono.protobuf.common.Marg" +
                        "inBFVO\0228\n\004font\030\004 \001(\0132*.com.velrono.protobu" +
                        "f.activity.vo.FontBFVO\022\025\n\rgradientColor\030\005" +
                        " \001(\t\022\017\n\007bgColor\030\006 \001(\t\022\016\n\006corner\030\007 \001(\t\022@\n\010" +
                        "relative\030\010 \001(\0132..com.velrono.protobuf.activ" +
                        "ity.vo.RelativeBFVO\"\'\n\010FontBFVO\022\014\n\004size\030" +
                        "\001 \001(\005\022\r\n\005style\030\002 \001(\005\">\n\014RelativeBFVO\022\016\n\006r" +
                        "elier\030\001 \001(\005\022\016\n\006halign\030\002 \001(\005\022\016\n\006valign\030\003 \001" +
                        "(\005B>\n com.velrono.protobuf.activity.voP\001\242\002\006" +
                        "FLFACT\312\002\016Com\\Velrono\\VOb\006proto3"
        };
        // The callback receives the built FileDescriptor, and storing it in the static field is
        // what makes getDescriptor() return non-null. Returning null supplies no extension
        // registry for the file, which matches the empty registerAllExtensions.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Parses the serialized data and links references to types defined in the two dependency
        // files. Calling their getDescriptor() here runs their own static initialization first, so
        // both are complete before linking.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                CommonMsg.getDescriptor(),
                                LayoutDataOuterClass.getDescriptor(),
                        }, assigner);
        // getMessageTypes() lists top-level messages in declaration order, so indexes 0 through 5
        // must follow the message order in the serialized data. Reordering the messages there
        // without changing these indexes binds each table to the wrong message.
        internal_static_com_velrono_protobuf_activity_vo_AdvertisementBFVO_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Each table needs the descriptor fetched just before it, so every pair assigns the
        // descriptor first and the table second.
        internal_static_com_velrono_protobuf_activity_vo_AdvertisementBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_AdvertisementBFVO_descriptor,
                new String[]{"Id", "Pos", "Name", "AdImg", "ShortName", "Ud", "Action", "WholeLine", "GridImg", "TemplateMap", "Callbacks", "DlData", "DlActions", "Style",});
        internal_static_com_velrono_protobuf_activity_vo_ActivityDetailBFVO_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Worked count: the 37 names here must equal this message's field count. With 14 at index
        // 0, 8 for each style message and 2 and 3 for the last two, the six tables cover 72
        // fields.
        internal_static_com_velrono_protobuf_activity_vo_ActivityDetailBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_ActivityDetailBFVO_descriptor,
                new String[]{"Id", "ActivityType", "Title", "SubTitle", "MainImg", "TagImg", "TimeInfo", "Action", "BgColor", "CountDownType", "Extra", "Ud", "Sort", "Type", "MainImgs", "TitleColor", "BgImg", "Frame", "Sideline", "Corner", "WholeLine", "NewMainImg", "NewTitle", "NewSubTitle", "TitleStyle", "SubtitleStyle", "Name", "Tag", "TagStyle", "CellWidth", "CellHeight", "LongId", "UserType", "IsDefault", "MainImgAlign", "TitleImg", "MainTagImg",});
        internal_static_com_velrono_protobuf_activity_vo_TagStyleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_com_velrono_protobuf_activity_vo_TagStyleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_TagStyleBFVO_descriptor,
                new String[]{"Color", "Align", "Margin", "Font", "GradientColor", "BgColor", "Corner", "Relative",});
        internal_static_com_velrono_protobuf_activity_vo_TitleStyleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_com_velrono_protobuf_activity_vo_TitleStyleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_TitleStyleBFVO_descriptor,
                new String[]{"Color", "Align", "Margin", "Font", "GradientColor", "BgColor", "Corner", "Relative",});
        internal_static_com_velrono_protobuf_activity_vo_FontBFVO_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_com_velrono_protobuf_activity_vo_FontBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_FontBFVO_descriptor,
                new String[]{"Size", "Style",});
        // Last message type, at index 5. The file must declare at least six message types, or
        // get(5) throws IndexOutOfBoundsException during class initialization.
        internal_static_com_velrono_protobuf_activity_vo_RelativeBFVO_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_com_velrono_protobuf_activity_vo_RelativeBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_activity_vo_RelativeBFVO_descriptor,
                new String[]{"Relier", "Halign", "Valign",});
        // The results are discarded; these calls only reference the dependency classes once more,
        // after every table exists.
        CommonMsg.getDescriptor();
        LayoutDataOuterClass.getDescriptor();
    }

    /**
     * Private so the class cannot be instantiated, since all of its members are static.
     */
    private ActivityMsg() {
    }

    /**
     * The cast picks the ExtensionRegistryLite overload. Without it Java would choose this more
     * specific overload again and recurse until the stack overflows.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * Outside callers reach this only after the static block has finished, and by then the
     * assigner has set the field.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Empty because the file declares no extensions. Any registry passed in, including null, goes
     * unused.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
