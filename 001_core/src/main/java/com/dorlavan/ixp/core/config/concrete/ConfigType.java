/*
 * Lists the kinds of configuration that the config data classes tag themselves with, and maps each
 * kind to a short phrase for audit messages.
 */
package com.dorlavan.ixp.core.config.concrete;

public enum ConfigType {

	ALARM_PICK_LIST,
	CLI_POLICY,
	DIRECTORY,
	FILTER,
	FORECAST,
	GROUP,
	GUI_POLICY,
	HIDE_JOB_SELECTION,
	INSTANCE,
	IXP,
	MEMBER,
	MIGRATION,
	MOTD,
	PREFERENCES,
	REPORT,
	RUNLOG,
	SENDEVENT_PICK_LIST,
	SERVER,
	USER,
	USER_COMMAND,

	UNKNOWN,;

	/**
	 * Two kinds share the phrase "pick list": ALARM_PICK_LIST and SENDEVENT_PICK_LIST. DIRECTORY,
	 * IXP, UNKNOWN and any constant added later without its own case fall through to "unknown".
	 * Passing null throws NullPointerException, because switching on a null enum reference does.
	 */
	public static String getAuditKeyword(final ConfigType cfg) {

		switch (cfg) {

			case ALARM_PICK_LIST : return "pick list";

			case CLI_POLICY: return "CLI policy";

			case FILTER: return "filter";

			case FORECAST: return "forecast";

			case GROUP: return "group";

			case GUI_POLICY: return "GUI policy";

			case INSTANCE: return "instance";

			case MEMBER: return "member";

			case MIGRATION: return "migration";

			case MOTD: return "motd";

			case PREFERENCES: return "preferences";

			case REPORT: return "report";

			case RUNLOG: return "run log";

			case SENDEVENT_PICK_LIST: return "pick list";

			case HIDE_JOB_SELECTION: return "hide job selection";

			case SERVER: return "server";

			case USER: return "user";

			case USER_COMMAND: return "user command";

			case DIRECTORY:
			case IXP:
			case UNKNOWN:
			default:

				return "unknown";
		}
	}
}
