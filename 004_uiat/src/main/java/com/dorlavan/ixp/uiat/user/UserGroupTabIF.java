package com.dorlavan.ixp.uiat.user;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;

import javax.swing.JPanel;

/**
 * A single user or group editor tab; updateUG and setUG move data in opposite directions.
 */
public interface UserGroupTabIF {
    
    //
    // copy panel fields into user group
    //
    public void updateUG(UserGroupCommonIF ugcif);
    
    //
    // copy user group fields into panel
    //
    public void setUG(UserGroupCommonIF ugcif);

    public void clear();
    
    public JPanel getView();
    
    public String getTabLabel();
   
}
