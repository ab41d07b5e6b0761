/*
 * Stand-in for the game server's player: id, world, game mode, metadata keys and permissions.
 */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> permissions;
    public final Set<String> metadata = new HashSet<>();
    public GameMode gameMode = GameMode.SURVIVAL;
    private World world;

    public Player(String name, World world, String... permissions) {
        super(name);
        this.permissions = Set.of(permissions);
        setWorld(world);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Bukkit's Player has no setWorld and moves by teleport instead. Here this method also keeps
     * each World's player list in step.
     */
    public void setWorld(World to) {
        if (world != null) {
            world.getPlayers().remove(this);
        }
        world = to;
        to.getPlayers().add(this);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(Component message) {
        received.add(message);
    }
}
