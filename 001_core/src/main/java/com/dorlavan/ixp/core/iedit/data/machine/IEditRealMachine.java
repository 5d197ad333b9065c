/*
 * A top-level machine with an empty parent name and type REAL. Its autorep text is an
 * insert_machine block with type, max_load and factor on separate lines, ending in a blank line.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

/**
 * Represents a Machine defined in Autosys
 *
 */
public class IEditRealMachine extends IEditMachine
{
	public IEditRealMachine(String name, IEditMachineOS os, float factor, int max_load)
	{
		super(name, "", IEditMachineType.REAL, os);

		setFactor(factor);
		setMax_load(max_load);
	}

	public String getAutorepFormat()
	{
		StringBuffer sb = new StringBuffer("");

		sb.append("insert_machine: " + this.getName() + "\n");
		sb.append("type: " + this.getOSString() + "\n");
		sb.append("max_load: " + this.getMax_load() + "\n");
		sb.append("factor: " + this.getFactor() + "\n");

		sb.append("\n");

		return sb.toString();
	}

	public String getAutorepType()
	{
		return os.toString();
	}

	public String getOSString()
	{
		// UNIX writes "r" here, not the "u" that child machines use; NONE also gives "r".
		switch (getOs())
		{
		case UNIX:
			return "r";
		case WINDOWS:
			return "n";
		}
		return "r"; //default for real machines
	}
}
