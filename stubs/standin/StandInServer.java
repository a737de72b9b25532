// Stand-in for a Minecraft server, not the real one: it loads the plug-in named by plugin.yml, keeps
// the time and entities of two worlds, ticks 20 times a second and takes console lines from standard
// input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Ambient;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, BukkitScheduler {
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	// "world" and "world_nether".
	private final List<World> worlds = Arrays.<World>asList(new StandInWorld(), new StandInWorld());
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long ticks;
	private boolean running = true;

	static class StandInWorld implements World {
		long fullTime;
		final List<Entity> entities = new ArrayList<Entity>();

		@Override
		public long getTime() {
			return fullTime % 24000;
		}

		@Override
		public long getFullTime() {
			return fullTime;
		}

		@Override
		public List<Entity> getEntities() {
			// Returns the live list, so adding to it changes the world; Bukkit builds a new list
			// on each call, so adding to that list spawns nothing.
			return entities;
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.load();
		Queue<String> lines = new ConcurrentLinkedQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null; ) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		CommandSender console = message -> System.out.println(message.replaceAll("\u00a7.", ""));
		for (long next = System.nanoTime(); server.running; ) {
			for (String line; (line = lines.poll()) != null; ) {
				server.dispatch(console, line);
			}
			server.tick();
			next += 50000000L;
			TimeUnit.NANOSECONDS.sleep(next - System.nanoTime());
		}
	}

	/**
	 * Makes a command for each entry of plugin.yml, creates its main class and enables it.
	 */
	@SuppressWarnings("unchecked")
	public void load() throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		Bukkit.setServer(this);
		Plugin plugin = (Plugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (Map.Entry<String, Map<String, String>> entry : ((Map<String, Map<String, String>>) description.get("commands")).entrySet()) {
			commands.put(entry.getKey(), (PluginCommand) new PluginCommand(entry.getKey(), plugin) {}.setUsage(entry.getValue().get("usage")));
		}
		plugin.onEnable();
		System.out.println("Enabled " + description.get("name") + " v" + description.get("version"));
	}

	/**
	 * Handles one console line for the sender: a plug-in command, time add, summon or stop.
	 */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		PluginCommand command = commands.get(words[0]);
		if (command != null) {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} else if (words.length == 3 && words[0].equals("time") && words[1].equals("add") && words[2].matches("\\d+")) {
			addTime(Long.parseLong(words[2]));
		} else if (words.length == 2 && words[0].equals("summon")) {
			worlds.get(0).getEntities().add(entity(words[1]));
		} else if (words.length == 1 && words[0].equals("stop")) {
			running = false;
		} else {
			sender.sendMessage("Unknown command");
		}
	}

	public static Entity entity(String id) {
		switch (id) {
		case "cow":
		case "pig":
			return new Animals() {};
		case "bat":
			return new Ambient() {};
		case "zombie":
		case "skeleton":
		case "creeper":
			return new Monster() {};
		case "item":
			return new Item() {};
		case "experience_orb":
			return new ExperienceOrb() {};
		default:
			return new Entity() {};
		}
	}

	/**
	 * One tick: every world's time grows by one, and each task that falls due runs.
	 */
	public void tick() {
		ticks++;
		addTime(1);
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
		}
	}

	private void addTime(long time) {
		for (World world : worlds) {
			((StandInWorld) world).fullTime += time;
		}
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		long[] due = {ticks + delay};
		tasks.add(() -> {
			if (ticks >= due[0]) {
				due[0] = ticks + period;
				task.run();
			}
		});
		return tasks.size();
	}

	@Override
	public List<World> getWorlds() {
		return worlds;
	}

	@Override
	public int getTicksPerAnimalSpawns() {
		// Always 400, whereas Bukkit returns the value set in its configuration.
		return 400;
	}

	@Override
	public int getTicksPerMonsterSpawns() {
		// Always 1, whereas Bukkit returns the value set in its configuration.
		return 1;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}
}
