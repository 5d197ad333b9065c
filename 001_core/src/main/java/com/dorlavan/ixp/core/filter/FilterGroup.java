/*
 * Holds the set of full names (jobs, instances and their ancestors up to the site) that a set of
 * filters makes visible, together with a CRC32 fingerprint of that set. The constructors either
 * run each Filter's process into the group or copy a job-name set cached in AdminFGCacheEntry,
 * then add the site chain and compute the checksum. The user constructor builds from the user's
 * readable filters and then intersects that group with one more filter. include, hide, expand,
 * expandAll and collapse add or remove names along with their parents or children. Serialization
 * writes the checksum, the internor timestamp and the sorted names.
 */
package com.dorlavan.ixp.core.filter;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.KeepAllFilterGroup;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.SHS;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.CRC32;

//=========================================================================
// merging of Filters into a set of jobs
// knows how to convert parent/children requests to specific jobs
// to prevent long lists of children
//-------------------------------------------------------------------------

public class FilterGroup implements Externalizable{

  public static final FilterGroup KEEP_ALL = KeepAllFilterGroup.INSTANCE ;
  
  /**
   * Stays -1 until a checksum is computed, and getCRC32 reports that -1 as 1.
   */
  private long crc32 = -1 ;
  /**
   * Holds the group's content; keySet returns it typed as HashSet<String>, and it starts with
   * capacity 1000.
   */
  private SHS set = new SHS( 1000 ) ;
  /**
   * Cache of three-character instance suffixes built lazily by instanceNameOK. writeExternal never
   * writes it, and the no-arg constructor re-creates it empty on read.
   */
  private transient HashSet<String> autoservSet = new HashSet<String>() ;
  private long internorTimestamp = -1 ;
  /**
   * Optional restriction that is passed to each Filter and that expandAll uses to skip items
   * outside the set.
   */
  private transient HashSet<String> includeSet = null ;
  //========================================
  public FilterGroup(){}
  //========================================
  public FilterGroup( Site site, Filter filters[] ){
    // Goes through the caching constructor, using the context "- internal -" for logging and no
    // include restriction.
    this( site, filters, "- internal -", null ) ;
  }
  //========================================
  private FilterGroup( Site site, Filter filters[], boolean flag,
      HashSet<String> includeSet ) {
    this.includeSet = includeSet ;
    // With a null site the group stays empty and the checksum stays -1.
    if( site == null ) return ;  // top of tree very initial state
    internorTimestamp = site.getStringInternor().getTimeStamp() ;
    for( Filter filter : filters ) filter.process( site, this, includeSet ) ;
    // Adds the site's full name and its ancestors so the root of the tree is always present.
    include( site ) ;
    crc32 = calculateCRC32(this, site ) ;
  }
  //================================================
  public FilterGroup( Site site, Filter filters[], 
      String context, HashSet<String> includeSet ) {
    if( site == null ) return ;  // top of tree very initial state
    internorTimestamp = site.getStringInternor().getTimeStamp() ;
    // The restriction is kept only for a single filter whose owner is neither "ixpAdmin" nor "
    // ixp"; multi-filter groups and those owners are computed without it.
    if(
        filters.length == 1 && 
        ! filters[ 0 ].getOwner().equals( "ixpAdmin" ) && 
        ! filters[ 0 ].getOwner().equals( " ixp" ) 
    ) this.includeSet = includeSet ;
    FilterGroup fg = null ;
    int adminCacheHits = 0 ;
    for( Filter filter : filters ) {
      // For each filter, a cached job-name set is copied when one exists; otherwise the filter is
      // computed once and its result is cached for later groups.
      AdminFGCacheEntry afgce = AdminFGCacheEntry.getCacheEntry( filter ) ;
      if( afgce != null ) {
        adminCacheHits ++ ;
        // The cached set is shared between groups, so it is locked while its names are copied in.
        synchronized( afgce.getJobNameSet() ) {
          set.addAll( afgce.getJobNameSet() ) ;
        }
      } else {
        long ms = System.currentTimeMillis() ;
        // The per-filter group also includes the site and computes its own checksum, and the live
        // fg.keySet() object is what gets cached.
        fg = new FilterGroup( site, new Filter[]{ filter }, true, this.includeSet ) ;
        AdminFGCacheEntry.cacheOne( filter, fg.keySet() ) ;
        // Timing is logged only in the daemon, as prep-1:name, then + for a simple filter or -
        // otherwise, then context, result size and milliseconds.
        if( IxpDaemon.isIxpDaemon() ){
          String fs = filter.isSimpleFilter() ? "+" : "-" ;
          IxpLog.out.println
          (
              "prep-1:" + filter.getName() + fs + ":" +
              context + ":" + fg.set.size() + ":" + 
              ( System.currentTimeMillis() - ms ) + "ms"
          ) ;
        }
        synchronized( fg.set ) { set.addAll( fg.set ) ; }
      }
    }
    include( site ) ;
    crc32 = calculateCRC32( this, site ) ;
    filters = null ;
    fg = null ;
  }
  //========================================
  public FilterGroup( Site site, User user, Filter filter ) throws IxpException {
    // First builds the union of the user's readable filters, with the user's name as the log
    // context, and then narrows it by the extra filter below.
    this( site, user.getJobReadAggregate(), user.getName(), null ) ;
    if( site == null ) return ;
    internorTimestamp = site.getStringInternor().getTimeStamp() ;
    boolean tryDestroy = false ; 
    FilterGroup filterFG = null ;
    // Admin-owned filters use the shared cache. Any other filter is computed fresh each time, and
    // tryDestroy marks that temporary result for clearing afterwards.
    if( filter.getOwner().equals( "ixpAdmin" ) ) {
      AdminFGCacheEntry afgce = AdminFGCacheEntry.getCacheEntry( filter ) ;
      if( afgce == null ) {
        long ms = System.currentTimeMillis() ;
        filterFG = new FilterGroup( site, new Filter[]{ filter } ) ;
        AdminFGCacheEntry.cacheOne( filter, filterFG.keySet() ) ;
        IxpLog.out.println( "prep-2:" + filter.getName() + ":" +
            user.getName() + ":" + ( System.currentTimeMillis() - ms ) + "ms" ) ;
      } else {
        // An empty filter list gives a group holding only the site chain, which the cached names
        // are then added to. Its own checksum is reset because the group is used only for
        // intersection.
        filterFG = new FilterGroup( site, new Filter[ 0 ] ) ;  // fast
        filterFG.set.addAll( afgce.getJobNameSet() ) ;
        filterFG.crc32 = -1 ;
        IxpLog.out.println( "cycle-2:" + filter.getName() + ":" +
              user.getName() ) ;
      }
    } else {
      long ms = System.currentTimeMillis() ;
      filterFG = new FilterGroup( site, new Filter[]{ filter } ) ;
      IxpLog.out.println( "processing(2):" + filter.getName() + ":" +
            user.getName() + ":" + ( System.currentTimeMillis() - ms ) + "ms" ) ;
      tryDestroy = true ;
    }
    // Order matters: intersect first, then re-add the site chain, so the final checksum covers the
    // finished set.
    intersect( site, filterFG ) ;
    include( site ) ;
    crc32 = calculateCRC32( this, site ) ;
    // Only the uncached group is cleared; in the cache-miss admin path, filterFG's set is the
    // object that was handed to AdminFGCacheEntry.cacheOne and must stay intact.
    if( tryDestroy ) {
      filterFG.set.clear() ;
      filterFG = null ;
    }
  }
  //========================================
  public int size() { return set.size() ; }
  //========================================
  public void include( Manageable m ) {
    // Stops at the first name already present, on the assumption that its ancestors are already
    // there. Including a job adds the job, its instance and the site, but a sibling job added
    // afterwards adds only itself because its instance is already present.
    if( m == null ) return ;
    String fullName = m.getFullName() ;
    Object o = get( fullName ) ;
    if( o != null ) return ;
    put( fullName ) ;
    Manageable parent = m.getParent() ;
    if( parent != null ) include( parent ) ;
  }
  //========================================
  public Object get( Object key ) { 
    // Returns the key itself when present and null otherwise, giving a map-like lookup over the
    // set.
    return set.contains( key ) ? key : null ;
  }
  //========================================
  public boolean contains( Object key ) { 
    return set.contains( key ) ;
  }
  //========================================
  public Object put( Object key ) { 
    // Stores the key's toString() form, so non-String keys are held as their text.
    set.add( key.toString() ) ;
    return key ;
  }
  //========================================
  public Object remove( Object key ) { 
    return set.remove( key ) ;
  }
  //========================================
  public HashSet<String> keySet() {
    // Both keySet and values return the live set, not a copy, so changes made through them change
    // this group.
    return set ;
  }
  //========================================
  public Collection values() {
    return set ;
  }
  //========================================
  public void hide( Manageable m ) {
    // Removes the item and, recursively, every included descendant; checkMap records each full
    // name visited so that a name reached twice is not processed again.
    if( m == null ) return ;
    HashMap checkMap = new HashMap() ;
    hide( m, checkMap ) ;
  }
  //========================================
  private void hide( Manageable item, HashMap checkMap ) {
    Object okayHideYet = checkMap.get( item.getFullName() ) ;
    if( okayHideYet != null ) return ;
    checkMap.put( item.getFullName(), item.getFullName() ) ;
    String fullName = item.getFullName() ;
    Object o = get( fullName ) ;
    // When an item is not included, its children are not visited, so included descendants below an
    // excluded node stay in the set.
    if( o == null ) return ;
    Manageable children[] = item.getChildren() ;
    if( children != null ) {
      for( Manageable child : children ) {
        if( child != null ) hide( child, checkMap ) ;
      }
    }
    // The item is removed only after its children, because the presence check above gates the
    // descent.
    remove( fullName ) ;
  }
  //============================================
  public boolean isIncluded( Manageable item ) {
    return get( item.getFullName() ) != null ;
  }
  //============================================
  public void expandAll( Manageable item ) {
    // Recursion is capped at depth 100.
    expandAll( item, 0 ) ;
  }
  //============================================
  public void expand( Manageable item ) {
    // Adds the item with its ancestors plus its direct children, but no deeper.
    if( item == null ) return ;
    include( item ) ;
    Manageable children[] = item.getChildren() ;
    if( children == null ) return ;
    for( Manageable child : children ) {
      if( child == null ) continue ;
      include( child ) ;
    }
  }
  //============================================
  private void expandAll( Manageable item, int depth ) {
    if( item == null ) return ;
    if( depth > 100 ) return ;
    // With a restriction set, any non-Site item not listed there is skipped along with its whole
    // subtree; a Site always passes.
    if( includeSet != null && ! ( item instanceof Site ) ) {
      if( ! includeSet.contains( item.getFullName() ) ) return ;
    }
    include( item ) ;
    Manageable children[] = item.getChildren() ;
    if( children == null || children.length <= 0 ) return ;
    for( Manageable child : children ) {
      if( child == null ) continue ;
      expandAll( child, depth + 1 ) ;
    }
  }
  //============================================
  
