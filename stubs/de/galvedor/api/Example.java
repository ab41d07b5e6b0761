/*
 * Example host: enables WeatherVoteAddon with the shipped config.yml on a stand-in world with rain
 * and thunder and the players named as arguments (alice, bob, carol if none). Each input line is
 * "<player or console> <command line>" or "wait <seconds>" (20 ticks a second); after each, prints
 * what every receiver got and the weather.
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
        AddonContext ctx = new AddonContext(new Config(new String(
                WeatherVoteAddon.class.getResourceAsStream("/config.yml").readAllBytes(), "UTF-8")));
        new WeatherVoteAddon().enable(ctx);
        World world = new World();
        world.setStorm(true);
        world.setThundering(true);
        Map<String, CommandSender> senders = new LinkedHashMap<>(Map.of("console", new CommandSender("console")));
        for (String name : args.length > 0 ? args : new String[]{"alice", "bob", "carol"}) {
            senders.put(name, new Player(name, world, "awd.weathervote.use"));
        }
        for (Scanner in = new Scanner(System.in, "UTF-8"); in.hasNextLine(); ) {
            String[] words = (in.nextLine().trim() + " ").split(" ", 2);
            for (int i = 0; words[0].equals("wait") && i < Integer.parseInt(words[1].trim()) * 20; i++) {
                Thread.sleep(50);
                ctx.tick();
            }
            if (senders.containsKey(words[0])) {
                ctx.dispatch(senders.get(words[0]), words[1]);
            }
            for (CommandSender sender : senders.values()) {
                for (Object message : sender.received) {
                    System.out.println(sender.getName() + ": " + (message instanceof Component c
                            ? LegacyComponentSerializer.legacySection().serialize(c) + " -> " + c.clickEvent().value()
                            : message));
                }
                sender.received.clear();
            }
            System.out.printf("weather: storm=%s thunder=%s clear=%d ticks%n",
                    world.hasStorm(), world.isThundering(), world.clearWeatherDuration);
        }
    }
}
