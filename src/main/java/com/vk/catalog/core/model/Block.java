package com.vk.catalog.core.model;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One block of a catalog section: a typed, titled group of items, shown as one row of the section
 * and paged on its own by next_from.
 */
public abstract class Block extends Serializer.StreamParcelableAdapter {

    private final long id;
    private final String type;
    private final BlockLayout.Layout layout;
    public String title;
    private String nextFrom;
    private int count;
    /** The items of the block as blocks of their own (one per link, video …). */
    public final ArrayList<Block> childBlocks = new ArrayList<>();

    public Block(JSONObject json) {
        id = json.optLong("id");
        type = json.optString("type");
        layout = BlockLayout.Layout.Companion.fromString(json.optString("layout", null));
        title = json.optString("title", null);
        nextFrom = json.optString("next_from", null);
        count = json.optInt("count");
    }

    public Block(Serializer s) {
        id = s.readLong();
        type = s.readString();
        layout = BlockLayout.Layout.values()[s.readInt()];
        title = s.readString();
        nextFrom = s.readString();
        count = s.readInt();
    }

    /** A block of the same id, type and layout as another (e.g. one child of a block). */
    public Block(Block block) {
        id = block.id;
        type = block.type;
        layout = block.layout;
        title = block.title;
    }

    /** A block made on the device, not read from the server. */
    protected Block(long id, String type, String title, String nextFrom, int count) {
        this.id = id;
        this.type = type;
        this.layout = BlockLayout.Layout.LIST;
        this.title = title;
        this.nextFrom = nextFrom;
        this.count = count;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeLong(id);
        s.writeString(type);
        s.writeInt(layout.ordinal());
        s.writeString(title);
        s.writeString(nextFrom);
        s.writeInt(count);
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public BlockLayout.Layout getLayout() {
        return layout;
    }

    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }

    /** The number of items of the block on the server (all pages). */
    public int getCount() {
        return count;
    }

    /** Drops the loaded items, so that the block loads again from its first page. */
    public void reset() {
        childBlocks.clear();
        nextFrom = null;
    }

    public int getRowCount() {
        return 1;
    }

    public int getColumnCount() {
        return childBlocks.size();
    }

    /** The url of the index-th picture of the block for the given width; null when it has none. */
    public String getImageUrl(int index, int width) {
        return index < childBlocks.size() ? childBlocks.get(index).getImageUrl(0, width) : null;
    }
}
