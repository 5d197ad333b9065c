/*
 * Relative path pieces for the config tree. Directory prefixes end with "/" and the ETC_ entries
 * are built on ETC, so names join by plain concatenation: ETC_USER + "x" + DOT_CONF gives
 * "etc/user/x.conf". The remaining constants are fixed file names and file extensions that start
 * with a dot.
 */
package com.dorlavan.ixp.core.config;

public class Config {
    
    /**
     * ConfigDataMgr.removeDirectory only removes directories whose path starts with DAT_USER and
     * is longer than it.
     */
    public static final String DAT_USER            = "dat/user/";
    public static final String DAT_GROUP           = "dat/group/";
    
    public static final String ETC                 = "etc/";

    public static final String ETC_INSTANCE        = ETC + "instance/";
    public static final String ETC_USER            = ETC + "user/";
    public static final String ETC_GROUP           = ETC + "group/";
    public static final String ETC_USERCOMMAND     = ETC + "userCommand/";
    public static final String ETC_HIDE            = ETC + "hide/";

    public static final String ALARM_PK_DOT_LST    = "alarm_pk.lst";
    public static final String CLI_DOT_CONF        = "cli.conf";
    public static final String FORECAST_DOT_PROPS  = "forecast.props";
    public static final String GUI_DOT_CONF        = "gui.conf";
    public static final String IXP_DOT_CONF        = "ixp.conf";
    public static final String MOTD                = "motd";
    public static final String PROPS               = "props";
    public static final String SE_PK_DOT_LST       = "se_pk.lst";
    public static final String SERVER_DOT_CONF     = "server.conf";
    public static final String MIGRATION_DOT_CONF  = "migration.conf";
    public static final String RUNLOG_DOT_CONF     = "runlog.conf";
    
    public static final String DOT_CONF            = ".conf";
    public static final String DOT_FTR             = ".ftr";
    public static final String DOT_MBR             = ".mbr";
    public static final String DOT_RPT             = ".rpt";

}
