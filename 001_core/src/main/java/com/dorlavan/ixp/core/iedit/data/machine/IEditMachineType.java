/*
 * Only v or V maps to VIRTUAL; every other letter, null, or a string that is not one character
 * long maps to REAL, and CHILD is never returned.
 */
package com.dorlavan.ixp.core.iedit.data.machine;

public enum IEditMachineType
{	
	VIRTUAL,
	REAL,
	CHILD;
	
	public static IEditMachineType getMachineType(String type)
	{
		// only one character type is supported
		if(type == null || type.length() != 1)
			return REAL;
		
		return getMachineType(type.charAt(0));
	}
	
	public static IEditMachineType getMachineType(char type)
	{
        switch(type)
		{
			case 'v':
			case 'V':
				return VIRTUAL;
		}
       
        return REAL;
	}
}
