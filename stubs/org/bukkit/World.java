/*
 * Stand-in for the game server's world: its id, the players now in it (kept by Player.setWorld) and
 * its weather. A new world is loaded until it is unloaded.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class World {

    private final UUID uid = UUID.randomUUID();
    private final List<Player> players = new ArrayList<>();
    private boolean storm;
    private boolean thundering;
    /** Ticks of clear weather to come. */
    public int clearWeatherDuration;

    public World() {
        Bukkit.WORLDS.put(uid, this);
    }

    public void unload() {
        Bukkit.WORLDS.remove(uid);
    }

    public UUID getUID() {
        return uid;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public void setClearWeatherDuration(int ticks) {
        clearWeatherDuration = ticks;
    }
}
