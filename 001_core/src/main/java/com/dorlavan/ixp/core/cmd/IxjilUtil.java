/*
 * Splits, cleans and checks JIL command text. separateQuotes breaks a line into quoted and
 * unquoted pieces, removeComments blanks comments in a raw byte buffer in place, and the
 * validators throw when a line lacks a leading keyword, a job type is outside a fixed set, or a
 * user may not use or edit a named machine. authorizeMachine relies on getMachineList, which
 * merges entries that share a line number before collecting the names after each "machine:"
 * directive. All methods are static, and the only shared state is the job type set filled once at
 * class load.
 */
package com.dorlavan.ixp.core.cmd;

import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.tuple.UGTupleSet;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.TextLine;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * JIL helper routines.
 * {@link Instance#enforce45JobTypes()}
 */
public class IxjilUtil {

    /**
     * Job types accepted by validJobTypeList. Tokens are upper-cased before lookup, so "cmd" and
     * "Box" also pass. The set is filled only by the static block below.
     */
    private static HashSet<String> JOB_TYPE_SET = new HashSet<String>();

    static {
        JOB_TYPE_SET.add("C");
        JOB_TYPE_SET.add("F");
        JOB_TYPE_SET.add("B");
        JOB_TYPE_SET.add("CMD");
        JOB_TYPE_SET.add("BOX");
        JOB_TYPE_SET.add("FW");
    }

    /**
     * Separate quoted text from data.
     */
    public static void separateQuotes(ArrayList<String> vtokens, StringBuilder sb, int line_number, String str) throws IxpCmdException {
        char c;
        // sb and vtokens are caller-owned scratch buffers, so both are cleared first and earlier
        // contents are lost.
        sb.setLength(0);
        boolean inQuoted = false;
        vtokens.clear();

        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            // Quote characters stay in the token. For example, `a "b c" d` yields `a `, `"b c"`
            // and ` d`, with the surrounding spaces kept.
            if (c == '"') {
                if (inQuoted) {
                    sb.append(c);
                    inQuoted = false;
                    if (sb.length() > 0) {
                        vtokens.add(sb.toString());
                    }
                    sb.setLength(0);
                } else {
                    inQuoted = true;
                    if (sb.length() > 0) {
                        vtokens.add(sb.toString());
                    }
                    sb.setLength(0);
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        // Trailing text, including an unterminated quoted piece, is added before the unclosed
        // check, so vtokens holds partial tokens when the exception is thrown.
        if (sb.length() > 0) {
            vtokens.add(sb.toString());
        }
        if (inQuoted) {
            throw new IxpCmdException("unclosed quote:near line:" + line_number + ":" + str);
        }
    }

    /**
     * REPLACE comments passed JIL file with spaces (\s)
     *
     * The comments in JIL can be as follows
     * # ........
     * # ........
     *
     * or a block comment opened with slash-star and closed with star-slash
     * in the middle of a line.
     */

    public static void removeComments(byte[] data) {
        // Comment bytes are overwritten with spaces in place, so the buffer length and the
        // positions of other bytes do not change.
        boolean in_dblquote = false;
        boolean in_block_comment = false;
        boolean in_line_comment = false;

        byte c0, c1;

        // The loop stops one byte early so that c1 always exists, which means the final byte is
        // never examined.
        for (int i = 0; i < data.length - 1; i++) {
            c0 = data[i];
            c1 = data[i + 1];

            if (in_block_comment) {
                //***************************************//
                //****************BLOCK******************//
                //***************************************//
                if (c0 == '*' && c1 == '/') {
                    in_block_comment = false;
                    data[i] = ' ';
                    data[i + 1] = ' ';
                } else if (!Character.isWhitespace(c0)) {
                    // Whitespace, including newlines, is left inside block comments so that the
                    // line count is preserved.
                    data[i] = ' ';
                }
            } else if (in_line_comment) {
                //***************************************//
                //***************LINE********************//
                //***************************************//
                if (c0 == '\n') {
                    in_line_comment = false;

                }
                // The newline that ends a line comment is whitespace, so it survives and the next
                // line starts on its own.
                if (!Character.isWhitespace(c0)) {
                    data[i] = ' ';
                }

            } else {
                if (in_dblquote) {
                    //DETECT end of quote
                    if (c0 == '"') {
                        // A backslash-escaped quote ends the quoted text only when it is followed
                        // by nothing but whitespace up to a newline. Otherwise scanning stays
                        // inside the quote.
                        if (data[i - 1] == '\\') {
                            // escaped double quote
                            // look for EOL
                            int j = i + 1;
                            while (Character.isWhitespace(data[j]) && data[j] != '\n') {
                                j++;
                            }
                            if (data[j] == '\n') {
                                //EOL
                                in_dblquote = false;
                                continue;
                            }

                        } else {
                            //Un escaped double quote
                            in_dblquote = false;
                            continue;
                        }
                    }
                    // Bytes inside quotes are never blanked, so '#' or a slash-star inside quoted
                    // text does not start a comment.
                    continue;
                }

                // The '#' byte marks a line comment.
                int line_comment_int = 0x23;
                boolean line_comment_start = false;
                // '#' opens a line comment only at the very start of the buffer or directly after
                // CR or LF, so an indented or mid-line '#' is kept.
                if (i == 0 && c0 == line_comment_int) {
                    line_comment_start = true;
                } else if (i != 0) {
                    byte p0 = data[i - 1];
                    if (c0 == line_comment_int && (p0 == '\r' || p0 == '\n')) {
                        line_comment_start = true;
                    } else {
                        line_comment_start = false;
                    }
                }

                if (line_comment_start) {
                    //SCAN for eoln
                    in_line_comment = true;
                    data[i] = ' ';
                } else if (c0 == '"') {
                    in_dblquote = true;
                } /*
                 * don't mistake block comments for LINUX wild-cards
                 */ else if ((i == 0 || Character.isWhitespace(data[i - 1])) && c0 == '/' && c1 == '*') {
                    in_block_comment = true;
                    data[i] = ' ';
                    data[i + 1] = ' ';
                    i++;
                }
            }
        }
    }

    /**
     * @return true if the owner (or owner followed by '@') matches one of the given names
     */
    public static boolean validNonRootOwner(NameMatch[] uList, String owner) {
        // The owner is lowercased and tried both bare and with '@' appended against each pattern.
        // The first match returns true, and an empty array gives false.
        String lowerOwner = owner.toLowerCase();
        String lowerOwnerAt = owner.toLowerCase() + "@";
        for (int i = 0; i < uList.length; i++) {
            NameMatch userMatch = uList[i];
            if (userMatch.accept(lowerOwner) || userMatch.accept(lowerOwnerAt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * FOR jobs/machine directives for Aggregation
     * *
     * timestamp=1981711768:insert_job: A
     * timestamp=1981711771:machine: mach-1
     * timestamp=1981711771: machine: mach-0
     * timestamp=1981711772:
     * timestamp=1981711772:update_job: A
     * timestamp=1981711772:machine: mach-1
     * timestamp=1981711772: machine: mach-0
     * timestamp=1981711772:
     * timestamp=1981711772:update_job: B
     * timestamp=1981711773:machine: mach-1
     * timestamp=1981711773: machine: mach-0
     * timestamp=1981711773:
     *
     * @throws com.dorlavan.ixp.core.exception.IxpSecurityException if validation fails
     */
    public static void authorizeMachine(User user, String username, ArrayList<TextLine> vJil) throws IxpSecurityException {
        // An empty JIL passes without any access check.
        if (vJil.size() == 0) {
            return;
        }
        UGTupleSet allowTupleSet = user.getMachineUseAggregate();
        UGTupleSet editTupleSet = user.getMachineEditAggregate();
        String firstLine = vJil.get(0).getText();
        ArrayList<String> machineList;
        // The first line's prefix picks the rule: job commands need use access through
        // hasAccessForCLI, while insert_machine and update_machine need edit access through
        // hasAccess. Any other first line returns without a check. The first refused machine
        // throws.
        if (firstLine.startsWith("insert_job")
                || firstLine.startsWith("delete_job")
                || firstLine.startsWith("override_job")
                || firstLine.startsWith("update_job")) {
            machineList = getMachineList(vJil);
            for (String machineName : machineList) {
                if (allowTupleSet.hasAccessForCLI(username, machineName) == false) {
                    throw new IxpSecurityException("unauthorized machine:" + firstLine + ":" + machineName);
                }
            }
        } else if (firstLine.startsWith("insert_machine")
                || firstLine.startsWith("update_machine")) {
            machineList = getMachineList(vJil);
            for (String machineName : machineList) {
                if (editTupleSet.hasAccess(username, machineName) == false) {
                    throw new IxpSecurityException("unauthorized machine:" + firstLine + ":" + machineName);
                }
            }
        }

    }

    /**
     * Retrieves machine declarations from JIL.
     * Job JIL with machine directives:
     * timestamp=1981711768:insert_job: A
     * timestamp=1981711771:machine: mach-2, mach-1
     * timestamp=1981711771: machine: mach-0
     *
     * Convert to:
     * timestamp=1981711768:insert_job: A
     * timestamp=1981711771:machine: mach-2, mach-1, mach-0
     *
     * @param vJil
     * @return list of machines found in the JIL
     * @throws IxpSecurityException
     */
    public static ArrayList<String> getMachineList(ArrayList<TextLine> vJil) throws IxpSecurityException {
        ArrayList<String> machineList = new ArrayList<String>();

        // The lines are copied because the merge below calls setText on kept entries, which would
        // otherwise alter the caller's lines.
        ArrayList<TextLine> copy = new ArrayList<TextLine>();
        for (TextLine tl : vJil) {
            copy.add(new TextLine(tl.getLineNumber(), tl.getText()));
        }

        //
        // Handle the case when several machine: statements belong to the same line:
        // timestamp=1981711768:insert_job: A
        // timestamp=1981711771:machine: mach-1
        // timestamp=1981711771: machine: mach-0
        // Make the statement cleaner
        //
        ArrayList<TextLine> vJilTmp = new ArrayList<TextLine>();
        // This requires a non-empty list, which authorizeMachine guarantees.
        vJilTmp.add(copy.get(0));
        for (int i = 1; i < copy.size(); i++) {
            TextLine tlCur = copy.get(i);
            TextLine tlPrev = vJilTmp.get(vJilTmp.size() - 1);
            // Entries starting with "machine:" always stay separate. Any other entry with the same
            // line number as the last kept entry is appended to it.
            if (tlCur.getText().startsWith("machine:")) {
                vJilTmp.add(tlCur);
                continue;
            }
            if (tlPrev.getLineNumber() == tlCur.getLineNumber()) {
                tlPrev.setText(tlPrev.getText() + tlCur.getText());
            } else {
                vJilTmp.add(tlCur);
            }
        }
        // Reassigning the parameter only affects this method, and the caller's list is untouched.
        vJil = vJilTmp;

        String machineText;
        for (TextLine tl : vJil) {
            machineText = tl.getText();
            if (machineText.startsWith("machine:") == false) {
                continue;
            }
            machineText = machineText.substring("machine:".length());
            // Text from a following keyword onward is cut off. For example, "machine: m1, m2
            // owner:x" becomes " m1, m2" before being split on commas by NameMatch.getTokens.
            if (machineText.contains(":")) {
                //eg machine: mach-0 other_keyword:value
                machineText = machineText.replaceFirst("[ ][a-zA-Z_]+[:].*", "");
            }
            String[] tokens = NameMatch.getTokens(machineText, ',', true);
            for (String tmpToken : tokens) {
                machineList.add(tmpToken);
            }
        }
        return machineList;
    }

    /* JIL test block */
    public static final void main(String args[]) throws Exception {
        // Sample input with three '#' lines, printed before and after removeComments to show them
        // blanked.
        String str = "insert_job:t1\n"
            + "# comment 1\n"
            + "# comment 2\n"
            + "# comment3\n";

        System.out.println(str);
        byte[] data = str.getBytes();
        IxjilUtil.removeComments(data);
        System.out.println("=========");
        System.out.println(new String(data));
    }

    /**
     * Checks that every line (other than blank lines, comments and
     * continuations of the same line number) starts with a keyword followed by ':'.
     */
    public static void validateJilLineFormat(ArrayList<TextLine> vTxt) throws IxpSecurityException {
        TextLine tmpLine, tmpPtrLine;
        String tmpStr;
        final String REMOVE_REGEX_STR = "[a-z0-9_]+\\s*[:].*";
        for (int i = 0; i < vTxt.size(); i++) {
            tmpLine = vTxt.get(i);
            tmpPtrLine = null;
            if (i > 0) {
                tmpPtrLine = vTxt.get(i - 1);
            }
            // An entry with the same line number as the one before it counts as a continuation, so
            // only the first entry of each line is checked.
            if (tmpPtrLine != null && tmpPtrLine.getLineNumber() == tmpLine.getLineNumber()) {
                continue;
            }
            // Blank and '#' lines are skipped after trimming.
            tmpStr = tmpLine.getText().trim();
            if (tmpStr.length() == 0) {
                continue;
            }
            if (tmpStr.startsWith("#")) {
                continue;
            }
            // This removes a lowercase keyword, optional whitespace, a colon and the rest of the
            // line, and anything left over fails. "insert_job : A" passes, but "Insert_job: A"
            // fails on the uppercase letter, and "x insert_job: A" fails because "x " remains.
            tmpStr = tmpStr.replaceFirst(REMOVE_REGEX_STR, "");
            if (tmpStr.length() != 0) {
                throw new IxpSecurityException("keyword required at beginning of line:"
                    + "line=" + tmpLine.getLineNumber() + ":"
                    + tmpLine.getText());
            }
        }

    }
    
    public static void validJobTypeList(ArrayList<String> vToken,Instance instance) throws IxpException
    {
	// An empty token list, or an instance that does not enforce job types, returns without a
	// check.
	if (vToken.size() == 0) {
	    return;
	}
	
	if(!instance.enforce45JobTypes())
        {
            return ;
        }

	String upperCaseJobTypeStr = null;
	for (String jobTypeStr : vToken) {
	    upperCaseJobTypeStr = jobTypeStr.toUpperCase();
	    // The first job type not in JOB_TYPE_SET throws, and the message quotes it as originally
	    // written.
	    if (!JOB_TYPE_SET.contains(upperCaseJobTypeStr)) {
		throw new IxpSecurityException("Only 4.5 Job Types Permitted:"+"job_type="+jobTypeStr);
	    }
	}
    }
}
