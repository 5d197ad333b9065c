/*
 * Pairs an instance name with the Forecastor built to simulate that instance.
 */
package com.dorlavan.ixp.uie.ixpj.offline;

import com.dorlavan.ixp.core.simulator.Forecastor;

class ForecastGroup {
    String instanceName;
    Forecastor forecastor;
}
