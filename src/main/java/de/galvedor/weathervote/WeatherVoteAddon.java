/*
 * Runs a separate vote in each world to end rain or thunder there. A player's command either
 * starts a vote, which is blocked while that world's cooldown lasts, or joins the one already
 * running; every yes is stored as a UUID in the vote's set. The tally is always recomputed from
 * the players currently in the world. A repeating timer re-checks all running votes so they can
 * succeed, expire or be dropped without further commands. Both the command handler and the timer
 * write the shared running and cooldown maps, keyed by world UUID.
 */
package de.galvedor.weathervote;

import de.galvedor.api.AwdAddon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * {@code /skipweather}: vote the rain/storm away.
 * Each world votes on its own; once the configured {@code percentage} of the eligible players in the
 * world has voted yes, the weather in that world is cleared. Only players currently in the world
 * are counted.
 */
public final class WeatherVoteAddon extends AwdAddon implements CommandExecutor {

    /**
     * The yes set keeps voters who have left the world, but count ignores them; ends is the
     * deadline in epoch millis.
     */
    private record Vote(Set<UUID> yes, long ends) {
    }

    /** running votes by world UUID. */
    private final Map<UUID, Vote> running = new HashMap<>();
    /** cooldown per world: no new vote before this time (millis). */
    private final Map<UUID, Long> cooldown = new HashMap<>();

    @Override
    public void onEnable() {
        ctx().registerPermission("awd.weathervote.use", false);
        ctx().registerCommand("skipweather", "awd.weathervote.use", this, new String[]{"wettervote", "skipregen"});
        // Registers check to run repeatedly, which settles votes that no further command touches.
        ctx().runTimer(20L, 20L, this::check);
    }

    /**
     * A message key configured as empty, or missing, makes the message silent.
     */
    private void say(CommandSender to, String key, String... kv) {
        String text = text(key, kv);
        if (!text.isEmpty()) {
            to.sendMessage(text);
        }
    }

    /**
     * {prefix} is replaced first, then each kv pair as placeholder and value; a trailing odd
     * element is ignored. For example, ("cooldown", "seconds", "5") turns {seconds} into 5.
     */
    private String text(String key, String... kv) {
        String msg = ctx().config().getString("messages." + key, "")
                .replace("{prefix}", ctx().config().getString("messages.prefix", ""));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            msg = msg.replace("{" + kv[i] + "}", kv[i + 1]);
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    private static boolean storm(World world) {
        return world.hasStorm() || world.isThundering();
    }

    /**
     * Spectators and players carrying the awd.afk metadata are left out of the eligible count.
     */
    private static boolean eligible(Player p) {
        return p.getGameMode() != GameMode.SPECTATOR && !p.hasMetadata("awd.afk");
    }

    /**
     * Returns the yes votes of players currently in the world and the number of votes needed.
     * Spectators and AFK players only count towards the total if they have voted yes.
     */
    private int[] count(World world, Vote vote) {
        // Returns {yes, needed}. For example, four players where a spectator voted yes and one AFK
        // player did not vote gives 3 inhabitants, 1 yes and, at 50 percent, 2 needed.
        int inhabitants = 0;
        int yes = 0;
        for (Player p : world.getPlayers()) {
            boolean voted = vote.yes().contains(p.getUniqueId());
            if (eligible(p) || voted) {
                inhabitants++;
            }
            if (voted) {
                yes++;
            }
        }
        return new int[]{yes, VoteLogic.needed(inhabitants, ctx().config().getInt("percentage", 50))};
    }

    private void tell(World world, String key, String... kv) {
        for (Player p : world.getPlayers()) {
            say(p, key, kv);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player p)) {
            say(sender, "only-players");
            return true;
        }
        World world = p.getWorld();
        if (!storm(world)) {
            say(p, "no-storm");
            return true;
        }
        long now = System.currentTimeMillis();
        Vote vote = running.get(world.getUID());
        boolean fresh = vote == null;
        if (fresh) {
            // the cooldown is checked only when a new vote is started,
            // joining a running vote is always allowed
            long cd = cooldown.getOrDefault(world.getUID(), 0L) - now;
            if (cd > 0) {
                // Adding 999 rounds up, so 1500 ms left is shown as 2 seconds.
                say(p, "cooldown", "seconds", String.valueOf((cd + 999) / 1000));
                return true;
            }
            // The duration is at least 10 seconds, whatever the configured value.
            vote = new Vote(new HashSet<>(), now + Math.max(10, ctx().config().getInt("duration-seconds", 60)) * 1000L);
            running.put(world.getUID(), vote);
        }
        // the player has already voted in this vote
        if (!vote.yes().add(p.getUniqueId())) {
            say(p, "already");
            return true;
        }
        int[] c = count(world, vote);
        int yes = c[0];
        int needed = c[1];
        // Can succeed on the first vote, as in a world with a single eligible player.
        if (yes >= needed) {
            succeed(world);
            return true;
        }
        if (!fresh) {
            tell(world, "voted", "name", p.getName(), "yes", String.valueOf(yes), "needed", String.valueOf(needed));
            return true;
        }
        tell(world, "started", "name", p.getName(), "yes", String.valueOf(yes), "needed", String.valueOf(needed),
                "seconds", String.valueOf((vote.ends() - now) / 1000));
        // The starter has already voted, so only the other players in the world get the clickable
        // button that runs the command again.
        TextComponent button = LegacyComponentSerializer.legacyAmpersand()
                .deserialize(ctx().config().getString("messages.button", "&a[Ja]"))
                .clickEvent(ClickEvent.runCommand("/skipweather"));
        for (Player q : world.getPlayers()) {
            if (q.equals(p)) {
                continue;
            }
            q.sendMessage(button);
        }
        return true;
    }

    private void succeed(World world) {
        // Removing the vote first keeps check from handling it again. The cooldown counts from the
        // moment of success.
        running.remove(world.getUID());
        cooldown.put(world.getUID(), System.currentTimeMillis()
                + ctx().config().getInt("cooldown-seconds", 300) * 1000L);
        world.setStorm(false);
        world.setThundering(false);
        // The duration is in ticks: the default of 10 minutes gives 12000.
        world.setClearWeatherDuration(Math.max(1, ctx().config().getInt("clear-minutes", 10)) * 60 * 20);
        tell(world, "success");
    }

    /** Periodic check: drops votes in unloaded or cleared worlds, finishes reached votes, fails expired ones. */
    private void check() {
        // Iterates over a copy because succeed and remove change running inside the loop.
        for (UUID uid : Set.copyOf(running.keySet())) {
            World world = Bukkit.getWorld(uid);
            Vote vote = running.get(uid);
            // No cooldown is set here, so a vote can start again at once if the storm returns.
            if (world == null || !storm(world)) {
                running.remove(uid);
                continue;
            }
            int[] c = count(world, vote);
            if (c[0] >= c[1] && c[0] > 0) {
                succeed(world); // players leaving can lower the number of votes needed
            } else if (System.currentTimeMillis() >= vote.ends()) {
                // An expired vote gets the same cooldown as a successful one and reports its final
                // tally.
                running.remove(uid);
                cooldown.put(uid, System.currentTimeMillis()
                        + ctx().config().getInt("cooldown-seconds", 300) * 1000L);
                tell(world, "failed", "yes", String.valueOf(c[0]), "needed", String.valueOf(c[1]));
            }
        }
    }
}
