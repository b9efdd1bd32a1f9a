package com.velrono.android.basicarc.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a shop cart: its title, its id and whether it earns cashback.
 */
public class CartTipsItem implements Parcelable {

    public String title;
    public long id;
    public boolean hasVelrono;

    public CartTipsItem(String title, long id, boolean hasVelrono) {
        this.title = title;
        this.id = id;
        this.hasVelrono = hasVelrono;
    }

    protected CartTipsItem(Parcel in) {
        title = in.readString();
        id = in.readLong();
        hasVelrono = in.readByte() != 0;
    }

    public static final Creator<CartTipsItem> CREATOR = new Creator<CartTipsItem>() {
        @Override
        public CartTipsItem createFromParcel(Parcel in) {
            return new CartTipsItem(in);
        }

        @Override
        public CartTipsItem[] newArray(int size) {
            return new CartTipsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(id);
        dest.writeByte((byte) (hasVelrono ? 1 : 0));
    }
}
