/*
 * Base flow-view icon that wraps a Manageable and adds a layout box, parent/child links inside the
 * snapshot, and hit testing. Each icon's BoxS holds its position relative to its parent's content
 * area. Absolute positions are computed by walking up the parent chain; Y also adds each parent's
 * header height. Parents and children are looked up lazily through the snapshot and then cached.
 * Painting goes to FV6IconPaintor, and labels are built once from the name, the box prefix and the
 * job count.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.AtomIF;
import com.dorlavan.ixp.core.filter.BoxS;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.r6.FV6IconPaintor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;

/**
 * Icons sort by full name.
 */
public abstract class FVIcon implements Manageable, Comparable<FVIcon> {
    /**
     * Shared by every icon with no children, so it must never be written to.
     */
    protected static final FVIcon[] EMPTY_ARRAY = new FVIcon[0];
    public static final Color DEFAULT_GRAY = new Color(230, 230, 230);

    public FVSnapshot getSnapshot() {
        return snapshot;
    }

    protected Manageable instance;

    protected FVSnapshot snapshot;

    protected String label;

    /**
     * Lazily filled by getChildren; it stays null until then.
     */
    protected FVIcon[] children = null;

    private FVIcon parent = null;

    /**
     * Factory that picks the icon class: Site, then Instance, then box jobs, then any other job.
     * Any other kind of Manageable fails on the Job cast.
     */
    static FVIcon getInstance(FVSnapshot snapshot, Manageable manageable,
        IxpUI ixpUI) {

        if (manageable instanceof Site) {
            return new FVSiteIcon(snapshot, manageable, ixpUI);
        }
        if (manageable instanceof Instance) {
            return new FVInstanceIcon(snapshot, manageable, ixpUI);
        }

        // job type 98 is a box
        if (((Job) manageable).getJob_type() == 98) {
            return new FVBoxIcon(snapshot, manageable, ixpUI);
        }
        return new FVJobIcon(snapshot, manageable, ixpUI);

    }

    FontMetrics getFontMetrics() {
        return snapshot.getFontMetrics();
    }

    /**
     * The label is computed here through getLabel, which subclasses may override, so an override
     * runs before the subclass's own fields are set.
     */
    FVIcon(FVSnapshot snapshot, Manageable manageable, IxpUI ixpUI) {
        this.snapshot = snapshot;

        instance = manageable;
        label = getLabel();

    }

    public String getName() {
        return instance.getName();
    }

    /**
     * Caches the snapshot icon for the wrapped object's parent; a null result is not cached, so
     * the lookup is repeated on later calls.
     */
    public Manageable getParent() {
        if (parent == null) {
            parent = snapshot.get(instance.getParent());
        }

        return parent;
    }

    /**
     * Maps each child of the wrapped object to its snapshot icon once and keeps that array. Later
     * changes to the wrapped object's children are not picked up.
     */
    public Manageable[] getChildren() {
        if (children == null) {
            Manageable[] ch = instance.getChildren();
            if (ch.length == 0) {
                children = EMPTY_ARRAY;
                return children;
            }

            children = new FVIcon[ch.length];
            for (int j = 0; j < children.length; j++) {
                children[j] = snapshot.get(ch[j]);
            }
        }
        return children;
    }

    double getXS() {
        return boxS.getXS();
    }

    double getYS() {
        return boxS.getYS();

    }

    int getX() {
        return (int) boxS.getX();
    }

    int getY() {
        return (int) boxS.getY();

    }

    /**
     * absolute x is x plus domain absolute ulx.
     */
    void setX(int x) {
        boxS.setX(x);
    }

    void setXS(float xs) {
        boxS.setXS(xs);
    }

    void setYS(float ys) {
        boxS.setYS(ys);
    }

    void setHeight(int h) {
        boxS.setHeight(h);
    }

    void setWidth(int w) {
        boxS.setWidth(w);

    }

    void setY(int y) {
        boxS.setY(y);

    }

    void setAbsoluteX(int x) {
        setX(absoluteX2relativeX(x));
    }

    void setAbsoluteY(int y) {
        setY(absoluteY2relativeY(y));
    }

    public void setBoxS(BoxS boxS) {
        this.boxS = boxS;
    }

    public BoxS getBoxS() {
        return boxS;
    }

    protected BoxS boxS = null;

    public int getStep() {
        return instance.getStep();
    }

