/*
 * Stand-in for the maker's reader SDK (a whole reader engine, not served): an edition, its pages
 * and its articles. It travels in a Parcel as its JSON.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class ReaderEdition extends PageCollection implements Parcelable {

    private String id = "";

    private String editionGuid;

    private List<ReaderPage> articles;

    private ReaderEdition() {
        super(null);
    }

    public String getId() {
        return id;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    public PageCollection getArticles() {
        return new PageCollection(articles);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReaderEdition> CREATOR = new Creator<ReaderEdition>() {
        @Override
        public ReaderEdition createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ReaderEdition.class);
        }

        @Override
        public ReaderEdition[] newArray(int size) {
            return new ReaderEdition[size];
        }
    };
}
