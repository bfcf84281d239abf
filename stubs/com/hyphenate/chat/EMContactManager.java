// Stand-in for Hyphenate's EMContactManager: the signed-in user's blacklist and contacts, kept in memory; see com/hyphenate/README.md.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    EMContactManager() {
    }

    public List<String> getBlackListUsernames() {
        InMemoryServer server = InMemoryServer.get();
        synchronized (server) {
            return new ArrayList<>(server.blacklist(EMClient.getInstance().currentUser()));
        }
    }

    public void addUserToBlackList(String username, boolean both) {
        InMemoryServer server = InMemoryServer.get();
        synchronized (server) {
            List<String> list = server.blacklist(EMClient.getInstance().currentUser());
            if (!list.contains(username)) list.add(username);
        }
    }

    // The request is accepted at once, as the SDK does by default (EMOptions' acceptInvitationAlways, which the app
    // leaves on): each user becomes the other's contact.
    public void addContact(String username, String reason) {
        InMemoryServer server = InMemoryServer.get();
        String me = EMClient.getInstance().currentUser();
        synchronized (server) {
            if (!server.contacts(username).contains(me)) server.contacts(username).add(me);
            if (!server.contacts(me).contains(username)) server.contacts(me).add(username);
        }
    }

    public void removeUserFromBlackList(String username) {
        InMemoryServer server = InMemoryServer.get();
        synchronized (server) {
            server.blacklist(EMClient.getInstance().currentUser()).remove(username);
        }
    }
}
