/*
 * Defines a filter that targets one item by its full name and describes itself as
 * ".job=<fullName>". It can be built from a name and owner together with either a full name or a
 * Manageable, or from Properties through the ".job" key. isDynamic always returns false. After
 * default deserialization, readObject calls setPostedImage. preprocess does nothing.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Properties;

public class JobFilter extends Filter {

  /**
   * Full name of the single item this filter targets.
   */
  private final String fullName ;

  public JobFilter( String name, String owner, String fullName ) throws IxpException {
    super( "JobFilter", name, owner ) ;
    this.fullName = fullName ;
    setDescription( "Job Filter: " + fullName ) ;
  }

  public JobFilter( String name, String owner, Manageable m ) throws IxpException {
    super( "JobFilter", name, owner ) ;
    this.fullName = m.getFullName() ;
    setDescription( "Job Filter: " + fullName ) ;
  }

  public JobFilter( Properties p ) {
    super( p ) ;
    // When the ".job" property is absent fullName is null, and filterString then yields
    // ".job=null".
    fullName = p.getProperty( ".job" ) ;
  }
  //========================================
  public String filterString(){
    return ".job=" + fullName ;
  }
  //========================================
  public boolean isDynamic(){
    return false ;
  }
  //========================================
  public String getFullName(){ return fullName ; }
  //=======================================
  private void readObject(ObjectInputStream in) 
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Runs setPostedImage only after defaultReadObject has restored the fields.
    setPostedImage() ;
  }
  //========================================
  public void preprocess( Site site, FilterGroup fg, HashSet<String> includeSet ){
    // stub
  }
  //=======================================
}
