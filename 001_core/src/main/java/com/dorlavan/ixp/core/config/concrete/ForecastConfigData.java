/*
 * Binds the FORECAST config type to the fixed file forecast.props in directory etc/.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;

public class ForecastConfigData extends FileConfigData {

	public ForecastConfigData() {
		super(ConfigType.FORECAST, "etc/", "forecast.props");
	}
}
