/*
 * Sorts manageables by ascending step and breaks ties by ascending ID.
 */
package com.dorlavan.ixp.ui.flowview.r6;

import com.dorlavan.ixp.core.Manageable;

import java.util.Comparator;

public class FV6StepComparatorOld implements Comparator {
	
		public boolean equals(Object o){
			return super.equals(o);
		}
		
		//return 0, 1 or -1
		public int compare(Object a, Object b){
			
			// Both arguments must be Manageable; anything else throws ClassCastException.
			Manageable m1 = (Manageable)a;
			Manageable m2 = (Manageable)b;
			
			if (m1.getStep() < m2.getStep()) {
				return -1;
			} else if (m1.getStep() > m2.getStep()){
				return 1;
			} else {
				//fall here if the they are at same level
				if (m1.getID() < m2.getID()) {
					return -1;
				} else if (m1.getID() > m2.getID()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		
}
