/*
 * Binds the REPORT config type to a .rpt file in the owner's directory dat/user/<owner>.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.run.RunReport;

public class ReportConfigData extends FileConfigData {

	public ReportConfigData(final RunReport report) {

		this("dat/user/" + report.getOwner(), report.getName() + ".rpt");
	}

	/**
	 * Protected so that subclasses such as GroupReportConfigData can pick their own directory
	 * while keeping the REPORT type.
	 */
	protected ReportConfigData(final String path, final String name) {

		super(ConfigType.REPORT, path, name);
	}
}
