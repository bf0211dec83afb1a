// Stand-in for the Hyphenate chat SDK's group: id, name, owner and members.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final String id, name, description, owner;
    final boolean isPublic;
    final List<String> members = new ArrayList<>();

    EMGroup(String id, String name, String description, String owner, boolean isPublic) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.isPublic = isPublic;
    }

    public String getGroupId() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
