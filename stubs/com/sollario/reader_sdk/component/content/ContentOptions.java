/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): what a reader loads
 * (the publication's uniqueId and a date), how it shows it (pageType) and the id of the view that
 * holds its fragment (layoutId).
 */
package com.sollario.reader_sdk.component.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentOptions implements Parcelable {

    public String uniqueId;

    public String date;

    public String pageType;

    public int layoutId;

    public ContentOptions() {
    }

    protected ContentOptions(Parcel in) {
        uniqueId = in.readString();
        date = in.readString();
        pageType = in.readString();
        layoutId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(date);
        dest.writeString(pageType);
        dest.writeInt(layoutId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentOptions> CREATOR = new Creator<ContentOptions>() {
        @Override
        public ContentOptions createFromParcel(Parcel in) {
            return new ContentOptions(in);
        }

        @Override
        public ContentOptions[] newArray(int size) {
            return new ContentOptions[size];
        }
    };
}