    public long getID() {
        return instance.getID();
    }

    public int getContainedJobs() {
        return instance.getContainedJobs();
    }

    public int getContainedExceptions() {
        return instance.getContainedExceptions();
    }

    public int getContainedRunning() {
        return instance.getContainedRunning();
    }

    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public int getWidth() {
        return (int) boxS.getWidth();
    }

    public int getHeight() {
        return (int) boxS.getHeight();
    }

    public double getWidthS() {
        return boxS.getWidthS();
    }

    public double getHeightS() {
        return boxS.getHeightS();
    }

    public String toString() {
        return getLabel();
    }

    public String toString(int n) {
        String s = "";
        for (int i = 0; i < n; i++) {
            s = s + '=';
        }
        return s;
    }

    /**
     * Absolute bounds of the parent's content area, the region below the parent's header in which
     * this icon is placed.
     */
    public Rectangle getAbsoluteDomain() {
        return new Rectangle(getDomainAbsoluteUlx(), getDomainAbsoluteUly(),
            getDomainAbsoluteLrx() - getDomainAbsoluteUlx(),
            getDomainAbsoluteLry() - getDomainAbsoluteUly());
    }

    public Rectangle getRelativeDomain() {
        return new Rectangle(getDomainRelativeUlx(), getDomainRelativeUly(),
            getDomainRelativeLrx() - getDomainRelativeUlx(),
            getDomainRelativeLry() - getDomainRelativeUly());
    }

    public Manageable getInstance() {
        return instance;
    }

    int getLry() {
        return (int) boxS.getLry();
    }

    int getLrx() {
        return (int) boxS.getLrx();
    }

    public AtomIF getAtom() {
        return boxS.getAtom();
    }

    /**
     * The domain's left edge is the parent's absolute X; this call also fills the parent cache,
     * which getDomainAbsoluteUly relies on.
     */
    public int getDomainAbsoluteUlx() {
        // Resolves the parent through getParent, which fills the cache on first use.
        return ((FVIcon) getParent()).getAbsoluteX();
    }

    /**
     * The domain's top edge is the parent's absolute Y plus the parent's header height; the parent
     * field can be read directly because getParent has just filled it.
     */
    public int getDomainAbsoluteUly() {
        int iconHeight = (int) ((FVContainerIcon) getParent()).boxS.getAtom()
            .getIconHeight();
        return parent.getAbsoluteY() + iconHeight;
    }

    public int getDomainAbsoluteLrx() {
        return getDomainAbsoluteUlx() + getDomainRelativeLrx();
    }

    public int getDomainAbsoluteLry() {
        return getDomainAbsoluteUly() + getDomainRelativeLry();
    }

    public int getDomainRelativeUlx() {
        return 0;
    }

    public int getDomainRelativeUly() {
        return 0;
    }

    public int getDomainRelativeLrx() {
        return (int) ((FVContainerIcon) getParent()).boxS.getWidth();
    }

    /**
     * The domain's height is the parent's height minus its header: a parent 200 high with a
     * 20-pixel header gives 180.
     */
    public int getDomainRelativeLry() {
        int i = (int) ((FVContainerIcon) getParent()).boxS.getAtom()
            .getIconHeight();
        int j = (int) ((FVContainerIcon) getParent()).boxS.getHeight();
        return j - i;
    }

    /**
     * Adds this icon's relative X to each ancestor's, up to an icon with no parent. For example, a
     * parent at absolute X 100 plus a relative X of 10 gives 110.
     */
    public int getAbsoluteX() {
        FVContainerIcon parent_icon = (FVContainerIcon) getParent();
        if (parent_icon == null) {
            return (int) boxS.getX();
        } else {
            return (int) boxS.getX() + parent_icon.getAbsoluteX();
        }

    }

    public int getAbsoluteMinX() {
        return getAbsoluteX();
    }

    public int getAbsoluteMaxX() {
        return getAbsoluteX() + getWidth();
    }

    public int getAbsoluteMidpointX() {
        return getAbsoluteX() + getWidth() / 2;
    }

    public int getAbsoluteMinY() {
        return getAbsoluteY();
    }

    public int getAbsoluteMaxY() {
        return getAbsoluteY() + getHeight();
    }

    public int getAbsoluteMidpointY() {
        return getAbsoluteY() + getHeight() / 2;
    }

