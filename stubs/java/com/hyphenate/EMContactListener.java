// Stand-in for the Hyphenate chat SDK's contact listener: friend requests reach the signed-in user through it.
package com.hyphenate;

public interface EMContactListener {
    void onContactInvited(String username, String reason);
}
