/*
 * A Gson model for a JSON object with a "0" key, held in field _0 through @SerializedName, and a
 * "hash" key matched by the field's own name.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clearconversation {

    @SerializedName("0")
    @Expose
    private String _0;
    @Expose
    private String hash;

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
