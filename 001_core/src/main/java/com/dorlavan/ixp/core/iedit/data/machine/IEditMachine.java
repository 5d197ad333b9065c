/*
 * Base of the machine model, holding name, parent name, type, OS, factor, max_load and a list of
 * child machines. getMachine picks the concrete subclass. Machines are ordered by the parent name
 * joined to the name, so they sort by parent first.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IEditMachine implements Serializable, Comparable<IEditMachine>
{
	protected final IEditMachineType type;
	protected final IEditMachineOS os;
	protected final String name;
	protected final String parentName;

	protected float factor = 0.0f;
	protected int max_load = 0;

	protected final ArrayList<IEditChildMachine> machineList = new ArrayList<IEditChildMachine>();

	public abstract String getAutorepType();

	public abstract String getAutorepFormat();

	public abstract String getOSString();

	public static IEditMachine getMachine(IEditMachineType type, String name, String parentName, IEditMachineOS os, float factor, int max_load)
	{
		// A non-empty parentName takes priority over type, so even a VIRTUAL type with a parent
		// becomes a child machine. parentName must not be null, since length() is called on it.
		if (parentName.length() > 0)
		{
			return new IEditChildMachine(name, parentName, os, factor, max_load);
		} else if (type == IEditMachineType.VIRTUAL)
		{
			return new IEditVirtualMachine(name);
		} else
		{
			return new IEditRealMachine(name, os, factor, max_load);
		}
	}

	protected IEditMachine(String name, String parentMachineName, IEditMachineType type, IEditMachineOS os)
	{
		this.name = name;
		this.parentName = parentMachineName;
		this.type = type;
		this.os = os;
	}

	public int compareTo(IEditMachine machine)
	{
		return this.getCanonicalName().compareTo(machine.getCanonicalName());
	}

	public String getCanonicalName()
	{
		// Example: parent "vm" and name "c1" give "vm ~ c1"; top-level machines have an empty
		// parent, so their names begin with " ~ ".
		return this.parentName + " ~ " + this.name;
	}

	public float getFactor()
	{
		return factor;
	}

	public IEditMachineOS getOs()
	{
		return os;
	}

	public String getName()
	{
		return name;
	}

	public int getMax_load()
	{
		return max_load;
	}

	public ArrayList<IEditChildMachine> getMachineList()
	{
		return machineList;
	}

	public IEditMachineType getType()
	{
		return type;
	}

	public void setMax_load(int max_load)
	{
		this.max_load = max_load;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public String getParentName()
	{
		return parentName;
	}
	
	public void addMachine(IEditChildMachine machine)
	{
		this.machineList.add(machine);
	}
}
