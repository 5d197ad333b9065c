/*
 * Parses and matches two-part patterns written as name^instance, where one NameMatch tests a job's
 * name and the other tests the name of that job's instance; a job passes only when both parts
 * accept. A missing instance part or an instance part of "*" becomes NameMatch.MATCH_ALL. parse
 * turns a comma-separated list into an array of these matchers. Serialization writes the instance
 * expression before the name expression, and readExternal reads them back in that same order.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.job.Job;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

//=============================================
// Parses and allows matching of strings in the
// format nameMatch^instanceMatch
//---------------------------------------------
public class CompoundNameMatch implements Externalizable{

  /**
   * Returned by parse whenever the list has no tokens, so callers get an empty array rather than
   * null.
   */
  public static final CompoundNameMatch[] EMPTY_COMPOUND_NAME_MATCH_ARRAY = 
  	new CompoundNameMatch[0] ;
  
  private NameMatch nameNM ;
  private NameMatch instanceNM ;
  //============================================
  public CompoundNameMatch(){}
  public CompoundNameMatch( NameMatch nm,  NameMatch inst ) {
    nameNM = nm ;
    instanceNM = inst ;    
  }
  //============================================
  CompoundNameMatch( NameMatch name ){
    this( name.toString() ) ;
  }
  //---------------------------------
  CompoundNameMatch( String name ) {
    // A trailing "^*" is dropped first, so "abc^*" becomes "abc", yields one token and takes the
    // MATCH_ALL branch below, the same result as plain "abc".
    if( name.endsWith( "^*" ) ) name = name.substring( 0, name.length() - 2 ) ;
    String tokens[] = NameMatch.getTokens( name, '^', true ) ;
    nameNM = NameMatch.getInstance( tokens[ 0 ] ) ;
    if( tokens.length == 1 ) {
      instanceNM = NameMatch.MATCH_ALL ;
    } else {
      // An explicit "*" maps to the shared MATCH_ALL rather than to a new parsed pattern.
      if( tokens[ 1 ].equals( "*" ) ) instanceNM = NameMatch.MATCH_ALL ;
      else instanceNM = NameMatch.getInstance( tokens[ 1 ] ) ;
    }
  }
  //============================================
  public boolean accept( Job job ) {
    // Both parts must accept; the instance part reads the name of job.getInstance(), so the job
    // needs an instance.
    return 
        nameNM.accept( job.getName() ) && 
        instanceNM.accept( job.getInstance().getName() ) ;
  }
  //============================================
  public boolean accept ( String name, String instanceName ) {
    return nameNM.accept( name ) && instanceNM.accept( instanceName ) ;
  }
  //============================================
  public String toString() {
    // Always joins both parts with '^', so a matcher built from plain "abc" still prints with an
    // instance part.
    return nameNM.toString() + '^' + instanceNM.toString() ;
  }
  //============================================
  public NameMatch getNameMatch() {
    // Builds one new NameMatch from the combined "name^instance" text rather than returning either
    // stored part.
    return NameMatch.getInstance( toString() ) ;  
  }
  //============================================
  public NameMatch getNameNM() { return nameNM ; }
  //=============================================
  public NameMatch getInstanceNM() { return instanceNM ; }
  //=============================================
  public static CompoundNameMatch[] parse( String csv ) {
    String tokens[] = NameMatch.getTokens( csv, ',', true ) ;
    if( tokens.length == 0 ) return EMPTY_COMPOUND_NAME_MATCH_ARRAY ;
    CompoundNameMatch array[] = new CompoundNameMatch[ tokens.length ] ;
    for( int i = 0; i < array.length; i++ ) {
      array[ i ] = new CompoundNameMatch( tokens[ i ] ) ;
    }
    return array ;
  }
  //=============================================
  public void readExternal(ObjectInput in) 
      throws IOException, ClassNotFoundException {
    // The read order must mirror writeExternal: the instance expression comes first, then the name
    // expression.
    String instanceStr = in.readUTF() ;
    String nameStr = in.readUTF() ;
    instanceNM = NameMatch.getInstance( instanceStr ) ;
    nameNM = NameMatch.getInstance( nameStr ) ;
  }
  //=============================================
  public void writeExternal(ObjectOutput out) 
      throws IOException {
    // Writes getExpr() rather than toString(), and readExternal rebuilds each part from that text
    // through NameMatch.getInstance.
    out.writeUTF( instanceNM.getExpr() ) ;
    out.writeUTF( nameNM.getExpr() ) ;
  }
  //=============================================
}
