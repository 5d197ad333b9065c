/*
 * Reads a Properties map with typed accessors: each value is looked up, trimmed and turned into an
 * int, boolean, double or date. A missing key falls back to the caller's default, and parse
 * failures or values outside an allowed list are written to the log. The name is used both as a
 * log tag and as the file path that load() reads. Dates share one static yyyy.MM.dd-HH:mm:ss
 * formatter, and every use locks it because SimpleDateFormat keeps mutable state. Lookups go
 * through super.get because this class's own get(String) throws.
 */
package com.dorlavan.ixp.uie.util;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

public  class TypedProperties extends Properties {
	private static final Logger LOGGER = Logger.getLogger(TypedProperties.class.getName());

	/**
	 * The pattern stops at seconds, so a format and parse round trip drops milliseconds, and a
	 * string in any other layout fails to parse.
	 */
	private static final SimpleDateFormat TIME_SDF =
		new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");



	private String name;

	private boolean nowarn = false;

	public TypedProperties(String name ) {
		this.name = name;

	}

	public void setName ( String s)  {
		this.name = s;
	}

	public String getName ()  {
		return  this.name ;
	}

	/**
	 * Builds a new TypedProperties with the same name and puts every entry into it, so the copy
	 * keeps the typed getters.
	 */
	public Object clone () {
	    TypedProperties p = new TypedProperties(this.getName());
	    p.putAll( this) ;
	    return p ;
	}




	/**
	 * Any failure other than ThreadDeath, such as a missing file, is logged under the name and
	 * then swallowed, so the caller gets no signal.
	 */
	public void load (String fname) {
		try {
			FileInputStream  fis = new FileInputStream (fname);
			load(fis);
			fis.close();
		}
		catch (ThreadDeath td) {
			throw td;
		}
		catch (Throwable e) {
			LOGGER.error(name, e);
		}
	}

	public void load () {
		load(this.name);
	}

	/**
	 * The value must match one of the legal entries exactly and case-sensitively: with legal
	 * {"on","off"}, a stored "ON" is logged and dval is returned. A missing key makes val equal
	 * dval, which is also logged unless dval is itself in the list.
	 */
	public synchronized String getProperty (String key, String dval, String []
		legal) {
		String val = getProperty(key, dval);
		for (int i = 0; i < legal.length; i++) {
			if (val.equals(legal[i]))
				return val;

		}
		LOGGER.error (name + ":" + key + ":" + IEditZ.z("illegal.value") + ":" +
			val );
		return dval;
	}

    public synchronized int getIntProperty (String key, int dval, int [] legal) {
		int val = getIntProperty(key, dval);
		for (int i = 0; i < legal.length; i++) {
			if (val == legal[i])
				return val;

		}
		LOGGER.error (name + ":" + key + ":" + IEditZ.z("illegal.value") + ":" +
			val );
		return dval;
    }

    /**
     * The default goes in as its decimal string, so a missing key parses back to dval. A present
     * but non-numeric value is logged and returns -1, not dval; " 42 " reads as 42 because values
     * are trimmed.
     */
    public synchronized int getIntProperty (String key, int dval) {
		String val = getProperty(key, ""+dval);
	    try {
		    return Integer.parseInt(val);
	    }
	    catch (NumberFormatException e) {
	    	LOGGER.error (key + "=" + val , e);
	    	return -1;
	    }
	}

