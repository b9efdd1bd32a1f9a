/*
 * Builds, once per class load, the protobuf file descriptor for fifteen product, shop, pricing and
 * style message types, and exposes it through getDescriptor. The static initializer passes a
 * serialized schema and the descriptors of three imported schema holders to the protobuf library,
 * whose callback stores the built root. Only after that does it pick each message type out by
 * position and pair it with a reflective field accessor table. The descriptor and table fields are
 * package-private static state that hold values only once class initialization has finished. The
 * two extension hooks add nothing to the registry they receive.
 */
package com.velrono.protobuf.sf.vo;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Final holder with no instances: all of its state is static and is filled in exactly once, by the
 * static initializer at the bottom, when the JVM first initializes the class.
 */
public final class ProductMsg {


    /**
     * Private so the holder cannot be instantiated or subclassed from outside; nothing in the
     * class calls it.
     */
    private ProductMsg() {
    }

    /**
     * Descriptor of the message at position 0 of the file; it stays null until the static
     * initializer runs, and it is final, so it is assigned once there and never changes
     * afterwards.
     */
    static final com.google.protobuf.Descriptors.Descriptor internal_static_com_velrono_protobuf_sf_vo_ProductBFVO_descriptor;
    /**
     * Reflective accessor table for the position 0 message, built from the descriptor above and a
     * list of camel-cased field names. Its reflective accessors are what let the library get and
     * set fields by descriptor.
     */
    static final
    GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_sf_vo_ProductBFVO_fieldAccessorTable;
    /**
     * Descriptor and accessor table for the message at position 1; each pair below follows the
     * same pattern, and the pair's position in getMessageTypes must match the order of the message
     * types in the serialized schema.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_FullCutDataBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_FullCutDataBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ProductStyleBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ProductStyleBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ProductPriceStyleBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ProductPriceStyleBFVO_fieldAccessorTable;
    /**
     * Pair for position 4; assigned in the static block in the same order as declared here, though
     * the declaration order itself has no effect on behavior.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_IconGroupBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_IconGroupBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ProductBuymoreRuleBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ProductBuymoreRuleBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_BuymoreRuleBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_BuymoreRuleBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_SubNameGroupBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_SubNameGroupBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ProductTagBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ProductTagBFVO_fieldAccessorTable;
    /**
     * Pair for position 9, the entry that holds a name, a time and a repeated list of ratios.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_UserGroupVelronoRatiosBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_UserGroupVelronoRatiosBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_QueueCodeBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_QueueCodeBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_SimpleBrandBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_SimpleBrandBFVO_fieldAccessorTable;
    /**
     * Pair for position 12, whose accessor table lists eighteen field names, the second largest
     * after position 0.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ShopBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ShopBFVO_fieldAccessorTable;
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ShopStyleBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ShopStyleBFVO_fieldAccessorTable;
    /**
     * Pair for the last position, 14; there are fifteen descriptor and table pairs in all,
     * numbered 0 through 14.
     */
    static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_velrono_protobuf_sf_vo_ScoreBFVO_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable
            internal_static_com_velrono_protobuf_sf_vo_ScoreBFVO_fieldAccessorTable;

