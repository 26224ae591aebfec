// Stand-in API server: narratives, over the table "narratives".
package com.vk.stub.server.areas;

import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;

public class NarrativesMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // The owner's narratives but exclude_id.
        s.method("narratives.getFromOwner", p -> {
            int owner = p.integer("owner_id");
            int except = p.integer("exclude_id", 0);
            return Store.page(st.select("narratives", r -> r.optInt("owner_id") == owner && r.optInt("id") != except), p, 40);
        });
    }
}
