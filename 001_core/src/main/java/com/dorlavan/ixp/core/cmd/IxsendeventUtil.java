package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.exception.IxpCmdException;

public class IxsendeventUtil {

    /**
     * Rejects commands that declare the same switch more than once
     * (case-insensitive).
     * The following switches are checked:
     * -e
     * -j
     * -g
     * -c
     * -n
     *
     * @param cmd
     * @throws IxpCmdException
     */
    public static void checkForDuplicateArguments(String cmd) throws IxpCmdException {
        //Call for each of the 5 types of switches
        cmd = " " + cmd.toUpperCase();
        checkForDuplicateArguments('E', cmd);
        checkForDuplicateArguments('J', cmd);
        checkForDuplicateArguments('G', cmd);
        checkForDuplicateArguments('C', cmd);
        checkForDuplicateArguments('N', cmd);
    }

    /**
     * Action check.
     * @param switchLetter
     * @param cmd
     * @throws IxpCmdException
     */
    public static void checkForDuplicateArguments(char switchLetter, String cmd) throws IxpCmdException {
        // Any token beginning with this switch matches, e.g. " -EX" counts as " -E".
        String switchStr = " -" + switchLetter;

        if (!cmd.contains(switchStr)) {
            //nothing to check if the switch is omitted
            return;
        }

        String strXXXX = "XXXX";
        int l0 = cmd.length();
        // each replaced occurrence grows the length by one
        int l2 = cmd.replace(switchStr, strXXXX).replace(switchStr, strXXXX).length();
        //exception if more than one
        if (l2 - l0 > strXXXX.length() - switchStr.length()) {
            throw new IxpCmdException("Duplicate argument:" + switchStr);
        }
    }
}
