/*
 * Holds the anonymous-posting switch experiment along with its switcher's title and text, which
 * toJson adds to the parent's JSON as switcher_title and switcher_text.
 */
package com.vk.dto.account.experiment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous-posting switch, with the title and text of its switcher.
 */
public class AnonymousExperiment extends Experiment {
    public final String title;
    public final String text;

    public AnonymousExperiment(String value, String title, String text) {
        super(Type.ANONYMOUS_SWITCHER, value);
        this.title = title;
        this.text = text;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = super.toJson();
        o.put("switcher_title", title);
        o.put("switcher_text", text);
        return o;
    }
}
