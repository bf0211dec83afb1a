// Stand-in for the Hyphenate chat SDK's group: id, name and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final String id, name;
    final boolean isPublic;
    final List<String> members = new ArrayList<>();

    EMGroup(String id, String name, boolean isPublic) {
        this.id = id;
        this.name = name;
        this.isPublic = isPublic;
    }

    public String getGroupId() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
