// Stand-in for the Bukkit server's start: builds a server with SQLibrary and Vault (economy and
// permissions), loads the plug-in that plugin.yml on the classpath names, enables it, then reads
// console lines: join <player>, op <player>, perm <player> <node>, as <player> <command line>,
// tick <n>, stop; any other line is a console command.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		JavaPlugin plugin = start(true, true, true);
		Server server = plugin.getServer();
		Map<String, Player> players = new HashMap<>();
		CommandSender console = System.out::println;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split("\\s+", 3);
			try {
				switch (words[0]) {
				case "join" -> server.getPluginManager().callEvent(new PlayerLoginEvent(players.computeIfAbsent(words[1], Player::new)));
				case "op" -> players.get(words[1]).setOp(true);
				case "perm" -> players.get(words[1]).addPermission(words[2]);
				case "as" -> dispatch(server, players.get(words[1]), words[2]);
				case "tick" -> server.tick(Long.parseLong(words[1]));
				case "" -> { }
				default -> dispatch(server, console, line);
				}
			} catch (RuntimeException e) {
				System.out.println("Cannot do '" + line + "': " + e);
			}
		}
		server.getPluginManager().disablePlugin(plugin);
	}

	// Builds a server, with its plugins folder and the dependencies asked for; answers the plug-in, loaded and enabled on it.
	public static JavaPlugin start(boolean sqlibrary, boolean economy, boolean permissions) throws ReflectiveOperationException {
		new File("plugins").mkdir();
		Server server = new Server();
		PluginManager manager = server.getPluginManager();
		if (sqlibrary)
			manager.enablePlugin(manager.loadPlugin(new JavaPlugin(), Map.of("name", "SQLibrary")));
		manager.enablePlugin(manager.loadPlugin(new JavaPlugin(), Map.of("name", "Vault")));
		if (economy)
			server.getServicesManager().register(Economy.class, new Economy());
		if (permissions)
			server.getServicesManager().register(Permission.class, new Permission());
		Map<String, Object> description = new Yaml().load(Main.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
		manager.loadPlugin(plugin, description);
		manager.enablePlugin(plugin);
		return plugin;
	}

	private static void dispatch(Server server, CommandSender sender, String commandLine) {
		if (sender == null)
			System.out.println("No such player online");
		else if (!server.dispatchCommand(sender, commandLine))
			System.out.println("Unknown command");
	}
}
