/*
 * Maps the numbers of the layout-kind protobuf enum to Java constants and back: forNumber turns a
 * wire number into a constant, getNumber turns a constant into its number, and the descriptor
 * methods link each constant to the enum type declared first in the LayoutStyle file descriptor.
 * UNRECOGNIZED stands for a number with no named constant.
 */
package com.velrono.protobuf.template.vo;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum LayoutType implements ProtocolMessageEnum {
    Frame(0),
    HorizontalScrollFrame(1),
    VerticalScrollFrame(2),
    Image(10),
    SlideImage(11),
    Text(20),
    CountDown(40),
    Progress(50),
    Marquee(60),
    TextField(80),
    /**
     * Carries -1 only as a placeholder; forNumber never returns it, and getNumber throws for it.
     */
    UNRECOGNIZED(-1);

    public static final int CountDown_VALUE = 40;
    public static final int Frame_VALUE = 0;
    public static final int HorizontalScrollFrame_VALUE = 1;
    public static final int Image_VALUE = 10;
    public static final int Marquee_VALUE = 60;
    public static final int Progress_VALUE = 50;
    public static final int SlideImage_VALUE = 11;
    public static final int TextField_VALUE = 80;
    public static final int Text_VALUE = 20;
    public static final int VerticalScrollFrame_VALUE = 2;
    /**
     * Lets the protobuf runtime look up constants by number; it delegates to forNumber, so an
     * unknown number yields null.
     */
    private static final Internal.EnumLiteMap<LayoutType> internalValueMap = new Internal.EnumLiteMap<LayoutType>() {
        public LayoutType findValueByNumber(int number) {
            return LayoutType.forNumber(number);
        }
    };
    /**
     * Cached once so that valueOf(EnumValueDescriptor) can index by descriptor position without
     * copying the array on each call.
     */
    private static final LayoutType[] VALUES = values();
    private final int value;

    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    @Deprecated
    public static LayoutType valueOf(int i) {
        return forNumber(i);
    }

    /**
     * The numbers are sparse (0–2, 10–11, 20, 40, 50, 60, 80), so each gap returns null. For
     * example, 11 passes every inequality test, misses the 0–2 switch and returns SlideImage in
     * the inner switch; 3 falls through both defaults and returns null.
     */
    public static LayoutType forNumber(int i) {
        if (i != 20) {
            if (i != 40) {
                if (i != 50) {
                    if (i != 60) {
                        if (i != 80) {
                            switch (i) {
                                case 0:
                                    return Frame;
                                case 1:
                                    return HorizontalScrollFrame;
                                case 2:
                                    return VerticalScrollFrame;
                                default:
                                    switch (i) {
                                        case 10:
                                            return Image;
                                        case 11:
                                            return SlideImage;
                                        default:
                                            return null;
                                    }
                            }
                        } else {
                            return TextField;
                        }
                    } else {
                        return Marquee;
                    }
                } else {
                    return Progress;
                }
            } else {
                return CountDown;
            }
        } else {
            return Text;
        }
    }

    public static Internal.EnumLiteMap<LayoutType> internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        // Uses the constant's ordinal as the index into the descriptor's value list, so
        // declaration order here must match the order of the values in the descriptor.
        return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        return (Descriptors.EnumDescriptor) LayoutStyleOuterClass.getDescriptor().getEnumTypes().get(0);
    }

    public static LayoutType valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
        if (enumValueDescriptor.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        } else if (enumValueDescriptor.getIndex() == -1) {
            return UNRECOGNIZED;
        } else {
            // For any other index, the constant at the same position in VALUES is returned, so
            // that position must line up with the descriptor's order.
            return VALUES[enumValueDescriptor.getIndex()];
        }
    }

    private LayoutType(int i) {
        this.value = i;
    }
}
