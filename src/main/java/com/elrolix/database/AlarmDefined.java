/*
 * Maps alarm event codes to the string resource ids that describe them, filled once when the class
 * loads and read through the static map.
 */
package com.elrolix.database;

import com.welrero.R;

import java.util.HashMap;
import java.util.Map;

public class AlarmDefined {
	//Alarm event code -> string resource id
	public static Map<String, Integer> ALARM = new HashMap<String, Integer>();
	static{
		// Keys are four-character strings, so a lookup must use the exact text such as "1100"; an
		// int or other text matches no key. For a code missing from this table Map.get returns
		// null, so callers need a fallback for unlisted codes.
		ALARM.put("1100",  R.string.alarm_1100);
		ALARM.put("1101",  R.string.alarm_1101);
		ALARM.put("1110",  R.string.alarm_1110);
		ALARM.put("1120",  R.string.alarm_1120);
		ALARM.put("1131",  R.string.alarm_1131);
		ALARM.put("1132",  R.string.alarm_1132);
		ALARM.put("1133",  R.string.alarm_1133);
		ALARM.put("1134",  R.string.alarm_1134);
		ALARM.put("1137",  R.string.alarm_1137);
		ALARM.put("1301",  R.string.alarm_1301);
		ALARM.put("1302",  R.string.alarm_1302);
		ALARM.put("1306",  R.string.alarm_1306);
		ALARM.put("1350",  R.string.alarm_1350);
		ALARM.put("1351",  R.string.alarm_1351);
		ALARM.put("1370",  R.string.alarm_1370);
		ALARM.put("1381",  R.string.alarm_1381);
		ALARM.put("1384",  R.string.alarm_1384);
		ALARM.put("1401",  R.string.alarm_1401);
		ALARM.put("1406",  R.string.alarm_1406);
		ALARM.put("1455",  R.string.alarm_1455);
		ALARM.put("1570",  R.string.alarm_1570);
		ALARM.put("1601",  R.string.alarm_1601);
		ALARM.put("1602",  R.string.alarm_1602);
		ALARM.put("1901",  R.string.alarm_1901);
		ALARM.put("3301",  R.string.alarm_3301);
		ALARM.put("3302",  R.string.alarm_3302);
		ALARM.put("3350",  R.string.alarm_3350);
		ALARM.put("3351",  R.string.alarm_3351);
		ALARM.put("3370",  R.string.alarm_3370);
		ALARM.put("3381",  R.string.alarm_3381);
		ALARM.put("3384",  R.string.alarm_3384);
		ALARM.put("3401",  R.string.alarm_3401);
		ALARM.put("3441",  R.string.alarm_3441);
		ALARM.put("3570",  R.string.alarm_3570);
		ALARM.put("3901",  R.string.alarm_3901);
		ALARM.put("9988",  R.string.alarm_9988);
		ALARM.put("9994",  R.string.alarm_9994);
		ALARM.put("9995",  R.string.alarm_9995);
		ALARM.put("9997",  R.string.alarm_9997);
		ALARM.put("9999",  R.string.alarm_9999);
	}
}
