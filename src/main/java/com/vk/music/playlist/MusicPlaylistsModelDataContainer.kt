/*
 * Holds the whole mutable state of a playlists model (flags, paging token, title, owner, loaded
 * list and offset) so it can be written to a Serializer stream and rebuilt from one.
 * writeToSerializer and the Serializer constructor go field by field in the same order. CREATOR
 * rebuilds instances through that constructor.
 */
package com.vk.music.playlist

import com.vk.core.serialize.Serializer
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner

class MusicPlaylistsModelDataContainer : Serializer.StreamParcelableAdapter {

    var isEditable: Boolean = false
    var isLoading: Boolean = false
    var isCompleted: Boolean = false
    var isSearchable: Boolean = false
    /**
     * Token for the next page; the model treats both null and empty as meaning there is no further
     * page.
     */
    var nextFromToken: String? = null

    var title: String? = null
    var owner: PlaylistOwner? = null
    var playlists: ArrayList<Playlist>? = null
    var offset: Int = 0

    constructor(
        isEditable: Boolean = false,
        isLoading: Boolean = false,
        isCompleted: Boolean = false,
        isSearchable: Boolean = false,
        nextFromToken: String? = null,
        title: String? = null,
        owner: PlaylistOwner? = null,
        playlists: ArrayList<Playlist>? = null,
        posession: Int = 0
    ) {
        this.isEditable = isEditable
        this.isLoading = isLoading
        this.isCompleted = isCompleted
        this.isSearchable = isSearchable
        this.nextFromToken = nextFromToken

        this.title = title
        this.owner = owner
        this.playlists = playlists
        this.offset = posession
    }

    /**
     * Reads must follow exactly the order that writeToSerializer writes: four booleans, the token,
     * the title, the owner, the list and the offset. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    constructor(s: Serializer) {
        isEditable = s.readBoolean()
        isLoading = s.readBoolean()
        isCompleted = s.readBoolean()
        isSearchable = s.readBoolean()
        nextFromToken = s.readString()

        title = s.readString()
        owner = s.readStreamParcelable(PlaylistOwner::class.java.classLoader) as PlaylistOwner?
        playlists = s.readArrayList(Playlist::class.java.classLoader)
        offset = s.readInt()
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeBoolean(isEditable)
        s.writeBoolean(isLoading)
        s.writeBoolean(isCompleted)
        s.writeBoolean(isSearchable)
        s.writeString(nextFromToken)

        s.writeString(title)
        s.writeStreamParcelable(owner)
        s.writeList(playlists)
        s.writeInt(offset)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<MusicPlaylistsModelDataContainer>() {
            override fun createFromSerializer(s: Serializer): MusicPlaylistsModelDataContainer {
                return MusicPlaylistsModelDataContainer(s)
            }

            // arrayOfNulls fills every slot with null, which is why the element type is nullable.
            override fun newArray(i: Int): Array<MusicPlaylistsModelDataContainer?> {
                return arrayOfNulls(i)
            }
        }
    }
}
