/*
 * Holds one substitution entry (source, target, JIL attribute, match and replacement) and converts
 * it to and from a numbered group of IXP_MIGRATION_Z keys. The number is zero-padded to at least
 * two digits. A key with no suffix marks that the group exists, and setFromProperties uses this
 * marker to decide between loading the entry and clearing it.
 */
package com.dorlavan.ixp.uiat.migration;

import java.util.Properties;

/** Class for holding one substitution entry
 */
public class MigrationSubstitution
{
  private String                source = "";
  private String                target = "";
  private String                jilAttribute = "";
  private String                match = "";
  private String                replacement = "";

  void                          clear()
  {
    replacement = "";
    match       = "";
    jilAttribute= "";
    target      = "";
    source      = "";
  }

  /**
   * The JIL attribute is not checked here, so an entry whose only non-blank field is the attribute
   * counts as inactive and is not saved.
   */
  boolean                       isActive()
  {
    return  source.trim().length() > 0 || target.trim().length() > 0 ||
            match.trim().length() > 0 || replacement.trim().length() > 0;
  }

  /**
   * The replacement may be blank, while the other four fields must each contain non-whitespace
   * text.
   */
  boolean                       isValid()
  {
    return  source.trim().length() > 0 && target.trim().length() > 0 && jilAttribute.trim().length() > 0 && match.trim().length() > 0;
  }

  public void                   setProperties( Properties properties, int number)
  {
    // Inactive entries write nothing, not even the marker key, so they read back as cleared.
    if( !isActive() )
      return;
    String                      tempString;
    // Pads single digits only: 3 becomes "03", while 12 stays "12" and 123 stays "123".
    tempString                  = "" + number;
    if( tempString.length() == 1)
      tempString                = "0" + number;
    // The empty-valued marker key is written so that setFromProperties finds a non-null value for
    // this number.
    properties.put( "IXP_MIGRATION_Z" + tempString, "" );
    properties.put( "IXP_MIGRATION_Z" + tempString + "_SOURCE", source.trim());
    properties.put( "IXP_MIGRATION_Z" + tempString + "_TARGET", target.trim());
    properties.put( "IXP_MIGRATION_Z" + tempString + "_ATTRIBUTE", jilAttribute.trim() );
    properties.put( "IXP_MIGRATION_Z" + tempString + "_MATCH", match.trim());
    properties.put( "IXP_MIGRATION_Z" + tempString + "_REPLACE", replacement.trim() );
  }

  public void                  setFromProperties( Properties properties, int number)
  {
    String                      tempString;
    tempString    = "" + number;
    if( tempString.length() == 1)
      tempString              = "0" + number;
    // A missing marker resets all fields, so a reused object does not keep an earlier entry's
    // values.
    if( properties.getProperty( "IXP_MIGRATION_Z" + tempString) == null)
    {
      clear();
      return;
    }
    source    = properties.getProperty( "IXP_MIGRATION_Z" + tempString + "_SOURCE", "").trim();
    target    = properties.getProperty( "IXP_MIGRATION_Z" + tempString + "_TARGET", "").trim();
    jilAttribute  = properties.getProperty( "IXP_MIGRATION_Z" + tempString + "_ATTRIBUTE", "" ).trim();
    match     = properties.getProperty( "IXP_MIGRATION_Z" + tempString + "_MATCH", "").trim();
    replacement = properties.getProperty( "IXP_MIGRATION_Z" + tempString + "_REPLACE", "").trim();
  }


  public String getSourceAutoserv() {
    return source;
  }

  /**
   * The setters store values untrimmed; trimming happens in isActive, isValid and setProperties.
   */
  public void setSourceAutoserv( String source ) {
    this.source = source;
  }

  public String getTargetAutoserv() {
    return target;
  }

  public void setTargetAutoserv( String target) {
    this.target = target;
  }

  public String getJilAttribute() {
    return jilAttribute;
  }

  public void setJilAttribute( String jilAttribute ) {
    this.jilAttribute = jilAttribute;
  }

  public String getMatch() {
    return match;
  }

  public void setMatch( String match ) {
    this.match = match;
  }

  public String getReplacement() {
    return replacement;
  }

  public void setReplacement( String replacement ) {
    this.replacement = replacement;
  }
}
