package com.dorlavan.ixp.ui.ixpj.offline;

import com.dorlavan.ixp.core.Site;

/**
 * Interface of the offline forecast toolbar, which is loaded by ForecastRelay by class name.
 */
public interface ForecastIF {

    /**
     * ForecastRelay implements this too, passing each call on.
     */
    public void doPause();

    public void setSite(Site site);

    public void setVisible(boolean b);
}
