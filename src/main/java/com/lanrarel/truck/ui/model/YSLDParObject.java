/*
 * Wraps a YSLDBasicObject so it can travel through an Android Parcel, for example between
 * components. writeToParcel writes five of its string properties, and the Parcel constructor reads
 * them back into a new instance. The static CREATOR connects that constructor to the framework.
 */
package com.lanrarel.truck.ui.model;

import android.os.Parcel;
import android.os.Parcelable;


public class YSLDParObject implements Parcelable {

    private YSLDBasicObject bar;

    public YSLDParObject(YSLDBasicObject bar){
        this.bar = bar;
    }


    /**
     * Reads fields in the same order writeToParcel writes them: client code, box code, scan type,
     * id, shipper id. Changing either side alone would shift every value into the wrong field.
     */
    public YSLDParObject(Parcel in){
        bar = new YSLDBasicObject();
        bar.setClientCode(in.readString());
        bar.setBoxCode(in.readString());
        bar.setScanType(in.readString());
        bar.setId(in.readString());
        bar.setShipperId(in.readString());
    }
    public YSLDBasicObject getBar() {
        return bar;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // bar must be non-null here, or the first getter call throws a NullPointerException.
        dest.writeString(bar.getClientCode());
        dest.writeString(bar.getBoxCode());
        dest.writeString(bar.getScanType());
        dest.writeString(bar.getId());
        dest.writeString(bar.getShipperId());
    }



    /**
     * Android finds this field by name to rebuild instances. newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<YSLDParObject> CREATOR = new Creator<YSLDParObject>() {
        @Override
        public YSLDParObject createFromParcel(Parcel source) {
            return new YSLDParObject(source);
        }

        @Override
        public YSLDParObject[] newArray(int size) {
            return new YSLDParObject[size];
        }
    };

}
