/*
 * Builds a group's membership view. setGroup puts the group's members on the included side and
 * every other user known to the admin tool's user controller on the excluded side, sorts both
 * case-insensitively, then enables the lists and buttons. Subclasses supply the header texts and
 * tab label, and the constructor reads both header texts immediately.
 */
package com.dorlavan.ixp.uiat.util;

import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uiat.user.UserController;

import java.util.ArrayList;
import java.util.Collections;

public abstract class InstanceSecurityPanel extends IncludeExcludePanel
{
    private final AdminTool adminTool;
    
    public InstanceSecurityPanel(AdminTool adminTool)
    {
        this.adminTool = adminTool;
        setExcludedListHeaderText(getExcludeHeaderText());
        setIncludedListHeaderText(getIncludeHeaderText());
    }
    
    public abstract String getIncludeHeaderText();

    public abstract String getExcludeHeaderText();

    public abstract String getTabLabel();
    
    public void setGroup(Group group)
    {
        // A missing group or a missing user controller clears the panel and returns before any
        // list is filled.
        if(group == null)
        {
            clear();
            return;
        }

        UserController userController = adminTool.getUserController();
        if(userController == null)
        {
            clear();
            return;
        }
        
        String[] groupUsers  = group.getMemberSet().toArray(new String[0]);
        String[] allUserNames = userController.getAllUserNames();
                
        ArrayList included = array2List(groupUsers);
        ArrayList excluded = new ArrayList();
        for(String s : allUserNames)
        {
            // The contains test is exact and case-sensitive, so a user whose name differs from a
            // member's only in case appears on both sides; members absent from the user list still
            // show as included.
            if(!included.contains(s))
                excluded.add(s);
        }
        
        Collections.sort(excluded, new IgnoreCaseComparator());
        Collections.sort(included, new IgnoreCaseComparator());
        
        includedList.setListData(included.toArray(new String[0]));
        notIncludedList.setListData(excluded.toArray(new String[0]));
        
        includedList.setEnabled(true);
        notIncludedList.setEnabled(true);
        addB.setEnabled(true);
        removeB.setEnabled(true);
    }
}
