package net.belrefen.plugins.autopayments;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Updater {
	private final int projectID;
	private static final String API_NAME_VALUE = "name";
	private static final String API_GAME_VERSION_VALUE = "gameVersion";
	private static final String API_QUERY = "/servermods/files?projectIds=";
	// The system property autopayments.api points the update check and downloads at another address
	static final String API_HOST = System.getProperty("autopayments.api", "https://api.curseforge.com");
	public AutoPayments plugin;

	/**
	 * This constructor sets plugin, and updateTables and checkForUpdate need it. It leaves
	 * projectID at 0, so the lookup methods must be called on an instance from the int
	 * constructor.
	 */
	public Updater(AutoPayments instance) {
			this.plugin = instance;
			this.projectID = 0;
	}

	/**
	 * An instance built here has a null plugin, so it can only run the lookup methods.
	 */
	public Updater(int projectID) {
		this.projectID = projectID;
	}

	// Get latest plugin version
	public String getLatestVersion() {
		try {
			// Create the URL
			URL url = new URL(API_HOST + API_QUERY + projectID);

			// Open a connection
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) "
					+ "AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			conn.connect();

			// Read the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line of the response is read, so the whole JSON array is expected on
			// one line.
			String response = reader.readLine();
			reader.close();

			// Parse the array of files from the query's response
			JSONArray array = (JSONArray) JSONValue.parse(response);

			// The last array element is taken as the newest file. Both this method and
			// getLattestServerVersion return "" on an empty array or an IOException.
			if (array.size() > 0) {
				// Get the newest file's details
				JSONObject latest = (JSONObject) array.get(array.size() - 1);

				// Get the version's title
				String versionName = (String) latest.get(API_NAME_VALUE);

				return versionName;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	// Get latest server version
	public String getLattestServerVersion() {
		// If the URL is malformed, url stays null and openConnection below throws
		// NullPointerException, which the IOException catch does not handle.
		URL url = null;
		try {
			url = new URL(API_HOST + API_QUERY + projectID);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

		try {
			// Open a connection
			URLConnection conn = url.openConnection();
			conn.addRequestProperty("User-Agent", "ServerModsAPI-Example (by Gravity)");

			// Read the response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String response = reader.readLine();
			reader.close();

			// Parse the array of files from the query's response
			JSONArray array = (JSONArray) JSONValue.parse(response);

			if (array.size() > 0) {
				// Get the newest file's details
				JSONObject latest = (JSONObject) array.get(array.size() - 1);

				// Get the version's game version
				String versionGameVersion = (String) latest.get(API_GAME_VERSION_VALUE);

				return versionGameVersion;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	//updates database for group payment
	public void updateTables(){
		if (!plugin.sql.open()){
			plugin.sql.open();	//builds connection
		}
		String query = "SELECT * FROM payments;";
		ResultSet rs = null;
		try {
			rs = plugin.sql.query(query);		//rs is a placeholder for query results
			// The result of next() is ignored. On an empty table, getString fails with
			// SQLException and goes to the migration branch.
			rs.next();
			String group = rs.getString("groupName");
			// The same migration runs in three cases: the column holds an empty value, the value
			// is null (isEmpty then throws NullPointerException), or the column is missing
			// (SQLException). A migration that fails disables the plugin.
			try {
			    if(group.isEmpty()){
				    try {
					    plugin.sql.query("ALTER TABLE payments ADD groupName varchar(100);");
					    // The 'index' row is given group 'holder', and a 'default' group with
					    // payment 0 is created. deleteGroup moves players into this 'default'
					    // group.
					    plugin.sql.query("UPDATE payments SET groupName='holder' WHERE playerName='index';");
					    plugin.sql.query("CREATE TABLE groupInfo(groupName VARCHAR(100), payment DOUBLE(100,100));");
					    plugin.sql.query("INSERT INTO groupInfo VALUES ('default', 0);");
					    plugin.sql.close();
					    plugin.logger.info("[AutoPayments] Updating Tables");
				    } catch (SQLException e) {
						plugin.logger.severe("[AutoPayments] Error 1821-02");
						plugin.logger.severe("[AutoPayments] Unable to update tables disabling plugin");
						plugin.sql.close();
						plugin.getServer().getPluginManager().disablePlugin(plugin);
				    }
			    }else{
				    rs.close();
				    plugin.sql.close();
			    }
			} catch (NullPointerException f){
					try {
					    plugin.sql.query("ALTER TABLE payments ADD groupName varchar(100);");
					    plugin.sql.query("UPDATE payments SET groupName='holder' WHERE playerName='index';");
					    plugin.sql.query("CREATE TABLE groupInfo(groupName VARCHAR(100), payment DOUBLE(100,100));");
					    plugin.sql.query("INSERT INTO groupInfo VALUES ('default', 0);");
					    plugin.sql.close();
					    plugin.logger.info("[AutoPayments] Updating Tables");
				    } catch (SQLException e) {
						plugin.logger.severe("[AutoPayments] Error 1821-02");
						plugin.logger.severe("[AutoPayments] Unable to update tables disabling plugin");
						plugin.sql.close();
						plugin.getServer().getPluginManager().disablePlugin(plugin);
				    }
			}
		} catch (SQLException e1) {
		    try {
			    plugin.sql.query("ALTER TABLE payments ADD groupName varchar(100);");
			    plugin.sql.query("UPDATE payments SET groupName='holder' WHERE playerName='index';");
			    plugin.sql.query("CREATE TABLE groupInfo(groupName VARCHAR(100), payment DOUBLE(100,100));");
			    plugin.sql.query("INSERT INTO groupInfo VALUES ('default', 0);");
			    plugin.sql.close();
			    plugin.logger.info("[AutoPayments] Updating Tables");
		    } catch (SQLException e) {
				plugin.logger.severe("[AutoPayments] Error 1821-02");
				plugin.logger.severe("[AutoPayments] Unable to update tables disabling plugin");
				plugin.sql.close();
				plugin.getServer().getPluginManager().disablePlugin(plugin);
		    }
		}
	}
	
	//Checks for a available update
	public boolean checkForUpdate(){
		boolean update = false;
		// Uses a separate instance built with the project id, because this instance's projectID is
		// 0 when it was created from the plugin.
		Updater updater = new Updater(50450);
		
		String latest = updater.getLatestVersion();
		String latestBukkit = updater.getLattestServerVersion();
		String version = "";
		// Skips index 0, so a latest name of "v1.2.3" becomes "1.2.3". An empty name from a failed
		// lookup leaves version empty and no update is reported.
		for (int i=1;i<latest.length();i++){
			char ch = latest.charAt(i);
			version += ch;		//drops the leading character of the version name
		}
		String bukkitVersion = "";
		// Skips the first three characters of the server-API game version before it is compared
		// with the running server version.
		for (int i=3; i<latestBukkit.length();i++){
			char ch = latestBukkit.charAt(i);
			bukkitVersion += ch;
		}
		// Compares character codes position by position against the installed pluginVersion. A dot
		// counts as 0 on either side. The first position that differs decides; where one is the
		// other with more at its end, the longer is newer.
		update = version.length() > plugin.pluginVersion.length();
		for(int i=0;i<version.length() && i<plugin.pluginVersion.length();i++){
			int latestDigit = 0;
			int installedDigit = 0;
			if(version.charAt(i)!='.'){
				latestDigit = version.charAt(i);
			}
			//installed plugin version
			if(plugin.pluginVersion.charAt(i)!='.'){
				installedDigit = plugin.pluginVersion.charAt(i);
			}
			if(latestDigit!=installedDigit){
				update = latestDigit>installedDigit;
				break;
			}
		}
		// This comparison only sets plugin.updateBukkit and never changes the value returned.
		if (!bukkitVersion.equalsIgnoreCase(plugin.getServer().getBukkitVersion())){
			String runningBukkit = plugin.getServer().getBukkitVersion();
			plugin.updateBukkit = bukkitVersion.length() > runningBukkit.length();
			for(int i=0; i<bukkitVersion.length() && i<runningBukkit.length();i++){
				int latestDigit = 0;
				int runningDigit = 0;
				if(bukkitVersion.charAt(i)!='.'){
					latestDigit = bukkitVersion.charAt(i);
				}
				if(runningBukkit.charAt(i)!='.'){
					runningDigit = runningBukkit.charAt(i);
				}
				if(latestDigit!=runningDigit){
					plugin.updateBukkit = latestDigit>runningDigit;
					break;
				}
			}
		}
		return update;
	}
}
