// Stand-in for Hyphenate's EMContactManager: the signed-in user's blacklist and contact requests, kept in memory; see com/hyphenate/README.md.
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

    // The request lands in the other user's invitations.
    public void addContact(String username, String reason) {
        InMemoryServer server = InMemoryServer.get();
        synchronized (server) {
            List<String> list = server.invitations(username);
            if (!list.contains(EMClient.getInstance().currentUser())) list.add(EMClient.getInstance().currentUser());
        }
    }

    public void removeUserFromBlackList(String username) {
        InMemoryServer server = InMemoryServer.get();
        synchronized (server) {
            server.blacklist(EMClient.getInstance().currentUser()).remove(username);
        }
    }
}
