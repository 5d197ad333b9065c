/*
 * Defines a stored user command and the shell-execution machinery that runs it, either for
 * selected alarms or with no context. A run goes through validate (reload the stored command text
 * and groups), an access check, building a NAME=value environment, and then doCommand. doCommand
 * picks the shell, optionally staggers calls, writes an audit record and writes .in and .env files
 * under ixp.home/dat/tmp. It then execs with output redirected to a .out file and reads that file
 * back. Static state shared across threads includes the staggering counter, the timestamp counter
 * that names those files, and the execution time limit.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.audit.AuditInfo;
import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.config.concrete.UserCommandConfigData;
import com.dorlavan.ixp.core.exception.IxpCmdException;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.servlet.Client;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Environment;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.core.util.TextLine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Each instance holds one command definition. The name is final because createOrReplace, validate
 * and remove all find the stored config by it.
 */
public final class UserCommand implements Serializable, Comparable<UserCommand> {

    /**
     * Limit in seconds for one shell call on non-Windows hosts; -1 turns the limit off, so calls
     * run with no timeout.
     */
    private static final long MAX_EXECUTION_TIME;

    static {
        // -1 stays when the property is not a number, so a bad value turns the timeout off instead
        // of failing class initialization.
        long n = -1;
        // doExecWithTimeout multiplies this by 1000, so the default 1800 gives a join wait of
        // 1800000 ms.
        final String s = System.getProperty("ixp.exec.max.duration.seconds", "1800");//30 minutes
        try {
            n = Long.parseLong(s);
        } catch (Exception e) {
            IxpLog.out.println("ixp.exec.max.duration.seconds:" + e.getClass().getName() + ":" + e.getMessage());
        }
        MAX_EXECUTION_TIME = n;
        if (IxpDaemon.isIxpDaemon()) {
            IxpLog.out.println("ixp.exec.max.duration.seconds=" + MAX_EXECUTION_TIME);
        }
    }
    /**
     * Formats IXP_USERCOMMAND_ALARM_TIME in the default locale's short date and time style.
     */
    private static DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT);//3/10/07 2:56 PM

    /**
     * Millisecond stamp that names the comm-*.in, .out and .env files; it is only used from the
     * synchronized getTimeString.
     */
    private static SimpleDateFormat DATE_STAMP_FORMATTOR = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Serves as both the monitor and a counter: its size is the number of staggered shell calls
     * that are waiting or running, and the stored objects carry nothing.
     */
    private static final ArrayList SEQUENCE_LOCK = new ArrayList();

    /**
     * Last stamp handed out by getTimeAsLong; it starts at class load time.
     */
    private static long timeAsLong = System.currentTimeMillis();

    //types:
    public static final int ALARM_COMMAND = 1;
    /**
     * setType maps any value other than 1 or 3 to this one, so it is also the fallback type.
     */
    public static final int JOB_COMMAND = 2;
    public static final int CONTEXT_FREE_COMMAND = 3;

    /**
     * Goes through setType, so an out-of-range type is stored as JOB_COMMAND. The groups start
     * empty, which grants access to every user until groups are set.
     */
    public UserCommand(String name, int type, String command) {
        this.name = name;
        setType(type);
        this.command = command;
    }

    private final String name;
    private int type;
    private String command;
    /**
     * Passed to the shell as IXP_USERCOMMAND_INPUT_PROMPT and saved with the command.
     */
    private String inputPrompt = "";
    /**
     * Passed as IXP_USERCOMMAND_INPUT; unlike the prompt, it is not among the saved properties.
     */
    private String input = "";
    private boolean confirmation = true;
    /**
     * Saved as IXP_USERCOMMAND_MAX_SELECTED_JOBS; getInstance falls back to 50 when the stored
     * value is not a number.
     */
    private int maxSelections = 50;
    /**
     * Groups allowed to run the command. Empty means no group restriction. The single entry "no
     * group" is put here when loading fails.
     */
    private final HashSet<String> groupSet = new HashSet<String>();

    //apply command to jobs
    private static void execute(User u, String command, Job job) {
        //stub
    }

    /**
     * Orders by name only, matching the name-keyed storage; two instances with the same name
     * compare as equal.
     */
    public int compareTo(UserCommand o2) {
        return this.name.compareTo(o2.name);
    }

    //apply alarm command to alarm items
    public static ExecResult[] executeAlarmCommand(final User auser,
            UserCommand userCommand,
            AlarmData[] data) throws IxpException {
        // validate reloads the command text and groups from storage before the access checks
        // below, so the checks judge the stored definition.
        auser.validate();
        userCommand.validate();
        if (!hasAccess(auser, userCommand)) {
            throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
        }
        // Beyond group access, the user also needs the alarm-command permission.
        if (!auser.getAlarmCommandAggregate()) {
            throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
        }
        // One result per alarm, in the same order as data.
        final ExecResult[] results = new ExecResult[data.length];

        for (int i = 0; i < data.length; i++) {
            // Each alarm runs in its own environment. An IxpException here becomes a failed result
            // with code -1 for that alarm only, and the loop goes on.
            try {
                // The instance's base environment; the IXP_USERCOMMAND_* values below are added on
                // top of it.
                final Properties props =
                        Instance.loadEnvironment(data[i].instanceName);
                final Instance inst = Instance.getInstance(null, data[i].instanceName);
                // A disabled instance makes this alarm's run fail.
                if (!inst.refreshEnabled()) {
                    throw new IxpCmdException("user command:" + inst.getAUTOSERV() + ":disabled");
                }

                props.put("IXP_USERCOMMAND_INPUT_PROMPT", userCommand.inputPrompt);
                props.put("IXP_USERCOMMAND_INPUT", userCommand.input);
                props.put("IXP_USERCOMMAND_ALARM_NAME", data[i].text);
                props.put("IXP_USERCOMMAND_USER_NAME", auser.getName());
                props.put("IXP_USERCOMMAND_USER_HOSTNAME", auser.getHost());
                // alarm_time is in epoch seconds and is scaled to milliseconds for Date, e.g. 1000
                // becomes 1000000.
                final java.util.Date date = new java.util.Date(data[i].alarm_time * 1000L);
                props.put("IXP_USERCOMMAND_ALARM_TIME", format.format(date));
                // Concatenating with an empty string turns a null field into the text "null",
                // since Properties.put rejects null values.
                props.put("IXP_USERCOMMAND_ALARM_COMMENT", "" + data[i].event_comment);
                props.put("IXP_USERCOMMAND_ALARM_RESPONSE", "" + data[i].response);
                props.put("IXP_USERCOMMAND_ALARM_JOB_NAME", "" + data[i].job_name);
                // Only state codes 43, 44 and 45 get a label; any other code leaves the variable
                // empty.
                String state = "";
                final int st = data[i].state;
                if (st == 43) {
                    state = UIConstants.LABEL_OPENC;
                }
                if (st == 44) {
                    state = UIConstants.LABEL_ACKNOWLEDGEDC;
                }
                if (st == 45) {
                    state = UIConstants.LABEL_CLOSEDC;
                }
                props.put("IXP_USERCOMMAND_ALARM_STATE", state);

                // Flattens the properties into the string array that becomes the process
                // environment.
                final String[] parms = PropertiesUtil.getStringArray(props);
                results[i] =
                        doCommand(auser, userCommand.getCommand(), parms);
            } catch (IxpException ex) {
                results[i] =
                        new ExecResult(-1, UIConstants.LABEL_EXECUTION_FAILED + ":" + ex.getMessage());
            }
        }
        return results;
    }

    //apply command independent of jobs
    public static ExecResult executeContextFreeCommand(User auser,
            UserCommand userCommand)
            throws IxpException {
        auser.validate();
        userCommand.validate();
        if (!hasAccess(auser, userCommand)) {
            throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
        }
        if (!auser.getContextFreeCommandAggregate()) {
            throw new IxpException(UIConstants.EXCEPTION_UNAUTHORIZED_USER_COMMAND);
        }
        // Unlike the alarm path there is no per-instance environment and no enabled check. The
        // base comes from Environment.getProperties, and the user, input and server address are
        // added to it.
        final Properties props = Environment.getProperties();
        props.put("IXP_USERCOMMAND_USER_NAME", auser.getName());
        props.put("IXP_USERCOMMAND_USER_HOSTNAME", auser.getHost());
        props.put("IXP_USERCOMMAND_INPUT_PROMPT", userCommand.inputPrompt);
        props.put("IXP_USERCOMMAND_INPUT", userCommand.input);
        props.put("IXP_SERVER_URL", Client.getDefaultServerAddress());

        final String[] parms = PropertiesUtil.getStringArray(props);

        return doCommand(auser, userCommand.getCommand(), parms);
    }

    public void setInputPrompt(final String prompt) {
        this.inputPrompt = prompt;
    }

    public String getInputPrompt() {
        return this.inputPrompt;
    }

    public void setInput(final String input) {
        this.input = input;
    }

    /**
     * Saved as IXP_USERCOMMAND_CONFIRMATION; getInstance defaults it to true.
     */
    public void setCommandConfirmation(final boolean bool) {
        confirmation = bool;
    }

    public String getInput() {
        return input;
    }

    public boolean getCommandConfirmation() {
        return confirmation;
    }

    /**
     * Admin-only. Stores the command's properties under the command's own name.
     */
    public static Boolean createOrReplace(final User user, final UserCommand command) throws IxpException {
        if (!user.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }
        // Any whitespace anywhere in the name is rejected; e.g. "restart job" fails on the space.
        for (int i = 0; i < command.getName().length(); i++) {
            if (Character.isWhitespace(command.getName().charAt(i))) {
                throw new IxpException(UIConstants.EXCEPTION_WHITESPACE);
            }
        }
        // Only the keys that getInstance reads back are written, so the input value is not stored.
        Properties props = command.getProperties();
        props = PropertiesUtil.processBackslash(props);
        final UserCommandConfigData data =
                new UserCommandConfigData(command.getName());

        data.saveProperties(user, props);
        return Boolean.TRUE;
    }

    /**
     * Keys here mirror those getInstance reads, so a save followed by a load keeps the name, type,
     * command, prompt, confirmation, limit and groups.
     */
    private Properties getProperties() {
        final Properties properties = new Properties();

        properties.setProperty("IXP_USERCOMMAND_NAME",
                getName());
        properties.setProperty("IXP_USERCOMMAND_TYPE",
                "" + getType());
        properties.setProperty("IXP_USERCOMMAND_COMMAND",
                getCommand());
        properties.setProperty("IXP_USERCOMMAND_INPUT_PROMPT",
                getInputPrompt());
        properties.setProperty("IXP_USERCOMMAND_CONFIRMATION",
                String.valueOf(getCommandConfirmation()));
        properties.setProperty("IXP_USERCOMMAND_MAX_SELECTED_JOBS",
                "" + getMaxSelections());
        properties.setProperty("IXP_USERCOMMAND_GROUPS",
                "" + getGroupsAsString());

        return (properties);
    }

    /**
     * Replaces the groups and command with the stored copy, read as the internal user. Execution
     * therefore uses the stored values rather than whatever a caller put into this object.
     */
    public void validate() {
        Properties props = new Properties();
        try {
            final UserCommandConfigData uccd = new UserCommandConfigData(name);
            props = uccd.getContentAsProperties(User.getInternal());
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            IxpLog.out.println("UserCommand:error validating:disabling:" + this.getName());
            //clear group set
            groupSet.clear();
            //add junk
            groupSet.add("no group");
            return;
        }
        // Only the groups and command are copied; prompt, confirmation and limit keep this
        // object's values.
        final UserCommand uc = getInstance(props);
        groupSet.clear();
        groupSet.addAll(uc.groupSet);
        this.command = uc.command;
    }

    /**
     * Joins the groups with commas in HashSet iteration order, which is not fixed; an empty set
     * gives "".
     */
    public String getGroupsAsString() {
        if (groupSet.size() == 0) {
            return "";
        }
        final StringBuffer sb = new StringBuffer("");
        for (String s : groupSet) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Builds a command from stored properties. Missing keys fall back to empty strings, type 2,
     * confirmation true and 50 selections.
     */
    private static UserCommand getInstance(final Properties p) {
        final String name = p.getProperty("IXP_USERCOMMAND_NAME", "");
        int type = 2;
        try {
            // A non-numeric type keeps 2, and setType maps unknown numbers to JOB_COMMAND anyway.
            type = Integer.parseInt(p.getProperty("IXP_USERCOMMAND_TYPE", "2"));
        } catch (NumberFormatException nfe) {
        }
        final String command = p.getProperty("IXP_USERCOMMAND_COMMAND", "");
        final UserCommand uc = new UserCommand(name, type, command);
        uc.setInputPrompt(p.getProperty("IXP_USERCOMMAND_INPUT_PROMPT", ""));
        // Boolean.valueOf treats anything other than a case-insensitive "true" as false.
        uc.setCommandConfirmation(Boolean.valueOf(p.getProperty("IXP_USERCOMMAND_CONFIRMATION", "true")));
        uc.setMaxSelections(50);
        try {
            uc.setMaxSelections(Integer.parseInt(p.getProperty("IXP_USERCOMMAND_MAX_SELECTED_JOBS", "50")));
        } catch (NumberFormatException nfe) {
        }
        try {
            // Groups are the comma-separated tokens of IXP_USERCOMMAND_GROUPS.
            final String[] groups = NameMatch.getTokens(p.getProperty("IXP_USERCOMMAND_GROUPS", ""), ',', true);
            for (String group : groups) {
                //enforcement of valid private group name needs to be done.
                uc.groupSet.add(group);
            }
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            IxpLog.out.println("UserCommand:error loading group parameter:disabling:" + uc.getName());
            //clear group set
            uc.groupSet.clear();
            //add junk
            uc.groupSet.add("no group");
        }
        return uc;

    }

    /**
     * Admin-only removal of the stored definition with the given name.
     */
    public static Boolean remove(User user, String name) throws IxpException {
        if (!user.getIxpAdminPrivilegeB()) {
            throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);
        }
        final UserCommandConfigData uccd =
                new UserCommandConfigData(name);
        uccd.remove(user);
        return Boolean.TRUE;
    }

    /**
     * Loads every stored command the given user may run, keyed by name. Each file is read with
     * that user's rights, and a failure on one file is logged and skipped.
     */
    public static HashMap<String, UserCommand> getAllUserCommands(final User user) throws IxpException {
        final String[] nms = getUserCommandNames();
        final HashMap<String, UserCommand> map = new HashMap<String, UserCommand>();
        for (String name : nms) {
            try {
                final UserCommandConfigData uccd = new UserCommandConfigData(name);
                final Properties props = uccd.getContentAsProperties(user);
                final UserCommand uc = getInstance(props);
                // A command whose stored name differs from its file name is logged and left out of
                // the map.
                if (!uc.getName().equals(name)) {
                    IxpLog.out.println("error:user command file name mismatch:" + uccd.toString());
                } else if (UserCommand.hasAccess(user, uc)) {
                    map.put(name, uc);
                }
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
                IxpLog.out.println("error processing user command:" + name);
                t.printStackTrace(IxpLog.out);
            }
        }
        return map;
    }

    /**
     * Admins always pass. For other users, an empty group set grants access, and a non-empty one
     * needs at least one group name shared with the user's groups.
     */
    public static boolean hasAccess(final User user, final UserCommand uc) {
        if (user.getIxpAdminPrivilegeB()) {
            return true;
        }
        if (uc.groupSet.size() == 0) {
            return true;
        }
        return !Collections.disjoint(user.getGroupList().getGroupNameSet(), uc.groupSet);
    }

    /**
     * Copies the given set into the final field rather than keeping it; a null argument fails on
     * addAll.
     */
    public void setGroupSet(HashSet<String> ngroups) {
        this.groupSet.clear();
        this.groupSet.addAll(ngroups);
    }

    /**
     * Returns the live set, so a caller's changes alter this command's access.
     */
    public HashSet<String> getGroupSet() {
        return groupSet;
    }

    public static String[] getUserCommandNames() throws IxpException {
        final DirectoryConfigData dcd =
                new DirectoryConfigData("etc/userCommand/");
        final SuffixAcceptor sa = new SuffixAcceptor(".conf");
        final TreeSet set =
                dcd.getConfigDataList(User.getInternal(), sa);
        final ArrayList<String> a = new ArrayList<String>();
        for (Object item : set) {
            final FileConfigData fcd =
                    (FileConfigData) item;
            String nm = fcd.getUnqualifiedFileName();
            nm = nm.substring(0, nm.length() - ".conf".length());
            a.add(nm);
        }
        return a.toArray(new String[0]);
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the type.
     */
    public int getType() {
        return type;
    }

    /**
     * @return Returns the command.
     */
    public String getCommand() {
        return command;
    }

    /**
     * @param type The type to set.
     */
    public void setType(int type) {
        // Coerces the type: 1 and 3 are kept, and anything else, e.g. 0 or 7, becomes JOB_COMMAND.
        if (type == ALARM_COMMAND) {
            this.type = ALARM_COMMAND;
        } else if (type == CONTEXT_FREE_COMMAND) {
            this.type = CONTEXT_FREE_COMMAND;
        } else {
            this.type = JOB_COMMAND;
        }
    }

    /**
     * @param command The command to set.
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Same as the six-argument form with no input file and no audit detail.
     */
    public static ExecResult doCustomShellCommand(User user,
            String command,
            String[] env,
            String shell_command)
            throws IxpException {
        return doCustomShellCommand(user, command, null, env, null, shell_command);
    }

    public static ExecResult doCustomShellCommand(User user,
            String command,
            String input,
            String[] env,
            String audit_detail, String shell_command) throws IxpException {
        // A null or blank custom shell falls back to the default or configured shell chosen by
        // doCommand.
        if (shell_command == null || shell_command.trim().length() == 0) {
            return doCommand(user, command, input, env, audit_detail);
        } else {
            // The custom shell is split at each single space into the program and its leading
            // options. doCommandY appends the command string as the last argument, e.g. "bash -c"
            // runs bash, -c, command.
            String[] cmd = shell_command.split("[ ]");
            return doCommand(user, command, input, env, audit_detail, cmd);
        }
    }

    /**
     * Splits an argument string into words as a shell does at blanks, quotes and backslashes,
     * without expanding anything.
     */
    public static ArrayList<String> splitArgs(String args) throws IxpCmdException {
        ArrayList<String> words = new ArrayList<String>();
        StringBuilder word = null;
        // Holds the open quote character, or 0 outside quotes.
        char quote = 0;
        // Trace: a "b c" 'f\g' gives the three words a, b c and f\g.
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            // Unquoted whitespace ends the current word. Runs of whitespace add nothing, because
            // word stays null until a character arrives.
            if (quote == 0 && Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            // A word starts at its first non-blank character even when that is a quote, so ""
            // alone yields one empty word.
            if (word == null) {
                word = new StringBuilder();
            }
            // The closing quote itself is dropped and the word continues, so a"b c"d gives ab cd.
            if (c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            } else if (c == '\\' && quote != '\'' && i + 1 < args.length()
                    && (quote == 0 || "\"\\$`".indexOf(args.charAt(i + 1)) >= 0)) {
                // Outside quotes, a backslash takes the next character literally. Inside double
                // quotes it does so only before a double quote, backslash, $ or backtick. Inside
                // single quotes, before other characters, or as the last character, it stays
                // literal. E.g. d\ e gives "d e", while "a\n" gives a\n.
                word.append(args.charAt(++i));
            } else {
                word.append(c);
            }
        }
        // An unclosed quote fails the whole string, e.g. 'abc.
        if (quote != 0) {
            throw new IxpCmdException("unbalanced quotes");
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** Quotes one word so that the shell passes it on as it stands. */
    public static String shellQuote(String s) {
        // cmd /c, the Windows default shell, does not take single quotes as quoting
        if (IxpLog.getProperty("os.name").startsWith("Win")) return "\"" + s.replace("\"", "\"\"") + "\"";
        // On Windows, double quotes are doubled inside a double-quoted word. Otherwise each single
        // quote closes the quoting, emits a double-quoted single quote and reopens, so it's
        // becomes 'it'"'"'s'.
        return "'" + s.replace("'", "'\"'\"'") + "'";
    }

    /** Quotes each word of an argument string so that the shell passes it on as it stands. */
    public static String quoteArgs(String args) throws IxpCmdException {
        // Rebuilds the string with each parsed word quoted on its own and joined by single spaces.
        // E.g. -j "my job" becomes '-j' 'my job' outside Windows. Unbalanced quotes propagate the
        // exception.
        StringBuilder sb = new StringBuilder();
        for (String word : splitArgs(args)) {
            sb.append(sb.length() > 0 ? " " : "");
            sb.append(shellQuote(word));
        }
        return sb.toString();
    }

    /** Whether an option word of the given letter stands among the words of an argument string. */
    public static boolean hasOption(String args, char letter) throws IxpCmdException {
        // Words are parsed as splitArgs does, so a quoted "-x" still counts as an option word.
        ArrayList<String> words = splitArgs(args);
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            // Only the second character is compared, so a cluster such as -xc matches x but not c.
            if (word.length() > 1 && word.charAt(0) == '-') {
                if (word.charAt(1) == letter) {
                    return true;
                }
                // A bare two-character option is taken to have the next word as its value, which
                // is skipped. E.g. for letter c, "-j -c" returns false.
                if (word.length() == 2) {
                    i++; // its value
                }
            }
        }
        return false;
    }

    /**
     * Runs the command with the default or configured shell, no stdin and no audit detail.
     */
    public static ExecResult doCommand(User user,
            String command,
            String[] env)
            throws IxpException {
        return doCommand(user, command, null, env, null);
    }

    public static ExecResult doCommand(User user,
            String command,
            String input,
            String[] env,
            String audit_detail)
            throws IxpException {
        // Defaults are /bin/sh -c, or cmd /c when os.name starts with Win.
        String shell = "/bin/sh";
        String option = "-c";

        if (IxpLog.getProperty("os.name").startsWith("Win")) {
            shell = "cmd";
            option = "/c";
        }
        final String shellN = "IXP_SERVER_CMD";
        final String optionN = "IXP_SERVER_CMD_ARG";
        // A config value overrides the default only when it is non-empty and not equal to the
        // key's own name, which is treated as unset.
        final String actualShellAsSpecifiedInConfigFile = ServerConfig.get(shellN);
        if (actualShellAsSpecifiedInConfigFile.length() > 0
                && !actualShellAsSpecifiedInConfigFile.equals(shellN)) {
            shell = actualShellAsSpecifiedInConfigFile;
        }
        final String actualOptionAsSpecifiedInConfigFile = ServerConfig.get(optionN);
        if (actualOptionAsSpecifiedInConfigFile.length() > 0
                && !actualOptionAsSpecifiedInConfigFile.equals(optionN)) {
            option = actualOptionAsSpecifiedInConfigFile;
        }
        // The shell and its option become the leading arguments; doCommandY appends the command
        // string after them.
        final String[] cmd = {shell, option};
        return doCommand(user, command, input, env, audit_detail, cmd);
    }

    /**
     * Lets IxpException pass unchanged and wraps any other failure in an IxpException after
     * logging its stack. ThreadDeath is rethrown so a thread stop still ends the thread.
     */
    private static ExecResult doCommand(User user,
            String command,
            String input,
            String[] env,
            String audit_detail,
            String[] cmd) throws IxpException {
        try {
            return doCommandX(user, command, input, env, audit_detail, cmd);
        } catch (ThreadDeath td) {
            throw td;
        } catch (IxpException e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
            throw new IxpException(t);
        }
    }

    private static ExecResult doCommandX(User user,
            String command,
            String input,
            String[] env,
            String audit_detail,
            String[] cmd) throws Exception {
        // Staggering applies only when IXP_SITE_SEQUENCE_SYSTEM_CALLS is exactly "true" and the
        // command text does not contain java.
        boolean seq = false;
        final String sequence_prop = "IXP_SITE_SEQUENCE_SYSTEM_CALLS";
        final String i = ServerConfig.getProperty(sequence_prop, "false");
        if (i.equals("true")) {
            if (command.contains("java")) {
                //allow java to be called concurrently
            } else {
                seq = true;
            }
        }
        if (seq) {
            int wait = 0;
            synchronized (SEQUENCE_LOCK) {
                // The delay grows with the calls already counted: 0 gives none, 1 gives 1 s, 2
                // give 3 s and 3 give 5 s. Calls are staggered, not strictly serialized.
                if (SEQUENCE_LOCK.size() > 0) {
                    wait = 2 * SEQUENCE_LOCK.size() - 1;
                }
                // The counter rises before sleeping, so later callers wait longer while this call
                // is still pending.
                SEQUENCE_LOCK.add(new Object());
            }
            if (wait > 0) {
                IxpLog.out.println("delaying call:" + wait + " second(s)");
                Thread.sleep(1000L * wait);
            } else {
                IxpLog.out.println("no delay");
            }
            try {
                final ExecResult r = doCommandY(user, command, input, env, audit_detail, cmd);
                return r;
            } finally {
                // Removing in finally keeps the count right when the call fails. Which entry is
                // removed does not matter, since only the size is read.
                synchronized (SEQUENCE_LOCK) {
                    if (SEQUENCE_LOCK.size() > 0) {
                        SEQUENCE_LOCK.remove(0);
                    }
                }
            }
        } else {
            return doCommandY(user, command, input, env, audit_detail, cmd);
        }
    }

    private static ExecResult doCommandY(User user,
            String command,
            String input,
            String[] env,
            String audit_detail,
            String[] cmd) throws Exception {
        // The last AUTOSERV= entry of env names the instance for the audit record; without one it
        // is empty.
        String autoserv = "";
        for (String s:env){
          if (s.startsWith("AUTOSERV=")){
            autoserv = s.substring("AUTOSERV=".length());
          }
        }

        // Space-joined shell words, used only for logging and the .env file.
        String dbg = "";
        for (String c:cmd){
          dbg = dbg + c + " " ;
        }

        IxpLog.out.println("system:user="+user.getName());
        // The audit type goes by the first match: sendevent in the command, then autocal_asc, then
        // _machine: in the detail after its first character, then jil. Otherwise it stays
        // "command".
        String cmd_for_audit = command;
        if (audit_detail != null && audit_detail.trim().length() > 0) {
            cmd_for_audit = cmd_for_audit + ":" + audit_detail;
        }
        String audit_type = "command";
        String audit_category = "";
        if (command.indexOf("sendevent") >= 0) {
            audit_type = "sendevent";
        } else if (command.indexOf("autocal_asc") >= 0) {
            audit_category = "calendar";
            if (!cmd_for_audit.contains("-suppress-audit-")) {
                // Calendar audits take their type from a :a, :d or :p suffix of the command plus
                // detail, and the suffix is cut off. E.g. detail "d" ends the text with :d, giving
                // DELETE. No suffix means PRINT, and -suppress-audit- leaves the type as
                // "command".
                if (cmd_for_audit.endsWith(":a")) {
                    audit_type = "UPDATE";
                    cmd_for_audit = cmd_for_audit.substring(0, cmd_for_audit.length() - 2);
                } else if (cmd_for_audit.endsWith(":d")) {
                    audit_type = "DELETE";
                    cmd_for_audit = cmd_for_audit.substring(0, cmd_for_audit.length() - 2);
                } else if (cmd_for_audit.endsWith(":p")) {
                    audit_type = "PRINT";
                    cmd_for_audit = cmd_for_audit.substring(0, cmd_for_audit.length() - 2);
                } else {
                    audit_type = "PRINT";
                }
            }
        } else if (audit_detail != null && audit_detail.indexOf("_machine:") > 0) {
            audit_type = "machine";
        } else if (command.indexOf("jil") >= 0) {
            audit_type = "job edit";
        }
        // The audit is written before the process runs, so a command that later fails is still
        // recorded.
        AuditInfo.createAudit(user,
                autoserv,
                audit_type,
                audit_category,
                cmd_for_audit);

        final String ixphome =
                IxpLog.getProperty("ixp.home");

        // Working directory of the process. The redirect targets are relative to it, so the .in,
        // .out and .env files all land here.
        final String autosysworking =
                ixphome + File.separator + "dat" + File.separator + "tmp";

        final File working_directory = new File(autosysworking);

        // getTimeAsLong gives a strictly later millisecond value on each call, so runs in this
        // process get distinct file stamps.
        final String time = getTimeString();
        final String fileIn = "comm-" + time + ".in";
        final String fileOut = "comm-" + time + ".out";
        final String fileEnv = "comm-" + time + ".env";

        // Input, when given, is written to the .in file and fed to the command through a <
        // redirect.
        if (input != null) {
            FileOutputStream out = new FileOutputStream(autosysworking + File.separator + fileIn);
            out.write(input.getBytes());
            out.close();
            command = command + " < " + fileIn;
        }
        // Stdout and stderr both go to the .out file; e.g. ls becomes ls > comm-<stamp>.out 2>&1
        // with a trailing space.
        command = command + " > " + fileOut;
        command = command + " 2>&1 ";

        // The whole command line is passed as one argument after the shell words, so the shell
        // itself handles the redirects.
        final String[] parms = new String[cmd.length + 1];
        for (int n = 0; n < cmd.length; n++) {
            parms[n] = cmd[n];
        }
        parms[parms.length - 1] = command;

        // User name and host are added only when env lacks IXP_USERCOMMAND_USER_NAME. addOne also
        // sorts the array and drops exact duplicates.
        boolean needPrivateEnv = true;
        for (String casted : env) {
            if (casted.startsWith("IXP_USERCOMMAND_USER_NAME=")) {
                needPrivateEnv = false;
            }
        }
        final String[] intermediateEnv;
        if (!needPrivateEnv) {
            intermediateEnv = env;
        } else {
            final String[] withUserName = addOne(env, "IXP_USERCOMMAND_USER_NAME=" + user.getName());
            intermediateEnv = addOne(withUserName, "IXP_USERCOMMAND_USER_HOSTNAME=" + user.getHost());
        }
        // May replace the environment with the instance override file; see
        // checkEnvironmentOverrideX.
        final String[] environment = checkEnvironmentOverride(intermediateEnv);

        //debug code
            try {
                for (String s : environment) {
                    if (s.startsWith("AUTOSERV=")) {
                        IxpLog.out.println(s);
                        break;
                    }
                }
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable t) {
            }
            //end debug code

        FileOutputStream ev = null;
        // Writes a diagnostic .env file with the shell, directory, command and environment. Any
        // failure here is only logged and does not stop the run.
        try {
            ev = new FileOutputStream(autosysworking + File.separator + fileEnv);
            ev.write((
                    "shell command=:" + dbg + ":\n").getBytes());
            ev.write((
                    "working directory=:" +
                    working_directory.getAbsolutePath() +
                    ":\n").getBytes());
            ev.write((
                    "command=:" + command + ":\n").getBytes());
            ev.write("========environment========\n".getBytes());
            for (String casted : environment) {
                ev.write((casted + "\n").getBytes());
            }
            ev.write("========environment========\n".getBytes());
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable e) {
            e.printStackTrace(IxpLog.err);
        } finally {
            try {
                if (ev != null) {
                    ev.close();
                }
            } catch (ThreadDeath td) {
                throw td;
            } catch (Throwable e) {
                e.printStackTrace(IxpLog.err);
            }
        }

        IxpLog.out.println("shell command=:" + dbg);
        IxpLog.out.println("command=:" + command);
		Process p = null;
        long startTime = System.currentTimeMillis();
        // An exec failure, including a timeout, is returned as exit code 1 with the exception's
        // class and message rather than thrown.
        try {
            p = doExec(parms, environment, working_directory, fileOut);
            long lapse = System.currentTimeMillis() - startTime;
            IxpLog.out.println("exitcode=" + p.exitValue() + ":" + lapse + "ms");
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable e) {
            return new ExecResult(1,
                    e.getClass().getName() + ":" +
                    e.getMessage());
        }
        //read the captured output, stripping carriage returns
        final String fileIn_MMDDYYYHHMMSS_ = fileOut;
        final File inputFileIn_MMDDYYYHHMMSS_ = new File(autosysworking + File.separator + fileIn_MMDDYYYHHMMSS_);
        final FileInputStream in = new FileInputStream(inputFileIn_MMDDYYYHHMMSS_);
        int xx;
        final ByteArrayOutputStream outx = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        final byte[] bufferx = new byte[buffer.length];

        // Each chunk is copied into bufferx without its carriage return bytes, so CRLF output
        // becomes LF. Both buffers have the same size, so y never passes the bytes read.
        while ((xx = in.read(buffer)) != -1) {
            int y = 0;
            for (int n = 0; n < xx; n++) {
                if (buffer[n] == (byte) '\r') {
                    continue;
                }
                bufferx[y] = buffer[n];
                y++;
            }
            outx.write(bufferx, 0, y);
        }
        in.close();
        final byte[] ba = outx.toByteArray();
        outx.close();
        return new ExecResult(p.exitValue(), ba);
    }

    /**
     * Takes the timeout path unless the limit is -1 or the host is Windows; otherwise it waits for
     * the process without limit.
     */
    private static Process doExec(final String[] execParms, final String[] envp, final File workingDirectory, final String outFileName) throws Exception {
        boolean windows = IxpLog.getProperty("os.name").startsWith("Win");
        if (MAX_EXECUTION_TIME != -1 && !windows) {
            return doExecWithTimeout(execParms, envp, workingDirectory, outFileName);
        }
        Process p = null;
        try {
            p = Runtime.getRuntime().
                    exec(execParms, envp, workingDirectory);
            p.waitFor();
            return p;
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            throw new IxpException(t);
        }
    }

    /**
     * Runs exec and waitFor on a helper thread, which leaves either the Process or an exception in
     * execReturn. The caller joins it for at most MAX_EXECUTION_TIME seconds.
     */
    private static Process doExecWithTimeout(final String[] execParms, final String[] envp, final File workingDirectory, final String outFileName) throws IxpException {
        final ArrayList execReturn = new ArrayList(1);
        final Thread exec = new Thread("exec-" + Thread.currentThread().getName()) {

            public void run() {
                long startTime = System.currentTimeMillis();
                Process p = null;
                try {
                    p = Runtime.getRuntime().
                            exec(execParms, envp, workingDirectory);
                } catch (ThreadDeath td) {
                    throw td;
                } catch (Throwable t) {
                    execReturn.add(new IxpException(t));
                    return;
                }
                try {
                    p.waitFor();
                    long lapse = System.currentTimeMillis() - startTime;
                    IxpLog.out.println("wait complete=" + p.exitValue() + ":" + lapse + "ms");
                } catch (ThreadDeath td) {
                    throw td;
                } catch (InterruptedException iex) {
                    IxpLog.out.println("system call interrupted");
                    try {
                        attemptCleanup(p, outFileName);
                        p.destroy();
                    } catch (Exception e) {
                        e.printStackTrace(IxpLog.out);
                    }
                    execReturn.add(iex);
                    return;
                }
                execReturn.add(p);
            }
        };
        exec.start();
        try {
            final long startTime = System.currentTimeMillis();
            // Converts seconds to milliseconds, e.g. 1800 gives 1800000. A limit of 0 makes join
            // wait without end.
            final long timeout = MAX_EXECUTION_TIME * 1000;
            IxpLog.out.println("timeout=" + timeout + "ms");
            exec.join(timeout);
            long lapse = System.currentTimeMillis() - startTime;
            IxpLog.out.println("join complete=" + lapse + "ms");
            // If the helper is still running after the wait, interrupt makes its waitFor throw so
            // it cleans up, and the caller reports the timeout without waiting for that.
            if (exec.isAlive()) {
                exec.interrupt();
                IxpLog.out.println("system call timed out");
                throw new IxpException("system call timed out");
            }//else normal behavior
        } catch (InterruptedException ex) {
            execReturn.add(ex);
        }
        // After a normal join the helper has finished, so its entry is in place.
        if (execReturn.get(0) instanceof Exception) {
            final Exception ex = (Exception) execReturn.get(0);
            throw new IxpException(ex);
        }
        return (Process) execReturn.get(0);
    }

    /**
     * Any failure while applying an override is logged, and the environment is then used
     * unchanged.
     */
    private static String[] checkEnvironmentOverride(String[] environment) throws Exception {
        try {
            return checkEnvironmentOverrideX(environment);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.err);
            return environment;
        }
    }

    /**
     * With an AUTOSERV entry and an existing ixp.home/etc/instance/<AUTOSERV>.env file, the result
     * is built from two sources. It keeps the IXP_ variables of the input and adds every
     * name=value line of the file. Names are upper-cased, file lines win on clashes, and the array
     * is sorted by name.
     */
    private static String[] checkEnvironmentOverrideX(String[] environment) throws Exception {
        final TreeMap<String, String> map = new TreeMap<String, String>();
        // Entries without = are dropped. Names are upper-cased, so a later entry differing only in
        // case overwrites an earlier one.
        for (String s : environment) {
            final int i = s.indexOf("=");
            if (i != -1) {
                final String name = s.substring(0, i).toUpperCase();
                final String value = s.substring(i + 1);
                map.put(name.toUpperCase(), value);
            }
        }
        final String AUTOSERV = map.get("AUTOSERV");
        if (AUTOSERV != null) {
            final String ixp_home =
                    System.getProperty("ixp.home");
            final String dir = ixp_home + File.separator + "etc" + File.separator + "instance";
            final String fname = dir + File.separator + AUTOSERV + ".env";
            final File f = new File(fname);
            if (!f.exists()) {
                return environment;
            }
            IxpLog.out.println("using override file:" + fname);
            final TreeMap<String, String> removeOriginal = new TreeMap<String, String>();
            // Example: input AUTOSERV=ABC, PATH=/x, IXP_A=1 with the file line path = /y gives
            // IXP_A=1, PATH=/y. AUTOSERV itself survives only if the file sets it.
            for (String s : map.keySet()) {
                //keep only IXP_ variables; everything else comes from the override file
                if (s.startsWith("IXP_")) {
                    removeOriginal.put(s, map.get(s));
                }
            }
            final FileReader reader = new FileReader(f);
            final LineNumberReader lreader = new LineNumberReader(reader);
            String disk_value;
            while ((disk_value = lreader.readLine()) != null) {
                final int i = disk_value.indexOf("=");
                if (i != -1) {
                    String name = disk_value.substring(0, i).trim().toUpperCase();
                    // Lines without = or with an empty name are skipped; names and values are
                    // trimmed.
                    if (name.length() == 0) {
                        continue;
                    }
                    removeOriginal.put(name, disk_value.substring(i + 1).trim());
                }
            }
            lreader.close();
            final String[] override = new String[removeOriginal.size()];
            int i = 0;
            for (String s : removeOriginal.keySet()) {
                override[i] = s + "=" + removeOriginal.get(s);
                i++;
            }
            return override;
        }
        // Without AUTOSERV the input array is returned as given, neither upper-cased nor sorted.
        IxpLog.out.println("no override env for context free");
        return environment;
    }

    /**
     * Returns the entries plus one more as a sorted array without exact duplicates. An entry with
     * the same name but another value is kept beside it.
     */
    private static String[] addOne(final String[] environment, final String add) {
        final TreeSet<String> set = new TreeSet<String>();
        for (String s : environment) {
            set.add(s);
        }
        set.add(add);
        return set.toArray(new String[0]);
    }

    private static Map<String, String> envArrayToMap(final String[] envProps) {
        Map<String, String> map = new HashMap<String, String>();
        for (String envProp : envProps) {
            String[] keyval = envProp.split("=", 2);
            if (keyval.length == 2) {
                map.put(keyval[0], keyval[1]);
            } else {
                IxpLog.out.print(
                        "toMap(String[]): unknown env. variable:" + envProp);
            }

        }
        return map;
    }

    /**
     * Strictly increasing milliseconds: when two calls fall in the same millisecond the second
     * gets the previous value plus 1, e.g. 1000 then 1001.
     */
    private static synchronized long getTimeAsLong() {
        timeAsLong = Math.max(timeAsLong + 1, System.currentTimeMillis());
        return timeAsLong;
    }

    /**
     * Synchronized on the class like getTimeAsLong, so the shared SimpleDateFormat is used by one
     * thread at a time.
     */
    private static synchronized String getTimeString() {
        return DATE_STAMP_FORMATTOR.format(new Date(getTimeAsLong()));
    }

    public int getMaxSelections() {
        return maxSelections;
    }

    public void setMaxSelections(final int maxSelections) {
        this.maxSelections = maxSelections;
    }

    /**
     * Cleanup errors are only logged, so the helper thread still destroys the process and records
     * the interrupt.
     */
    private static void attemptCleanup(final Process p, final String outFileName) {
        try {
            attemptCleanupx(p, outFileName);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace(IxpLog.out);
        }
    }

    /**
     * Finds the shell by the .out file name in its ps -ef line. It then sends signal 15 to the
     * first process whose parent column matches that shell, and then to the shell itself.
     */
    private static void attemptCleanupx(final Process p, final String outFileName) throws IxpException {
        //find the process - can't get pid directly from java, but can search output of ps -ef

        IxpLog.out.println("attempt cleanup for system call:out file name=" + outFileName);
        final Properties props =
                Environment.getProperties();
        final String[] env = PropertiesUtil.getStringArray(props);
        String action = "ps -ef";
        // ps runs through doCommand, so this call is itself audited, may be staggered, and is
        // subject to the time limit.
        ExecResult r = doCommand(User.getInternal(), action, env);

        ArrayList<TextLine> list = TextLine.getTextLineList(r.getOutput());
        String ppid = "";
        for (TextLine tl : list) {
            String line = tl.getText();
            if (line.contains(outFileName)) {
                IxpLog.out.println("parent process=" + line);
                // ps -ef columns begin UID, PID, PPID, so ppid below takes the PID of the matched
                // shell line.
                final String[] threeplus = line.split("[ ]+");
                IxpLog.out.println("owner=" + threeplus[0]);
                IxpLog.out.println("parent=" + threeplus[1]);
                IxpLog.out.println("tomcat=" + threeplus[2]);
                ppid = threeplus[1];
                break;
            }
        }
        if (ppid.length() == 0) {
            IxpLog.out.println("unable to identify parent process:no cleanup performed");
            return;
        }
        for (TextLine tl : list) {
            String line = tl.getText();
            final String[] threeplus = line.split("[ ]+");
            // Lines with fewer than three columns are skipped.
            if (threeplus.length < 3) {
                continue;
            }
            String pid = threeplus[1];
            String gpid = threeplus[2];
            // The first process whose parent is the matched shell is taken as the command. It gets
            // signal 15 before the shell does.
            if (gpid.equals(ppid)) {
                IxpLog.out.println("process=" + line);
                r = doCommand(User.getInternal(), "kill -15 " + pid, env);
                IxpLog.out.println(r.toString());
                r = doCommand(User.getInternal(), "kill -15 " + gpid, env);
                IxpLog.out.println(r.toString());
                break;
            }
        }
    }
}
