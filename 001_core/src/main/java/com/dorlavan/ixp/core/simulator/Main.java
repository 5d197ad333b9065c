/*
 * Forecasts runs for every visible instance of the site. Paths and overrides come from ixp.home
 * and the IXP_FORECAST_* and IXP_SERVER_URL properties, and a properties file is loaded with
 * runLog, eventLog and printFilter replaced when set. It then purges earlier forecasted runs and
 * passes each visible instance name, with the shared Properties, to Forecastor.forecast. TZMgr is
 * initialised before any forecast because SimDate looks up job time zones through it.
 */
package com.dorlavan.ixp.core.simulator;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;

public class Main
{
  public static final void main(String[] args)
    throws Exception
  {
    String home = IxpLog.getProperty("ixp.home");
    String props = IxpLog.getProperty("IXP_FORECAST_PROPS");
    if (props == null || props.length() == 0) {
      // Without IXP_FORECAST_PROPS the file is etc/forecast.props under ixp.home; a missing file
      // makes FileInputStream throw and ends the run.
      props = home + File.separator + "etc" + File.separator + "forecast.props";
    }
    String forecast_log = IxpLog.getProperty("IXP_FORECAST_RUNLOG");
    String event_log = IxpLog.getProperty("IXP_FORECAST_EVENTLOG");
    String filter = IxpLog.getProperty("IXP_FORECAST_FILTER");
    String server = IxpLog.getProperty("IXP_SERVER_URL");

    Properties properties = new Properties();
    FileInputStream propsFile = new FileInputStream(props);
    properties.load(propsFile);
    propsFile.close();
    if ((forecast_log != null) && (forecast_log.length() > 0)) {
      properties.put("runLog", forecast_log);
      // Any existing file at that path is removed before forecasting starts.
      new File(forecast_log).delete();
    }
    if ((event_log != null) && (event_log.length() > 0)) {
      properties.put("eventLog", event_log);
      new File(event_log).delete();
    }
    if ((filter != null) && (filter.length() > 0)) {
      properties.put("printFilter", filter);
    }
    Site site = Site.retrieveSite();
    TZMgr.initForClient(server + "/ixp/servlet/client");

    site.purgeForecastedRuns();
    IxpLog.currentTimeMillis();

    Iterator instances = site.getInstances();
    while (instances.hasNext()) {
      Instance instance = (Instance)instances.next();
      // Instances whose visible() is false get no forecast.
      if (!instance.visible())
        continue;
      Forecastor.forecast(site, properties, instance.getName());
    }
  }
}
