package com.gj.basemodule.model;

/**
 * The tab setup of the main screen as the server sends it; kept as its JSON text, so it is saved
 * and restored unchanged.
 */
public class MFTab {
    private final String json;

    private MFTab(String json) {
        this.json = json;
    }

    /**
     * A null or empty text gives an empty setup ("{}").
     */
    public static MFTab fromJson(String json) {
        return new MFTab(json == null || json.isEmpty() ? "{}" : json);
    }

    public String toJson() {
        return json;
    }
}
