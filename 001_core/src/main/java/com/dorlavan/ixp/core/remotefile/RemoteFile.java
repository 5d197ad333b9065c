/*
 * Turns a job's file specification into a concrete path in two stages. First, each date identifier
 * configured in RemoteLogConfig is replaced by the given date, formatted with that identifier's
 * pattern. Then '>' characters are removed, the text is trimmed, and each $$ reference is replaced
 * by the global variable stored under NAME^scope. Each stage's result is kept in a field, and
 * getProps reports them all as file.* properties.
 */
package com.dorlavan.ixp.core.remotefile;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

public class RemoteFile
{
    //$$NAME and $${NAME} are replaced by the global variable NAME^<scope>;
    //an unbraced NAME ends at the first slash, backslash or period
    private final String initialValue; //JIL value
    private final String substitutedValue; //with dates
    private String defaultValue=""; //JIL value
    private String globalizedValue; //with dates and global variables
    /**
     * Only the package-private constructor sets this; the public constructor leaves it empty, as
     * it does defaultValue.
     */
    private String resolvedValue="";

    private final String jilName;
    
    /**
     * Resolves to <ixp.home>/etc/logfile.props, read once per substitution call.
     */
    private static final String LOGFILE_PROPS_FILE_NAME = System.getProperty("ixp.home")+File.separator+"etc"+File.separator+"logfile.props";

    /**
     * Every stage holds the unchanged name, so all six properties from getProps carry the same
     * value.
     */
    RemoteFile(String jilName)
    {
	resolvedValue=jilName;
	globalizedValue=jilName;
	substitutedValue=jilName;
	initialValue=jilName;
	defaultValue = jilName;
	this.jilName = jilName;
    }

    
    public RemoteFile(String scope, String jilName, String value, Date date) throws IxpException
    {
	// A null or whitespace-only value fails here before any configuration is read.
	if(value==null || value.trim().length()==0) throw new IxpException("No file specified");
	this.initialValue = (value==null) ? "" : value;
	// Date substitution runs first, so global lookup sees text that has already lost its '>'
	// characters and been trimmed.
	this.substitutedValue = getSubstitutedValue(value, date);
	globalizedValue = getGlobalizedValue(substitutedValue, scope);
	IxpLog.out.println("LogFile<>:1="+substitutedValue);
	IxpLog.out.println("LogFile<>:2="+globalizedValue);
	this.jilName = jilName;

    }
    
    public Properties getProps()
    {
	Properties props = new Properties();
	props.setProperty("file.type", jilName);
	props.setProperty("file.jil",initialValue);
	props.setProperty("file.default", defaultValue);
	props.setProperty("file.substitute", substitutedValue);
	props.setProperty("file.global", globalizedValue);
	props.setProperty("file.resolved", resolvedValue);
	return props;
    }
    

    
    // Replaces the configured date substitutions and strips '>' characters
    private static String getSubstitutedValue(final String spec, Date date) throws IxpException
    {

	final Properties props = new Properties();
	
	final File logfilePropsFile = new File(LOGFILE_PROPS_FILE_NAME);
	// The substitution list comes from RemoteLogConfig, which reloads it when its store changes
	// and may throw IxpException.
	ArrayList substitutionAL = RemoteLogConfig.getSubstitutions();
	if(logfilePropsFile.exists())
	{
	  try
	  {
	    final FileInputStream fs = new FileInputStream(LOGFILE_PROPS_FILE_NAME);
	    props.load(fs);
	    fs.close();
	  }catch(Exception e){ e.printStackTrace(IxpLog.err); }
	}
	
    return getSubstitutedValue(spec, substitutionAL, date).replaceAll(">", "").trim();
    
  }
    
    private static String getSubstitutedValue(String spec, ArrayList substitutionAL, Date date)
    {
	return getSubstitutedValue(0, spec, substitutionAL, date);
    }

