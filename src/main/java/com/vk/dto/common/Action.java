package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.actions.ActionHelpHint;
import com.vk.dto.common.actions.ActionOpenVkApp;
import com.vk.dto.common.actions.ButtonContext;
import com.vk.dto.hints.Hint;

import org.json.JSONObject;

/**
 * What tapping a button or a link of a server-made block does.
 */
public abstract class Action extends Serializer.StreamParcelableAdapter {

    /**
     * {type: "open_vkapp", target, url, context{…}} or {type: "help_hint", hint{…}}; null for
     * null or another type.
     */
    public static Action parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        switch (json.optString("type")) {
            case "open_vkapp":
                return new ActionOpenVkApp(json.optString("target", null), json.optString("url", null),
                        ButtonContext.parse(json.optJSONObject("context")));
            case "help_hint":
                JSONObject hint = json.optJSONObject("hint");
                return hint != null ? new ActionHelpHint(new Hint(hint)) : null;
            default:
                return null;
        }
    }
}
