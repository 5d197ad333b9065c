/*
 * Tab offering MACH_ONLINE or MACH_OFFLINE. update writes the -E fragment and the event name; the
 * dialog sends MACH_ events through the machine-instance path.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

public class SendeventMachineOldPanel extends SendeventGenericPanel {
	private static final String TITLE = "Example: sendevent -E MACH_OFFLINE -N mozart ";
	private static final String CHOICES[] = {"MACH_ONLINE", "MACH_OFFLINE"};
	private final SendeventDialog sendeventDialog;
	
	SendeventMachineOldPanel(SendeventDialog sd) {
		super(sd, TITLE, CHOICES);
		sendeventDialog = sd;
		setDefault("SUCCESS");
	}
	
	public void update() {
		String selected = getSelectedItem();
		sendeventDialog.setMinusE("-E " + selected);
		sendeventDialog.setE(selected);
	}
}
