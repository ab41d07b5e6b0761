/*
 * Runs the weather-vote add-on end to end through AddonContext. Each test enables it with the
 * bundled config.yml, optionally rewritten by regex, in a stormy shared world holding alice, bob
 * and carol. It then dispatches commands, ticks timers and reads what each sender received.
 * Messages are checked in arrival order, so every call to first consumes one. The last test calls
 * VoteLogic.needed directly to pin how the required count rounds and clamps.
 */
package de.galvedor.weathervote;

import static org.junit.jupiter.api.Assertions.*;

import de.galvedor.api.AddonContext;

import java.util.Scanner;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class WeatherVoteAddonTest {

    private final World world = new World();
    private AddonContext ctx;
    private Player alice;
    private Player bob;
    private Player carol;

    /**
     * Edits come in pairs of regex and replacement, applied in order to the raw text before it is
     * parsed, so an odd count throws. The storm is set after enabling so a vote can start at once.
     */
    private void enable(String... edits) {
        // The \A delimiter makes next() return the whole resource as one string.
        String yaml = new Scanner(getClass().getResourceAsStream("/config.yml"), "UTF-8").useDelimiter("\\A").next();
        for (int i = 0; i < edits.length; i += 2) {
            yaml = yaml.replaceAll(edits[i], edits[i + 1]);
        }
        ctx = new AddonContext(yaml);
        new WeatherVoteAddon().enable(ctx);
        world.setStorm(true);
        alice = player("alice");
        bob = player("bob");
        carol = player("carol");
    }

    private Player player(String name) {
        return new Player(name, world, "awd.weathervote.use");
    }

    /**
     * Removes and returns the oldest message, and throws if the sender got none.
     */
    private static String first(CommandSender sender) {
        return sender.received.remove(0).toString();
    }

    private void vote(Player player) {
        ctx.dispatch(player, "/skipweather");
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ctx.tick();
        }
    }

    @Test
    void commandNeedsPermissionAndTakesAliases() {
        enable();
        Player guest = new Player("guest", world);
        vote(guest);
        ctx.dispatch(alice, "skipregen");
        assertTrue(first(guest).startsWith("Unknown"));
        assertTrue(first(alice).contains("alice will"));
    }

    @Test
    void startTellsTheWorldAndGivesOthersTheButton() {
        enable();
        vote(alice);
        // Three players at the default 50% need 2 votes, because 1.5 rounds up.
        assertEquals("§8[§bWetter§8] §ealice will das Unwetter beenden: 1/2 Stimmen, noch 60 Sekunden.", first(alice));
        // alice gets only the plain text, while bob's copy is a Component whose click runs the
        // command.
        assertTrue(alice.received.isEmpty());
        assertTrue(first(bob).contains("alice will"));
        assertEquals("/skipweather", ((Component) bob.received.get(0)).clickEvent().value());
    }

    @Test
    void joinsClearTheWeatherAndStartTheCooldownCountingSpectatorsAndAfkOnlyOnceTheyVoted() {
        // At 100%, dave as a spectator and bob as afk are left out, so the start shows 1/2. bob's
        // vote by the wettervote alias then counts him, giving 2/3, and carol's vote succeeds.
        enable("percentage: 50", "percentage: 100");
        world.setThundering(true);
        bob.metadata.add("awd.afk");
        player("dave").gameMode = GameMode.SPECTATOR;
        vote(alice);
        ctx.dispatch(bob, "wettervote");
        vote(carol);
        world.setStorm(true);
        vote(alice);
        assertTrue(first(alice).contains("1/2"));
        assertTrue(first(alice).endsWith("bob hat abgestimmt: 2/3 Stimmen."));
        assertTrue(first(alice).contains("erfolgreich"));
        // alice's next try on the new storm meets the cooldown. 12000 ticks is the default 10
        // clear minutes × 60 s × 20 ticks.
        assertTrue(first(alice).contains("noch 300 Sekunden bis"));
        assertFalse(world.isThundering());
        assertEquals(12000, world.clearWeatherDuration);
    }

    @Test
    void refusesConsoleDryWorldAndSecondYesAndKeepsWorldsApart() {
        enable();
        CommandSender console = new CommandSender("console");
        ctx.dispatch(console, "/skipweather");
        assertTrue(first(console).contains("Nur Spieler"));
        Player dora = new Player("dora", new World(), "awd.weathervote.use");
        vote(dora);
        assertTrue(first(dora).contains("kein Unwetter"));
        dora.getWorld().setStorm(true);
        vote(dora);
        // dora's storm and vote in her own world leave alice's count at 1/2 among the three
        // players of the first world.
        vote(alice);
        vote(alice);
        assertTrue(first(alice).contains("1/2"));
        assertTrue(first(alice).contains("bereits"));
    }

    @Test
    void timerDropsVotesWithoutCooldownAndSucceedsWhenPlayersLeave() {
        enable();
        vote(alice);
        world.setStorm(false);
        tick(20);
        world.setStorm(true);
        vote(alice);
        World gone = new World();
        bob.setWorld(gone);
        // bob's move leaves two players, for whom 1 vote is enough, yet the storm only clears on
        // the 20th tick, when the timer next runs.
        tick(19);
        assertTrue(world.hasStorm());
        tick(1);
        assertFalse(world.hasStorm());
        gone.setStorm(true);
        alice.setWorld(gone);
        carol.setWorld(gone);
        vote(alice);
        gone.unload();
        tick(20);
        vote(alice);
        // Four starts by alice mean none was blocked. Neither the vote dropped in the dry world
        // nor the one in the unloaded world left a cooldown or an open vote behind.
        assertEquals(4, alice.received.stream().filter(m -> m.toString().contains("alice will")).count());
    }

    @Test
    void expiredVoteFailsWithItsTallyAndStartsTheCooldown() throws InterruptedException {
        enable("duration-seconds: 60", "duration-seconds: 1");
        vote(alice);
        // Ten real seconds pass, well past the one-second duration, before the 20 ticks let the
        // timer run.
        Thread.sleep(10_000);
        tick(20);
        vote(alice);
        assertTrue(first(alice).contains("noch 10 Sekunden."));
        assertTrue(first(alice).endsWith("gescheitert: 1/2 Stimmen."));
        assertTrue(first(alice).contains("warte"));
    }

    @Test
    void emptyOrMissingMessagesAreSilentAndClearMinutesAtLeastOne() {
        // The edits rely on config.yml's exact lines: the success key with its two-space indent is
        // deleted, already is emptied and clear-minutes is set to 0.
        enable("already: .*", "already: ''", "  success: .*\n", "", "clear-minutes: 10", "clear-minutes: 0");
        vote(alice);
        vote(alice);
        vote(bob);
        assertEquals(1, alice.received.size());
        // 1200 ticks is one minute × 60 s × 20 ticks, the floor applied to clear-minutes 0.
        assertEquals(1200, world.clearWeatherDuration);
    }

    @Test
    void neededRoundsUpIsAtLeastOneAndClampsThePercentage() {
        // 7 at 50% is 3.5, rounded up to 4, and 0 players still need 1. 200 at 0% giving 2 fits a
        // 1% floor, and 150% is cut to 100%.
        assertEquals(4, VoteLogic.needed(7, 50));
        assertEquals(1, VoteLogic.needed(0, 50));
        assertEquals(2, VoteLogic.needed(200, 0));
        assertEquals(7, VoteLogic.needed(7, 150));
    }
}
