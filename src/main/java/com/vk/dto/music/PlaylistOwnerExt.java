package com.vk.dto.music;

/**
 * Text helpers for {@link PlaylistOwner}.
 */
public final class PlaylistOwnerExt {
    private PlaylistOwnerExt() {
    }

    /** "First Last", the first name alone for a community, "" for no owner. */
    public static String formatName(PlaylistOwner owner) {
        if (owner == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (owner.firstName != null) {
            sb.append(owner.firstName);
        }
        if (owner.lastName != null && !owner.lastName.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(owner.lastName);
        }
        return sb.toString();
    }
}
