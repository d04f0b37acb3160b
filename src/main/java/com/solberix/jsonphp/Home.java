/*
 * Binds the single JSON key "tab_text" to a string through Gson; the field stays null when the key
 * is missing.
 */
package com.solberix.jsonphp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Home {

    @SerializedName("tab_text")
    @Expose
    private String tabText;

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

}
