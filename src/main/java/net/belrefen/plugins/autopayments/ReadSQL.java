package net.belrefen.plugins.autopayments;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReadSQL {

	public AutoPayments plugin;

	public ReadSQL(AutoPayments instance) {
		plugin = instance;
	}

	// doubles single quotes so a value cannot end the SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Returns an empty string when the query fails, after logging unless the message is exactly
	 * "ResultSet closed".
	 */
	public String readPlayer(int id) {// returns a players name given a specific ID

		if (!plugin.sql.open())
			plugin.sql.open();

		String name = ""; // the players name
		String query = "SELECT playerName FROM payments WHERE id=" + id; // were to read it from
		ResultSet rs = null; // the result that it gets

		try {
			rs = plugin.sql.query(query);// run the query
			// Reads the current row without calling next, relying on the SQLite result set already
			// sitting on the first row.
			name = rs.getString("playerName");// gets the players name
		} catch (SQLException e) {// if it cannot get the players name
			
			if (!e.getMessage().equals("ResultSet closed")) {// a closed result set is not reported
				plugin.logger.severe("[AutoPayments] Error 1821-06 acessing id: " + id + ";");// give an error
				plugin.logger.severe(e.getMessage());
			}
			
		}
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readPlayer");
			plugin.logger.severe(e.getMessage());
		}
		// Each reader closes the connection, so every method reopens it first.
		plugin.sql.close();
		return name;// return the player's name

	}


	/**
	 * Returns 0.0 when the player has no row or the read fails.
	 */
	public double readPayment(String player) {
		if (!plugin.sql.open())
			plugin.sql.open();
		double payment = 0.0;// the players payment
		String query = "SELECT payment FROM payments WHERE playerName='" + escape(player) + "';";
		ResultSet rs = null;

		try {
			rs = plugin.sql.query(query);
			payment = rs.getDouble("payment");// get the payment
		} catch (SQLException e) {// if it cannot load the payment
			plugin.logger.severe("[AutoPayments] Error 1821-07 with player: " + player);
			plugin.logger.severe(e.getMessage());

		}
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readPayment");
			plugin.logger.severe(e.getMessage());
		}

		plugin.sql.close();
		return payment;// return the payment
	}


	/**
	 * Returns the lastOn text as stored; makePayment parses it as a day-of-year integer.
	 */
	public String readDate(String player) {

		if (!plugin.sql.open())
			plugin.sql.open();

		String date = "";// the date that the player was last on
		String query = "SELECT lastOn FROM payments WHERE playerName='" + escape(player) + "';";
		ResultSet rs = null;

		try {
			rs = plugin.sql.query(query);
			date = rs.getString("lastOn");
		} catch (SQLException e) {// if it cannot load the last on date 
			plugin.logger.severe("[AutoPayments] Error 1821-08 with player: " + player);
			plugin.logger.severe(e.getMessage());

		}
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readDate");
			plugin.logger.severe(e.getMessage());
		}
		plugin.sql.close();
		return date;// return the last on date
	}



	/**
	 * Only the text "true", in any case, counts as suspended; a missing row or read error gives
	 * false.
	 */
	public boolean readSuspended(String player) {
		if (!plugin.sql.open())
			plugin.sql.open();
		
		boolean suspended = false;// the suspended status
		String suspendedText="";
		String query = "SELECT suspended FROM payments WHERE playerName='" + escape(player) + "';";
		ResultSet rs = null;
		try {
			rs = plugin.sql.query(query);
			suspendedText = rs.getString("suspended");
		} catch (SQLException e) {
			plugin.logger.severe("[AutoPayments] Error 1821-09 with player: " + player);
			plugin.logger.severe(e.getMessage());
		}
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readSuspended");
			plugin.logger.severe(e.getMessage());
		}
		if(suspendedText.equalsIgnoreCase("true"))
			suspended = true;
		plugin.sql.close();
		return suspended;// return it
	}


	public String getGroup(String player) {
		if (!plugin.sql.open())
			plugin.sql.open();

		String group = "";// the player's group

		String query = "SELECT groupName FROM payments WHERE playerName='" + escape(player) + "';";
		ResultSet rs = null;
		try {
			rs = plugin.sql.query(query);
			group = rs.getString("groupName");

			// Maps an empty group name, or none (SQL NULL), to the text "null".
			if(group == null || group.isEmpty())
				group = "null";
		} catch (SQLException e) {
			plugin.logger.severe("[AutoPayments] Error 1821-10 with player: " + player);
			plugin.logger.severe(e.getMessage());
		}
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readGroup");
			plugin.logger.severe(e.getMessage());
		}
		plugin.sql.close();
		return group;// return it

	}
	/**
	 * Returns the group's payment as stored, e.g. 12.75; returns 0 on failure.
	 */
	public double getGroupPayment(String group) {
		if (!plugin.sql.open())
			plugin.sql.open();
		double payment = 0;// the group's payment

		String query = "SELECT payment FROM groupInfo WHERE groupName='" + escape(group) + "';";
		ResultSet rs = null;
		try {
			rs = plugin.sql.query(query);
			payment = rs.getDouble("payment");
		} catch (SQLException e) {
			plugin.logger.severe("[AutoPayments] Error 1821-11 with group: " + group);
			plugin.logger.severe(e.getMessage());
		}

		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			plugin.logger.severe("[Auto Payments] Error 1821 Resultset at readGroupPayment");
			plugin.logger.severe(e.getMessage());
		}

		plugin.sql.close();
		return payment;// return it
	}

	public void getGroupSuspension(String groupName) {}
}
