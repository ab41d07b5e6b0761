/*
 * Stand-in for the game server's entry point: the worlds now loaded, by id.
 */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Bukkit {

    static final Map<UUID, World> WORLDS = new HashMap<>();

    public static World getWorld(UUID uid) {
        return WORLDS.get(uid);
    }
}
