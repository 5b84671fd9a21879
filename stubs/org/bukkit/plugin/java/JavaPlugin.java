// Stand-in for Bukkit's JavaPlugin: a plug-in's server, name and commands, and its config.yml in
// plugins/<name>, with the config.yml on the classpath as its defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

	private Server server;
	private String name;
	private FileConfiguration config;

	// Takes the name and the commands from the plug-in's description (plugin.yml).
	@SuppressWarnings("unchecked")
	public void init(Server server, Map<String, Object> description) {
		this.server = server;
		this.name = (String) description.get("name");
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		commands.forEach((command, settings) -> server.registerCommand(new PluginCommand(command, (String) settings.get("usage"))));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml");
					InputStream saved = configFile().exists() ? new FileInputStream(configFile()) : null) {
				config = new FileConfiguration(saved, new FileConfiguration(shipped, null));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot load " + configFile(), e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "Could not save " + configFile(), e);
		}
	}

	// Writes the config.yml on the classpath to plugins/<name> unless a file is there already.
	public void saveDefaultConfig() {
		if (configFile().exists())
			return;
		try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			configFile().getParentFile().mkdirs();
			Files.copy(shipped, configFile().toPath());
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "Could not save " + configFile(), e);
		}
	}

	private File configFile() {
		return new File("plugins/" + name, "config.yml");
	}
}