    public int getRelativeX() {
        return (int) boxS.getX();
    }

    /**
     * As with X, but each level also adds the parent's header height: a parent at absolute Y 50
     * with a 20-pixel header and a relative Y of 5 gives 75.
     */
    public int getAbsoluteY() {
        FVContainerIcon parent_icon = (FVContainerIcon) getParent();
        if (parent_icon == null) {
            return (int) boxS.getY();
        } else {
            return (int) boxS.getY() + parent_icon.getAbsoluteY()
                + (int) parent_icon.getBoxS().getAtom().getIconHeight();

        }

    }

    public int getRelativeY() {
        return (int) boxS.getY();
    }

    /**
     * Converts between absolute coordinates and coordinates relative to the parent's domain
     * origin; setAbsoluteX and setAbsoluteY store relative values this way.
     */
    public int absoluteX2relativeX(int x) {
        return x - getDomainAbsoluteUlx();
    }

    public int relativeX2absoluteX(int x) {
        return x + getDomainAbsoluteUlx();
    }

    public int absoluteY2relativeY(int y) {
        return y - getDomainAbsoluteUly();
    }

    public int relativeY2absoluteY(int y) {
        return y + getDomainAbsoluteUly();
    }

    /**
     * Edges count as inside, so an icon that only touches r still counts as overlapping it.
     */
    public boolean overlap(Rectangle r) {
        int x1 = getAbsoluteX();
        int x2 = x1 + getWidth();
        if (x1 > r.getX() + r.getWidth()) {
            return false;
        }
        if (x2 < r.getX()) {
            return false;
        }

        int y1 = getAbsoluteY();
        int y2 = y1 + getHeight();
        if (y1 > r.getY() + r.getHeight()) {
            return false;
        }
        if (y2 < r.getY()) {
            return false;
        }

        return true;
    }

    public void paint(Graphics g, Rectangle r) {
        FV6IconPaintor.INSTANCE.paint(this, g, r);
    }

    void paintReverse(Graphics g, Rectangle r) {
        FV6IconPaintor.INSTANCE.paintReverse(this, g, r);
    }

    void paint(Graphics g, Rectangle r, Color bg, Color fg) {
        FV6IconPaintor.INSTANCE.paint(this, g, r, bg, fg);
    }

    public BoxS getConstraints() {
        return null;
    }

    boolean isConstrained() {
        return false;
    }

    public void setConstraints(BoxS constraints) {
    }

    public Color getFailureColor() {
        return IxpUI.getInstance().getUIContext().getStatusColor(5);
    }

    public Color getStatusColor() {
        return IxpUI.getInstance().getUIContext().getStatusColor(getStatus());
    }

    public int getStatus() {
        return Integer.MIN_VALUE;
    }

    public int getHorizontalSpacing() {
        return IxpUI.getInstance().getUIContext().getHorizontalSpacing();
    }

    public Rectangle getBounds() {
        return new Rectangle(getAbsoluteMinX(), getAbsoluteMinY(), getWidth(),
            getHeight());
    }

    public int getVerticalSpacing() {

        return IxpUI.getInstance().getUIContext().getVerticalSpacing();
    }

    /**
     * The base icon never offers a resize handle.
     */
    FVIcon findResizor(int x, int y) {
        return null;
    }

