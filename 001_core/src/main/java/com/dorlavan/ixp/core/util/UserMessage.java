/*
 * Passes a one-time message from an administrator to a named user through the static MAP, keyed by
 * lower-cased user name so lookups ignore case. createUserMessage stores the message with a
 * timestamp. checkUserMessage later removes it and delivers it by throwing
 * IxpUserMessageException. Access to MAP locks on MAP itself.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.exception.IxpUserMessageException;
import com.dorlavan.ixp.core.user.User;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class UserMessage implements Serializable
{

    public final static HashMap<String, UserMessage> MAP = new HashMap<>();

    private long   time = 0;
    private String message = "";

    private final static long TWENTY_MINUTES_MS = 20 * 60 * 1000L; // disappear in 20 minutes

    /**
     * A caller without the admin privilege gets IxpSecurityException and nothing is stored. A new
     * message replaces any pending one for the same user.
     */
    public static Boolean createUserMessage( User admin, String userInQuestion, String message ) throws IxpException
    {
        if( ! admin.getIxpAdminPrivilegeB() )
        {
            throw new IxpSecurityException();
        }
        UserMessage um = new UserMessage();
        um.time = System.currentTimeMillis();
        um.message = message;
        synchronized( MAP )
        {
            MAP.put( userInQuestion.toLowerCase(), um );
        }
        IxpLog.out.println("logout request:" + userInQuestion);
        return Boolean.TRUE;
    }


    public static UserMessage checkUserMessage( String userName ) throws IxpUserMessageException
    {
        synchronized( MAP )
        {
            // Cheap early exit when nothing is pending. The remove below takes the lock a second
            // time, so the map can change in between.
            if( MAP.size() == 0 ) return null;
        }
        userName = userName.toLowerCase();
        UserMessage um = null;
        synchronized( MAP )
        {
            // Removing rather than reading makes delivery one-shot, and a stale message is
            // discarded as well.
            um = MAP.remove( userName );
        }
        if( um == null ) return null;
        long elapsed = System.currentTimeMillis() - um.time;
        // An elapsed 1,200,000 ms still delivers the message; 1,200,001 ms does not.
        if( elapsed > TWENTY_MINUTES_MS ) return null; // if it's too old then ignore it
        throw new IxpUserMessageException( new Date( um.time ) + "\n" +  "A message from your iXp Administrator:" + "\n\n" + um.message );
    }

    private UserMessage()
    {
    }

}
