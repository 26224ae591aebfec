// Stand-in API server: documents, over the table "docs".
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;

public class DocsMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // The owner's documents (user 1 when none is named), of one type when "type" is given.
        s.method("docs.get", p -> {
            int owner = p.integer("owner_id", AudioMethods.ME);
            boolean anyType = !p.has("type");
            int type = p.integer("type", 0);
            return Store.page(st.select("docs", r -> r.optInt("owner_id") == owner && (anyType || r.optInt("type") == type)), p, 50);
        });
        s.method("docs.delete", p -> {
            int owner = p.integer("owner_id");
            int id = p.integer("doc_id");
            if (st.remove("docs", r -> r.optInt("owner_id") == owner && r.optInt("id") == id) == 0) {
                throw new ApiError(ApiError.NOT_FOUND, "Document not found");
            }
            return 1;
        });
    }
}
