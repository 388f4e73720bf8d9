/*
 * Defines the string codes that the network layer puts on the wire: command types, single-resource
 * ids, request ids, field ids and a length marker. Each code is a string, not an int, and the
 * groups reuse the same values. For example, "0" is both COMMAND_ADD_BROADCAST and
 * REQID_HEARTBEAT, so a code means something only in the slot of the message where it is placed.
 */
package com.talrotia.library.network;

public interface Sender {
	/**
	 * Command codes 0 to 3. The ADD variants differ in whether they ask for broadcast, snapshot or
	 * both, and REMOVE ends a subscription.
	 */
	public static final String COMMAND_ADD_BROADCAST ="0";
	public static final String COMMAND_ADD_SNAPSHOT ="1";
	public static final String COMMAND_ADD_BOTH ="2";
	public static final String COMMAND_REMOVE ="3";
	
	// single resource list 
	public static final String SINGLE_RESOURCE_AHMAPPING = "4";
	/**
	 * The single-resource ids are not contiguous ("6" is skipped) and are not ordered by value.
	 * Look a code up by its name, and never derive one from its neighbours.
	 */
	public static final String SINGLE_RESOURCE_BROKER = "5";
	public static final String SINGLE_RESOURCE_SPREAD_TABLE = "7";
	public static final String SINGLE_RESOURCE_SECURITY_RELATED = "8";
	public static final String SINGLE_RESOURCE_ADR_CODE_LIST = "9";
	public static final String SINGLE_RESOURCE_ETF_CODE_LIST = "19";
	public static final String SINGLE_RESOURCE_INDUSTRY_WITHOUT_STOCK_CODE = "77";
	public static final String SINGLE_RESOURCE_A_INDUSTRY_LIST_WITHOUT_STOCK_CODE = "78";
	public static final String SINGLE_RESOURCE_A_SZ_INDUSTRY_LIST_WITHOUT_STOCK_CODE = "79";
	public static final String SINGLE_RESOURCE_SECTOR_LIST = "81";
	
	/**
	 * The trading date and time resources sit in the same id space as the lists above, so a new
	 * resource id must not collide with any value in this group.
	 */
	public static final String SINGLE_RESOURCE_TRADING_DATE = "17";
	public static final String SINGLE_RESOURCE_TRADING_TIME = "18";
	public static final String SINGLE_RESOURCE_A_TRADING_DATE = "65";
	public static final String SINGLE_RESOURCE_A_SZ_TRADING_DATE = "75";

	/**
	 * These ids also share the single-resource space. Their values are scattered (37 to 70), so
	 * check the whole interface for clashes before adding one.
	 */
	public static final String SINGLE_RESOURCE_AHFT_MAPPING = "39";
	public static final String SINGLE_RESOURCE_DTDC_MAPPING = "40";
	public static final String SINGLE_RESOURCE_FUTURE_RELATED_LIST_ASA = "41";
	public static final String SINGLE_RESOURCE_FUTURE_CODE_LIST_ASA = "37";
	public static final String SINGLE_RESOURCE_SCREENLIST_MQ3 = "43";
	public static final String SINGLE_RESOURCE_A_SECURITY_LIST = "60";
	public static final String SINGLE_RESOURCE_A_SZ_SECURITY_LIST = "70";

	// specific resource request id
	public static final String REQID_HEARTBEAT = "0";
	/**
	 * Request ids run from "0" to "18" with no gaps across this block and the A-share block below.
	 * The next free request id is "19".
	 */
	public static final String REQID_QUOTE= "1";
	public static final String REQID_SORTING_INDUSTRY = "2";
	public static final String REQID_SORTING_INDEX = "3";
	public static final String REQID_SORTING_WARRANT = "4";
	public static final String REQID_SORTING_CBBC = "5";
	public static final String REQID_SORTING_STOCK = "6";
	public static final String REQID_BROKER = "7";
	public static final String REQID_LOGIN = "8";
	public static final String REQID_NEWS = "9";
	public static final String REQID_RECONNECT = "10";
	public static final String REQID_MTS_MESSAGE = "11";
	public static final String REQID_BROKER_SEARCH_HV = "12";
	public static final String REQID_SYSTEM_DATA = "13";
	
	//A share
	public static final String REQID_SORT_A_SH_INDEX = "14";
	/**
	 * The A-share sorting requests continue the same request-id sequence that started with the
	 * heartbeat id.
	 */
	public static final String REQID_SORT_A_SH_INDUSTRY = "15";
	public static final String REQID_SORT_A_SZ_INDEX = "16";
	public static final String REQID_SORT_A_SZ_INDUSTRY = "17";
	public static final String REQID_SORT_A_INDUSTRY = "18";
	
	//field
	public static final String FIELD_NEW_WARR = "109";
	public static final String FIELD_NEW_CBBC = "110";
	public static final String FIELD_EXPIR_WARR = "111";
	public static final String FIELD_EXPIR_CBBC = "112";
	public static final String FIELD_CALLED_CBBC = "113";
	public static final String FIELD_HIGH_CBBC = "114";
	
	/**
	 * A sentinel, kept as a string like every other code here, for a length that is absent.
	 */
	public static final String LEN_NONE="-1";
}
