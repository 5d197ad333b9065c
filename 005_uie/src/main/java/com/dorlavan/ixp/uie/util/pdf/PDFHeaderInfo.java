package com.dorlavan.ixp.uie.util.pdf;

/**
 * Holds the report type, report name and user name printed in the header of a PDF export.
 */
public class PDFHeaderInfo {

	/**
	 * All three are null until they are set. The setters store the values as given.
	 */
	private String reportType;
	private String reportName;
	private String userName;

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
