/*
 * Stores a report as <name>.rpt in the shared dat/group/ directory, using only the report's name
 * and not its owner.
 */
package com.dorlavan.ixp.core.config.concrete;

import com.dorlavan.ixp.core.run.RunReport;

public class GroupReportConfigData extends ReportConfigData {

	public GroupReportConfigData(final RunReport report) {

		super("dat/group/", report.getName() + ".rpt");
	}
}
