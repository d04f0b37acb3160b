/*
 * Maps a JSON object with the keys "100", "0", "1" and "2" onto four strings through Gson field
 * binding, with plain accessors named after each key.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Realtimetranslate {

    /**
     * Declaring the "100" key first has no effect on parsing, since Gson matches fields by key
     * name rather than by position.
     */
    @SerializedName("100")
    @Expose
    private String value100;
    @SerializedName("0")
    @Expose
    private String value0;
    @SerializedName("1")
    @Expose
    private String value1;
    @SerializedName("2")
    @Expose
    private String value2;

    public String get100() {
        return value100;
    }

    public void set100(String value100) {
        this.value100 = value100;
    }

    public String get0() {
        return value0;
    }

    public void set0(String value0) {
        this.value0 = value0;
    }

    public String get1() {
        return value1;
    }

    public void set1(String value1) {
        this.value1 = value1;
    }

    public String get2() {
        return value2;
    }

    public void set2(String value2) {
        this.value2 = value2;
    }

}
