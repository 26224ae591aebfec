package com.dalsaza.lite.api;

import com.vk.dto.profile.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * A community as its page shows it: besides the profile (uid is the negative group id), the
 * community type (0 group, 1 page, 2 event), its main address, the cover pictures, the site and
 * the button of its app, and whether the user manages it.
 */
public class ExtendedCommunityProfile extends ExtendedUserProfile {
    public int type;
    public Address address;
    public final List<String> cover = new ArrayList<>();
    public String site;
    public int appId;
    public String appTitle;
    public String appIcon;
    public boolean isAdmin;
}
