// Stand-in API server: the user's identity data (identity.getCards / identity.addCard). Table "identity_cards":
// {"id", "type" (phone, email, address), "label_id", "label_name", "value"}.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;

import java.util.Arrays;

public class IdentityMethods implements Area {
    static final String CARDS = "identity_cards";

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("identity.getCards", p -> {
            JSONArray items = new JSONArray(st.table(CARDS));
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("identity.addCard", p -> {
            String type = p.str("type");
            String value = p.str("value").trim();
            if (!Arrays.asList("phone", "email", "address").contains(type) || value.isEmpty()) {
                throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + (value.isEmpty() ? "value" : "type"));
            }
            return st.add(CARDS, Store.obj("type", type, "label_id", p.integer("label_id", 0), "label_name", p.str("label_name", ""), "value", value)).optInt("id");
        });
    }
}
