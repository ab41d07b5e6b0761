/*
 * Stand-in for the add-on host's context: permissions, commands, timers and the config.yml, by
 * dotted path (the context is its own config); dispatch and tick are the host's side.
 */
package de.galvedor.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public class AddonContext {

    private record Registered(String permission, CommandExecutor executor) {
    }

    private record Timer(long delay, long period, Runnable task) {
    }

    private final Object config;
    private final Set<String> heldByDefault = new HashSet<>();
    private final Map<String, Registered> commands = new HashMap<>();
    private final List<Timer> timers = new ArrayList<>();
    private long ticks;

    public AddonContext(String configYaml) {
        config = new Yaml().load(configYaml);
    }

    public AddonContext config() {
        return this;
    }

    private Object get(String path) {
        Object node = config;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public void registerPermission(String name, boolean byDefault) {
        if (byDefault) {
            heldByDefault.add(name);
        }
    }

    public void registerCommand(String name, String permission, CommandExecutor executor, String[] aliases) {
        commands.put(name, new Registered(permission, executor));
        for (String alias : aliases) {
            commands.put(alias, commands.get(name));
        }
    }

    public void runTimer(long delayTicks, long periodTicks, Runnable task) {
        timers.add(new Timer(delayTicks, periodTicks, task));
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Registered command = commands.get(words[0]);
        if (command == null || !heldByDefault.contains(command.permission())
                && !sender.hasPermission(command.permission())) {
            sender.sendMessage("Unknown command or no permission: /" + words[0]);
        } else {
            // Bukkit's Command is abstract, with a protected constructor that takes the command
            // name, so it cannot be created bare like this; the stub's Command is an empty class.
            command.executor().onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void tick() {
        ticks++;
        for (Timer timer : timers) {
            if (ticks >= timer.delay() && (ticks - timer.delay()) % timer.period() == 0) {
                timer.task().run();
            }
        }
    }
}
