/*
 * Main plugin class that wires the plugin together. On enable it checks for SQLibrary and for
 * Vault's economy and permissions, clearing the enabled flag on a missing dependency; only while
 * that flag is true does it run startup and register the command executor and player listener.
 * Every helper object is built with this instance, and config and internal fields here are shared
 * state for them; for example, Autorun counts hoursToPayment down and resets it from
 * paymentPeriod. startUpdateTask schedules that hourly countdown, and downloadPlugin fetches a
 * dependency jar and loads it at runtime.
 */
package net.belrefen.plugins.autopayments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Calendar;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.SQLite;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.UnknownDependencyException;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AutoPayments extends JavaPlugin {
	
	//=================================// Fields \\=======================================\\
	
	public final String pluginVersion = "6.3.1";
	public final double configVersion = 3.0;
	public final boolean betaBuild = true;
	
	//Plugin Objects
	public SQLite sql;
	public final ReadSQL ReadSQL = new ReadSQL(this);
	public final WriteSQL WriteSQL = new WriteSQL(this);
	/**
	 * Relative paths resolve against the server's working directory, not the plugin jar's
	 * location.
	 */
	public final File logFolder = new File("plugins/AutoPayments/logs");
	public final File pFolder = new File("plugins/AutoPayments");
	public FileHandler fh;
    public final Logger logger = Logger.getLogger("AutoPayments");
	public final Vault vault = new Vault(this);
	public final Updater updateTasks = new Updater(this);
	public final Setup setup = new Setup(this);
	public final Startup startup = new Startup(this);
	public final Config config = new Config(this);
	public final Permissions perms = new Permissions(this);
	public final PaymentManager payment = new PaymentManager(this);
	public final Checks checks = new Checks(this);
	public final Autorun Autorun = new Autorun(this);
	
	
	//Config Variables
	public int paymentPeriod = 24;
	public int paymentTimeout = 7;
	public boolean checkForUpdates = true;
	public String notifyMethod = "both";
	public String groupMode = "replace";
	public String defaultGroup = "null";
	public double defaultPayment = 0.0;
	/**
	 * Countdown in hours that each Autorun run decrements; a payout happens on the run after it
	 * reaches zero.
	 */
	public int hoursToPayment = 24;
	
	// Vault Variables
	public Economy econ = null;
	public Permission permission = null;
	
	//Internal Variables
	public Calendar cal = Calendar.getInstance();
	public BukkitTask updateTask;
	public boolean needsAttention = false;
	public boolean enabled = true;
	public boolean vaultPerms = true;
	public boolean needsUpdate = false;
	public boolean updateBukkit = false;
	

	//=================================// Enabling Code \\=======================================\\
	
	@Override
	public void onEnable() {

		// Check for SQLibrary
		if(!this.getServer().getPluginManager().isPluginEnabled("SQLibrary")) {
			logger.severe("[AutoPayments] Plugin disabled due to missing SQLibrary dependancy");
			logger.info("You can download this library at http://dev.bukkit.org/bukkit-plugins/sqlibrary/");
			logger.severe("[Auto Payments] Error 1246-03 Plugin Disabled!");
			// Disabling does not end this method, so enabled is cleared as well to skip the setup
			// block below.
			this.getServer().getPluginManager().disablePlugin(this);
			enabled = false;
		}
		
		//Setup Vault Dependancy
    	if(!vault.setupEconomy()) {
			logger.severe("[AutoPayments] Plugin disabled due to missing Vault dependancy");
			logger.severe("[AutoPayments] Error 1246-01 Plugin Disabled!");
			this.getServer().getPluginManager().disablePlugin(this);
			enabled = false;
    	}
		// A missing permission provider only clears vaultPerms; the plugin still enables.
		if(!vault.setupPermissions()) {
			logger.severe("[AutoPayments] Plugin disabled due to missing Vault dependancy");
			logger.severe("[AutoPayments] Error 1246-02 Plugin Disabled!");
			vaultPerms = false;
    	}
		
		//Setup Plugin
		if(enabled) {
			// Startup runs before the command and listener are registered, so neither is active
			// until it has run.
			startup.runStartup();
			getCommand("payment").setExecutor(new Commands(this));
			getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
			logger.info("[AutoPayments] Plugin enabled");
		}
	}
	
	
	//=================================// Disabling Code \\=======================================\\
	
	
	@Override
	public void onDisable() {
		
		logger.info("[AutoPayments] Disabling plugin");
		config.saveConfig();
		// sql starts null, so this guard avoids a NullPointerException when it was never assigned.
		if (sql != null)
			sql.close();
		logger.info("[Auto Payments] Plugin disabled");
	}
	
	//=================================// Update Task \\=======================================\\
	
	public void startUpdateTask() {
		//Start a new task
		updateTask = new Autorun(this).runTaskTimerAsynchronously(this, 7200, 72000);
		// The timer above starts after 7200 ticks (6 minutes at 20 ticks per second) and repeats
		// every 72000 ticks (one hour), so each run is one hour of the countdown, executed off the
		// main server thread.
		this.logger.info("[AutoPayments] Next Payment in " + hoursToPayment + " hours.");
		this.logger.info("[AutoPayments] Automatic task running on thred " + updateTask.getTaskId());
	}
	
	//=================================// Curseforge download code \\=======================================\\
	
	public boolean downloadPlugin(String id) {
		InputStreamReader in = null;
		try {
			// The project id is put straight into the query string of the files request.
			URL url = new URL(Updater.API_HOST + "/servermods/files?projectIds=" + id);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			conn.connect();
		    in = new InputStreamReader(conn.getInputStream());
		    int numCharsRead;
		    char[] charArray = new char[1024];
		    StringBuilder sb = new StringBuilder();
		    // Reads 1024-character chunks until read returns -1 at the end of the response.
		    while ((numCharsRead = in.read(charArray)) > 0) {
		    	sb.append(charArray, 0, numCharsRead);
		    }
		    String result = sb.toString();
		    
		    // Example: [{"downloadUrl":"a\/b.jar","name":"x"}] becomes
		    // [{"downloadUrl":"a/b.jar","name":"x"}], the greedy prefix removal leaves
		    // a/b.jar","name":"x"}], and splitting on "," keeps a/b.jar. Because .* is greedy, the
		    // last downloadUrl on a line wins.
		    result = result.replace("\\/", "/").replaceAll(".*\"downloadUrl\":\"", "").split("\",\"")[0];
		    
		    url = new URL(result);
			// The jar is always saved under this name, whatever id was requested.
			String path = "plugins/SQLibrary.jar";
			
			if(!this.pFolder.exists()) {
				this.pFolder.mkdir();
			}
			
	        ReadableByteChannel rbc = Channels.newChannel(url.openStream());
	        FileOutputStream fos = new FileOutputStream(path);
	        // Passing Long.MAX_VALUE as the count lets the copy run until the download stream
	        // ends.
	        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
	        fos.close();
	        rbc.close();
			
			this.getServer().getLogger().log(Level.INFO, "Finished downloading dependecy");
			// Loading can throw the plugin exceptions caught below.
			this.getServer().getPluginManager().loadPlugin(new File(path));
			
			return true;
			
		} catch (MalformedURLException ex) {
    		// Every caught failure is logged and reported as false; the finally block still runs.
    		logger.log(Level.SEVERE, null, ex);
    		return false;
		} catch (IOException ex) {
    		logger.log(Level.SEVERE, null, ex);
    		return false;
		} catch (InvalidPluginException ex) {
    		logger.log(Level.SEVERE, null, ex);
    		return false;
		} catch (InvalidDescriptionException ex) {
    		logger.log(Level.SEVERE, null, ex);
    		return false;
		} catch (UnknownDependencyException ex) {
    		logger.log(Level.SEVERE, null, ex);
    		return false;
		}finally{
			// in stays null when the failure happens before the response reader is created.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					logger.log(Level.SEVERE, null, ex);
				}
			}
		}
	}


}
