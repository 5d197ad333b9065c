/*
 * Builds one process-wide property set when the class loads. It takes environment variables with
 * upper-cased keys, lays JVM system properties over them, then adds derived entries and the lines
 * of etc/ixp.env under ixp.home. It prints every entry sorted by key, and getProperties hands out
 * copies while put changes the shared set.
 */
package com.dorlavan.ixp.core.util;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class Environment {

	private final static Properties PROPS = new Properties();

	static {
		try {
			try {
				// Keys are upper-cased before system properties are added, so a system property
				// with the same upper-case key replaces the variable.
				PROPS.putAll(System.getenv());
				Properties p= new Properties();
				Enumeration keysEnum=PROPS.keys();
				while (keysEnum.hasMoreElements()){
					String key = keysEnum.nextElement().toString();
					Object value=PROPS.get(key);
					p.put(key.toUpperCase(), value);
				}
				PROPS.clear();
				PROPS.putAll(p);
				PROPS.putAll(System.getProperties());
				// Properties rejects null values, so if ixp.home or either catalina property is
				// unset, put throws NullPointerException; the RuntimeException handler below then
				// skips the rest of the derived entries, CLASSPATH included.
				String ixpHome=(String)PROPS.get("ixp.home");
				PROPS.put("IXP_HOME",ixpHome);
				String catalinaBase = (String)PROPS.get("catalina.base");
				PROPS.put("CATALINA_BASE",catalinaBase);
				String catalinaHome = (String)PROPS.get("catalina.home");
				PROPS.put("CATALINA_HOME",catalinaHome);
				String webInfLib=catalinaBase+File.separator+"webapps"+File.separator+"ixp"+File.separator+"WEB-INF"+File.separator+"lib";
				String catalinaLib=catalinaBase+File.separator+"lib";
				String commonLib=catalinaHome+File.separator+"lib";
				try{
					// running inside Eclipse: derive library paths from class locations
					if (PROPS.getProperty("catalina.base","").toString().contains("org.eclipse")){
						webInfLib=Environment.class.getResource("Environment.class").getPath().substring(6).split("WEB-INF")[0]+"WEB-INF/lib";
						catalinaLib=HttpServletRequest.class.getResource("HttpServletRequest.class").getPath();
						catalinaLib=catalinaLib.substring(6,catalinaLib.indexOf("/lib/"))+"/lib";
					}
				}catch(Throwable t){
					t.printStackTrace(IxpLog.out);
				}
				String classpath=webInfLib+File.separator+"ixp.jar"+File.pathSeparator
						+commonLib+File.separator+"jtds-1.2.jar"+File.pathSeparator
						+catalinaLib+File.separator+"jtds-1.2.jar"+File.pathSeparator
						+webInfLib+File.separator+"jtds-1.2.jar"+File.pathSeparator
						+webInfLib+File.separator+"ojdbc5.jar"+File.pathSeparator
						+webInfLib+File.separator+"classes12.jar"+File.pathSeparator
						+catalinaLib+File.separator+"jconn3.jar"+File.pathSeparator
						+webInfLib+File.separator+"jconn3.jar";
				PROPS.put("CLASSPATH", classpath);
			} catch (RuntimeException e) {
				e.printStackTrace(IxpLog.err);
			}
			String fileName = System.getProperty("ixp.home")+File.separator+"etc"+File.separator+"ixp.env";
			if (new File(fileName).exists()) {
				FileReader fileReader = new FileReader(fileName);
				LineNumberReader reader = new LineNumberReader(fileReader);
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					int idx = line.indexOf("=");
					if (idx == -1) {
						continue;
					}
					// The line is split at the first '=' only, so values may contain '='; later
					// lines replace earlier entries with the same key.
					String key = line.substring(0, idx).toUpperCase();
					String val = line.substring(idx + 1);
					PROPS.put(key, val);
				}
				reader.close();
			}
			else{
				IxpLog.out.println("Warning: no etc/ixp.env found");
			}
		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace(IxpLog.out);
		}
		String arr[]=PROPS.keySet().toArray(new String[0]);
		Arrays.sort(arr);
		for (String ks:arr){
			IxpLog.out.println("Environment:"+ks+"="+PROPS.get(ks));
		}
	}

	public static void put(String env, String value) {
		PROPS.put(env, value);
	}

	public static Properties getProperties() {
		// Returns a clone, so callers can change the result without touching the shared set.
		return (Properties) (PROPS.clone());
	}

}
