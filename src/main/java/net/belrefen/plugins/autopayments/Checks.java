package net.belrefen.plugins.autopayments;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Checks {
	
	public AutoPayments plugin;
	
	public Checks(AutoPayments instance) {
		this.plugin = instance;
	}
	
	//Escape single quotes for use inside a SQL string literal
	private String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public boolean checkGroup(String groupName) {
		
		//Make sure sql is open
		if(!plugin.sql.open()) {
			plugin.sql.open();
		}
		
		//Craft Query
		boolean exists = true;
		String query = "SELECT payment FROM groupInfo WHERE groupName='" + escape(groupName) + "';";
		ResultSet rs = null;
		
		//Perform Query and proccess results
		try {
			// A missing group surfaces as an SQLException from getDouble on an empty result, which
			// is read as "does not exist".
			rs = plugin.sql.query(query);
			rs.next();
			rs.getDouble("payment");
			exists = true;
		} catch (SQLException e) {
			exists = false;
		}
		
		//Close resultset
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821-03");
			plugin.logger.severe(e.getMessage());
		}
		
		// The connection is closed after every check, so each call reopens it.
		plugin.sql.close();
		return exists;
	}
	
	public boolean checkPlayer(String playerName) {
		
		//Make sure sql is open
				if(!plugin.sql.open()) {
					plugin.sql.open();
				}
				
				//Craft Query
				boolean exists = true;
				String query = "SELECT suspended FROM payments WHERE playerName='" + escape(playerName) + "';";
				ResultSet rs = null;
				
				//Perform Query and proccess results
				try {
					rs = plugin.sql.query(query);
					rs.getString("suspended");
					exists = true;
				} catch (SQLException e) {
					exists = false;
				}
				
				//Close resultset
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e) {
					plugin.logger.severe("[Auto Payments] Error 1821-04");
					plugin.logger.severe(e.getMessage());
				}
				
				plugin.sql.close();
				return exists;
	}
}
