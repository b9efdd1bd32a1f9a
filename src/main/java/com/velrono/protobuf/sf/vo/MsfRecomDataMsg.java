/*
 * Builds the protobuf descriptor for MsfRecomDataBFVOResponse and MsfRecomDataBFVO once, when the
 * class is first loaded. The static block parses descriptorData against the descriptors of
 * CommonMsg, ProductMsg and LayoutStyleOuterClass. It publishes the FileDescriptor through the
 * assigner, then caches a Descriptor and a FieldAccessorTable per message type, fetched by
 * position. The cached fields and getDescriptor are valid only once the static block has finished.
 */
package com.velrono.protobuf.sf.vo;

import com.velrono.protobuf.common.vo.CommonMsg;
import com.velrono.protobuf.template.vo.LayoutStyleOuterClass;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * A holder with no instance state: the private constructor prevents instances, and all state is
 * static and filled in by the class initializer.
 */
public final class MsfRecomDataMsg {
    private MsfRecomDataMsg() {
    }

    /**
     * Widens the registry and delegates to the lite overload, so this also registers nothing.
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

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned from the anonymous assigner, which is why it cannot be declared final.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVOResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVOResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVO_fieldAccessorTable;

    static {
        // The serialized file descriptor, split into pieces that are joined before parsing; the
        // message order inside it fixes the indexes used by getMessageTypes below.
        String[] descriptorData = {
                "\n\025MsfRecomDataMsg.proto\022\032com.velrono.protob" +
                        "uf.sf.vo\032\017CommonMsg.proto\032\020ProductMsg.pro" +
                        "to\032\021LayoutStyle.proto\"t\n\030MsfRecomDataBFVO" +
                        "Response\022\016\n\006status\030\001 \001(\t\022\014\n\004info\030\002 \001(\t\022:" +
                        "\n\004data\030\003 \001(\0132,.com.velrono.protobuf.sf.vo." +
                        "MsfRecomDataBFVO\"\236\002\n\020MsfRecomDataBFVO\0225\n" +
                        "\004list\030\001 \003(\0132'.com.velrono.protobuf.sf.vo.P" +
                        "roductBFVO\022C\n\014productStyle\030\002 \001(\0132-.com.velro" +
                        "no.protobuf.common.ProductStyleBFVO\022C\n" +
                        "\016recommendLabel\030\003 \001(\0132+.com.velrono.proto" +
                        "buf.common.LabelGroupBFVO\022I\n\017layoutTempl" +
                        "ates\030\004 \003(\01320.com.velrono.protobuf.template" +
                        ".vo.LayoutTemplateB:\n\032com.velrono.protobuf" +
                        ".sf.voP\001\242\002\005FLFSF\312\002\021Com\\Velrono\\VO\\SFb\006proto" +
                        "3"
        };
        // Stores the built FileDescriptor for getDescriptor; returning null means no extension
        // registry is needed to reparse options.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Evaluating the dependency array initializes CommonMsg, ProductMsg and
        // LayoutStyleOuterClass before this file is linked against their descriptors.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        CommonMsg.getDescriptor(),
                        ProductMsg.getDescriptor(),
                        LayoutStyleOuterClass.getDescriptor(),
                }, assigner);
        // The assigner has already run inside the build call above, so getDescriptor is non-null
        // here.
        internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVOResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVOResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVOResponse_descriptor,
                new String[]{"Status", "Info", "Data",});
        internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVO_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Four accessor names, one per field in declaration order; a name that doesn't match the
        // descriptor's field names breaks reflective access.
        internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MsfRecomDataBFVO_descriptor,
                new String[]{"List", "ProductStyle", "RecommendLabel", "LayoutTemplates",});
        // Returns descriptors that were already built for the dependency array above, so these
        // calls change nothing.
        CommonMsg.getDescriptor();
        ProductMsg.getDescriptor();
        LayoutStyleOuterClass.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)

}
