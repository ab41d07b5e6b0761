/*
 * Stand-in for the game server's command; the add-on reads nothing of it.
 */
package org.bukkit.command;

public class Command {
}
