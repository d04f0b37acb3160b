/*
 * Holds twelve string values bound to the JSON keys "0" through "11", plus a "hash" string, for
 * Gson to read and write. Gson sets and reads the private fields directly, so the get and set
 * pairs serve only Java callers and take no part in parsing. A key absent from the input leaves
 * its field null, and no method here derives or checks any value.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Filetransfer {

    /**
     * The JSON key comes from the quoted name, not the field, so renaming value0 leaves the
     * mapping unchanged while editing "0" changes which key it matches in existing data.
     */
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
    @SerializedName("6")
    @Expose
    private String value6;
    @SerializedName("7")
    @Expose
    private String value7;
    @SerializedName("8")
    @Expose
    private String value8;
    @SerializedName("9")
    @Expose
    private String value9;
    @SerializedName("10")
    @Expose
    private String value10;
    @SerializedName("11")
    @Expose
    private String value11;
    @Expose
    private String hash;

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

    public String get6() {
        return value6;
    }

    public void set6(String value6) {
        this.value6 = value6;
    }

    public String get7() {
        return value7;
    }

    public void set7(String value7) {
        this.value7 = value7;
    }

    public String get8() {
        return value8;
    }

    public void set8(String value8) {
        this.value8 = value8;
    }

    public String get9() {
        return value9;
    }

    public void set9(String value9) {
        this.value9 = value9;
    }

    public String get10() {
        return value10;
    }

    public void set10(String value10) {
        this.value10 = value10;
    }

    public String get11() {
        return value11;
    }

    public void set11(String value11) {
        this.value11 = value11;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
