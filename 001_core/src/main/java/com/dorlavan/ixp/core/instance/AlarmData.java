/*
 * Carries an alarm's values as plain fields so they can move outside a Site, for example through
 * Java Externalizable serialization. writeExternal and readExternal must keep the same field order
 * and types: ints for the two times and the state, UTF strings for the rest.
 */
package com.dorlavan.ixp.core.instance;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AlarmData implements Externalizable
{
    public  String eoid;
    public  int state_time;
    public  String event_comment;
    public  String response;
    public  String text;
    public  String the_user;
    public  int alarm_time;
    public  String job_name;
    public  String instanceName;
    public  int state;
    public  String machine;

    public AlarmData()
    {

    }
    /**
     * Resolves every string through the alarm's site, so the copy no longer depends on it.
     */
    public AlarmData(Alarm p_alarm)
    {
        eoid = p_alarm.getEoid();
        state_time = p_alarm.getState_time();
        event_comment = p_alarm.getEvent_comment();
        response = p_alarm.getResponse();
        text = p_alarm.getText();
        the_user = p_alarm.getThe_user();
        alarm_time = p_alarm.getAlarm_time();
        job_name = p_alarm.getJob_name();
        instanceName = p_alarm.getInstanceName();
        state = p_alarm.getState();
        machine = p_alarm.getMachine();
    }
    /**
     * Drops the string fields other than eoid; the int fields keep their values.
     */
    public void clear()
    {
        machine = null;
        instanceName = null;
        job_name = null;
        the_user = null;
        text = null;
        response = null;
        event_comment = null;
   }
    /**
     * Reads in exactly the order writeExternal writes. A field that was written as an empty string
     * for null comes back as an empty string, not null.
     */
    public void readExternal(ObjectInput p_in) throws IOException, ClassNotFoundException
    {
        eoid = p_in.readUTF();
        state_time = p_in.readInt();
        event_comment = p_in.readUTF();
        response = p_in.readUTF();
        text = p_in.readUTF();
        the_user = p_in.readUTF();
        alarm_time = p_in.readInt();
        job_name = p_in.readUTF();
        instanceName = p_in.readUTF();
        state = p_in.readInt();
        machine = p_in.readUTF();
    }

    /**
     * Null comment, text, user, job name and machine are written as empty strings; eoid, response
     * and instance name are written as they are.
     */
    public void writeExternal(ObjectOutput p_out) throws IOException
    {
        p_out.writeUTF(eoid);
        p_out.writeInt(state_time);
        p_out.writeUTF(event_comment==null ? "" : event_comment);
        p_out.writeUTF(response);
        p_out.writeUTF(text==null ? "" : text);
        p_out.writeUTF(the_user==null ? "" : the_user);
        p_out.writeInt(alarm_time);
        p_out.writeUTF(job_name==null ? "" : job_name);
        p_out.writeUTF(instanceName);
        p_out.writeInt(state);
        p_out.writeUTF(machine==null ? "" : machine);
    }

    public int getAlarm_time()
    {
        return alarm_time;
    }

    public String getEoid()
    {
        return eoid;
    }

    public String getEvent_comment()
    {
        return event_comment;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public String getJob_name()
    {
        return job_name;
    }

    public String getMachine()
    {
        return machine;
    }

    public String getResponse()
    {
        return response;
    }

    public int getState()
    {
        return state;
    }

    public int getState_time()
    {
        return state_time;
    }

    public String getText()
    {
        return text;
    }

    public String getThe_user()
    {
        return the_user;
    }

    /**
     * Standalone check that splits sample text on line feeds, strips carriage returns, and tests a
     * trimmed line with spaces around its colon against the insert_job pattern. Here it prints
     * match, because the regex allows whitespace before the colon.
     */
    public static final void main(String p_args[])
    {
        String[] args = "here is\r\nsome text\r\n".split("[\\n]");
        for (int i = 0; i < args.length; i++)
        {
            args[i] = args[i].replaceAll("\r","");
        }
        String s = "  insert_job  : banana\n".trim();
        if(s.matches(".*insert_job[\\s]*[:].*"))
        {
            System.out.println("match");
        }
        else
        {
            System.out.println("no match");
        }
    }
}