    /**
     * Finds the first list entry whose identifier occurs in spec and splits at its first
     * occurrence. It then recurses on the left and right parts and joins them around the formatted
     * date, so the inserted date text is never rescanned. For example, with pattern P, "a/$X/b"
     * becomes "a/" + date formatted by P + "/b".
     */
    private static String getSubstitutedValue(int recursionLevel, String spec, ArrayList substitutionAL, Date date)
    {
	// Past ten levels, the remaining text is returned as it stands, with any identifiers still in
	// it.
	if(recursionLevel>10) return spec;
	for (int i=0; i < substitutionAL.size(); i++)
	{
	    final  String[] st = (String[]) substitutionAL.get(i);
	    final  String str = st[0];
	    final  String fyFmt = st[1];
	    final int pos = spec.indexOf( str );
	    if(pos>=0)
	    {
		final  String left = spec.substring(0, pos);
		// An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which escapes
		// the public constructor.
		final  String replacement = new SimpleDateFormat(fyFmt).format(date);
		final  String right = spec.substring(pos+str.length());
		return getSubstitutedValue(recursionLevel+1, left, substitutionAL, date)+replacement+ getSubstitutedValue(recursionLevel+1, right, substitutionAL, date);
	    }

	}
	
	return spec;
    }
    
    /**
     * Replaces the first $$ reference and recurses on the text after it. Recursion ends when the
     * split returns the input itself as its left part. For example, with scope m1, "a/$$HOME/x"
     * looks up HOME^m1 and yields "a/" + value + "/x".
     */
    private static String getGlobalizedValue(String value, String run_machine) throws IxpException
    {
	String[] leftKeyRightArray = getLeftRightMiddleArray(value.trim());
	if(leftKeyRightArray[0].equals(value)) return value;
	String gval = getGlobal(run_machine, leftKeyRightArray[1]);
	return leftKeyRightArray[0] + gval + getGlobalizedValue(leftKeyRightArray[2], run_machine);
    }
    
    /**
     * Returns {left, name, right}. A braced name runs to the first '}'. An unbraced name is
     * checked for '/' first, then '\', then '.', so "$$A.b/c" gives the name "A.b" and the right
     * part "/c".
     */
    private static String[] getLeftRightMiddleArray(String value)
    {
	IxpLog.out.println("=====>getLeftRightMiddleArray():input="+value);
	int pos = value.indexOf("$$");
	if(pos==-1) return new String[] {value, "", ""}; //left, mid, right
	String left = value.substring(0,pos);
	String right = value.substring(pos+2);
	IxpLog.out.println("=====>getLeftRightMiddleArray():left="+left);
	IxpLog.out.println("=====>getLeftRightMiddleArray():remainder="+right);
	String middle = "";
	if(right.startsWith("{"))
	{
	    int pos2 = right.indexOf("}");
	    if(pos2==-1) 
	    {
		IxpLog.out.println("LogFile.getGlobalizedValue():unbalanced parentheses:"+value);
		// An unclosed brace makes the caller stop and leaves the reference unresolved.
		return new String[] {value, "", ""}; //left, mid, right
	    }
	    middle = right.substring(1, pos2);
	    right = right.substring(pos2+1);
	    IxpLog.out.println("=====>getLeftRightMiddleArray():middle="+middle);
	    IxpLog.out.println("=====>getLeftRightMiddleArray():right="+right);
	    return new String[] {left, middle, right}; //left, mid, right
	}
	else
	{
	    int i1 = right.indexOf("/");
	    if(i1>=0) 
	    {
		middle = right.substring(0,i1);
		right = right.substring(i1);
		return new String[] {left, middle, right}; //left, mid, right
	    }
	    int i2 = right.indexOf("\\");
	    if(i2>=0) 
	    {
		middle = right.substring(0,i2);
		right = right.substring(i2);
		return new String[] {left, middle, right}; //left, mid, right
	    }
	    int i3 = right.indexOf(".");
	    if(i3>=0) 
	    {
		middle = right.substring(0,i3);
		right = right.substring(i3);
		return new String[] {left, middle, right}; //left, mid, right
	    }
	    // With no delimiter, the whole remainder is the name and nothing follows it.
	    return new String[] {left, right, ""}; //left, mid, right
	    
	}

    }

  /**
   * An empty name, as in "$${}" or "$$/", yields "<EMPTY>". A name absent from the internal user's
   * global set yields "".
   */
  private static String getGlobal(String run_machine, String key) throws IxpException
  {
    if(key.length() == 0) return "<EMPTY>";
    key = key+"^"+run_machine;
    GlobalVariable g = IxpDaemon.getGVSetForInternal(User.getInternal()).get(key);
    if(g==null) return "";
    IxpLog.out.println("getGlobal():returning:"+ key +":" + g.getValue()+":");
    return g.getValue();
  }

    
    public static final void main(String[] args) throws Exception
    {
	// Needs RemoteLogConfig's store to be reachable, since substitution reloads it.
	System.out.println(getSubstitutedValue("$LOG/$$autodate", new Date()));
    }


}
