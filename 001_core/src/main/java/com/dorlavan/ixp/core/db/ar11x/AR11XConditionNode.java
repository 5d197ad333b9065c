/*
 * Models one row of a job's condition tree and renders that tree as condition text. A branch node
 * (type 'B') holds child nodes and joins their rendered text with its own operator, recursing
 * through getJilString. Every other type renders as a single term built from the job name, the
 * optional AUTOSERV suffix, the lookback, the operator and the value. AR11XConditionUtil fills the
 * fields from database rows and links children to parents through add before any rendering
 * happens.
 */
package com.dorlavan.ixp.core.db.ar11x;

import com.dorlavan.ixp.core.condition.AtomicConditionUtil;

import java.util.ArrayList;

class AR11XConditionNode {

	/**
	 * Children in the order they were added; only read when this node is a branch.
	 */
	private final ArrayList<AR11XConditionNode> nodeList = new ArrayList<>();

	int cond_mode;
	/**
	 * Stays -1 until a row sets it, so an unfilled node shows -1 in error output.
	 */
	int joid = -1;
	int indx;
	int indx_ptr;
	char type;
	String cond_job_name;
	String autoserv;
	String operator;
	String test_glo_value;
	int value;
	/**
	 * A negative value means no lookback argument is rendered.
	 */
	int lookback_secs;

	@Override
	public String toString() {
		return "======================================" + "\n        cond_mode:"
				+ cond_mode + "\n             joid:" + joid
				+ "\n             indx:" + indx + "\n         indx_ptr:"
				+ indx_ptr + "\n             type:" + type
				+ "\n    cond_job_name:" + cond_job_name
				+ "\ncond_job_AUTOSERV:" + autoserv + "\n         operator:"
				+ operator + "\n            value:" + value
				+ "\n   test_glo_value:" + test_glo_value
				+ "\n    lookback_secs:" + lookback_secs;
	}

	public void add(AR11XConditionNode node) {
		nodeList.add(node);
	}

	/**
	 * Recurses into the child nodes for branches; the result of the root node is the job's whole
	 * condition string.
	 */
	public String getJilString() {
		StringBuffer sbRet = new StringBuffer("");
		if (type == 'B') {
			sbRet.append('(');
			String sep = "";
			for (AR11XConditionNode node : nodeList) {
				sbRet.append(sep + node.getJilString());
				// The separator is empty for the first child only, so operator "&" with children
				// s(A) and s(B) yields "(s(A) & s(B))".
				sep = " " + operator + " ";
			}
			sbRet.append(')');
			// The root branch (indx 0 pointing to 0) drops its outer parentheses, so the example
			// above becomes "s(A) & s(B)".
			if (indx == 0 && indx_ptr == 0) {
				return sbRet.substring(1, sbRet.length() - 1);
			}
			return sbRet.toString();
		} else if (type == 's' || type == 'd' || type == 'f' || type == 't'
				|| type == 'n') {

			if (lookback_secs >= 0) {
				sbRet.append(type + "(" + getCondJobFullName() + ","
						+ AtomicConditionUtil.getLookBackString(lookback_secs)
						+ ")");
			} else {
				sbRet.append(type + "(" + getCondJobFullName() + ")");
			}
			return sbRet.toString();
		} else if (type == 'g') {
			String globalValue = test_glo_value;

			// escape " characters in the global value
			{
				// Scans for a quote first so that no copy is built when the value has none.
				boolean bProcessChars = false;
				for (int i = 0; i < globalValue.length(); i++) {
					if (globalValue.charAt(i) == '"') {
						bProcessChars = true;
						break;
					}
				}
				if (bProcessChars) {
					StringBuilder sbNewValue = new StringBuilder(
							globalValue.length() * 2);
					for (int i = 0; i < globalValue.length(); i++) {
						char c = globalValue.charAt(i);
						if (c == '"') {
							sbNewValue.append('\\');
						}
						sbNewValue.append(c);
					}
					globalValue = sbNewValue.toString();
				}
			}

			// Quoting happens after escaping, so only inner quotes get a backslash.
			globalValue = "\"" + globalValue + "\"";
			// replace each space with a custom tag
			if (globalValue.contains(" ")) {
				// Applied after quoting: the value on hold becomes "on++++hold".
				globalValue = globalValue.replaceAll("[ ]", "++++");
			}

			sbRet.append("v(" + getCondJobFullName() + ") " + operator + " "
					+ globalValue);
			return sbRet.toString();
		} else if (type == 'e') {
			if (lookback_secs >= 0) {
				sbRet.append("e(" + getCondJobFullName() + ","
						+ AtomicConditionUtil.getLookBackString(lookback_secs)
						+ ") " + operator + " " + value);
			} else {
				sbRet.append("e(" + getCondJobFullName() + ") " + operator
						+ " " + value);
			}

			return sbRet.toString();
		}
		// Any unrecognised type produces this marker text instead of throwing.
		sbRet.append(":ERROR:type=" + type);
		return sbRet.toString();
	}

	private String getCondJobFullName() {
		// A null or blank AUTOSERV gives the bare job name; otherwise the name becomes
		// name^AUTOSERV.
		if (autoserv == null || autoserv.trim().length() <= 0) {
			return cond_job_name;
		}
		return cond_job_name + "^" + autoserv;
	}
}
