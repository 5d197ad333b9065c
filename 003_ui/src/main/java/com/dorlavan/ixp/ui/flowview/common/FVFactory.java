package com.dorlavan.ixp.ui.flowview.common;

import com.dorlavan.ixp.core.filter.AtomIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.flowview.FVContainerIcon;
import com.dorlavan.ixp.ui.flowview.FVIcon;
import com.dorlavan.ixp.ui.flowview.FVSiteIcon;
import com.dorlavan.ixp.ui.flowview.r6.FV6Atom;
import com.dorlavan.ixp.ui.flowview.r6.FV6ContainerPaintor;
import com.dorlavan.ixp.ui.flowview.r6.FV6DirectArrowPaintor;
import com.dorlavan.ixp.ui.flowview.r6.FV6GeometryBuildor;
import com.dorlavan.ixp.ui.flowview.r6.FV6IconPaintor;
import com.dorlavan.ixp.ui.flowview.r6.FV6RoutedArrowPaintor;

import java.awt.Color;

/**
 * Central place that picks the concrete flow view implementations, so callers depend only on the
 * common interfaces.
 */
public class FVFactory {

    /**
     * Retrieve an arrow paintor.
     * 
     * @return FVArrowPaintor The paintor to use for all the arrows.
     */
    public static FVArrowPaintor getArrowPaintor() {
        // The routing choice is read on every call, so a settings change applies to paintors
        // created after it.
        if (!IxpUI.getInstance().getUIContext().isRouteArrows()) {
            return new FV6DirectArrowPaintor();
        }

        // Routed arrows are the alternative whenever route arrows is on.
        return new FV6RoutedArrowPaintor();
    }

    /**
     * Get an atom to model the site "super container".
     * 
     * @param site
     *            The site for which we retreive the atom
     * 
     * @return AtomIF The site atom.
     */
    public static AtomIF getSiteAtom(FVSiteIcon site) {
        // The flag only selects the site overload. It gives the same sizing as a container atom,
        // because a site icon is treated as a container.
        return new FV6Atom(site, false);
    }

    /**
     * Get an Atom for a container icon
     * 
     * @param container
     *            The container icon.
     * @return AtomIF The container atom.
     */
    public static AtomIF getContainerAtom(FVContainerIcon container) {
        return new FV6Atom(container);
    }

    /**
     * Retrieve the basic paintor for the icons. In this baseline model, the
     * paintor is the same for every icon.
     * 
     * @param icon
     *            The icon we will retrieve the paintor for
     * 
     * @return FVIconPaintor
     */
    public static FVIconPaintor getIconPaintor(FVIcon icon) {
        // A shared stateless instance. The icon argument is ignored.
        return FV6IconPaintor.INSTANCE;
    }

    /**
     * Retrieve the basic paintor for the containers. In this baseline model,
     * they will all be the same.
     * 
     * @param container
     *            The container icon we will retrieve the paintor for
     * @return FVContainerPaintor The paintor to use for this container icon.
     */
    public static FVContainerPaintor getContainerPaintor(FVContainerIcon container) {
        // A shared stateless instance. The container argument is ignored.
        return FV6ContainerPaintor.INSTANCE;
    }

    /**
     * A new buildor is made per call and bound to the given site.
     */
    public static FVGeometryBuildor getGeometryBuildor(FVSiteIcon site) {
        return new FV6GeometryBuildor(site);
    }

    /**
     * Light gray, 230 on each channel.
     */
    public static final Color DEFAULT_GRAY = new Color(230, 230, 230);

    public static Color getDrawingAreaBackground() {
        return Color.white;
    }

    /**
     * Returns whether the job name & box name strings should be truncated,
     * either because truncation is enabled or because only the first eight
     * characters are kept.
     */
    public static boolean areNamesTruncated() {
        // Truncation is on by default. Keeping the first eight characters turns it on even when
        // truncation itself is disabled.
        return IxpUI.getInstance().getBooleanProperty(
                ".prop.ixpjui.flowview.truncate.job.names", true)
                || IxpUI.getInstance().getBooleanProperty(
                        ".prop.ixpjui.flowview.keep.first.eight", false);
    }

}
