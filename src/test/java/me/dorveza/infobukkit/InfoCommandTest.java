/*
 * Drives /info end to end by loading the plug-in through StandInServer and capturing every
 * message, from the console lambda or from the anonymous players, in one shared buffer. JUnit 4
 * builds a new instance for each test method, so each test gets fresh worlds, a fresh tick count
 * and a newly enabled plug-in. Tests change the worlds through console lines (time add, summon) or
 * by adding entities straight to a world's list, then read labelled numbers back out of the text.
 */
package me.dorveza.infobukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Test;

import standin.StandInServer;

/**
 * Runs /info through the stand-in server, which loads the plug-in from plugin.yml.
 */
public class InfoCommandTest {
	
	private final StandInServer server = new StandInServer();
	private final StringBuilder output = new StringBuilder();
	/**
	 * Each message gets its own trailing newline, so assertions can match whole lines ending in
	 * "\n".
	 */
	private final CommandSender console = message -> output.append(message).append('\n');
	
	public InfoCommandTest() throws Exception {
		server.load();
	}
	
	private String run(CommandSender sender, String line) {
		// Clearing first makes each call return only that command's output, since players write
		// into the same buffer.
		output.setLength(0);
		server.dispatch(sender, line);
		return output.toString();
	}
	
	/**
	 * Takes the first "label: digits" match; quoting keeps labels such as "Items/Exp" literal, so
	 * "Max RAM: 2048 MB" gives 2048.
	 */
	private static long number(String output, String label) {
		Matcher matcher = Pattern.compile(Pattern.quote(label) + ": (\\d+)").matcher(output);
		assertTrue(label + " in " + output, matcher.find());
		return Long.parseLong(matcher.group(1));
	}
	
	private void summon(int world, String... ids) {
		for (String id : ids) {
			// Index 0 or 1 picks a world, and the entity goes straight into its live list without
			// going through dispatch.
			server.getWorlds().get(world).getEntities().add(StandInServer.entity(id));
		}
	}
	
	@Test
	public void generalShowsTimeTpsRamAndEntitiesOfAllWorlds() {
		// One tick sets the time to 1; the cow lands in world 0 and the zombie and item in world
		// 1, so a total of 3 proves both worlds are counted.
		server.tick();
		run(console, "summon cow");
		summon(1, "zombie", "item");
		String out = run(console, "info");
		assertTrue(out, out.contains("Time (ticks): 1\n"));
		assertTrue(out, out.contains("TPS (ticks per second): "));
		assertEquals(Runtime.getRuntime().maxMemory() / 1048576L, number(out, "Max RAM"));
		assertTrue(out, out.matches("(?s).*Free RAM: \\d+ MB\n.*"));
		assertEquals(3, number(out, "Total Entities"));
	}
	
	@Test
	public void helpListsEverySubcommand() {
		String out = run(console, "info help");
		for (String command : new String[] {"/info -", "/info time -", "/info tick -", "/info ram -", "/info entity -", "/info help -"}) {
			assertTrue(out, out.contains(command));
		}
	}
	
	@Test
	public void timeShowsDayAndMoonPhase() {
		// 50000 ticks give 50000 % 24000 = 2000 for the time of day and 50000 / 24000 = 2 whole
		// days; the next line's leading slash is stripped by dispatch.
		run(console, "time add 50000");
		String out = run(console, "/info time");
		assertTrue(out, out.contains("Time (ticks): 2000\n"));
		assertTrue(out, out.contains("Time Since Creation (ticks): 50000\n"));
		assertTrue(out, out.contains("Days Since Creation: 2\n"));
		assertTrue(out, out.contains("Moon Phase: Last Quarter\n"));
	}
	
	@Test
	public void tickShowsTpsAndSpawnRates() {
		String out = run(console, "info tick");
		assertTrue(out, out.contains("TPS (ticks per second): "));
		// 400 and 1 are the fixed values StandInServer returns.
		assertEquals(400, number(out, "Ticks per Animal Spawn"));
		assertEquals(1, number(out, "Ticks per Monster Spawn"));
	}
	
	@Test
	public void tpsIsMeasuredFromTheTicks() throws Exception {
		// The repeating task runs on every tick, so about ten ticks fall into the first full
		// second, which gives roughly 10 TPS; thirteen ticks make sure that second has ended.
		for (int i = 0; i < 13; i++) {
			server.tick();
			Thread.sleep(100);
		}
		Matcher matcher = Pattern.compile("TPS \\(ticks per second\\): ([\\d.]+)").matcher(run(console, "info tick"));
		assertTrue(matcher.find());
		assertEquals(10, Double.parseDouble(matcher.group(1)), 1.5);
	}
	
	@Test
	public void ramShowsFreeAsMaxLessUsed() {
		String out = run(console, "info ram");
		long max = number(out, "Max RAM");
		assertEquals(Runtime.getRuntime().maxMemory() / 1048576L, max);
		assertTrue(out, number(out, "Used RAM") > 0);
		// Each figure is cut down to whole MB on its own, so the floored used and free values can
		// sum to one less than the floored max.
		assertEquals(max, number(out, "Used RAM") + number(out, "Free RAM"), 1);
	}
	
	@Test
	public void entityCountsEachKindInBothWorlds() {
		// World 0 gets cow, bat, zombie and item, and world 1 gets five more: 2 animals (cow,
		// pig), 1 ambient (bat), 3 monsters, 2 items or orbs, and the villager, which falls to a
		// plain Entity.
		run(console, "summon cow");
		run(console, "summon bat");
		summon(0, "zombie", "item");
		summon(1, "pig", "skeleton", "creeper", "experience_orb", "villager");
		for (String word : new String[] {"entity", "ent"}) {
			String out = run(console, "info " + word);
			assertEquals(9, number(out, "Total Entities"));
			assertEquals(2, number(out, "Animals"));
			assertEquals(1, number(out, "Ambient"));
			assertEquals(3, number(out, "Monsters"));
			assertEquals(2, number(out, "Items/Exp"));
			assertEquals(1, number(out, "Other"));
		}
	}
	
	@Test
	public void wrongSyntaxShowsTheErrorAndTheUsage() {
		for (String line : new String[] {"info Help", "info time now"}) {
			String out = run(console, line);
			assertTrue(out, out.contains("Invalid command syntax. Type: /info help\n/info [help|time|tick|ram|entity]\n"));
		}
	}
	
	@Test
	public void playersNeedEachSubcommandsNode() {
		// Each pair is the argument suffix and the only node that should let it through.
		String[][] nodes = {{"", "infobukkit.general"}, {" time", "infobukkit.time"}, {" tick", "infobukkit.tick"}, {" ram", "infobukkit.ram"}, {" entity", "infobukkit.entity"}};
		for (String[] node : nodes) {
			String refused = run(player("infobukkit.other"), "info" + node[0]);
			assertTrue(refused, refused.contains("You do not have permission to use this command!\n/info [help|time|tick|ram|entity]\n"));
			String allowed = run(player(node[1]), "info" + node[0]);
			assertFalse(allowed, allowed.contains("permission") || allowed.contains("/info ["));
		}
		// A player matching no node still sees help.
		assertTrue(run(player(""), "info help").contains("/info help - Displays this help message."));
	}
	
	private Player player(String node) {
		// Grants only the exact node name and writes into the shared buffer, like the console.
		return new Player() {
			@Override
			public boolean hasPermission(String name) {
				return name.equals(node);
			}
			
			@Override
			public void sendMessage(String message) {
				output.append(message).append('\n');
			}
		};
	}
	
}
