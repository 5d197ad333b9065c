/*
 * Reads the machine definitions of an instance from the database, narrows them to the machines a
 * user may target with sendevent, and sends machine JIL through IxCmd.ixJil with -none- as the
 * version argument.
 */
package com.dorlavan.ixp.core.iedit.remote;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.db.util.DbMachineUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachine;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachineType;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class IEditMachineUtil
{
    public static final TreeSet<IEditMachine> getMachineSet(User p_user,String p_instanceName) throws IxpException
    {
        return DbMachineUtil.getMachineSet(Instance.getInstance(null,p_instanceName));
    }

    /**
     * Drops virtual machines, machines the user's machine edit aggregate does not grant for this
     * instance, and the machine named localhost. Kept machines are keyed by name, so for a
     * duplicated name the last one seen wins, and the values are sorted again into a new TreeSet.
     */
    public static final TreeSet<IEditMachine> getMachineSetForSendevent(User p_user,String p_instanceName) throws IxpException
    {
        TreeSet<IEditMachine> l_machineSet = DbMachineUtil.getMachineSet(Instance.getInstance(null,p_instanceName));
        UGTupleSet l_tupleSet =
            p_user.getMachineEditAggregate();
        Map<String,IEditMachine> l_accessibleMachineMap = new TreeMap<String,IEditMachine>();
        for (IEditMachine l_machine : l_machineSet)
        {
           if ( l_machine.getType() == IEditMachineType.VIRTUAL ||
                !l_tupleSet.hasAccess(p_instanceName, l_machine.getName()) ||
                l_machine.getName().equals("localhost")) continue;
            l_accessibleMachineMap.put(l_machine.getName(),l_machine);
        }
        return new TreeSet<IEditMachine>(l_accessibleMachineMap.values());
    }

    /**
     * Names the first statement insert_machine:NAME when the JIL text contains insert_machine:,
     * otherwise update_machine:NAME; p_jil itself is sent unchanged.
     */
    public static ExecResult submitJIL(User p_user, String p_instanceName, String p_jil, String p_machineName) throws IxpException
    {
        p_user.validate();
        String l_first = "update_machine:" + p_machineName;
        if (p_jil.indexOf("insert_machine:") >= 0)
        {
            l_first = "insert_machine:" + p_machineName;
        }
        return IxCmd.ixJil(p_user, p_instanceName, p_jil.getBytes(), "", "-none-", l_first);
    }

    public static ExecResult deleteMachine(User p_user, String p_instanceName, String p_machineName) throws IxpException
    {
        p_user.validate();
        // Refuses line breaks so the name stays within the single delete_machine statement, which
        // is sent both as the JIL body and as the first-statement argument.
        if (p_machineName != null && (p_machineName.indexOf('\n') >= 0 || p_machineName.indexOf('\r') >= 0))
        {
            throw new IllegalArgumentException("name must not contain line breaks");
        }
        String l_first = "delete_machine:" + p_machineName;
        return IxCmd.ixJil(p_user, p_instanceName, l_first.getBytes(), "", "-none-", l_first);
    }



}
