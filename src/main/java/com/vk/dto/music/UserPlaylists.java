package com.vk.dto.music;

import com.dalsaza.lite.data.VKList;

/**
 * One page of a user's playlists together with their owner.
 */
public class UserPlaylists {
    public final VKList<Playlist> playlists;
    public final PlaylistOwner owner;

    public UserPlaylists(VKList<Playlist> playlists, PlaylistOwner owner) {
        this.playlists = playlists;
        this.owner = owner;
    }
}
