/*
 * Describes one selectable payment option: a selected flag, an icon string, an integer type and a
 * display name. Instances cross Android component boundaries through Parcelable, with
 * writeToParcel and the protected parcel constructor as the two halves of one fixed field order.
 * CREATOR rebuilds instances from that stream.
 */
package cn.galdatro.pkmbShop.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModeBean  implements Parcelable {
    private boolean isSelect;
    private String icon;
    private int type;
    private String name;

    /**
     * Reads the fields in the same order writeToParcel writes them: the flag as a byte, then icon,
     * type and name. Reordering either side shifts every later field.
     */
    protected PaymentModeBean(Parcel in) {
        isSelect = in.readByte() != 0;
        icon = in.readString();
        type = in.readInt();
        name = in.readString();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves icon null, while the icon constructor below leaves type at 0, so which fields hold
     * values depends on the constructor used.
     */
    public PaymentModeBean(boolean isSelect, int type, String name) {
        this.isSelect = isSelect;
        this.type = type;
        this.name = name;
    }

    public PaymentModeBean(boolean isSelect, String icon, String name) {
        this.isSelect = isSelect;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Leaves out the selected flag, so two instances that differ only in selection print the same
     * text.
     */
    @Override
    public String toString() {
        return "PaymentModeBean{" +
                "icon='" + icon + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Returns 0, declaring that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeString(name);
    }

    /**
     * Parcelable requires this field; createFromParcel hands each parcel to the protected
     * constructor.
     */
    public static final Creator<PaymentModeBean> CREATOR = new Creator<PaymentModeBean>() {
        @Override
        public PaymentModeBean createFromParcel(Parcel in) {
            return new PaymentModeBean(in);
        }

        @Override
        public PaymentModeBean[] newArray(int size) {
            return new PaymentModeBean[size];
        }
    };
}
