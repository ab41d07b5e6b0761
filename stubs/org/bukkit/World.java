/*
 * Stand-in for the game server's world: id, players (kept by Player.setWorld) and weather; loaded
 * until unloaded.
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
    public int clearWeatherDuration;

    /**
     * Bukkit's World is an interface obtained from the server, but here construction registers the
     * world so that Bukkit.getWorld finds it until unload.
     */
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
