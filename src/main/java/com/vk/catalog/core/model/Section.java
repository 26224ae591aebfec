package com.vk.catalog.core.model;

import com.vk.catalog.core.api.dto.Meta;
import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One section (tab) of a catalog: a titled list of blocks, loaded page by page with next_from.
 */
public abstract class Section<B extends Block> extends Serializer.StreamParcelableAdapter {

    private final String id;
    private final String title;
    private String nextFrom;
    private Meta meta;
    private final ArrayList<B> blocks = new ArrayList<>();

    protected Section(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title", null);
        nextFrom = json.optString("next_from", null);
        meta = Meta.parse(json.optJSONObject("meta"));
    }

    protected Section(Serializer s) {
        id = s.readString();
        title = s.readString();
        nextFrom = s.readString();
        meta = Meta.parse(s.readString());
        ArrayList<B> list = s.readArrayList(Section.class.getClassLoader());
        if (list != null) {
            blocks.addAll(list);
        }
    }

    /** A section of one page of blocks, made on the device (e.g. search results). */
    protected Section(String id, String title, List<? extends B> blocks) {
        this.id = id;
        this.title = title;
        this.blocks.addAll(blocks);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(id);
        s.writeString(title);
        s.writeString(nextFrom);
        s.writeString(meta == null ? null : meta.toString());
        s.writeList(blocks);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public List<B> getBlocks() {
        return blocks;
    }

    public void addBlocks(List<? extends B> list) {
        blocks.addAll(list);
    }

    /** Drops the loaded blocks, so that the section loads again from its first page. */
    public void reset() {
        blocks.clear();
        nextFrom = null;
    }
}