    public synchronized int getIntProperty (String key) {
		return  getIntProperty(key, -1);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or an
	 * empty value all read as false.
	 */
	public synchronized boolean getBooleanProperty (String key, String dflt) {
	    String val = getProperty(key, dflt).trim() ;
		return Boolean.parseBoolean(val);
	}

	public synchronized boolean getBooleanProperty (String key) {
		return  getBooleanProperty(key, "false") ;
	}

	/**
	 * A non-String value stored through the Hashtable API is converted with toString. The stored
	 * value is trimmed, but the default is returned as given.
	 */
	public synchronized String getProperty (String key, String dflt) {
		Object ob = super.get(key);
		if (ob == null) {
			return  dflt ;
		}
		return  ob.toString().trim();
	}

   public synchronized String getProperty (String key) {
		return  getProperty(key, "").trim();
	}

	/**
	 * Any call that resolves to this String overload throws. Calls whose static argument type is
	 * Object still reach Hashtable.get.
	 */
	public synchronized Object get( String key ) {
	    throw new IllegalArgumentException ( getClass().getName() + ":get()" ) ;
	}

    public boolean  keyExists ( String key ) {
       return  (super.get(key) != null ) ;
    }

	/**
	 * A missing or blank key returns dval; otherwise the result is epoch milliseconds divided by
	 * 1000 and cast to int. An unparseable value yields the current time rather than dval.
	 */
	public  int getDatePropertyAsInt (String key , int dval) {
           if ( ! keyExists(key) )
               return dval ;
            else if (  super.get(key).toString().trim().length() == 0  )
               return dval ;
            return  (int) (getDateProperty(key, new Date()).getTime()/1000)  ;
	}

	public int getDatePropertyAsInt ( String key ) {
		  return (int) (getDateProperty(key, new Date()).getTime()/1000) ;
	}

    public long getDatePropertyAsLong ( String key ) {
        return  getDateProperty(key, new Date()).getTime()  ;
    }

    /**
     * The returned Properties has no entries of its own and uses this map as its defaults, so its
     * getProperty finds these values but its keySet is empty.
     */
    public Properties toProperties () {
        Properties p = new Properties (this ) ;
        return p ;
    }

	public Date getDateProperty (String key) {
		return  getDateProperty(key, new Date());
	}

	/**
	 * An empty or missing value returns dfault without logging. A value that does not match the
	 * pattern is logged with the name and key and also returns dfault.
	 */
	public Date getDateProperty (String key, Date dfault) {
		String dstr = getProperty(key, "")  ;

		if (dstr.length() == 0)
			return  dfault;
		synchronized (TIME_SDF) {
			try {
				return  TIME_SDF.parse(dstr) ;
			}
            catch (ThreadDeath td) {
                throw td;
		    }
			catch (Throwable th) {
				LOGGER.error( "name=" + this.name + ":key=" + key  , th);
				return  dfault;
			}
		}
	}


	/**
	 * The values -1, 0 and 999999999 all render as "". The long cast before multiplying keeps
	 * 3,000,000 seconds from overflowing int, because 3,000,000,000 exceeds 2,147,483,647.
	 */
	static public String format (int  secs) {
		if (secs == -1)
			return "" ;
		if (secs == 0)
		    return "" ;
		if (secs == 999999999)
			return "" ;
		Date d = new Date ( (long) secs * 1000 ) ;
		synchronized ( TIME_SDF ) {
			return  TIME_SDF.format( d ) ;
		}
	}

	static public String  format (Date d) {
		synchronized ( TIME_SDF ) {
			return  TIME_SDF.format( d ) ;
		}
	}

	static public  Date parse (String d) throws	ParseException {
		synchronized ( TIME_SDF ) {
			return  TIME_SDF.parse( d ) ;
		}
	}

	/**
	 * Each newline becomes backslash, n, backslash, newline. Properties.load reads the \n escape
	 * back as a newline and treats the trailing backslash as a line continuation, so multi-line
	 * values survive.
	 */
	static public String format (String s) {
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < s.length(); i++) {
			char ci = s.charAt(i);
			if (ci  == '\n') {
				buf.append('\\');
				buf.append('n');
				buf.append('\\');
				buf.append('\n');
				continue ;
			}
			buf.append(s.charAt(i));
		}
		return buf.toString();
	}

    static public final void main ( String [] args ) throws Exception {
        Date d = new Date () ;
        String s = format( d) ;
        Date d1  = parse( s) ;
        System.out.println ( d1 ) ;

        System.out.println ( format( d1 ) ) ;
    }

	/**
	 * A missing key parses the default's string form, while a bad value is logged and returns
	 * -1.0.
	 */
	public double getDoubleProperty ( String key, double dflt) {
		String s = getProperty( key, "" + dflt) ;
		try {
			return Double.parseDouble(s) ;
		}
		catch ( NumberFormatException nbe) {
			LOGGER.error( key + "=" + s,  nbe) ;
			return -1.0 ;
		}
	}

	public void setNoWarn (boolean nowarn) {
		this.nowarn = nowarn;
	}

	/**
	 * Sorting needs mutually comparable keys such as Strings. Each value comes from
	 * getProperty(key), so it is trimmed, and lines are joined by the platform separator.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		ArrayList al = new ArrayList( this.keySet() );
		Collections.sort(al);
		for (int i=0; i < al.size(); i++) {
			Object ob = al.get(i) ;
			String key = ob.toString() ;
			String val = getProperty(key) ;
			buf.append(key + "=" + val);
			buf.append(System.getProperty("line.separator"));
		}

		return buf.toString();
	}


}
