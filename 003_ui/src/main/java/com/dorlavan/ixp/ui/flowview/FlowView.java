package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.preference.PreferenceListener;
import com.dorlavan.ixp.ui.preference.PreferenceUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class FlowView extends JPanel implements PreferenceListener,
                                                SiteListener, NameListener {

  /*
   *Print
   */
  private static final int DEFAULT_PRINT_WIDTH=612;
  private static final int DEFAULT_PRINT_HEIGHT=782;  
  
  private static final Object NAME_SELECTED_LOCK = new Object();

  private static boolean DND_ENABLED = false;
  private IxpUI ixpUI = null;

  public static boolean isDndEnabled() {
    return DND_ENABLED;
  }

  public static void setDndEnabled(boolean dndEnabled) {
    DND_ENABLED = dndEnabled;
  }

  /**
   * The scrollPane instance.
   */
  private JScrollPane scrollPane = new JScrollPane();

  /**
   * Gets the scrollPane instance.
   *
   * @return the scrollPane instance
   */
  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /*
   * Snapshot of current display.
   */
  private FVSnapshot currentSnapshot = null;
  private String currentManageableName = null;
  private boolean firstSiteUpdate = true;
  private boolean printGridOn = false;
  public boolean isPrintGridOn() {
    return printGridOn;
  }
  
  private boolean preferenceUpdate = false;
  private FlowView instance;

  /**
   * The drawing area in the flowview
   */
  private FVDrawingArea pertDA = null;
  public FVDrawingArea getPertDA()
  {
    return pertDA;
  }
  
  private Site site = null;

  private double scale = 1.0d; // default scale

  private BufferedImage bufferedImage = null;

  /**
   * The initial values differ (-2 and -1), so the first update is always treated as a shape
   * change. unsetLastShapeCRC restores them.
   */
  private long lastShapeCRC = -2;
  private long currentShapeCRC = -1;

  String lastSelectedName = "";

  public FlowView(IxpUI ixpUI) {
    super(new BorderLayout());
    instance = this;
    this.ixpUI = ixpUI;

    // Create a scrollpane
    scrollPane.getVerticalScrollBar().setUnitIncrement(30);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
    scrollPane.setBorder(new EtchedBorder());
    add(scrollPane, BorderLayout.CENTER);

    scrollPane.getVerticalScrollBar().addAdjustmentListener(
      new AdjustmentListener(){
      public void adjustmentValueChanged(AdjustmentEvent evt){
        if(evt.getValueIsAdjusting()) return;
        scrollPane.repaint();
      }
    });

    scrollPane.getHorizontalScrollBar().addAdjustmentListener(
      new AdjustmentListener(){
      public void adjustmentValueChanged(AdjustmentEvent evt){
        if(evt.getValueIsAdjusting()) return;
        scrollPane.repaint();
      }
    });
  }

  /**
   * preferenceUpdate
   */
  public void preferenceUpdate() {
    // The scroll bars are reset only when exactly one item is selected. The snapshot is cleared so
    // that the rebuild cannot reuse it.
    String[] selected = getIxpUI().getUIContext().getSelected();
    if (selected != null && selected.length == 1) {
      scrollPane.getHorizontalScrollBar().setValue(0);
      scrollPane.getVerticalScrollBar().setValue(0);
    }
    preferenceUpdate = true;
    currentSnapshot = null;
    rebuildView();
  }

  /**
   * Set the current snapshot
   * @param snapshot
   */
  void setSnapshot(FVSnapshot snapshot) {
    currentSnapshot = snapshot;
  }

  /**
   * Method to get the current snapshot
   * @return current snapshot
   */
  public FVSnapshot getSnapshot() {
    return currentSnapshot;
  }

  /**
   * Method called when a manageable is selected. This updates the flowView to
   * show the item if it is part of the pert.
   *
   * @param names names of the selected manageables
   */
  public void nameSelected(String[] names) {
    nameSelected(names, false);
  }

  /**
   * Method called when a manageable is selected. This updates the flowView to
   * show the item if it is part of the pert.
   *
   * @param names names of the selected manageables
   */
  public void nameSelected(String[] names, boolean force) {
    // The lock is static, so selections are serialised across all FlowView instances.
    synchronized (NAME_SELECTED_LOCK) {
      nameSelectedx(names, force);
    }
  }

  /**
   * This is the actual method that shows the selected job.
   *
   * @param names names of the selected manageables
   */
  private void nameSelectedx(String[] names, boolean force) {
    String name = "";
    if (names.length != 0) {
      name = names[0];
    }

    // if the selected job is the same job - it may need to be scrolled
    // into view - check for this and return
    if (lastSelectedName.equals(name)) {
      scrollPane.validate();
      repaint();
      return;
    }
    lastSelectedName = name;
    
    boolean ignore = false;
    int x = 0;
    int y = 0;
    // Unless forced, a view smaller than 50 pixels in either direction skips scrolling and
    // repainting. Even so, the name is still stored as current, because the next line overwrites
    // the empty string.
    if (!force) {
      x = (int)getVisibleRect().getWidth();
      y = (int)getVisibleRect().getHeight();
      if (x < 50 || y < 50) {
        ignore = true;
        this.currentManageableName = "";
      }
    }
    currentManageableName = name;
    if (name.equals("")) {
      if (!ignore) {
        repaint();
      }
      return;
    }

    // update job window
    if (false) {
      IxpJUI.getInstance(getIxpUI()).runNow();
    }

    if (getSnapshot() == null) {
      repaint();
      return;
    }

    if (!ignore) {
      // find position of current icon on view, offset this position by the
      // current scroll bar position
      int xValue = 0;
      int yValue = 0;
      try {
        xValue = scrollPane.getHorizontalScrollBar().getValue();
      }
      catch (NullPointerException e) {
      }
      ;
      try {
        yValue = scrollPane.getVerticalScrollBar().getValue();
      }
      catch (NullPointerException e) {
      }
      ;

      Point xy = new Point(xValue, yValue);
      Rectangle vr = scrollPane.getViewport().getViewRect();

      // get the current viewPosition of the named object
      Point xy2 = new Point(xy.x, xy.y);
      xy2 = getSnapshot().getViewPosition(xy2, vr, scale);

      // scale for checking to see if the position is in the viewPosition
      xy2 = new Point( (int) (xy2.getX() * scale), (int) (xy2.getY() * scale));
      // A second point one pixel further along is also tested, so an icon whose origin lies just
      // on the view edge still counts as visible.
      Point xy2b = new Point( (int) (xy2.getX() + 1d), (int) xy2.getY() + 1);

      // if the object is not in the view, make it so
      if (!vr.contains(xy2) && !vr.contains(xy2b)) {
        Rectangle r = getScrollPane().getViewport().getBounds();
        x = (int)r.getWidth();
        y = (int)r.getHeight();

        // The icon is centred in the viewport, clamped so the view position never goes negative.
        xy2.x = Math.max(0, xy2.x - x / 2);
        xy2.y = Math.max(0, xy2.y - y / 2);
        scrollPane.getViewport().setViewPosition(xy2);
        scrollPane.validate();
      }
    }

    // repaint the screen
    repaint();
  }

  /** {@inheritDoc} */
  public void siteUpdate(Site site) {
    boolean hide = getIxpUI().getBooleanProperty( ".prop.ixpjui.flowview.hide", false);
    if( hide)
    {
      unsetLastShapeCRC();
      return;
    }
    siteUpdatex(site);
  }

  public void siteUpdatex(Site site) {
    siteUpdatey( site);
  }

  /**
   * The previous CRC is kept so that it can be told whether the shape changed. When it is
   * unchanged, only the timing has changed, and the selected job is shown again in the same place.
   */
  public void siteUpdatey(Site site) {

    // if the site has the same crc value as the last update only the time have
    // changed. Get the current selected job and find it in the new site.
    // Reset the screen position to show the same job in the same place.

    long lastCRC = currentShapeCRC;
    currentShapeCRC = site.getShapeCRC();
    siteUpdate(site, false);

    if( IxpJUI.getInstance( getIxpUI()).isZoomFit())
    {
      zoomFit();
    }
    else if (lastCRC != currentShapeCRC) {
      String[] jobs = getIxpUI().getUIContext().getSelected();
      if (jobs == null || jobs.length != 1) {
      }
      else {
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        setScale(getScale());
        nameSelected(jobs);
      }
    }
    else {
      setScale(getScale()); // could be ZOOM_FIT
    }

    // lastShapeCRC is compared before it is overwritten below. With nothing selected, a shape
    // change resets the view to the origin.
    if (lastShapeCRC != site.getShapeCRC()) {
      if (getIxpUI().getUIContext().getSelected().length == 0) {
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        repaint();
      }
    }
    lastShapeCRC = currentShapeCRC;
  }

  /**
   * Method siteUpdate
   * @param site Site
   */
  public void siteUpdate(Site site, boolean zoomOnly) {
    // The preference and name listeners are registered once, on the first site update rather than
    // in the constructor.
    if (firstSiteUpdate) {
      firstSiteUpdate = false;
      PreferenceUI.getInstance(getIxpUI()).addListener(this);
      getIxpUI().getUIContext().addNameListener(this);
    }

    // With zoomOnly, re-selecting the current combo item lets its listeners react, and then the
    // site is processed through the normal single-argument path.
    if (zoomOnly) {
      JComboBox zoomCB = IxpJUI.getInstance(getIxpUI()).getZoomCB();
      zoomCB.setSelectedItem(zoomCB.getSelectedItem());
      siteUpdate(site);
      return;
    }

    this.site = site;

    if (!zoomOnly) {
      // scroll bar isn't going to work when the FlowView is tiny...
      int i = (int)getVisibleRect().getWidth();
      int ii = (int)getVisibleRect().getHeight();
      // Below 50 pixels the update is abandoned. The CRCs are reset so the next update is treated
      // as a shape change.
      if (i < 50 || ii < 50) {
        unsetLastShapeCRC();
        return;
      }
    }

    FVSnapshot sn = getSnapshot();
    if (sn == null || site != sn.getSite()) {
      resetSnapshot();
    }
    if (!zoomOnly) {
      rebuildView();
    }
  }

  public void unsetLastShapeCRC() {
    lastShapeCRC = -2;
    currentShapeCRC = -1;
  }

  /**
   * resetSnapshot
   */
  void resetSnapshot() {
    if (site == null) {
      return;
    }

    // After a preference change, a new snapshot is always built, even when the shape is unchanged.
    if (preferenceUpdate) {
      preferenceUpdate = false; // don't try and reuse the old snapshot
      setSnapshot(new FVSnapshot(site, getIxpUI()));
      return;
    }

    if ( (currentSnapshot == null) || (site == null)) {
      setSnapshot(new FVSnapshot(site, getIxpUI()));
      return;
    }

    try {
      // With an unchanged shape, the existing icons are kept and rebound to the new site's
      // manageables. Names missing from the site keep their old instance. Any failure falls back
      // to a fresh snapshot.
      boolean reuseIt = (lastShapeCRC == currentShapeCRC); // same shape
      if (reuseIt) {
        currentSnapshot.setSite(site);
        Collection<FVIcon> icons = currentSnapshot.getIconHT().values();
        for (FVIcon icon: icons) {
          if( icon == null) {
            continue;
          }
          String fullName = icon.getFullName();
          Manageable m = site.getByName(fullName);
          if (m == null) {
            continue;
          }
          if (m instanceof Job) {
            Job job = (Job) m;
            job.initRuns();
          }
          icon.setInstance( m);
        }
      }
      else {
        setSnapshot(new FVSnapshot(site, getIxpUI()));
      }
    }
    catch (Throwable tx) {
      IxpLog.out.println("reuse:" + tx.getMessage());
      tx.printStackTrace(IxpLog.err); // output to separate log
      setSnapshot(new FVSnapshot(site, getIxpUI()));
    }
  }

  /**
   * Method called whenever the snapshot is changed.
   * This routine will create the Drawing area and put
   * it into a scroll pane.
   */

  public void rebuildView() {
    rebuildView(true);
  }

  private static double LAST_FV_SCALE = -1.0;
  private static Rectangle LAST_FV_BOUNDS = new Rectangle();
  private static Site LAST_FV_SITE = null;
  private static FVDrawingArea LAST_FV_DA = null;
  private static String[] LAST_FV_SELECTED = null;
  private static long LAST_FV_CRC = 0;
  private static long LAST_FV_DIVIDER_LOCATION = -1;

  /**
   * Rebuilds the drawing area unless nothing that affects it has changed since the last rebuild.
   * The cache fields are static, so every FlowView instance shares one cache. The divider test is
   * one-sided: a divider that grew by any amount, or shrank by under 10 pixels, still counts as
   * unchanged.
   */
  void rebuildView(boolean informScrollBars) {
    int fvw = IxpJUI.getInstance( getIxpUI()).getUpDownPane().getDividerLocation();
    if( getSnapshot() != null
        && (LAST_FV_DIVIDER_LOCATION-fvw < 10L)
        && LAST_FV_SCALE == getScale()
        && LAST_FV_BOUNDS.equals( getBounds())
        && LAST_FV_SITE == getSnapshot().getSite()
            && LAST_FV_DA == pertDA && LAST_FV_CRC == currentShapeCRC &&
            Arrays.equals(LAST_FV_SELECTED, getIxpUI().getUIContext().getSelected()) ) {
      return;
    }

    // The cache is refreshed before the hide and null-snapshot checks. A call that returns early
    // still records the current state, so the next identical call also skips the rebuild.
    LAST_FV_SCALE = getScale();
    LAST_FV_BOUNDS = getBounds();
    if (getSnapshot() != null) {
      LAST_FV_SITE = getSnapshot().getSite();
    }
    LAST_FV_DA = pertDA;
    LAST_FV_CRC = currentShapeCRC;
    LAST_FV_SELECTED = getIxpUI().getUIContext().getSelected();
    LAST_FV_DIVIDER_LOCATION = fvw;
    boolean hide = getIxpUI().getBooleanProperty(".prop.ixpjui.flowview.hide", false);
    if( hide)
    {
      return;
    }
    if( getSnapshot() == null)
    {
      return;
    }

    Point viewPosition = scrollPane.getViewport().getViewPosition();
    int x = 0;
    try {
      x = scrollPane.getHorizontalScrollBar().getValue();
    }
    catch (NullPointerException e) {
    }
    int y = 0;
    try {
      y = scrollPane.getVerticalScrollBar().getValue();
    }
    catch (NullPointerException e) {
    }

    int xMax = scrollPane.getHorizontalScrollBar().getMaximum();

    JScrollPane sp = scrollPane;
    sp.getVerticalScrollBar().setUnitIncrement(30);
    sp.getHorizontalScrollBar().setUnitIncrement(30);
    sp.setBorder(new EtchedBorder());

    pertDA = new FVDrawingArea(getSnapshot(), this);
    LAST_FV_DA = pertDA;
    sp.setViewportView(pertDA);
    Rectangle r = scrollPane.getViewport().getViewRect();
    Rectangle r2 = getVisibleRect();

    Rectangle r_unscaled = new Rectangle( (int) r.getX(), (int) r.getY(),
                                          (int) r2.getWidth(), (int) r2.getHeight());
    remove(scrollPane);

    r2.setBounds( (int) (r_unscaled.getX() / scale),
                  (int) (r_unscaled.getY() / scale),
                  (int) (r_unscaled.getWidth() / scale),
                  (int) (r_unscaled.getHeight() / scale));

    int tempXMax = scrollPane.getHorizontalScrollBar().getMaximum();
    sp.setWheelScrollingEnabled(true);
    scrollPane = sp;
    this.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().setViewPosition(viewPosition);
    if ( ( (int) r_unscaled.getWidth() > 0) && ( (int) r_unscaled.getHeight() > 0)) {
      // A fresh image the size of the visible area is made on every rebuild that gets this far. It
      // is skipped when the width or height is 0, because BufferedImage rejects non-positive
      // sizes.
      bufferedImage = new BufferedImage( (int) r_unscaled.getWidth(), (int) r_unscaled.getHeight(),
                                                  BufferedImage.TYPE_3BYTE_BGR);
      // On a shape change, or when there was no horizontal range before (xMax 0), the viewport is
      // moved to the snapshot's view position, but only if that position lies outside the unscaled
      // visible rectangle.
      if ( (informScrollBars && lastShapeCRC != currentShapeCRC) || xMax == 0) {
        Point p = getSnapshot().getViewPosition(viewPosition, r2, scale);
        if (!r2.contains(p)) {
          Point pp = new Point( (int) (p.getX() * scale),
                                (int) (p.getY() * scale));
          scrollPane.getViewport().setViewPosition(pp);
        }
      }
      else if (xMax != tempXMax) {
        // Both axes are rescaled by the ratio of the horizontal maxima. For example, with xMax
        // 1000, a new maximum of 1500 and an old position of (200,100), the new position is
        // (300,150). xMax is non-zero in this branch, because the branch above takes the zero
        // case.
        viewPosition.x = (viewPosition.x * tempXMax) / xMax;
        viewPosition.y = (viewPosition.y * tempXMax) / xMax;
        scrollPane.getViewport().setViewPosition(viewPosition);
      }
      repaint();
    }
  }

  /**
   * Call this to run the printing subsystem
   */
  public void print() {
    FVPrintor.print( getIxpUI(), this);
  }

  /**
   * Gets the scale value.
   *
   * @return the scale value.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Sets the current scale level and rebuilds the view.
   *
   * @param scale The new scale value.
   */
  public void setScale(double scale) {
    // Zooming in by more than 0.01 first redraws at 100% and then at the target scale. Zooming
    // out, or a change of 0.01 or less, goes straight to the target.
    if( (scale- getScale()) > 0.01d)
    {
      setScaley( 1.0d); // force a 100% redraw.
      setScaley( scale);
    }
    else
    {
      setScaley( scale);
    }
  }

  private void setScaley(double scale) {
    setScalex(scale);

    // make sure the selected icon is on the screen
    String[] jobArray = getIxpUI().getUIContext().getSelected();
    if (jobArray == null || jobArray.length == 0) {
      return;
    }
    // The selected icon is re-centred only when either scroll bar is near the origin (below 200).
    // Clearing lastSelectedName stops nameSelectedx from treating the selection as unchanged and
    // returning early.
    if ( (scrollPane.getHorizontalScrollBar().getValue() < 200) ||
  (scrollPane.getVerticalScrollBar().getValue() < 200)) {
      lastSelectedName = "";
      nameSelected(jobArray);
    }
  }

  private void setScalex(double scale) {
    // get the middle of the viewport view position
    Point vp = scrollPane.getViewport().getViewPosition();
    Dimension extentSize = scrollPane.getViewport().getExtentSize();
    Point pt = new Point(vp.x + extentSize.width / 2, vp.y + extentSize.height / 2);

    // get middle point in intrisic view units
    double xx = (double) pt.x / this.scale;
    double yy = (double) pt.y / this.scale;
    pt.x = (int) xx;
    pt.y = (int) yy;

    double x = 0d;
    try {
      x = scrollPane.getHorizontalScrollBar().getValue();
    }
    catch (NullPointerException e) {
    }
    ;
    double y = 0d;
    try {
      y = scrollPane.getVerticalScrollBar().getValue();
    }
    catch (NullPointerException e) {
    }
    ;

    // set the scale and redraw and get the viewport
    if( scale > 0.98d && scale < 1.02d)
    {
      scale = 1.0d;
    }
    this.scale = scale;

    rebuildView(false);

    // now translate the center point to the new view scale
    xx = (double) extentSize.width / this.scale;
    yy = (double) extentSize.height / this.scale;

    // offset this point half the size of the viewport
    double beginX = pt.x - (double) ( (int) (xx / 2d));
    double endY = pt.y - (double) ( (int) (yy / 2d));

    // back to pixels units
    beginX *= this.scale;
    endY *= this.scale;
    Point newvp = new Point( (int) beginX, (int) endY);

    // Differences of one pixel come from integer truncation and are ignored, so the view does not
    // creep on repeated rescaling.
    if (Math.abs(newvp.x - vp.x) <= 1) {
      newvp.x = vp.x;
    }
    if (Math.abs(newvp.y - vp.y) <= 1) {
      newvp.y = vp.y;
    }

    // set the viewport point in pixel units
    if (vp.x == 0 && vp.y == 0) {
      scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }
    else if( IxpJUI.getInstance( getIxpUI()).isZoomFit()) {
      scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }
    else
    {
      scrollPane.getViewport().setViewPosition(newvp);
    }

    //Make changes visible
    repaint();
  }

  /**
   * Method that will reset the Flowview to the default view - 100%.
   */
  public void zoomOff() {
    setScale(1.0d);
  }

  /**
   * Method that will increase the scale - zoom in
   */
  public void zoomIn() {
    setScale(scale * 20d/19d);
  }

  /**
   * Method that will reduce the scale level - zoom out
   */
  public void zoomOut() {
    setScale(scale * 19d/20d);
  }

  /**
   * Method that will zoom to fit the data into the view - stretch or shrink
   * the view to fit the entire model.
   */
  public void zoomFit() {
    // 20 pixels are kept back on each axis, leaving room around the fitted diagram.
    Dimension vs = new Dimension(instance.getWidth() - 20, instance.getHeight() - 20);
    scrollPane.getViewport().setViewPosition(new Point(0, 0));

    setScale(findScale(vs));
  }

  /**
   * Method that will find a zoom fit factor based upon the specified view port
   * size. This number is never above 1.0.
   *
   * @param vs The dimension of the drawing viewable area.
   * @return The factor that produces a view isomorphic to the data.
   */
  public double findScale(Dimension vs) {
    // The result is capped at 1.0, so zoom-fit only ever shrinks the diagram.
    return Math.min(1.0, findScalex(vs));
  }

  private double findScalex(Dimension vs) {
    if (getSnapshot() == null) {
      return scale;
    }
    Dimension prefSize = getSnapshot().getPreferredSize();
    // The constraining side is the one whose data-to-view ratio is larger. For example, a 1000x500
    // view and 2000x500 data give a width limit of 0.5.
    double vpRatio = vs.getWidth() / vs.getHeight();
    double dataRatio = prefSize.getWidth() / prefSize.getHeight();
    if (dataRatio > vpRatio) {
      // the data is constrained by width...
      return vs.getWidth() / prefSize.getWidth();
    }
    else {
      // the data is constrained by height
      return vs.getHeight() / prefSize.getHeight();
    }
  }

  public void setCursor( Cursor c)
  {
    super.setCursor( c);
  }

  /**
   * get the size of the entire drawing
   * @return Dimension
   */
  Dimension getTotalSize() {
    Dimension prefSize = pertDA.getPreferredSize();
    // One pixel is subtracted from each side of the preferred size.
    return new Dimension( (int) prefSize.getWidth() - 1, (int) prefSize.getHeight() - 1);
  }

  /**
   * paint a rectangle of the diagram into an image buffer
   * @param clipBounds Rectangle
   * @param bi BufferedImage
   */
  void paintImage(Rectangle clipBounds, BufferedImage bi) {
    pertDA.paintImage(clipBounds, bi);
  }

  IxpUI getIxpUI() {
    return ixpUI;
  }

  public void setShowPrintGrid( boolean show)
  {
    printGridOn = show;
    repaint();
  }

  public BufferedImage getBufferedImage() {
    return bufferedImage;
  }
}
