/*
 * Maps the settings JSON onto fields through Gson. Only @Expose fields are read: the snake_case
 * flags come in under their @SerializedName keys, and the section objects under their field names.
 * load swaps in a new shared object, so a reference taken from getInstance earlier keeps the old
 * settings. Readers reach each section through its getter, which returns whatever Gson produced,
 * or the field's initial value when the key was absent.
 */
package com.solberix.jsonphp;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's settings: feature flags ("0" off, "1" on), config and the per-feature texts and
 * styling. load(json) fills the singleton from the settings JSON; until then getInstance()
 * returns empty settings, whose values are null.
 */
public class JsonPhp {

    /**
     * Starts as a blank object, so getInstance returns a non-null value before any load.
     */
    private static JsonPhp instance = new JsonPhp();

    /**
     * Kept as the raw string; comparing it with the on or off value is left to callers.
     */
    @SerializedName("avchat_enabled")
    @Expose
    private String avchatEnabled;
    @SerializedName("audiochat_enabled")
    @Expose
    private String audiochatEnabled;
    @SerializedName("filetransfer_enabled")
    @Expose
    private String filetransferEnabled;
    @SerializedName("crfiletransfer_enabled")
    @Expose
    private String crfiletransferEnabled;
    /**
     * Pre-created so that getConfig works before load. Gson keeps this default when the JSON has
     * no "config" key and replaces it when the key is present.
     */
    @Expose
    private Config config = new Config();
    @Expose
    private Announcements announcements;
    @Expose
    private Block block;
    @Expose
    private Clearconversation clearconversation;
    @Expose
    private Filetransfer filetransfer;
    @Expose
    private Realtimetranslate realtimetranslate;
    @Expose
    private Report report;
    @Expose
    private Css css;
    @Expose
    private Home home;
    @Expose
    private Common common;

    public static JsonPhp getInstance() {
        return instance;
    }

    public static JsonPhp load(String json) {
        // Gson reads only @Expose fields here. A malformed string throws JsonSyntaxException
        // before the shared instance is touched.
        JsonPhp settings = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, JsonPhp.class);
        // Assigned only after fromJson returns, so a parse that throws leaves the previous
        // settings in place.
        instance = settings;
        return settings;
    }

    public String getAvchatEnabled() {
        return avchatEnabled;
    }

    public String getAudiochatEnabled() {
        return audiochatEnabled;
    }

    public String getFiletransferEnabled() {
        return filetransferEnabled;
    }

    public String getCrfiletransferEnabled() {
        return crfiletransferEnabled;
    }

    public Config getConfig() {
        return config;
    }

    public Announcements getAnnouncements() {
        return announcements;
    }

    public Block getBlock() {
        return block;
    }

    public Clearconversation getClearconversation() {
        return clearconversation;
    }

    public Filetransfer getFiletransfer() {
        return filetransfer;
    }

    public Realtimetranslate getRealtimetranslate() {
        return realtimetranslate;
    }

    public Report getReport() {
        return report;
    }

    public Css getCss() {
        return css;
    }

    public Home getHome() {
        return home;
    }

    public Common getCommon() {
        return common;
    }

}
