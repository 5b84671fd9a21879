package net.belrefen.plugins.autopayments;

import org.bukkit.scheduler.BukkitRunnable;

public class Autorun extends BukkitRunnable {
	
	public AutoPayments plugin;
	
	public Autorun(AutoPayments instance) {
		this.plugin = instance;
	}

	//Counts down to the next payment and pays out when it reaches zero
	public void run() {
		
		if(plugin.hoursToPayment > 0) {
			plugin.hoursToPayment--;
		}else if(plugin.hoursToPayment <= 0) {
			plugin.hoursToPayment = plugin.paymentPeriod;
			plugin.logger.info("[AutoPayments] Making Payments");
			plugin.payment.makePayment();
			plugin.logger.info("[AutoPayments] Next Payment in " + plugin.hoursToPayment + " hours.");
		}
		
		
	}
}