  public void collapse( Manageable item ) {
    // Hides every descendant of the item but keeps the item itself; one checkMap is shared across
    // all the children.
    if( item == null ) return ;
    HashMap checkMap = new HashMap() ;
    Manageable children[] = item.getChildren() ;
    if( children == null ) return ;
    for( Manageable child : children ) {
      if( child == null ) continue ;
      hide( child, checkMap ) ;
    }
  }
  //============================================
  public void intersect( Site site, FilterGroup subGroup ) {
    // Keeps only the names also present in subGroup and then recomputes the checksum.
    set.retainAll( subGroup.set ) ;
    crc32 = calculateCRC32( this, site ) ;
  }
  //============================================
  private static long calculateCRC32( FilterGroup fg, Site site ) {
    CRC32 crc32 = new CRC32() ;
    Collection c = fg.values() ;
    int size = fg.values().size() ;
    // The pooled array may be longer than size; its extra slots hold Integer.MAX_VALUE, and only
    // the first size slots are sorted and hashed.
    int a[] = FGIntArray.get( fg.values().size() ) ;
    int ix = 0 ;
    try {
      for( Iterator it = c.iterator(); it.hasNext(); ) {
        a[ ix ++ ] = ( (String)it.next() ).hashCode() ;
      }
    } catch( ThreadDeath td ) {
      throw td ;
    } catch( Throwable t ) {
      t.printStackTrace( IxpLog.out ) ;
    }
    Arrays.sort( a, 0, size ) ;
    // CRC32.update(int) uses only the low eight bits of its argument, so each name hash
    // contributes one byte.
    for( int i = 0; i < size; i++ ) crc32.update( a[ i ] ) ;
    Instance instance[] = site.getInstanceArray() ;
    Arrays.sort( instance );
    for( int i = 0; i < instance.length; i++ ) {
      if( fg.get( instance[ i ].getFullName() ) == null ) continue ;
      // Each load time enters as the bytes of its decimal string form.
      crc32.update( ( "" + instance[ i ].getLastJobLoadTime() ).getBytes());
    }
    // The array goes back to the pool once hashing is done.
    FGIntArray.recycle( a ) ;
    return crc32.getValue() ;
  }
  //============================================
  public long getCRC32() {
    // A CRC32 value is never negative, so abs changes only the unset -1, which is reported as 1.
    return Math.abs( crc32 ) ;
  }
  //============================================
  public void readExternal(ObjectInput in) 
      throws IOException, ClassNotFoundException {
    // Fields are read in the order writeExternal writes them: checksum, timestamp, count, then the
    // names.
    crc32 = in.readLong() ;
    internorTimestamp = in.readLong() ;
    int size = in.readInt() ;
    // Sized at twice the name count plus one.
    set = new SHS( ( size*2 ) + 1 ) ;
    for( int i = 0; i < size; i++ ) {
      String s = in.readUTF() ;
      set.add( s ) ;
    }
  }
  //=================================================
  public void writeExternal(ObjectOutput out) 
       throws IOException {
    out.writeLong( crc32 ) ;
    out.writeLong( internorTimestamp ) ;
    // The names are sorted so that the same content always produces the same stream.
    Object array[] = values().toArray() ;
    Arrays.sort( array ) ;
    out.writeInt( array.length ) ;
    for( int i = 0 ; i < array.length; i++ ) {
      out.writeUTF( (String)array[ i ] ) ;
    }
  }
  //==================================================
  public boolean instanceNameOK( String instance ) {
    // Suffixes are cached on the first call that finds any; if no name contains '^', the set is
    // scanned again on every call. The cache is not rebuilt when the set later changes.
    if( autoservSet.size() > 0 ) return autoservSet.contains( instance.toUpperCase() ) ;
    Iterator it = keySet().iterator() ;
    while( it.hasNext() ) {
      String name = (String)it.next() ;
      int ix = name.indexOf( '^' ) ;
      if( ix < 0 ) continue ;
      // Takes the last three characters of the whole name in upper case, so "job^xyz" yields
      // "XYZ".
      String autoserv = name.substring( name.length() - 3 ).toUpperCase() ;
      autoservSet.add( autoserv ) ;
    }
    return autoservSet.contains( instance.toUpperCase() )  ;
    
  }
  //=====================================
  public long getInternorTimestamp(){ return internorTimestamp ; }
  //=====================================
  public void retire() {
    // After this call set is null, and any later method that touches the set throws
    // NullPointerException.
    set.retire() ;
    set = null ;
  }
  //=====================================
  HashSet<String> getIncludeSet(){ return includeSet ; }

  /**
   * Shows List.toArray filling a caller-supplied array of matching length: array2 is reused and
   * prints 0:one and 1:two.
   */
  public static final void main( String args[] ) {
    String array2[] = new String[ 2 ] ;
    for( int i = 0; i < array2.length; i++ ) array2[ i ] = "" + i ;
    ArrayList<String> list = new ArrayList<String>() ;
    list.add( "one" ) ;
    list.add( "two" ) ;
    String array[] = list.toArray( array2 ) ;
    for( int i = 0; i < array.length; i++ ) System.out.println( i+ ":" + array[i] );
  }
  //=====================================================
}
