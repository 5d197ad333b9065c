/*
 * A top-level VIRTUAL machine with no OS. Its autorep text is an insert_machine block of type v,
 * followed by each child machine's text in list order.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

/**
 * Represents a Machine defined in Autosys
 * 
 */
public class IEditVirtualMachine extends IEditMachine
{
	public IEditVirtualMachine(String name)
	{
		// os is null here, so getOSString returns a constant instead of switching on the OS.
		super(name, "", IEditMachineType.VIRTUAL, null);
	}

	public String getAutorepFormat()
	{
		StringBuffer sb = new StringBuffer("");

		sb.append("insert_machine: " + this.getName() + "\n");
		sb.append("type: v\n");

		sb.append("\n");

		for(IEditChildMachine m : machineList)
		{
			sb.append(m.getAutorepFormat());
		}
		
		return sb.toString();
	}

	public String getAutorepType()
	{
		return "v";
	}

	public String getOSString()
	{
		return "";
	}

}
