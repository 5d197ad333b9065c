/*
 * Converts a machine type plus a one-letter OS code into an OS value, and converts an OS value
 * back into a letter.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

/**
 * An enumeration os machine's os types. 
 *
 */
public enum IEditMachineOS
{	
	WINDOWS, UNIX, NONE;
	
	public static IEditMachineOS getMachineOS(IEditMachineType type,String os)
	{
		// only one character os is supported
		if(os == null || os.length() != 1)
			return getMachineOS(type,' ');
		
		return getMachineOS(type,os.charAt(0));
	}
	
	public static IEditMachineOS getMachineOS(IEditMachineType type,char os)
	{
		// VIRTUAL always gives NONE. REAL also accepts v or V as WINDOWS, while CHILD does not.
		// Any unmatched letter gives UNIX.
		switch(type)
		{
			case VIRTUAL:
				return IEditMachineOS.NONE;

			case REAL:
			 	switch(os)
				{
					case 'u':
					case 'U':
						return IEditMachineOS.UNIX;
	        	
					case 'n':
					case 'N':
						return IEditMachineOS.WINDOWS;
					
					case 'w':
					case 'W':
						return IEditMachineOS.WINDOWS;
					
					case 'v':
					case 'V':    	
						return IEditMachineOS.WINDOWS;
				}
				return IEditMachineOS.UNIX;
	        	
			case CHILD:
				switch(os)
				{
					case 'u':
					case 'U':
						return IEditMachineOS.UNIX;
	        	
					case 'n':
					case 'N':
						return IEditMachineOS.WINDOWS;
					
					case 'w':
					case 'W':
						return IEditMachineOS.WINDOWS;
				}
				return IEditMachineOS.UNIX;
				
			default:
				return IEditMachineOS.UNIX;
		}
	}

	public String toString()
	{
		switch(this)
		{
			case UNIX:
				return "u";
			case WINDOWS:
				return "n";
		}
		// NONE maps to "r".
		return "r"; //default for real machines
	}

}
