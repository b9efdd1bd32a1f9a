/*
 * Builds the protobuf runtime descriptor for five message types once, when the class is first
 * loaded: MixedResDataBFVOResponse, MixedResDataBFVO, BrandMixedBFVO, ProductMixedBFVO and
 * ListSpace. The static block parses descriptorData against the descriptors of CommonMsg,
 * BrandMsg, ProductMsg, ActivityMsg and LayoutStyleOuterClass. The assigner callback stores the
 * result in descriptor. The block then caches one Descriptor and one FieldAccessorTable per
 * message type, looked up by index. Those fields are package-private, so only types in this
 * package can read them. They and getDescriptor hold usable values only after the static block has
 * finished.
 */
package com.velrono.protobuf.sf.vo;

import com.velrono.protobuf.activity.vo.ActivityMsg;
import com.velrono.protobuf.common.vo.CommonMsg;
import com.velrono.protobuf.template.vo.LayoutStyleOuterClass;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * A holder with no instance state: the private constructor blocks instantiation, and every member
 * is static and set up by the class initializer.
 */
public final class MixedResDataMsg {
    private MixedResDataMsg() {
    }

    /**
     * Widens the registry to its lite type and delegates; because the lite overload has an empty
     * body, calling this adds nothing to the registry.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * The empty body never touches the registry, so any argument, null included, has no effect.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Returns the value the assigner stored during the static block; the later lines of that block
     * call this method and depend on that assignment having already run.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Not final because it is assigned inside the anonymous assigner class, and Java allows a
     * static final field to be assigned only directly in the static initializer.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    /**
     * Each message type gets a Descriptor and FieldAccessorTable pair; every Descriptor is fetched
     * by position from getMessageTypes, so the indexes 0 to 4 must follow the order the types
     * appear in descriptorData.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVOResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVOResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVO_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_BrandMixedBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_BrandMixedBFVO_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ProductMixedBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ProductMixedBFVO_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ListSpace_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ListSpace_fieldAccessorTable;

    static {
        // The serialized file descriptor, split into string pieces that the protobuf runtime joins
        // before parsing, so where the splits fall has no meaning; editing any piece changes the
        // bytes that get parsed.
        String[] descriptorData = {
                "\n\025MixedResDataMsg.proto\022\032com.velrono.protob" +
                        "uf.sf.vo\032\017CommonMsg.proto\032\016BrandMsg.proto" +
                        "\032\020ProductMsg.proto\032\021ActivityMsg.proto\032\021La" +
                        "youtStyle.proto\"t\n\030MixedResDataBFVOResp" +
                        "onse\022\016\n\006status\030\001 \001(\t\022\014\n\004info\030\002 \001(\t\022:\n\004d" +
                        "ata\030\003 \001(\0132,.com.velrono.protobuf.sf.vo.Mix" +
                        "edResDataBFVO\"\331\002\n\020MixedResDataBFVO\022\016\n\006l" +
                        "ayout\030\001 \003(\t\022=\n\tbrandList\030\002 \003(\0132*.com.velron" +
                        "o.protobuf.sf.vo.BrandMixedBFVO\022A\n\013prod" +
                        "uctList\030\003 \003(\0132,.com.velrono.protobuf.sf.vo" +
                        ".ProductMixedBFVO\022\r\n\005title\030\004 \001(\t\022I\n\017layo" +
                        "utTemplates\030\005 \003(\01320.com.velrono.protobuf.t" +
                        "emplate.vo.LayoutTemplate\0228\n\tlistSpace\030\006" +
                        " \003(\0132%.com.velrono.protobuf.sf.vo.ListSpac" +
                        "e\022\r\n\005toast\030\007 \001(\t\022\020\n\010transfer\030\010 \001(\t\"\352\002\n\016B" +
                        "rand" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "M" +
                        "ixedBFVO\022\014\n\004name\030\001 \001(\t\0223\n\004list\030\002 \003(\0132%.c" +
                        "om.velrono.protobuf.sf.vo.BrandBFVO\022@\n\014velronoStyle\030\003 \001(\0132*.com.velrono.protobuf.common.TextStyleBFVO\022A\n\rdiscountStyle\030\004 \001(\0132*.com.velrono.protobuf.common.TextStyleBFVO\022K\n\016a" +
                        "dvertisements\030\005 \003(\01323.com.velrono.protobuf" +
                        ".activity.vo.AdvertisementBFVO\022C\n\014productStyle\030\006 \001(\0132-.com.velrono.protobuf.common.ProductStyleBFVO\"\205\003\n\020ProductMixedBFVO\022\014\n\004name\030\001 \001(\011\0225\n\004list\030\002 \003(\0132'.com.velrono.protobuf.sf.vo.ProductBFVO\022K\n\016advertisements\030\003 \003(\01323.com.velrono.protobuf.activity.vo.AdvertisementBFVO\022C\n\014produc" +
                        "tStyle\030\004 \001(\0132-.com.velrono.protobuf.common" +
                        ".ProductStyleBFVO\0225\n\006brands\030\005 \003(\0132%.com." +
                        "velrono.protobuf.sf.vo.BrandBFVO\022\017\n\007hasPag" +
                        "e\030\006 \001(\005\022\r\n\005pSize\030\007 \001(\005\022C\n\016categoryGroups" +
                        "\030\010 \003(\0132+.com.velrono.protobuf.common.Label" +
                        "GroupBFVO\"\307\001\n\tListSpace\022\014\n\004name\030\001 \001(\t\022\031\n" +
                        "\021itemVerticalSapce\030\002 \001(\005\022\033\n\023itemHorizont" +
                        "alSpace\030\003 \001(\005\022:\n\tlistInset\030\004 \001(\0132'.com.velro" +
                        "no.protobuf.common.MarginBFVO\0228\n\rrefer" +
                        "enceSize\030\005 \001(\0132!.com.velrono.protobuf.comm" +
                        "on.SizeB:\n\032com.velrono.protobuf.sf.voP\001\242\002\005F" +
                        "LFSF\312\002\021Com\\Velrono\\VO\\SFb\006proto3"
        };
        // Receives the built FileDescriptor and publishes it to the static field; returning null
        // tells the runtime that no extension registry is needed to reparse the descriptor's
        // options.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Parses descriptorData and links it to the dependency descriptors in the array; each
        // getDescriptor call forces that class to initialize first, and building fails if a file
        // that descriptorData imports is missing from the array.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        CommonMsg.getDescriptor(),
                        BrandMsg.getDescriptor(),
                        ProductMsg.getDescriptor(),
                        ActivityMsg.getDescriptor(),
                        LayoutStyleOuterClass.getDescriptor(),
                }, assigner);
        // Index 0 is the first message type in descriptorData; getDescriptor is non-null here only
        // because the assigner ran inside the build call above.
        internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVOResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are the camel-case field names in declaration order; the accessor table uses
        // them to resolve accessor methods by name, for example Status to getStatus, so a renamed
        // or reordered entry breaks reflective field access.
        internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVOResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVOResponse_descriptor,
                new String[]{"Status", "Info", "Data",});
        internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVO_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Eight names, one for each field of this type in the order the descriptor declares them;
        // the count must match the descriptor's field count.
        internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MixedResDataBFVO_descriptor,
                new String[]{"Layout", "BrandList", "ProductList", "Title", "LayoutTemplates", "ListSpace", "Toast",
                        "Transfer",});
        // Position 2 in getMessageTypes, with six accessor names matching that type's six fields.
        internal_static_com_velrono_protobuf_sf_vo_BrandMixedBFVO_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_com_velrono_protobuf_sf_vo_BrandMixedBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_BrandMixedBFVO_descriptor,
                new String[]{"Name", "List", "VelronoStyle", "DiscountStyle", "Advertisements", "ProductStyle",});
        // Position 3 in getMessageTypes; HasPage and PSize follow the field names hasPage and
        // pSize with their first letter capitalized.
        internal_static_com_velrono_protobuf_sf_vo_ProductMixedBFVO_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_com_velrono_protobuf_sf_vo_ProductMixedBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductMixedBFVO_descriptor,
                new String[]{"Name", "List", "Advertisements", "ProductStyle", "Brands", "HasPage", "PSize",
                        "CategoryGroups",});
        // Position 4 in getMessageTypes; the accessor names keep the field's own spelling
        // ItemVerticalSapce, because they must match the descriptor's field names.
        internal_static_com_velrono_protobuf_sf_vo_ListSpace_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_com_velrono_protobuf_sf_vo_ListSpace_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ListSpace_descriptor,
                new String[]{"Name", "ItemVerticalSapce", "ItemHorizontalSpace", "ListInset", "ReferenceSize",});
        // Each call returns a descriptor that was already built when the dependency array above
        // was filled in, so these lines change no state.
        CommonMsg.getDescriptor();
        BrandMsg.getDescriptor();
        ProductMsg.getDescriptor();
        ActivityMsg.getDescriptor();
        LayoutStyleOuterClass.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)

}
