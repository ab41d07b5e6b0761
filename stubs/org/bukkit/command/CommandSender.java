/*
 * Stand-in for the game server's command sender; a plain one is the console, holding every
 * permission. It keeps what it receives.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    public final List<Object> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        received.add(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