    /**
     * Returns the deepest icon under the absolute point, or null when the point is outside.
     * Children are tried in array order and the first one that matches wins.
     */
    FVIcon findIcon(int x, int y) {

        if (!contained(x, y)) {
            return null;
        }

        // header and 7-pixel border belong to this icon, the inner area to its children
        if (y < getAbsoluteY() + boxS.getAtom().getIconHeight()) {
            return this;
        }
        if (y > getAbsoluteY() + getHeight() - 7) {
            return this;
        }
        if (x < getAbsoluteX() + 7) {
            return this;
        }
        if (x > getAbsoluteX() + getWidth() - 7) {
            return this;
        }
        // When job names are hidden, the top 30 pixels of the icon also belong to it.
        if (IxpUI.getInstance().getBooleanProperty(
            ".prop.ixpjui.flowview.hide.job.names", false)) {
            if (y < getAbsoluteY() + 30) {
                return this;
            }
        }

        FVIcon[] children = (FVIcon[]) getChildren();

        for (int i = 0; i < children.length; i++) {

            FVIcon icon = children[i].findIcon(x, y);

            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    /**
     * Hit test on absolute bounds with inclusive edges, the same rule as overlap.
     */
    boolean contained(int x, int y) {
        return isContained(x, y);

    }

    boolean isContained(int x, int y) {
        int x1 = getAbsoluteX();
        int x2 = x1 + getWidth();
        int y1 = getAbsoluteY();
        int y2 = y1 + getHeight();

        if (x < x1) {
            return false;
        }
        if (x > x2) {
            return false;
        }
        if (y < y1) {
            return false;
        }

        if (y > y2) {
            return false;
        }
        return true;
    }

    /**
     * Built once and then cached; a label change in the wrapped object is not picked up.
     */
    public String getLabel() {
        if (label == null) {
            label = getLabel(this);
        }
        return label;
    }

    /**
     * If the parent is a box whose prefix starts the name, the prefix becomes '*'. The name may
     * then be cut to 8 characters, and a child count is added. For example, prefix "PAY_" with
     * name "PAY_LOAD" and 3 jobs gives "*LOAD(3)". The count is added after the cut, so it is
     * never shortened.
     */
    public String getLabel(Manageable instance) {

        String ln = instance.getName();
        Manageable parent = instance.getParent();
        if (parent != null) {
            if (parent instanceof FVBoxIcon) {
                String prefix = ((FVBoxIcon) parent).getPrefix();
                if (instance.getName().startsWith(prefix)) {
                    ln = '*' + instance.getName().substring(prefix.length());
                }
            }
        }

        if (IxpUI.getInstance().getBooleanProperty(
            ".prop.ixpjui.flowview.keep.first.eight",
            false)) {
            if (ln.length() > 8) {
                ln = ln.substring(0, 8);
            }
        }
        if (instance.getContainedJobs() > 0) {
            ln = ln + '(' + instance.getContainedJobs() + ')';
        }
        return ln;
    }

    public abstract JPopupMenu getPopup();

    public void hide() {

    }

    public void include() {

    }

    public boolean isIncluded() {
        return false;
    }

    public void expand() {
    }

    public void expandAll() {
    }

    public void collapse() {

    }

    public String getFullName() {
        return instance.getFullName();
    }

    public void initializeForGeometry() {
    }

    /**
     * Move us to top of parent.
     */
    void setToTop() {
        FVIcon parent = (FVIcon) getParent();
        if (parent == null) {
            return;
        }
        // find index
        int index = Integer.MAX_VALUE;
        for (int i = 0; i < parent.children.length; i++) {
            if (this == parent.children[i]) {
                index = i;
                break;
            }
        }

        // Already first, so nothing needs to move.
        if (index == 0) {
            return;
        }

        if (parent.children.length > 1) {
            FVIcon temp = parent.children[0];
            parent.children[0] = this;
            parent.children[index] = temp;
        }

    }

    boolean isCurrentIcon() {
        return IxpUI.getInstance().getUIContext().isSelected(getFullName());
    }

    /**
     * Non-job icons never report predecessors or successors.
     */
    private boolean hasPredecessors() {
        if (!(instance instanceof Job)) {
            return false;
        }
        Job ift = (Job) instance;
        Job[] preds = ift.getPredecessors();
        return preds.length > 0;
    }

    private boolean hasSuccessors() {
        if (!(instance instanceof Job)) {
            return false;
        }
        Job ift = (Job) instance;
        Job[] successors = ift.getSuccessors();
        return successors.length > 0;
    }

    public void retire() {
    }

    void setInstance(Manageable instance) {
        this.instance = instance;
    }

    public int getSx() {
        return -1;
    }

    public int getSy() {
        return -1;
    }

    /**
     * Dependency flags are set from outside and only stored here.
     */
    private boolean hasOutOfBoxDependency=false;
    private boolean hasOutOfViewDependency=false;
    public boolean hasOutOfBoxDependency() {
      return hasOutOfBoxDependency;
    }
    public void setHasOutOfBoxDependency(boolean b) {
       hasOutOfBoxDependency = b;
    }
    public boolean hasOutOfViewDependency() {
      return hasOutOfViewDependency;
    }
    public void setHasOutOfViewDependency(boolean b) {
       hasOutOfViewDependency = b;
    }

    public int compareTo(FVIcon o) {
        return getFullName().compareTo(o.getFullName());
    }
}
