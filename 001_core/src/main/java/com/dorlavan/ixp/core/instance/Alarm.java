/*
 * Holds one alarm as eleven int slots of a StashElement, with text values stored as ids in the
 * owning Site's string tables and read back through it. Most strings are interned, but the eoid
 * and response are packed. dispose releases those packed entries, and delete removes the alarm
 * from the site's alarm set and then frees them. The static close and acknowledge methods split
 * the requested alarms into those the user may change, checked per instance or per job name, and
 * refused ones. They pass the allowed eoids to update, which writes the new state to the database.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.db.Db;
import com.dorlavan.ixp.core.db.DbConnector;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StringPair;

import java.util.ArrayList;
import java.util.HashMap;

public final class Alarm extends StashElement
{
    /**
     * State codes tested by isOpen and passed by close and acknowledge to update.
     */
    public static int OPEN = 43;
    public static int ACKNOWLEDGED = 44;
    public static int CLOSED = 45;
    /**
     * Slot indexes into the StashElement; each must stay below INT_FIELD_COUNT. String slots hold
     * site ids, not text.
     */
    static final int INSTANCE_NAME_ID = 0;
    static final int ALARM_TIME = 1;
    static final int EOID_ID = 2;
    static final int STATE_TIME = 3;
    static final int EVENT_COMMENT_ID = 4;
    static final int TEXT_ID = 5;
    static final int THE_USER_ID = 6;
    static final int JOB_NAME_ID = 7;
    static final int RESPONSE_ID = 8;
    static final int STATE = 9;
    static final int MACHINE_ID = 10;

    static final int INT_FIELD_COUNT = 11;

    /**
     * Transient, so it is not serialized; every string getter and setter resolves ids through it,
     * so an Alarm needs its Site to read its text.
     */
    private transient final Site site;

    /**
     * Converts each AlarmData string to a site id, using pack for eoid and response and intern for
     * the rest, and copies the int fields as they are.
     */
    public Alarm(Site p_site, AlarmData p_data)
    {
        super(INT_FIELD_COUNT);
        site = p_site;
        set(EOID_ID,site.pack(p_data.eoid));
        set(STATE_TIME,p_data.state_time);
        set(EVENT_COMMENT_ID,site.intern(p_data.event_comment));
        set(RESPONSE_ID,site.pack(p_data.response));
        set(TEXT_ID,site.intern(p_data.text));
        set(THE_USER_ID,site.intern(p_data.the_user));
        set(ALARM_TIME,p_data.alarm_time);
        set(JOB_NAME_ID,site.intern(p_data.job_name));
        set(INSTANCE_NAME_ID,site.intern(p_data.instanceName));
        set(STATE,p_data.state);
        set(MACHINE_ID,site.intern(p_data.machine));
    }

    /**
     * Reads each value as text through p_other's own site and stores it again in p_site, so the
     * copy's ids are valid in p_site even when the two sites differ.
     */
    public Alarm(Site p_site, Alarm p_other)
    {
        super(INT_FIELD_COUNT);
        site = p_site;
        set(EOID_ID,site.pack(p_other.getEoid()));
        set(STATE_TIME,p_other.getState_time());
        set(EVENT_COMMENT_ID,site.intern(p_other.getEvent_comment()));
        set(RESPONSE_ID,site.pack(p_other.getResponse()));
        set(TEXT_ID,site.intern(p_other.getText()));
        set(THE_USER_ID,site.intern(p_other.getThe_user()));
        set(ALARM_TIME,p_other.getAlarm_time());
        set(JOB_NAME_ID,site.intern(p_other.getJob_name()));
        set(INSTANCE_NAME_ID,site.intern(p_other.getInstanceName()));
        set(STATE,p_other.getState());
        set(MACHINE_ID,site.intern(p_other.getMachine()));
    }

    /**
     * Wraps the existing slot p_id of p_stash without writing anything; AlarmInstantiator uses it
     * to rebuild alarms.
     */
    public Alarm(IntStash p_stash,int p_id, Site p_site)
    {
        super(p_stash,p_id);
        site = p_site;
    }

    /**
     * Releases only the two packed entries; interned strings are not deleted here.
     */
    void dispose()
    {
        site.packDelete(get(EOID_ID));
        site.packDelete(get(RESPONSE_ID));
    }

    public void delete()
    {
        // Removes the alarm from the site's alarm set first, then frees its packed strings.
        site.getAlarmSet().delete(this);
        dispose();
    }

    /**
     * Each pair is an eoid followed by a job name. A null or empty job name marks an instance
     * alarm, allowed when the instance close filter group has an entry for the instance name.
     * Otherwise the key is the job name, a caret and the instance name; for example, job nightly
     * on instance PRD is looked up as nightly^PRD. Refused alarms are reported in the returned
     * list of messages and left untouched. Allowed eoids are closed in one update call, which runs
     * even when none are allowed.
     */
    public static ArrayList close(User p_user, String p_instanceName, StringPair[] p_eoid_job_name, String p_comment) throws IxpException
    {
        p_user.validate();
        ArrayList l_nonAuthorizedOp = new ArrayList();
        ArrayList l_allowedOps = new ArrayList();
        FilterGroup l_filterInstance = IxpDaemon.getInstanceAlarmCloseNames(p_user);
        FilterGroup l_filterJobName = IxpDaemon.getJobAlarmCloseNames(p_user);
        for (int i = 0; i < p_eoid_job_name.length; i++)
        {
            StringPair l_pair = p_eoid_job_name[i];
            String l_eoid   = l_pair.getFirst();
            String l_jobname = l_pair.getSecond();
            if ( l_jobname == null || l_jobname.length() == 0 )
            {
                if (l_filterInstance.get(p_instanceName)==null)
                {
                    l_nonAuthorizedOp.add("Unauthorized Instance alarm close operation:eoid="+l_eoid);
                }
                else
                {
                    l_allowedOps.add(l_eoid);
                }
            }
            else
            {
                if (l_filterJobName.get(l_jobname +"^"+p_instanceName)==null)
                {
                    l_nonAuthorizedOp.add("Unauthorized Job Alarm Operation:eoid="+l_eoid+":job="+l_jobname);
                }
                else
                {
                    l_allowedOps.add(l_eoid);
                }
            }
        }
        // Copies the allowed eoids into the String array that update takes.
        String[] l_allowedOpsArray = new String[l_allowedOps.size()];
        for (int i = 0; i < l_allowedOpsArray.length; i++)
        {
            l_allowedOpsArray[i] = (String) l_allowedOps.get(i);
        }
        Alarm.update(p_user, p_instanceName, l_allowedOpsArray,p_comment,Alarm.CLOSED);
        return l_nonAuthorizedOp;
    }

    /**
     * Same split as close, but checked against the acknowledge filter groups, and the state set is
     * ACKNOWLEDGED instead of CLOSED.
     */
    public static ArrayList acknowledge(User p_user, String p_instanceName, StringPair[] p_eoid_job_name, String p_comment) throws IxpException
    {
        p_user.validate();
        ArrayList l_nonAuthorizedOp = new ArrayList();
        ArrayList l_allowedOps = new ArrayList();
        FilterGroup l_filterJobName      = IxpDaemon.getJobAlarmAcknowledgeNames(p_user);
        FilterGroup l_filterInstanceName =     IxpDaemon.getInstanceAlarmAcknowledgeNames(p_user);
        for (int i = 0; i < p_eoid_job_name.length; i++)
        {
            StringPair l_pair = p_eoid_job_name[i];
            String l_eoid   = l_pair.getFirst();
            String l_jobname = l_pair.getSecond();
            if ( l_jobname == null || l_jobname.length() == 0 )
            {
                if (l_filterInstanceName.get(p_instanceName)==null)
                {
                    l_nonAuthorizedOp.add("Unauthorized Instance alarm acknowledge operation:eoid="+l_eoid);
                }
                else
                {
                    l_allowedOps.add(l_eoid);
                }
            }
            else
            {
                if (l_filterJobName.get(l_jobname +"^"+p_instanceName)==null)
                {
                    l_nonAuthorizedOp.add("Unauthorized Job alarm acknowledge operation:eoid="+l_eoid+":job="+l_jobname);
                }
                else
                {
                    l_allowedOps.add(l_eoid);
                }
            }
        }
        String[] l_allowedOpsArray = new String[l_allowedOps.size()];
        for (int i = 0; i < l_allowedOpsArray.length; i++)
        {
            l_allowedOpsArray[i] = (String) l_allowedOps.get(i);
        }
        Alarm.update(p_user, p_instanceName, l_allowedOpsArray,p_comment,Alarm.ACKNOWLEDGED);
        return l_nonAuthorizedOp;
    }

    /**
     * Calls checkAndResetConnection and its secondary counterpart for the instance before writing,
     * then updates the alarms one eoid at a time. An exception from Db.updateAlarm ends the loop
     * with the earlier eoids already written, and the closing step is skipped. Errors while
     * closing all connections are printed to IxpLog.out and swallowed, except ThreadDeath, which
     * is rethrown.
     */
    public static void update(User p_user, String p_instance, String[] p_eoids, String p_comment, int p_state) throws IxpException
    {
        Instance l_instance = Instance.getInstance(null,p_instance);
        DbConnector.checkAndResetConnection(l_instance);
        DbConnector.checkAndResetSecondaryConnection(l_instance);
        for (int i = 0; i < p_eoids.length; i++)
        {
            Db.updateAlarm(l_instance,p_eoids[i],p_user, p_comment, p_state);
        }
        try
        {
            DbConnector.closeAllConnections(true);
        }
        catch (ThreadDeath l_tde)
        {
            throw l_tde;
        }
        catch(Throwable t)
        {
            t.printStackTrace(IxpLog.out);
        }
    }
    /**
     * Builds a detached copy with every string resolved through the site, so it can be used
     * without the Site.
     */
    public AlarmData getAlarmData()
    {
        AlarmData l_data = new AlarmData();
        l_data.eoid = getEoid();
        l_data.state_time = getState_time();
        l_data.event_comment = getEvent_comment();
        l_data.response = getResponse();
        l_data.text = getText();
        l_data.the_user = getThe_user();
        l_data.alarm_time = getAlarm_time();
        l_data.job_name = getJob_name();
        l_data.instanceName = getInstanceName();
        l_data.state = getState();
        l_data.machine = getMachine();
        return l_data;
    }
    public void setState(int p_i)
    {
        set(STATE, p_i);
    }

    public void setResponse(String p_resp)
    {
        set(RESPONSE_ID, site.pack(p_resp));
    }

    public void setState_time(int p_state_time)
    {
        set(STATE_TIME, p_state_time);
    }
    public int getState()
    {
        return get(STATE);
    }

    /**
     * Read with unpack because the eoid was stored with pack; the same holds for the response.
     */
    public String getEoid()
    {
        return site.unpack(get(EOID_ID));
    }

    public int getEoid_id()
    {
        return get(EOID_ID);
    }

    public int getState_time()
    {
        return get(STATE_TIME);
    }

    public String getEvent_comment()
    {
        return site.getInternedString(get(EVENT_COMMENT_ID));
    }

    public String getResponse()
    {
        return site.unpack(get(RESPONSE_ID));
    }

    public String getText()
    {
        return site.getInternedString(get(TEXT_ID));
    }

    public String getThe_user()
    {
        return site.getInternedString(get(THE_USER_ID));
    }

    public void setThe_user(String p_user)
    {
        set(THE_USER_ID, site.intern(p_user));
    }

    public String getMachine()
    {
        return site.getInternedString(get(MACHINE_ID));
    }
    public void setMachine(String p_machine)
    {
        set(MACHINE_ID, site.intern(p_machine));
    }

    public int getAlarm_time()
    {
        return get(ALARM_TIME);
    }

    public String getJob_name()
    {
        return site.getInternedString(get(JOB_NAME_ID));
    }

    public String getInstanceName()
    {
        return site.getInternedString(get(INSTANCE_NAME_ID));
    }
    /**
     * Returns the interned id of the instance name, not a separate instance key.
     */
    public int getInstanceID()
    {
        return get(INSTANCE_NAME_ID);
    }

    public void refresh()
    {

    }


    /**
     * True only for the OPEN state; acknowledged and closed alarms are not open.
     */
    public boolean isOpen()
    {
        return getState() == OPEN;
    }

    public String  toString()
    {
        StringBuilder l_builder = new StringBuilder();
        l_builder.append("[").append(" eoid=").append(getEoid()).append(",");
        l_builder.append("instance=").append(getInstanceName()).append(",");
        l_builder.append("job=").append(getJob_name()).append(",");
        l_builder.append("user=").append(getThe_user()).append(",");
        l_builder.append("alarm time=").append(getAlarm_time()).append(",");
        l_builder.append("state time=").append(getState_time()).append(",");
        l_builder.append("text=").append(getText()).append(",");
        l_builder.append("event comment=").append(getEvent_comment()).append(",");
        l_builder.append("response=").append(getResponse()).append(",");
        l_builder.append("state=").append(getState());
        l_builder.append(" ]");
        return l_builder.toString();
    }
    /**
     * Records each interned id this alarm uses, as both key and value in p_list. The packed eoid
     * and response are not listed; dispose releases those instead.
     */
    public void updateInternedStringList(HashMap p_list)
    {
        p_list.put(new Integer(get(EVENT_COMMENT_ID)), new Integer(get(EVENT_COMMENT_ID)));
        p_list.put(new Integer(get(TEXT_ID)), new Integer(get(TEXT_ID)));
        p_list.put(new Integer(get(THE_USER_ID)), new Integer(get(THE_USER_ID)));
        p_list.put(new Integer(get(MACHINE_ID)), new Integer(get(MACHINE_ID)));
        p_list.put(new Integer(get(JOB_NAME_ID)), new Integer(get(JOB_NAME_ID)));
        p_list.put(new Integer(get(INSTANCE_NAME_ID)), new Integer(get(INSTANCE_NAME_ID)));
    }

}
