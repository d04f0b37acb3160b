/*
 * A Gson model for a JSON object with the keys "100", "0" and "hash", all kept as Strings; the
 * digit keys map through @SerializedName to underscore-prefixed fields, because Java names cannot
 * begin with a digit.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Announcements {

    @SerializedName("100")
    @Expose
    private String _100;
    @SerializedName("0")
    @Expose
    private String _0;
    @Expose
    private String hash;

    public String get100() {
        return _100;
    }

    public void set100(String _100) {
        this._100 = _100;
    }

    public String get0() {
        return _0;
    }

    public void set0(String _0) {
        this._0 = _0;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
