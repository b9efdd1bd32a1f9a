/*
 * Builds the protobuf descriptor for MixedResDetailDataBFVOResponse and MixedResDetailDataBFVO
 * once, when the class is first loaded. The static block parses descriptorData against the
 * descriptors of BrandMsg, ProductMsg, CommonMsg and LayoutStyleOuterClass. It stores the
 * resulting FileDescriptor through the assigner, then caches a Descriptor and a FieldAccessorTable
 * for each of the two message types. These package-private fields and getDescriptor hold usable
 * values only after the static block has completed.
 */
package com.velrono.protobuf.sf.vo;

import com.velrono.protobuf.common.vo.CommonMsg;
import com.velrono.protobuf.template.vo.LayoutStyleOuterClass;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

/**
 * A holder with no instance state: the private constructor prevents instances, and every member is
 * static and set by the class initializer.
 */
public final class MixedResDetailDataMsg {
    private MixedResDetailDataMsg() {
    }

    /**
     * Widens the registry and delegates to the lite overload, whose empty body means nothing is
     * registered.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }

    /**
     * The empty body never reads the registry, so calling it with any argument, null included,
     * does nothing.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Left non-final so the anonymous assigner can set it; Java forbids assigning a static final
     * field from inside an inner class.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    /**
     * Descriptor and accessor table pairs for the two message types, taken by position 0 and 1
     * from getMessageTypes in the order descriptorData declares them.
     */
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVOResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVOResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVO_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVO_fieldAccessorTable;

    static {
        // The serialized file descriptor in string pieces that the runtime concatenates before
        // parsing; its import list must agree with the dependency array passed below.
        String[] descriptorData = {
                "\n\033MixedResDetailDataMsg.proto\022\032com.velrono." +
                        "protobuf.sf.vo\032\016BrandMsg.proto\032\020ProductM" +
                        "sg.proto\032\017CommonMsg.proto\032\021LayoutStyle.p" +
                        "roto\"\200\001\n\036MixedResDetailDataBFVOResponse\022\016" +
                        "\n\006status\030\001 \001(\t\022\014\n\004info\030\002 \001(\t\022@\n\004data\030\003 \001" +
                        "(\01322.com.velrono.protobuf.sf.vo.MixedResD" +
                        "etailDataBFVO\"\240\002\n\026MixedResDetailDataBFVO" +
                        "\0228\n\tbrandList\030\001 \003(\0132%.com.velrono.protobuf" +
                        ".sf.vo.BrandBFVO\022<\n\013productList\030\002 \003(\0132'." +
                        "com.velrono.protobuf.sf.vo.ProductBFVO\022C\n\014" +
                        "productStyle\030\003 \001(\0132-.com.velrono.protobuf." +
                        "common.ProductStyleBFVO\022I\n\017layoutTemplat" +
                        "es\030\004 \003(\01320.com.velrono.protobuf.template.v" +
                        "o.LayoutTemplateB:\n\032com.velrono.protobuf.s" +
                        "f.voP\001\242\002\005FLFSF\312\002\021Com\\Velrono\\VO\\SFb\006proto" +
                        "3"
        };
        // Publishes the built FileDescriptor to the static field; returning null means no
        // extension registry is supplied for reparsing options.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Each dependency's getDescriptor call initializes that class first, so its descriptor
        // exists before this file is linked against it; a missing import makes the build fail.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        BrandMsg.getDescriptor(),
                        ProductMsg.getDescriptor(),
                        CommonMsg.getDescriptor(),
                        LayoutStyleOuterClass.getDescriptor(),
                }, assigner);
        // Relies on the assigner having set descriptor during the build call above; otherwise
        // getDescriptor would return null here.
        internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVOResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVOResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVOResponse_descriptor,
                new String[]{"Status", "Info", "Data",});
        internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVO_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Four accessor names in field declaration order; each is matched to accessor methods by
        // name, for example BrandList to getBrandList.
        internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_MixedResDetailDataBFVO_descriptor,
                new String[]{"BrandList", "ProductList", "ProductStyle", "LayoutTemplates",});
        // These calls return descriptors already built for the dependency array above, so they
        // change no state.
        BrandMsg.getDescriptor();
        ProductMsg.getDescriptor();
        CommonMsg.getDescriptor();
        LayoutStyleOuterClass.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)

}
