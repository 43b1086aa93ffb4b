/*
 * Gson shape of the local base-info file: a list of items, each with a name that
 * BaseInfoConvertor.merge uses as its match key, a title, the option list and the currently
 * selected option. Both nested types are Parcelable, so items can be written into and rebuilt from
 * an Android Parcel.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoModel {
    @SerializedName("baseInfo")
    public ArrayList<BaseInfo> baseInfo;

    public static class BaseInfo implements Parcelable {
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("options")
        public List<Options> options;
        /**
         * Set by merge either to one of the entries in options or to a new Options for hometown;
         * stays null unless merge or the JSON sets it.
         */
        public Options selectOptions;

        public BaseInfo() {
        }

        /**
         * Reads values in the exact order writeToParcel writes them; reordering either side shifts
         * every later value.
         */
        protected BaseInfo(Parcel in) {
            name = in.readString();
            title = in.readString();
            // createTypedArrayList pairs with writeTypedList, and returns null when options was
            // written as null.
            options = in.createTypedArrayList(Options.CREATOR);
            // writeParcelable stores a null marker, so a missing selection reads back as null.
            selectOptions = in.readParcelable(Options.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(title);
            dest.writeTypedList(options);
            dest.writeParcelable(selectOptions, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
            @Override
            public BaseInfo createFromParcel(Parcel in) {
                return new BaseInfo(in);
            }

            @Override
            public BaseInfo[] newArray(int size) {
                return new BaseInfo[size];
            }
        };
    }

    public static class Options implements Parcelable {
        @SerializedName("option")
        public String option;
        @SerializedName("value")
        public int value;

        public Options() {
        }

        /**
         * Same order as writeToParcel: option first, then value.
         */
        protected Options(Parcel in) {
            option = in.readString();
            value = in.readInt();
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(option);
            dest.writeInt(value);
        }
    }
}
