// Stand-in for Bukkit's PluginManager: the plug-ins that the server knows, which are enabled, and
// the listeners that events are handed to.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	private final Server server;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final List<Listener> listeners = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	// Registers a plug-in under the name in its description (plugin.yml), not yet enabled.
	public Plugin loadPlugin(JavaPlugin plugin, Map<String, Object> description) {
		plugin.init(server, description);
		plugins.put(plugin.getName(), plugin);
		return plugin;
	}

	/**
	 * Unlike Bukkit, which loads the jar's main class, this stub builds a plain JavaPlugin from
	 * plugin.yml alone.
	 */
	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
		try (JarFile jar = new JarFile(file)) {
			ZipEntry entry = jar.getEntry("plugin.yml");
			if (entry == null)
				throw new InvalidDescriptionException("No plugin.yml in " + file);
			return loadPlugin(new JavaPlugin(), new Yaml().load(jar.getInputStream(entry)));
		} catch (IOException e) {
			throw new InvalidPluginException(e);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(plugins.get(name));
	}

	public void enablePlugin(Plugin plugin) {
		if (enabled.add(plugin))
			plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			try {
				plugin.onDisable();
			} catch (Throwable e) {
				server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
			}
		}
	}

	/**
	 * The plugin argument is ignored: Bukkit ties listeners to their plug-in and drops them on
	 * disable, while here they stay registered.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	// Hands the event to each @EventHandler method that takes its type.
	public void callEvent(Object event) {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						server.getLogger().log(Level.SEVERE, "Could not pass event to " + listener.getClass().getName(), e.getCause());
					}
				}
	}
}
