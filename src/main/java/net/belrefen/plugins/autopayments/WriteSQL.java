package net.belrefen.plugins.autopayments;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WriteSQL{
	
	public AutoPayments plugin;

	public WriteSQL(AutoPayments instance) {	
		this.plugin = instance;					//directs this.plugin to the main AutoPayments plugin
	}
	
	/**
	 * Pattern "D" is the day of the year, 1 to 366. lastOn holds only this number, so the year is
	 * not stored.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("D");	//builds a simpedateformater for calander use later
	/**
	 * Set to the time of each addPlayer, which stamps the day on which the player is added.
	 */
	public Calendar cal = Calendar.getInstance();				//references current date
	
	//escapes a value for use inside a quoted SQL string literal
	private static String escape(String value){
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
	
	//adds a new player
	public void addPlayer(String player, double payment, String group){		//passes player, payment and group
		// Every method opens the connection if needed and closes it at the end, even after a
		// failed query. Callers should not expect it to stay open.
		if (!this.plugin.sql.open()){							//opens connection
			this.plugin.sql.open();
		}
		cal = Calendar.getInstance();
		String today = sdf.format(cal.getTime());						//assigns today to the current date

		String query =	"INSERT INTO payments (playerName, payment, suspended, lastOn, "		//mysql query for inserting a player
				+ "groupName) VALUES ('"
				+ escape(player) + "'," + payment + ", 'false', '" + today + "', '" +  escape(group) + "');";
		try {
			this.plugin.sql.query(query);							//queries the query to the server and closes connection
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-12 with data: " 	//if error is cause query, sends data to log for solving
			+ player + ", " + payment + ", " + group);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
		
	}
	
	//update date for when a player last logged on
	public void updateLastOn(String player, String date){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		String query =	"UPDATE payments SET lastOn='" + escape(date) 		//query to update lastOn in the table
				+ "' WHERE playerName='" + escape(player) + "';";			//where sets other variables equal to if playerName='playerName'
		try {														//thus we dont update an entire database, only respective user
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-13 with data: " 
			+ player + ", " + date);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//updates global payment for the user
	public void updatePayment(String player, double payment){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		String query =	"UPDATE payments SET payment=" + payment 	//sets payment for where this.payments playerName = player
				+ " WHERE playerName='" + escape(player) + "';";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-14 with data: " 
			+ player + ", " + payment);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//updates whether a payment needs to be suspended
	public void updateSuspended(String player, String suspended){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		// suspended is stored as text ('true' or 'false'), not as a boolean. addPlayer always
		// starts it as 'false'.
		String query = "UPDATE payments SET suspended='" + escape(suspended) 	//sets suspended to a string (true or false)
				+ "' WHERE playerName='" + escape(player) + "';";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-15 with data: " 
			+ player + ", " + suspended);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//changes the groupName for the provided player to provided groupName
	public void setPlayerGroup(String player, String group){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		String query = "UPDATE payments SET groupName='" + escape(group) + 		//sets the group name
				"' WHERE playerName='" + escape(player) + "';";					//for where playerName = player
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-16 with data: " 
			+ player + ", " + group);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//does nothing
	public void setGroupSuspension(String groupName){
	}
	
	//creates a new group entry for the user
	public void createGroup(String group, double payment){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		String query = "INSERT INTO groupInfo (groupName, payment) VALUES ('"
				+ escape(group) + "', " + payment +");";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-17 with data: " 
			+ group + ", " + payment);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//deletes a group!
	//moves the group's players to the default group
	public void deleteGroup(String group){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		// The group row is deleted first, then its players are moved to 'default'. The second step
		// still runs if the delete fails. Deleting 'default' itself leaves its players pointing at
		// a group with no row.
		String query = "DELETE FROM groupInfo WHERE groupName='"
				+ escape(group) + "';";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-18 with data: " 
			+ group);
			this.plugin.logger.severe(e.getMessage());
		}
		query = "UPDATE payments SET groupName='default' WHERE groupName='" + escape(group) +"';";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-18-2 with data: " 
			+ group);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
	//changes the payment for the group
	public void setGroupPayment(String group, double value){
		if (!this.plugin.sql.open()){
			this.plugin.sql.open();
		}
		String query = "UPDATE groupInfo SET payment=" + value + " WHERE groupName='"
				+ escape(group) + "';";
		try {
			this.plugin.sql.query(query);
		} catch (SQLException e) {
			this.plugin.logger.severe("[Auto Payments] Error 1821-19 with data: " 
			+ group + ", " + value);
			this.plugin.logger.severe(e.getMessage());
		}
		this.plugin.sql.close();
	}
	
}
