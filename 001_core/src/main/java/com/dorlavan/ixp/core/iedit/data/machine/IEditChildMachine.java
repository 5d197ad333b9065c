/*
 * A machine that belongs to a parent machine, built with type REAL and the parent's name. Its
 * autorep text puts type, max_load and factor on one line, and a virtual machine's output appends
 * it.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

/**
 * Represents a Machine defined in Autosys
 * 
 */
public class IEditChildMachine extends IEditMachine
{
	public IEditChildMachine(String name, String parentMachineName, IEditMachineOS os, float factor, int max_load)
	{
		super(name, parentMachineName, IEditMachineType.REAL, os);

		setFactor(factor);
		setMax_load(max_load);
	}

	public String getAutorepType()
	{
		return getOs().toString();
	}

	public String getAutorepFormat()
	{
		StringBuffer sb = new StringBuffer("");

		sb.append("machine: " + this.getName() + "\n");
		sb.append("type: " + this.getOSString() + " ");
		sb.append("max_load: " + this.getMax_load() + " ");
		sb.append("factor: " + this.getFactor() + "\n");

		sb.append("\n");

		return sb.toString();
	}

	public String getOSString()
	{
		// WINDOWS gives "n"; UNIX and any other value, NONE included, give "u".
		switch (getOs())
		{
		case UNIX:
			return "u";
		case WINDOWS:
			return "n";
		}
		return "u";
	}
}