    /**
     * Full-registry overload. The cast picks the Lite overload below at compile time; without it,
     * the call would resolve to this method again and recurse until the stack overflows.
     * ExtensionRegistry is a subtype of ExtensionRegistryLite, so the cast cannot fail for a
     * non-null argument.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.google.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Registers nothing: the body is empty, so any registry passed in, including through the
     * overload above, comes back unchanged.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Root file descriptor. It is not final because the library's assigner callback sets it from
     * inside the static initializer rather than by direct assignment.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor
            descriptor;

    /**
     * Returns the root set by the assigner. From outside the class this is never null, since the
     * JVM finishes the static initializer before any static method call from another class
     * proceeds. Inside the initializer it becomes non-null only after
     * internalBuildGeneratedFileFrom has returned.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    static {
        // Serialized schema split into concatenated string literals; each escape carries one raw
        // byte. The library parses the joined text as is, so any hand edit can make parsing fail
        // during class initialization or silently change field numbers, types and message order.
        // If that happens, the index lookups and name lists further down no longer line up with
        // it.
        String[] descriptorData = {
                "\n\020ProductMsg.proto\022\032com.velrono.protobuf.sf" +
                        ".vo\032\017CommonMsg.proto\032\021ActivityMsg.proto\032\020" +
                        "LayoutData.proto\"\307\032\n\013ProductBFVO\022\n\n\002id\030\001 " +
                        "\001(\t\022\014\n\004name\030\002 \001(\t\022\017\n\007subName\030\003 \001(\t\022\021\n\tsh" +
                        "ortName\030\004 \001(\t\022\025\n\roriginalPrice\030\005 \001(\t\022\r\n\005" +
                        "price\030\006 \001(\t\022\021\n\trealPrice\030\007 \001(\t\022\023\n\013actualP" +
                        "rice\030\010 \001(\t\022\023\n\013velronoType\030\t \001(\005\022\017\n\007velrono\030\n " +
                        "\001(\t\022\013\n\003url\030\013 \001(\t\022\016\n\006desUrl\030\014 \001(\t\022\016\n\006stat" +
                        "us\030\r \001(\t\022\021\n\tstartTime\030\016 \001(\005\022\017\n\007endTime\030\017" +
                        " \001(\005\0227\n\010timeInfo\030\020 \001(\0132%.com.velrono.protob" +
                        "uf.common.TimeBFVO\022\016\n\006popTip\030\021 \001(\t\022\021\n\tpr" +
                        "ePopTip\030\022 \001(\t\0228\n\010mainImgs\030\023 \003(\0132&" +
                        "" +
                        ".com.velrono.protobuf.common.Imag" +
                        "eBFVO\022:\n\nsquareImgs\030\024 \003(\0132&.com.velrono.protobuf.common.ImageBFVO\022@\n\006action\030\025 \001(\01320.com.velrono.protobu" +
                        "f.common.ComponentActionBFVO\022C\n\tpreActio" +
                        "n\030\026 \001(\01320.com.velrono.protobuf.common.Compo" +
                        "nentActionBFVO\022\022\n\ndirectLink\030\027 \001(\t\022\016\n\006sho" +
                        "pId\030\030 \001(\005\022\021\n\tsubShopId\030\031 \001(\t\022\020\n\010shopName" +
                        "\030\032 \001(\t\0226\n\006tagImg\030\033 \001(\0132&.com.velrono.protob" +
                        "uf.common.ImageBFVO\0226\n\006cutImg\030\034 \001(\0132&.co" +
                        "m.velrono.protobuf.common.ImageBFVO\022;\n\013fea" +
                        "tureImg1\030\035 \001(\0132&.com.velrono.protobuf.commo" +
                        "n.ImageBFVO\022;\n\013featureImg2\030\036 \001(\0132&.com.velro" +
                        "no.protobuf.common.ImageBFVO\022\021\n\tisExpi" +
                        "red\030\037 \001(\003\022\021\n\tstatusTip\030  \001(\t\022\022\n\nExpiredT" +
                        "ip\030! \001(\t\0222\n\004shop\030\" \001(\0132$.com.velrono.protob" +
                        "uf.sf.vo.ShopBFVO\022\020\n\010preLogin\030# \001(\005\022:\n\005br" +
                        "and\030$ \001(\0132+.com.velrono.protobuf.sf.vo.Simp" +
                        "leBrandBFVO\022\017\n\007qStatus\030% \001(\005\022\017\n\007saleNum\030&" +
                        " \001(\005\022\021\n\tinventory\030\' \001(\005\022\025\n\rfavorableRate" +
                        "\030( \001(\t\022<\n\tqueueCode\030) \001(\0132).com.velrono.pro" +
                        "tobuf.sf.vo.QueueCodeBFVO\022\013\n\003tid\030* \001(\005\022\017\n" +
                        "\007partial\030+ \001(\005\022\017\n\007expired\030, \001(\005\022\013\n\003cid\030-" +
                        " \001(\005\022\023\n\013soldOutTime\030. \001(\005\022\021\n\tisLimited\030/ " +
                        "\001(\005\022\023\n\013saleOutRate\0300 \001(\005\022\024\n\fattributeIds" +
                        "\0301 \003(\005\0227\n\010ssorTime\0302 \001(\0132%.com.velrono.prot" +
                        "obuf.common.TimeBFVO\022\027\n\017inventoryStatus\030" +
                        "3 \001(\t\022\022\n\nsaleWeight\0304 \001(\005\022\020\n\010clickNum\0305 \001" +
                        "(\005\022H\n\nactivities\0306 \003(\01324.com.velrono.protob" +
                        "uf.activity.vo.ActivityDetailBFVO\022\034\n\024velrono" +
                        "RatePrecision\0307 \001(\005\022\030\n\020velronoRateRatio\0308" +
                        " \001(\002\022\023\n\013velronoRate\0309 \001(\002\022\033\n\023commissionRate" +
                        "Ratio\030: \001(\002\022\027\n\017displayIconFlag\030; \001(\010\022\035\n\025" +
                        "categoryVelronoRatios\030< \003(\002\022V\n\026userGroupVelro" +
                        "noRatios\030= \003(\01326.com.velrono.protobuf.sf.v" +
                        "o.UserGroupVelronoRatiosBFVO\022\r\n\005flags\030> \001(\005" +
                        "\0228\n\004tags\030? \003(\0132*.com.velrono.protobuf.sf.vo" +
                        ".ProductTagBFVO\022F\n\020subNameGroupList\030@ \003(" +
                        "\0132,.com.velrono.protobuf.sf.vo.SubNameGroup" +
                        "BFVO\022D\n\017buymoreRuleList\030A \003(\0132+.com.velrono" +
                        ".protobuf.sf.vo.BuymoreRuleBFVO\022H\n\014buymo" +
                        "reRules\030B \003(\01322.com.velrono.protobuf.sf.vo." +
                        "ProductBuymoreRuleBFVO\022=\n\niconGroups\030C \003" +
                        "(\0132).com.velrono.protobuf.sf.vo.IconGroupBF" +
                        "VO\022\020\n\010template\030D \001(\t\022\017\n\007iconIds\030E \003(\t\022\020\n" +
                        "\010isAbtest\030F \001(\005\022\017\n\007fcPrice\030G \001(\t\022\016\n\006fcInf" +
                        "o\030H \001(\t\022\023\n\013promotionId\030I \001(\t\022\023\n\013isPromotio" +
                        "n\030J \001(\005\022\024\n\fitem_shop_id\030K \001(\t\022\017\n\007isLifan\030" +
                        "L \001(\t\022\030\n\020firstOrderReward\030M \001(\t\022\014\n\004type\030" +
                        "N \001(\t\0226\n\006recImg\030O \001(\0132&.com.velrono.protobu" +
                        "f.common.ImageBFVO\022:\n\nvelronoImg\030P \001(\0132&.co" +
                        "m.velrono.protobuf.common.ImageBFVO\022\020\n\bpay" +
                        "Price\030Q \001(\t\022E\n\013limitAction\030R \001(\01320.com.velro" +
                        "no.protobuf.common.ComponentActionBFVO\022" +
                        "\027\n\017originalVelrono\030S \001(\t\022\022\n\ncouponInfo\030T \001" +
                        "(\t\022@\n\013fullCutData\030U \001(\0132+.com.velrono.proto" +
                        "buf.sf.vo.FullCutDataBFVO\022\016\n\006volume\030V \001(" +
                        "\t\022\023\n\013monthVolume\030W \001(\t\022B\n\014productStyle\030X " +
                        "\001(\0132,.com.velrono.protobuf.sf.vo.ProductSty" +
                        "leBFVO\022\020\n\010saleInfo\030Y \001(\t\022\017\n\007isNotSf\030Z \001(\005" +
                        "\022\021\n\tisPreSell\030[ \001(\t\022\023\n\013preSellDisc\030\\ \001(\t" +
                        "\022B\n\014couponStyles\030] \003(\0132,.com.velrono.protob" +
                        "uf.common.CouponStyleBFVO\022\r\n\005style\030^ \001(\005" +
                        "\022A\n\013templateMap\030_ \001(\0132,.com.velrono.protobu" +
                        "f.common.TemplateMapBFVO\022<\n\006dlData\030` \003(\0132" +
                        ",.com.velrono.protobuf.template.vo.LayoutDa" +
                        "ta\022\016\n\006source\030a \001(\005\022\016\n\006record\030b \001(\005\022\016\n\006an" +
                        "chor\030c \001(\005\022@\n\tdlActions\030d \003(\0132-.com.velrono" +
                        ".protobuf.common.LayoutActionBFVO\022\n\n\002cd\030" +
                        "e \001(\t\022\r\n\005isFav\030f \001(\005\022A\n\013coverDlData\030g \003(\013" +
                        "2,.com.velrono.protobuf.template.vo.LayoutD" +
                        "ata\022\027\n\017coverTemplateId\030h \001(\005\022<\n\tcallbacks" +
                        "\030i \001(\0132).com.velrono.protobuf.common.Callbac" +
                        "kBFVO\",\n\017FullCutDataBFVO\022\f\n\004full\030\001 \001(\005\022\013\n" +
                        "\003cut\030\002 \001(\005\"\370\002\n\020ProductStyleBFVO\022I\n\016realP" +
                        "riceStyle\030\001 \001(\01321.com.velrono.protobuf.sf.v" +
                        "o.ProductPriceStyleBFVO\022E\n\npriceStyle\030\002 " +
                        "\001(\01321.com.velrono.protobuf.sf.vo.ProductPri" +
                        "ceStyleBFVO\022F\n\020titleLabelStyles\030\003 \003(\0132," +
                        "" +
                        ".com.velrono.proto" +
                        "buf.common.CouponStyleBFVO\022C\n\rsaleInfoStyle\030\004 \001(\0132,.com.velrono.protobuf.common.CouponStyleBFVO\022E\n\017remindInfo" +
                        "Style\030\005 \001(\0132,.com.velrono.protobuf.common.C" +
                        "ouponStyleBFVO\"S\n\025ProductPriceStyleBFVO\022" +
                        "\021\n\tprefixTip\030\001 \001(\t\022\021\n\tsuffixTip\030\002 \001(\t\022\024\n\f" +
                        "currencySign\030\003 \001(\t\"[\n\rIconGroupBFVO\022\r\n\005g" +
                        "roup\030\001 \001(\t\022;\n\013featureImg1\030\002 \001(\0132&.com.velron" +
                        "o.protobuf.common.ImageBFVO\";\n\026ProductB" +
                        "uymoreRuleBFVO\022\020\n\010ruleName\030\001 \001(\t\022\017\n\007velrono" +
                        "\030\002 \001(\t\":\n\017BuymoreRuleBFVO\022\022\n\nitemAmount\030\001" +
                        " \001(\t\022\023\n\013velronoRate\030\002 \001(\t\"2\n\020SubNameGroupBF" +
                        "VO\022\r\n\005group\030\001 \001(\t\022\017\n\007subName\030\002 \001(\t\"\335\001\n\016P" +
                        "roductTagBFVO\022\n\n\002id\030\001 \001(\005\022\r\n\005title\030\002 \001(\t\022" +
                        "5\n\005image\030\003 \001(\0132&.com.velrono.protobuf.commo" +
                        "n.ImageBFVO\0227\n\010timeInfo\030\004 \001(\0132%.com.velrono" +
                        ".protobuf.common.TimeBFVO\022@\n\006action\030\005 \001(\013" +
                        "20.com.velrono.protobuf.common.ComponentAct" +
                        "ionBFVO\"o\n\032UserGroupVelronoRatiosBFVO\022\014\n\004na" +
                        "me\030\001 \001(\t\0223\n\004time\030\002 \001(\0132%.com.velrono.protob" +
                        "uf.common.TimeBFVO\022\016\n\006ratios\030\003 \003(\002\"5\n\rQue" +
                        "ueCodeBFVO\022\023\n\013isAbleQueue\030\001 \001(\005\022\017\n\007isEmpt" +
                        "y\030\002 \001(\005\"T\n\017SimpleBrandBFVO\022\n\n\002id\030\001 \001(\005\022\014\n" +
                        "\004name\030\002 \001(\t\022\024\n\fdiscountType\030\003 \001(\005\022\021\n\tshor" +
                        "tName\030\004 \001(\t\"\211\005\n\010ShopBFVO\022\n\n\002id\030\001 \001(\005\022\014\n\004t" +
                        "ype\030\002 \001(\005\022\014\n\004name\030\003 \001(\t\0227\n\007logoImg\030\004 \001(\0132" +
                        "&.com.velrono.protobuf.common.ImageBFVO\022\017\n" +
                        "\007timeTip\030\005 \001(\t\022\021\n\ttimeRange\030\006 \001(\t\022\r\n\005ext" +
                        "ra\030\007 \001(\t\022\013\n\003url\030\010 \001(\t\0229\n\006goShop\030\t \001(\0132)." +
                        "com.velrono.protobuf.sf.vo.ShopStyleBFVO\022@\n" +
                        "\006action\030\n \001(\01320.com.velrono.protobuf.common" +
                        ".ComponentActionBFVO\0224\n\005score\030\013 \001(\0132%.com" +
                        ".velrono.protobuf.sf.vo.ScoreBFVO\022\025\n\rfavorab" +
                        "leRate\030\014 \001(\t\022?\n\013velronoInfo\030\r \001(\0132*.com.velron" +
                        "o.protobuf.common.TextStyleBFVO\0228\n\010tinyL" +
                        "ogo\030\016 \001(\0132&.com.velrono.protobuf.common.Ima" +
                        "geBFVO\0224\n\004icon\030\017 \001(\0132&.com.velrono.protobuf" +
                        ".common.ImageBFVO\022<\n\014greyTinyLogo\030\020 \001(\0132&" +
                        ".com.velrono.protobuf.common.ImageBFVO\022\020\n\bs" +
                        "hopName\030\021 \001(\t\022\021\n\tshortName\030\022 \001(\t\".\n\rShop" +
                        "StyleBFVO\022\013\n\003tip\030\001 \001(\t\022\020\n\010clickUrl\030\002 \001(\t\"" +
                        "<\n\tScoreBFVO\022\020\n\010delivery\030\001 \001(\t\022\014\n\004item\030\002 \001" +
                        "(\t\022\017\n\007service\030\003 \001(\tB;\n\032com.velrono.protobuf" +
                        ".sf.voP\001\242\002\006FLFPRO\312\002\021Com\\Velrono\\VO\\SFb\006proto" +
                        "3"
        };
        // Callback the library invokes once the root descriptor is built and cross-linked with its
        // dependencies; storing it here is what makes getDescriptor usable.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            com.google.protobuf.Descriptors.FileDescriptor root) {
                        // Must happen before the index lookups below, which all go through
                        // getDescriptor and would throw a NullPointerException if the root were
                        // still unset.
                        descriptor = root;
                        // Returning null tells the library that no extension registry is needed to
                        // re-parse the descriptor, which fits the empty registerAllExtensions
                        // above.
                        return null;
                    }
                };
        // Parses and validates the schema against the three dependency descriptors. Calling each
        // dependency's getDescriptor here also forces those holder classes to initialize first, so
        // their roots exist when types from them are resolved. Any exception thrown while building
        // escapes the static initializer, so the JVM reports it as an ExceptionInInitializerError
        // and later uses of the class fail with NoClassDefFoundError.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[]{
                                com.velrono.protobuf.common.vo.CommonMsg.getDescriptor(),
                                com.velrono.protobuf.activity.vo.ActivityMsg.getDescriptor(),
                                com.velrono.protobuf.template.vo.LayoutDataOuterClass.getDescriptor(),
                        }, assigner);
        // Looks up message types by position, not by name, so position 0 here must be the first
        // message type in the serialized schema; reordering messages in the schema without
        // renumbering these lookups attaches names to the wrong descriptors.
        internal_static_com_velrono_protobuf_sf_vo_ProductBFVO_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The accessor table takes one camel-cased name per field, in the descriptor's field
        // order, and builds getters and setters from those names. The list must have as many
        // entries as the descriptor has fields; here there are 105, one for each field of the
        // position 0 message.
        internal_static_com_velrono_protobuf_sf_vo_ProductBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductBFVO_descriptor,
                new String[]{
                        "Id", "Name", "SubName", "ShortName", "OriginalPrice", "Price", "RealPrice",
                        "ActualPrice", "VelronoType", "Velrono", "Url", "DesUrl", "Status",
                        "StartTime", "EndTime", "TimeInfo", "PopTip", "PrePopTip", "MainImgs",
                        "SquareImgs", "Action", "PreAction", "DirectLink", "ShopId", "SubShopId",
                        "ShopName", "TagImg", "CutImg", "FeatureImg1", "FeatureImg2",
                        "IsExpired", "StatusTip", "ExpiredTip", "Shop", "PreLogin", "Brand", "QStatus",
                        "SaleNum", "Inventory", "FavorableRate", "QueueCode", "Tid", "Partial",
                        "Expired", "Cid", "SoldOutTime", "IsLimited", "SaleOutRate",
                        "AttributeIds", "SsorTime", "InventoryStatus", "SaleWeight", "ClickNum",
                        "Activities", "VelronoRatePrecision", "VelronoRateRatio", "VelronoRate",
                        "CommissionRateRatio", "DisplayIconFlag", "CategoryVelronoRatios",
                        "UserGroupVelronoRatios", "Flags", "Tags", "SubNameGroupList",
                        "BuymoreRuleList", "BuymoreRules", "IconGroups", "Template", "IconIds",
                        "IsAbtest", "FcPrice", "FcInfo", "PromotionId", "IsPromotion",
                        "ItemShopId", "IsLifan", "FirstOrderReward", "Type", "RecImg", "VelronoImg",
                        "PayPrice", "LimitAction", "OriginalVelrono", "CouponInfo", "FullCutData",
                        "Volume", "MonthVolume", "ProductStyle", "SaleInfo", "IsNotSf",
                        "IsPreSell", "PreSellDisc", "CouponStyles", "Style", "TemplateMap",
                        "DlData", "Source", "Record", "Anchor", "DlActions", "Cd", "IsFav",
                        "CoverDlData", "CoverTemplateId", "Callbacks",
                });
        // Position 1 message, a two-field type whose accessor names are Full and Cut.
        internal_static_com_velrono_protobuf_sf_vo_FullCutDataBFVO_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Two names for the two fields; renaming a field in the schema means renaming its entry
        // here, or the reflective accessors look up methods that do not exist.
        internal_static_com_velrono_protobuf_sf_vo_FullCutDataBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_FullCutDataBFVO_descriptor,
                new String[]{
                        "Full", "Cut",
                });
        // Position 2 message; three of its five fields refer to message types from the common
        // import, which is why that dependency has to be built first.
        internal_static_com_velrono_protobuf_sf_vo_ProductStyleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Five names in field order; the first two fields both refer to the position 3 type, which
        // resolves within this same file.
        internal_static_com_velrono_protobuf_sf_vo_ProductStyleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductStyleBFVO_descriptor,
                new String[]{
                        "RealPriceStyle", "PriceStyle", "TitleLabelStyles", "SaleInfoStyle",
                        "RemindInfoStyle",
                });
        // Position 3 message, with three fields, each a single text value.
        internal_static_com_velrono_protobuf_sf_vo_ProductPriceStyleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_com_velrono_protobuf_sf_vo_ProductPriceStyleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductPriceStyleBFVO_descriptor,
                new String[]{
                        "PrefixTip", "SuffixTip", "CurrencySign",
                });
        // Position 4 message; its second field refers to an image type from the common import.
        internal_static_com_velrono_protobuf_sf_vo_IconGroupBFVO_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_com_velrono_protobuf_sf_vo_IconGroupBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_IconGroupBFVO_descriptor,
                new String[]{
                        "Group", "FeatureImg1",
                });
        // Position 5 message, a two-field rule type. Its accessor names are RuleName and Velrono.
        internal_static_com_velrono_protobuf_sf_vo_ProductBuymoreRuleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_com_velrono_protobuf_sf_vo_ProductBuymoreRuleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductBuymoreRuleBFVO_descriptor,
                new String[]{
                        "RuleName", "Velrono",
                });
        // Position 6 message. It holds two text fields whose accessor names are ItemAmount and
        // VelronoRate.
        internal_static_com_velrono_protobuf_sf_vo_BuymoreRuleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_com_velrono_protobuf_sf_vo_BuymoreRuleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_BuymoreRuleBFVO_descriptor,
                new String[]{
                        "ItemAmount", "VelronoRate",
                });
        // Position 7 message, a pair of a group and a sub-name; the name Group also appears for
        // position 4, which is fine because each table is scoped to its own descriptor.
        internal_static_com_velrono_protobuf_sf_vo_SubNameGroupBFVO_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_com_velrono_protobuf_sf_vo_SubNameGroupBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_SubNameGroupBFVO_descriptor,
                new String[]{
                        "Group", "SubName",
                });
        // Position 8 message; its five fields mix a number, text and three message types from the
        // common import.
        internal_static_com_velrono_protobuf_sf_vo_ProductTagBFVO_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_com_velrono_protobuf_sf_vo_ProductTagBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ProductTagBFVO_descriptor,
                new String[]{
                        "Id", "Title", "Image", "TimeInfo", "Action",
                });
        // Position 9 message, whose Ratios field is repeated, so its accessors work with a list
        // rather than a single value.
        internal_static_com_velrono_protobuf_sf_vo_UserGroupVelronoRatiosBFVO_descriptor =
                getDescriptor().getMessageTypes().get(9);
        internal_static_com_velrono_protobuf_sf_vo_UserGroupVelronoRatiosBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_UserGroupVelronoRatiosBFVO_descriptor,
                new String[]{
                        "Name", "Time", "Ratios",
                });
        // Position 10 message, with two integer fields whose accessor names are IsAbleQueue and
        // IsEmpty.
        internal_static_com_velrono_protobuf_sf_vo_QueueCodeBFVO_descriptor =
                getDescriptor().getMessageTypes().get(10);
        internal_static_com_velrono_protobuf_sf_vo_QueueCodeBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_QueueCodeBFVO_descriptor,
                new String[]{
                        "IsAbleQueue", "IsEmpty",
                });
        // Position 11 message, with four fields; the names Id and Name recur here and for position
        // 12 without conflict.
        internal_static_com_velrono_protobuf_sf_vo_SimpleBrandBFVO_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_com_velrono_protobuf_sf_vo_SimpleBrandBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_SimpleBrandBFVO_descriptor,
                new String[]{
                        "Id", "Name", "DiscountType", "ShortName",
                });
        // Position 12 message; its GoShop and Score fields refer to positions 13 and 14 of this
        // same file, and the position 0 message refers back to it.
        internal_static_com_velrono_protobuf_sf_vo_ShopBFVO_descriptor =
                getDescriptor().getMessageTypes().get(12);
        // Eighteen names in field order; keeping this list and the serialized schema in step is
        // needed whenever a field is added, removed or reordered.
        internal_static_com_velrono_protobuf_sf_vo_ShopBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ShopBFVO_descriptor,
                new String[]{
                        "Id", "Type", "Name", "LogoImg", "TimeTip", "TimeRange",
                        "Extra", "Url", "GoShop", "Action", "Score",
                        "FavorableRate", "VelronoInfo", "TinyLogo", "Icon", "GreyTinyLogo",
                        "ShopName", "ShortName",
                });
        // Position 13 message, with two text fields whose accessor names are Tip and ClickUrl.
        internal_static_com_velrono_protobuf_sf_vo_ShopStyleBFVO_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_com_velrono_protobuf_sf_vo_ShopStyleBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ShopStyleBFVO_descriptor,
                new String[]{
                        "Tip", "ClickUrl",
                });
        // Position 14 message, the last one looked up. Its three text fields have the accessor
        // names Delivery, Item and Service.
        internal_static_com_velrono_protobuf_sf_vo_ScoreBFVO_descriptor =
                getDescriptor().getMessageTypes().get(14);
        // Final accessor table. When it is assigned, every package-private field of this class
        // holds a value, and class initialization can finish.
        internal_static_com_velrono_protobuf_sf_vo_ScoreBFVO_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_com_velrono_protobuf_sf_vo_ScoreBFVO_descriptor,
                new String[]{
                        "Delivery", "Item", "Service",
                });
        com.velrono.protobuf.common.vo.CommonMsg.getDescriptor();
        com.velrono.protobuf.activity.vo.ActivityMsg.getDescriptor();
        com.velrono.protobuf.template.vo.LayoutDataOuterClass.getDescriptor();
    }


}
