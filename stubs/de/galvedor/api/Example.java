/*
 * Example host: enables WeatherVoteAddon in a stormy world with the players named as arguments,
 * runs each input line (see README) and prints what every receiver got and the weather.
 */
package de.galvedor.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import de.galvedor.weathervote.WeatherVoteAddon;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Example {

    public static void main(String[] args) throws Exception {
        AddonContext ctx = new AddonContext(new String(
                WeatherVoteAddon.class.getResourceAsStream("/config.yml").readAllBytes(), "UTF-8"));
        new WeatherVoteAddon().enable(ctx);
        // In Bukkit, World and Player are interfaces that the server supplies, but these stubs let
        // the example construct them directly.
        World world = new World();
        world.setStorm(true);
        world.setThundering(true);
        Map<String, CommandSender> senders = new LinkedHashMap<>(Map.of("console", new CommandSender("console")));
        for (String name : args.length > 0 ? args : new String[]{"alice", "bob", "carol"}) {
            senders.put(name, new Player(name, world, "awd.weathervote.use"));
        }
        for (Scanner in = new Scanner(System.in, "UTF-8"); in.hasNext(); ) {
            String who = in.next();
            String line = in.nextLine();
            for (int i = who.equals("wait") ? Integer.parseInt(line.trim()) * 20 : 0; i > 0; i--) {
                Thread.sleep(50);
                ctx.tick();
            }
            if (senders.containsKey(who)) {
                ctx.dispatch(senders.get(who), line);
            }
            for (CommandSender sender : senders.values()) {
                // Bukkit's CommandSender has no received list; this stub keeps sent messages there
                // instead of delivering them.
                sender.received.forEach(m -> System.out.println(sender.getName() + ": " + (m instanceof Component c
                        ? LegacyComponentSerializer.legacySection().serialize(c) + " -> " + c.clickEvent().value() : m)));
                sender.received.clear();
            }
            System.out.println("storm " + world.hasStorm() + ", thunder " + world.isThundering()
                    + ", clear for " + world.clearWeatherDuration + " ticks");
        }
    }
}
