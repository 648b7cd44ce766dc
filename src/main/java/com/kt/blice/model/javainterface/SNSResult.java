/*
 * Holds an email, a socialId, idfg, a success callback name and an int type, and moves between
 * Jackson JSON and Android Parcels. writeToParcel writes the five fields in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * any change to one method must be mirrored in the other.
 */
package com.kt.blice.model.javainterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SNSResult implements Parcelable {

    /**
     * The string fields start out empty, except successCallback, which starts out null.
     */
    @JsonProperty("email")
    private String email = "";
    @JsonProperty("successCallback")
    private String successCallback;
    @JsonProperty("socialId")
    private String ID = "";
    @JsonProperty("idfg")
    private String idfg = "";

    /**
     * Default type for a new instance, kept until setType replaces it.
     */
    private int type = 118;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<SNSResult> CREATOR = new Parcelable.Creator<SNSResult>() {
        public SNSResult createFromParcel(Parcel in) {
            return new SNSResult(in);
        }

        public SNSResult[] newArray(int size) {
            return new SNSResult[size];
        }
    };

    public SNSResult() {
    }

    /**
     * Parcelable 인터페이스의 Override 메소드 외부에서 사용자가 호출할 일이 없으므로, 이곳부터 설정하면 된다.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so a successCallback that
        // was never set comes through the round trip unchanged.
        dest.writeString(email);
        dest.writeString(successCallback);
        dest.writeString(ID);
        dest.writeString(idfg);
        dest.writeInt(type);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.successCallback = successCallback;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIdfg() {
        return idfg;
    }

    public void setIdfg(String idfg) {
        this.idfg = idfg;
    }
    /**
     * @param in Parcel Write된 Data를 읽을 것이다. Data를 읽는 순서는 writeToParcel과 일치하여야 하며,
     *           그렇지 않다면 의미없는 Data가 할당된다.
     */
    protected SNSResult(Parcel in) {
        email = in.readString();
        successCallback = in.readString();
        ID = in.readString();
        idfg = in.readString();
        type = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SNSResult{" +
                "email='" + email + '\'' +
                ", successCallback='" + successCallback + '\'' +
                ", ID='" + ID + '\'' +
                ", idfg='" + idfg + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
