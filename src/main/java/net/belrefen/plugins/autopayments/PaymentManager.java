package net.belrefen.plugins.autopayments;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

public class PaymentManager {

	public AutoPayments plugin;

	/**
	 * Pattern "D" gives the day of the year, 1 to 366, with no padding, so Scanner can read it as
	 * an int.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("D");
	/**
	 * Set to the time of each run of makePayment, so that it counts days from the day it runs.
	 */
	public Calendar cal = Calendar.getInstance();

	public PaymentManager(AutoPayments instance) {
		plugin = instance;
	}

	public void makePayment() {

		if (!plugin.sql.open())
			plugin.sql.open();

		cal = Calendar.getInstance();
		String today = sdf.format(cal.getTime());

		// parse the day of the year as a number
		Scanner sc = new Scanner(today);

		plugin.logger.info("[AutoPayments] Making payments on " + today);

		int currentDay = sc.nextInt();
		sc.close();

		ResultSet rs = null;

		try {
			if (!plugin.sql.open())
				plugin.sql.open();

			rs = plugin.sql.query("SELECT * FROM payments;");// get all payment rows

			// The cursor starts before the first row; two calls leave it on the second row, so the
			// first row is never paid.
			rs.next();
			rs.next();// skip ahead two rows

			while(!rs.isAfterLast()) {// While not at the end

				String name = rs.getString("playerName"); // get the players name
				double payment = rs.getDouble("payment"); // get the payment

				String suspended = rs.getString("suspended"); // get the
																// suspension status
				sc = new Scanner(rs.getString("lastOn"));
				int lastOn = sc.nextInt(); // get the last on day
				sc.close();
				String group = rs.getString("groupName");
				// a player recorded before groups existed has none (NULL), as with an empty name
				if(group == null)
					group = "";
				if(!name.isEmpty() && suspended.equalsIgnoreCase("false")
						&& ((0 <= (currentDay - lastOn) && (currentDay - lastOn) < plugin.paymentTimeout) || ((currentDay - lastOn) + 365) < plugin.paymentTimeout)) {
					// Only "replace" and "add" pay anyone; any other groupMode pays nobody.
					// Replace gives the group amount instead of the personal one, e.g. 10 and
					// group 25 pays 25; add pays 35.
					if (plugin.groupMode.equalsIgnoreCase("replace")) {
						if(!group.equalsIgnoreCase("default") && plugin.checks.checkGroup(group)) {
							double groupPayment = plugin.ReadSQL.getGroupPayment(group);
							plugin.econ.depositPlayer(name, groupPayment);
						}else {
							plugin.econ.depositPlayer(name, payment);
						}
					}
					if (plugin.groupMode.equalsIgnoreCase("add")) {
						if(!group.equalsIgnoreCase("default") && plugin.checks.checkGroup(group)) {
							double groupPayment = plugin.ReadSQL.getGroupPayment(group);
							plugin.econ.depositPlayer(name, payment + groupPayment);
						}else {
							plugin.econ.depositPlayer(name, payment);
						}
					}

				}

				rs.next(); // get the next row
			}
			rs.close();


		} catch (SQLException e) {// if it cannot get the table players
			plugin.logger.severe("[AutoPayments] Error 1821-05 Players Not Paid");
			plugin.needsAttention = true;
			plugin.logger.severe(e.getMessage());
		}
	}
	/**
	 * True from 00:00 through 03:59 local time, since "H" is the 0 to 23 hour.
	 */
	public boolean checkTime() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("H");
		Scanner sc = new Scanner(sdf.format(cal.getTime()));
		int current = sc.nextInt();
		sc.close();

		if (current >= 0 && current <= 3) {
			return true;
		}
		return false;
	}
}
