/*
 * Stand-in for the game server's command sender. A plain sender is the console, which holds every
 * permission. It keeps every String and Adventure Component it receives, in order.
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
