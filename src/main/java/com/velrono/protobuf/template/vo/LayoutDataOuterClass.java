package com.velrono.protobuf.template.vo;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class LayoutDataOuterClass {
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_CountDownElementInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_CountDownElementInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_CountDownInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_CountDownInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_FrameInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_FrameInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_LayoutData_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_LayoutUpdateInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_LayoutUpdateInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_ProgressInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_ProgressInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_ExtraInfoEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_ExtraInfoEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_ExtraInfoEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_ExtraInfoEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideImageInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideImageInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_SlideImageTimeInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_SlideImageTimeInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_TagTextInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_TagTextInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_TextFieldInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_TextFieldInfo_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_velrono_protobuf_template_vo_TextImageInfo_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_com_velrono_protobuf_template_vo_TextImageInfo_fieldAccessorTable;

    static {
        LayoutStyleOuterClass.getDescriptor();
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    private LayoutDataOuterClass() {
    }

    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0010LayoutData.proto\u0012 com.velrono.protobuf.template.vo\u001A\u0011LayoutStyle.proto\"\u008C\u0006\n\nLayoutData\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012@\n\tframeInfo\u0018\u0004 \u0001(\u000B2+.com.velrono.protobuf.template.vo.FrameInfoH\u0000\u0012\u000E\n\u0004text\u0018\u0005 \u0001(\tH\u0000\u0012D\n\u000BtagTextInfo\u0018\u0006 \u0001(\u000B2-.com.velrono.protobuf.template.vo.TagTextInfoH\u0000\u0012@\n\timageInfo\u0018\u0007 \u0001(\u000B2+.com.velrono.protobuf.template.vo.ImageInfoH\u0000\u0012H\n\rcountDownInfo\u0018\b \u0001(\u000B2/.com.velrono.protobuf.template.vo.CountDownInfoH\u0000\u0012F\n\fprogressInfo\u0018\t \u0001(\u000B2..com.velrono.protobuf.template.vo.ProgressInfoH\u0000\u0012\u0016\n\frichTextInfo\u0018\n \u0001(\tH\u0000\u0012J\n\u000EslideImageInfo\u0018\u000B \u0001(\u000B20.com.velrono.protobuf.template.vo.SlideImageInfoH\u0000\u0012H\n\rtextFieldInfo\u0018\u000E \u0001(\u000B2/.com.velrono.protobuf.template.vo.TextFieldInfoH\u0000\u0012N\n\textraInfo\u0018\f \u0003(\u000B2;.com.velrono.protobuf.template.vo.LayoutData.ExtraInfoEntry\u0012K\n\u000FdeltaLayoutInfo\u0018\r \u0001(\u000B22.com.velrono.protobuf.template.vo.LayoutUpdateInfo\u001A0\n\u000EExtraInfoEntry\u0012\u000B\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B\u0007\n\u0005value\"\u0082\u0001\n\u0010LayoutUpdateInfo\u00128\n\u0006origin\u0018\u0001 \u0001(\u000B2(.com.velrono.protobuf.template.vo.Origin\u00124\n\u0004size\u0018\u0002 \u0001(\u000B2&.com.velrono.protobuf.template.vo.Size\"_\n\tFrameInfo\u0012\u0014\n\fcurrentState\u0018\u0001 \u0001(\u0005\u0012<\n\u0006dlData\u0018\u0002 \u0003(\u000B2,.com.velrono.protobuf.template.vo.LayoutData\"\u00A1\u0001\n\u000BTagTextInfo\u0012\f\n\u0004text\u0018\u0001 \u0001(\t\u0012=\n\btagImage\u0018\u0002 \u0003(\u000B2+.com.velrono.protobuf.template.vo.ImageInfo\u0012E\n\ftagTextImage\u0018\u0003 \u0003(\u000B2/.com.velrono.protobuf.template.vo.TextImageInfo\"\u00EE\u0001\n\rTextImageInfo\u0012\f\n\u0004text\u0018\u0001 \u0001(\t\u0012<\n\u0007bgImage\u0018\u0002 \u0001(\u000B2+.com.velrono.protobuf.template.vo.ImageInfo\u0012<\n\u0007fgImage\u0018\u0003 \u0001(\u000B2+.com.velrono.protobuf.template.vo.ImageInfo\u0012\f\n\u0004size\u0018\u0004 \u0001(\u0005\u0012\r\n\u0005color\u0018\u0005 \u0001(\t\u00126\n\u0006margin\u0018\u0006 \u0001(\u000B2&.com.velrono.protobuf.template.vo.Rect\"\u0094\u0002\n\rCountDownInfo\u0012\r\n\u0005flags\u0018\u0001 \u0001(\u0005\u0012I\n\tstartInfo\u0018\u0002 \u0001(\u000B26.com.velrono.protobuf.template.vo.CountDownElementInfo\u0012G\n\u0007endInfo\u0018\u0003 \u0001(\u000B26.com.velrono.protobuf.template.vo.CountDownElementInfo\u0012E\n\btimeBase\u0018\u0004 \u0001(\u000E23.com.velrono.protobuf.template.vo.CountDownTimeBase\u0012\u0019\n\u0011pauseWhenInactive\u0018\u0005 \u0001(\b\"C\n\u0014CountDownElementInfo\u0012\f\n\u0004time\u0018\u0001 \u0001(\u0003\u0012\u000E\n\u0006prefix\u0018\u0002 \u0001(\t\u0012\r\n\u0005state\u0018\u0003 \u0001(\u0005\"\u001C\n\fProgressInfo\u0012\f\n\u0004rate\u0018\u0001 \u0001(\u0002\"\u00AC\u0001\n\u000ESlideImageInfo\u0012L\n\u000BelementInfo\u0018\u0001 \u0003(\u000B27.com.velrono.protobuf.template.vo.SlideImageElementInfo\u0012L\n\u0010slideElementInfo\u0018\u0002 \u0003(\u000B22.com.velrono.protobuf.template.vo.SlideElementInfo\"\u00B4\u0002\n\u0015SlideImageElementInfo\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012>\n\timageInfo\u0018\u0002 \u0001(\u000B2+.com.velrono.protobuf.template.vo.ImageInfo\u0012B\n\u0004time\u0018\u0003 \u0001(\u000B24.com.velrono.protobuf.template.vo.SlideImageTimeInfo\u0012Y\n\textraInfo\u0018\u0004 \u0003(\u000B2F.com.velrono.protobuf.template.vo.SlideImageElementInfo.ExtraInfoEntry\u001A0\n\u000EExtraInfoEntry\u0012\u000B\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"\u00BC\u0002\n\u0010SlideElementInfo\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012<\n\u0006dlData\u0018\u0002 \u0003(\u000B2,.com.velrono.protobuf.template.vo.LayoutData\u0012\u0012\n\ntemplateId\u0018\u0003 \u0001(\u0005\u0012B\n\u0004time\u0018\u0004 \u0001(\u000B24.com.velrono.protobuf.template.vo.SlideImageTimeInfo\u0012T\n\textraInfo\u0018\u0005 \u0003(\u000B2A.com.velrono.protobuf.template.vo.SlideElementInfo.ExtraInfoEntry\u001A0\n\u000EExtraInfoEntry\u0012\u000B\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"8\n\u0012SlideImageTimeInfo\u0012\u0011\n\tstartTime\u0018\u0001 \u0001(\u0003\u0012\u000F\n\u0007endTime\u0018\u0002 \u0001(\u0003\"2\n\rTextFieldInfo\u0012\f\n\u0004text\u0018\u0001 \u0001(\t\u0012\u0013\n\u000Bplaceholder\u0018\u0002 \u0001(\t*B\n\u0011CountDownTimeBase\u0012\u0011\n\rNoneTimeBased\u0010\u0000\u0012\u001A\n\u0016CurrentDisplayTimeBase\u0010\u0001*E\n\u000ECountDownFlags\u0012\r\n\tNoneBased\u0010\u0000\u0012\u0012\n\u000EStartTimeBased\u0010\u0001\u0012\u0010\n\fEndTimeBased\u0010\u0002B>\n com.velrono.protobuf.template.voP\u0001\u00A2\u0002\u0003FDL\u00CA\u0002\u0011Com\\Velrono\\VO\\DLb\u0006proto3"}, new Descriptors.FileDescriptor[]{LayoutStyleOuterClass.getDescriptor()});

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_velrono_protobuf_template_vo_LayoutData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor, new String[]{"Name", "FrameInfo", "Text", "TagTextInfo", "ImageInfo", "CountDownInfo", "ProgressInfo", "RichTextInfo", "SlideImageInfo", "TextFieldInfo", "ExtraInfo", "DeltaLayoutInfo", "Value"});
        internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_descriptor = internal_static_com_velrono_protobuf_template_vo_LayoutData_descriptor.getNestedTypes().get(0);
        internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_LayoutData_ExtraInfoEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_com_velrono_protobuf_template_vo_LayoutUpdateInfo_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_com_velrono_protobuf_template_vo_LayoutUpdateInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_LayoutUpdateInfo_descriptor, new String[]{"Origin", "Size"});
        internal_static_com_velrono_protobuf_template_vo_FrameInfo_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_com_velrono_protobuf_template_vo_FrameInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_FrameInfo_descriptor, new String[]{"CurrentState", "DlData"});
        internal_static_com_velrono_protobuf_template_vo_TagTextInfo_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_com_velrono_protobuf_template_vo_TagTextInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_TagTextInfo_descriptor, new String[]{"Text", "TagImage", "TagTextImage"});
        internal_static_com_velrono_protobuf_template_vo_TextImageInfo_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_com_velrono_protobuf_template_vo_TextImageInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_TextImageInfo_descriptor, new String[]{"Text", "BgImage", "FgImage", "Size", "Color", "Margin"});
        internal_static_com_velrono_protobuf_template_vo_CountDownInfo_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_com_velrono_protobuf_template_vo_CountDownInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_CountDownInfo_descriptor, new String[]{"Flags", "StartInfo", "EndInfo", "TimeBase", "PauseWhenInactive"});
        internal_static_com_velrono_protobuf_template_vo_CountDownElementInfo_descriptor = getDescriptor().getMessageTypes().get(6);
        internal_static_com_velrono_protobuf_template_vo_CountDownElementInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_CountDownElementInfo_descriptor, new String[]{"Time", "Prefix", "State"});
        internal_static_com_velrono_protobuf_template_vo_ProgressInfo_descriptor = getDescriptor().getMessageTypes().get(7);
        internal_static_com_velrono_protobuf_template_vo_ProgressInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_ProgressInfo_descriptor, new String[]{"Rate"});
        internal_static_com_velrono_protobuf_template_vo_SlideImageInfo_descriptor = getDescriptor().getMessageTypes().get(8);
        internal_static_com_velrono_protobuf_template_vo_SlideImageInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideImageInfo_descriptor, new String[]{"ElementInfo", "SlideElementInfo"});
        internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_descriptor = getDescriptor().getMessageTypes().get(9);
        internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_descriptor, new String[]{"Id", "ImageInfo", "Time", "ExtraInfo"});
        internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_ExtraInfoEntry_descriptor = internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_descriptor.getNestedTypes().get(0);
        internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_ExtraInfoEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideImageElementInfo_ExtraInfoEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_descriptor = getDescriptor().getMessageTypes().get(10);
        internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_descriptor, new String[]{"Id", "DlData", "TemplateId", "Time", "ExtraInfo"});
        internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_ExtraInfoEntry_descriptor = internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_descriptor.getNestedTypes().get(0);
        internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_ExtraInfoEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideElementInfo_ExtraInfoEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_com_velrono_protobuf_template_vo_SlideImageTimeInfo_descriptor = getDescriptor().getMessageTypes().get(11);
        internal_static_com_velrono_protobuf_template_vo_SlideImageTimeInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_SlideImageTimeInfo_descriptor, new String[]{"StartTime", "EndTime"});
        internal_static_com_velrono_protobuf_template_vo_TextFieldInfo_descriptor = getDescriptor().getMessageTypes().get(12);
        internal_static_com_velrono_protobuf_template_vo_TextFieldInfo_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_velrono_protobuf_template_vo_TextFieldInfo_descriptor, new String[]{"Text", "Placeholder"});
    }
}
