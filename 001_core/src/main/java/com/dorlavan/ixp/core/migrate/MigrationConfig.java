/*
 * Holds migration settings as properties: the constructor fills in defaults, load overlays
 * whatever MigrationConfigData has stored, and save writes the properties back, for admin users
 * only.
 */
package com.dorlavan.ixp.core.migrate;

import com.dorlavan.ixp.core.config.concrete.MigrationConfigData;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.user.User;

import java.io.File;
import java.util.Properties;

public class MigrationConfig
    extends Properties {
  /**
   * A path under the ixp.home system property, read once when the class loads.
   */
  public static final String CONFIG_FILE_NAME =
      System.getProperty("ixp.home") + File.separator + "etc" + File.separator + "migrate.conf";

  public static final MigrationConfig load(User user)
      throws IxpException {
    MigrationConfig config = new MigrationConfig();
    MigrationConfigData config_data = new MigrationConfigData();

    if (!config_data.exists()) {
      return config;
    }
    Properties props = config_data.getContentAsProperties(User.getInternal());

    config.putAll(props);

    if (config.getProperty("IXP_MIGRATION_EXCLUSION_RULE_SET", "").trim().length() == 0) {
      config.put("IXP_MIGRATION_EXCLUSION_RULE_SET", "<none>");
    }
    return config;
  }

  public static final Boolean save(User user,
      MigrationConfig config)
      throws IxpException {
    // Non-admin users get a security exception before anything is written; the result is true
    // whenever no exception is thrown.
    if (!user.getIxpAdminPrivilegeB()) {
      throw new IxpSecurityException();
    }
    MigrationConfigData config_data = new MigrationConfigData();
    config_data.saveProperties(user, config);
    return true;
  }

  public MigrationConfig() {
    put("IXP_MIGRATION_ENABLED", "false");
    put("IXP_MIGRATION_JIL", " jil");
    put("IXP_MIGRATION_SYNTAX_CHECKER", "jil -V syntax");
    put("IXP_MIGRATION_EXCLUSION_RULE_SET", "<none>");
    put("IXP_MIGRATION_JIL_CONVERSION_SCRIPT", "");
    put("IXP_MIGRATION_GLOBAL_CONVERSION_SCRIPT", "");
    put("IXP_MIGRATION_CALENDAR_CONVERSION_SCRIPT", "");
    put("IXP_MIGRATION_REMOVAL_DAYS", "30");
  }

  /**
   * Only the exact text true after trimming enables migration; the default is false.
   */
  public boolean isMigrationEnabled() {
    return getProperty("IXP_MIGRATION_ENABLED", "false").trim().equals("true");
  }
}
