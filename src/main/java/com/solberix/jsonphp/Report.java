/*
 * Maps a JSON object with keys "0" through "5" and "hash" onto seven strings through Gson, the
 * same layout as Filetransfer with six indexed values instead of twelve. Keys missing from the
 * input leave their fields null.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report {

    @SerializedName("0")
    @Expose
    private String value0;
    @SerializedName("1")
    @Expose
    private String value1;
    @SerializedName("2")
    @Expose
    private String value2;
    @SerializedName("3")
    @Expose
    private String value3;
    @SerializedName("4")
    @Expose
    private String value4;
    @SerializedName("5")
    @Expose
    private String value5;
    /**
     * The key is the field name hash itself, so renaming the field changes the JSON key it reads
     * and writes.
     */
    @Expose
    private String hash;

    /**
     * Accessors return the stored reference as is, with no defaulting or trimming, so callers must
     * handle null for absent keys.
     */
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

    public String get3() {
        return value3;
    }

    public void set3(String value3) {
        this.value3 = value3;
    }

    public String get4() {
        return value4;
    }

    public void set4(String value4) {
        this.value4 = value4;
    }

    public String get5() {
        return value5;
    }

    public void set5(String value5) {
        this.value5 = value5;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
