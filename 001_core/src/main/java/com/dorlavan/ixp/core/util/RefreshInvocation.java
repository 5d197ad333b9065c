package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.user.User;

import java.applet.Applet;

public class RefreshInvocation 
    extends StaticInvocation {

    /**
     * Constructor.
     */
    public RefreshInvocation() {
    }
    
    
    /**
     * Constructor.
     * @param applet applet instance
     * @param user user instance
     * @param filter filter instance
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(Applet applet, User user, Filter filter) 
        throws IxpException {
        // Calls loadSite(User, Filter) through the servlet path relative to the applet's code
        // base.
        super(applet.getCodeBase() + "servlet/client", IxpDaemon.class, "loadSite",
              new Object[] {user, filter}, new Class[] {User.class, Filter.class});
    }

    
    /**
     * Constructor.
     * @param url url
     * @param user user instance
     * @param filter filter instance
     * @param sites sites array
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(String url, User user, Filter filter, String[] sites) 
        throws IxpException {
        // The parameter types passed in must match getListSite's signature exactly, and the array
        // type comes from sites, so sites must not be null.
        super(url, IxpDaemon.class, "getListSite",
              new Object[] {user, filter, sites}, new Class[] {User.class, Filter.class, sites.getClass()});
    }


    /**
     * Constructor.
     * @param url url
     * @param user user instance
     * @param filter filter instance
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(String url, User user, Filter filter) 
        throws IxpException {
        // Same call as the applet constructor, but with an explicit URL.
        super(url, IxpDaemon.class, "loadSite",
              new Object[] {user, filter}, new Class[] {User.class, Filter.class});
    }

    /**
     * Constructor.
     * @param applet applet instance
     * @param target class instance
     * @param method method name
     * @param param parameter list
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(Applet applet, Class target, String method, Object[] param) 
        throws IxpException {
        // Leaves out parameter types, so the superclass has to resolve the method from param
        // alone.
        super(applet.getCodeBase() + "servlet/client", 
              target, method, param);
    }

    /**
     * Constructor.
     * @param url url
     * @param target class instance
     * @param method method name
     * @param param parameter list
     * @param klnParam parameter types
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(String url, Class target, String method, Object[] param, 
                             Class[] klnParam) 
        throws IxpException {
        super(url, target, method, param, klnParam);
    }


    /**
     * Constructor.
     * @param applet applet instance
     * @param target class instance
     * @param method method name
     * @param param parameter list
     * @param klnParam parameter types
     * @throws IxpException if the invocation cannot be set up
     */
    public RefreshInvocation(Applet applet, Class target, String method, Object[] param, 
                             Class[] klnParam) 
        throws IxpException {
        // Delegates to the String-URL constructor using the applet's servlet path.
        this(applet.getCodeBase() + "servlet/client", 
             target, method, param, klnParam);
    }


}
