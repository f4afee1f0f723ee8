/*
 * Collects the app's shared constants in one interface with no methods or state: HTTP endpoints
 * and a push server address, command strings, lowercase action and cache-key strings, short
 * lowercase key strings, small integer codes and date patterns. Most command strings follow one
 * scheme, a verb, a domain, Master or Detail, a period (Day, Week, Month, Season, HalfYear, Year)
 * and a My or Under scope, so a name's parts usually map straight onto its value. Every field is
 * implicitly public static final, including the ones written without those modifiers. Each is a
 * compile-time constant, so its value is copied into the classes that read it, and changing a
 * value needs those classes recompiled.
 */
package com.bralatia.king.common;

/**
 *
 * @title: IConstants
 * @description:常量 @see 如果在类内部定义常量，引用格式：方法名，直接引用 Constants. 如果要在其他类中引用，则直接类名+CONSTANT值
 */
public interface IConstants {

	/**
	 * A compile-time true constant, so any if (DEBUG) branch in a caller is kept and any else
	 * branch is removed by the compiler; flipping it takes effect only after the callers are
	 * rebuilt.
	 */
	public static final boolean DEBUG = true; // 调试用
	// 在线
	public static final String URL = "http://203.0.113.1:8804/WebInterface.aspx";
	/**
	 * The upload endpoints each repeat the same host, port and scheme as INDEX_URL as a full
	 * literal rather than building on it, so moving the server means editing every one of these
	 * lines and the one above.
	 */
	public static final String URL_PHOTO_POST = "http://203.0.113.1:8804/PhotoInterface.aspx";
	public static final String URL_MEMORANDUM_PHOTO_POST = "http://203.0.113.1:8804/MemorandumInterface.aspx";
	public static final String URL_MEMORANDUM_MEDIA_POST = "http://203.0.113.1:8804/MemorandumBlobInterface.aspx";
	public static final String URL_SUGGESTION_PHOTO_POST = "http://203.0.113.1:8804/GoodSuggestInterface.aspx";
	public static final String URL_SHARE_PHOTO_POST = "http://203.0.113.1:8804/ShareInterface.aspx";
	public static final String URL_INNOVATION_PHOTO_POST = "http://203.0.113.1:8804/InnovationBook.aspx";
	public static final String URL_ERRORBOOK_PHOTO_POST = "http://203.0.113.1:8804/ErrorAccountInterface.aspx";
	/**
	 * The base address with a trailing slash; it is the same host and port the interface endpoints
	 * use, but none of those constants is derived from it.
	 */
	public static final String INDEX_URL = "http://203.0.113.1:8804/";

	// jurl接口
	public static final String JURL_PLOT_GET = "https://api.example/v1/plots/";
	/**
	 * JURL_PLOT_GET and JURL_PLOT_TASK_GET end in a slash, so a path segment appended to them
	 * needs no leading slash; JURL_PLOT_EXAM_GET has no trailing slash, so anything appended there
	 * must supply its own separator.
	 */
	public static final String JURL_PLOT_TASK_GET = "https://api.example/v1/plots/tasks/";
	public static final String JURL_PLOT_CORRECTION_POST = "https://api.example/v1/plots/tasks/favorite/";
	public static final String JURL_PLOT_EXAM_GET = "https://api.example/v1/plots/tasks/exam";
	/**
	 * Root of the second API with a trailing slash; as with INDEX_URL, the JURL constants above
	 * repeat its prefix literally instead of being built from it.
	 */
	public static final String INDEX_JURL = "https://api.example/";

    /**
     * The push server is reached by a separate host string and integer port, not by a URL, and its
     * host differs from the one in the HTTP endpoints above.
     */
    public static final String PUSH_IP = "203.0.113.2";
	public static final int PUSH_PORT = 8802;
	/**
	 * A two-valued code pair, 0 and 1, declared next to the push settings; they are plain ints, so
	 * nothing stops other 0 or 1 codes in this interface from being passed in their place.
	 */
	public static final int CONNECT = 0;
	public static final int CANCEL_CONNECT = 1;
	/**
	 * Uses the QUERY_ verb with a mixed-case domain, the same shape as COMMAND_GET_BEIJING_TIME
	 * below, rather than the lowercase action style used for local strings.
	 */
	public static final String QUERY_THEME_COLOR = "QUERY_ThemeColor";

	public static final String IOC_JUST_POST_ONE_STRING = "IOC_JUST_POST_ONE_STRING";

	public static final String KING = "King";

	/**
	 * Equals this interface's own package minus the trailing common segment; it is a literal, so
	 * renaming the package does not update it.
	 */
	public static final String PACKAGE_NAME = "com.bralatia.king";

	/**
	 * Shares the QUERY_ verb with QUERY_THEME_COLOR; the constant's name is more specific than its
	 * value, which names only a DateTime query.
	 */
	public static final String COMMAND_GET_BEIJING_TIME = "QUERY_DateTime";

	/**
	 * The Under2 suffix marks a second form of an Under command; this is the only configuration
	 * read in the GET_Performance group, and it carries no period.
	 */
	public static final String COMMAND_GET_UNDER_CONFIG = "GET_Performance_AllConfig_Under2";
	/**
	 * List reads for the user's own plans, one per period. Constant names say QUARTER where the
	 * value says Season, so searching the values for QUARTER finds nothing; the same holds for
	 * every QUARTER-named command below.
	 */
	public static final String COMMAND_GET_DAY_PLAN = "GET_Performance_Master_Day_My";
	public static final String COMMAND_GET_HALF_YEAR_PLAN = "GET_Performance_Master_HalfYear_My";
	public static final String COMMAND_GET_MONTH_PLAN = "GET_Performance_Master_Month_My";
	public static final String COMMAND_GET_QUARTER_PLAN = "GET_Performance_Master_Season_My";
	public static final String COMMAND_GET_WEEK_PLAN = "GET_Performance_Master_Week_My";
	public static final String COMMAND_GET_YEAR_PLAN = "GET_Performance_Master_Year_My";
	/**
	 * The Under counterparts of the six My list reads above, differing only in the last segment,
	 * so adding a period means adding one constant to each group.
	 */
	public static final String COMMAND_GET_DAY_UNDER_PLAN = "GET_Performance_Master_Day_Under";
	public static final String COMMAND_GET_HALF_YEAR_UNDER_PLAN = "GET_Performance_Master_HalfYear_Under";
	public static final String COMMAND_GET_MONTH_UNDER_PLAN = "GET_Performance_Master_Month_Under";
	public static final String COMMAND_GET_QUARTER_UNDER_PLAN = "GET_Performance_Master_Season_Under";
	public static final String COMMAND_GET_WEEK_UNDER_PLAN = "GET_Performance_Master_Week_Under";
	public static final String COMMAND_GET_YEAR_UNDER_PLAN = "GET_Performance_Master_Year_Under";

	/************************* 详情接口 **************************************/
	public static final String COMMAND_GET_DAY_PLAN_DETAIL = "Get_Performance_Detail_Day_My";
	/**
	 * Detail reads use the prefix Get_ with lower-case letters, unlike GET_ on the Master reads
	 * above; the values differ by case, so a value copied between groups must keep its exact
	 * spelling.
	 */
	public static final String COMMAND_GET_HALF_YEAR_PLAN_DETAIL = "Get_Performance_Detail_HalfYear_My";
	public static final String COMMAND_GET_MONTH_PLAN_DETAIL = "Get_Performance_Detail_Month_My";
	public static final String COMMAND_GET_SEASON_PLAN_DETAIL = "Get_Performance_Detail_Season_My";
	public static final String COMMAND_GET_WEEK_PLAN_DETAIL = "Get_Performance_Detail_Week_My";
	public static final String COMMAND_GET_YEAR_PLAN_DETAIL = "Get_Performance_Detail_Year_My";

	/**
	 * The Under form of the six detail reads, again ending in _Under; here the constant names keep
	 * SEASON rather than QUARTER.
	 */
	public static final String COMMAND_GET_DAY_PLAN_DETAIL_UNDER = "Get_Performance_Detail_Day_Under";
	public static final String COMMAND_GET_HALF_YEAR_PLAN_DETAIL_UNDER = "Get_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_GET_MONTH_PLAN_DETAIL_UNDER = "Get_Performance_Detail_Month_Under";
	public static final String COMMAND_GET_SEASON_PLAN_DETAIL_UNDER = "Get_Performance_Detail_Season_Under";
	public static final String COMMAND_GET_WEEK_PLAN_DETAIL_UNDER = "Get_Performance_Detail_Week_Under";
	public static final String COMMAND_GET_YEAR_PLAN_DETAIL_UNDER = "Get_Performance_Detail_Year_Under";

	/************************* 提交接口 **************************************/
	public static final String COMMAND_DAY_PLAN_SUBMISSION = "SUBMIT_Performance_Master_Day_My";
	/**
	 * Submissions act on the Master record with the SUBMIT verb; the six periods are declared out
	 * of order here (Month and Week before HalfYear), which has no effect on their values.
	 */
	public static final String COMMAND_MONTH_PLAN_SUBMISSION = "SUBMIT_Performance_Master_Month_My";
	public static final String COMMAND_WEEK_PLAN_SUBMISSION = "SUBMIT_Performance_Master_Week_My";
	public static final String COMMAND_HALF_YEAR_PLAN_SUBMISSION = "SUBMIT_Performance_Master_HalfYear_My";
	public static final String COMMAND_QUARTER_PLAN_SUBMISSION = "SUBMIT_Performance_Master_Season_My";
	public static final String COMMAND_YEAR_PLAN_SUBMISSION = "SUBMIT_Performance_Master_Year_My";

	/**
	 * SUMMARY on a Detail record with My scope; a second SUMMARY group at
	 * COMMAND_MONTH_PLAN_SUMMARY targets the Master record instead, so the two groups differ only
	 * in Detail versus Master.
	 */
	public static final String COMMAND_SUMMARY_DAY = "SUMMARY_Performance_Detail_Day_My";
	public static final String COMMAND_SUMMARY_WEEK = "SUMMARY_Performance_Detail_Week_My";
	public static final String COMMAND_SUMMARY_MONTH = "SUMMARY_Performance_Detail_Month_My";
	public static final String COMMAND_SUMMARY_HALF_YEAR = "SUMMARY_Performance_Detail_HalfYear_My";
	public static final String COMMAND_SUMMARY_SEASON = "SUMMARY_Performance_Detail_Season_My";
	public static final String COMMAND_SUMMARY_YEAR = "SUMMARY_Performance_Detail_Year_My";

	/**
	 * The CANCELSUMMARY counterparts of the six summary commands above, each matching its partner
	 * except for the added CANCEL prefix on the verb.
	 */
	public static final String COMMAND_CANCEL_SUMMARY_DAY = "CANCELSUMMARY_Performance_Detail_Day_My";
	public static final String COMMAND_CANCEL_SUMMARY_WEEK = "CANCELSUMMARY_Performance_Detail_Week_My";
	public static final String COMMAND_CANCEL_SUMMARY_MONTH = "CANCELSUMMARY_Performance_Detail_Month_My";
	public static final String COMMAND_CANCEL_SUMMARY_HALF_YEAR = "CANCELSUMMARY_Performance_Detail_HalfYear_My";
	public static final String COMMAND_CANCEL_SUMMARY_SEASON = "CANCELSUMMARY_Performance_Detail_Season_My";
	public static final String COMMAND_CANCEL_SUMMARY_YEAR = "CANCELSUMMARY_Performance_Detail_Year_My";

	/**
	 * CHECK5 is one of six numbered CHECK verbs in this interface (CHECK1 to CHECK6); the digit is
	 * part of the value and is what tells these groups apart.
	 */
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_DAY_UNDER = "CHECK5_Performance_Detail_Day_Under";
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_WEEK_UNDER = "CHECK5_Performance_Detail_Week_Under";
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_MONTH_UNDER = "CHECK5_Performance_Detail_Month_Under";
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_HALF_YEAR_UNDER = "CHECK5_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_SEASON_UNDER = "CHECK5_Performance_Detail_Season_Under";
	public static final String COMMAND_CHECK5_PERFORMANCE_DETAIL_YEAR_UNDER = "CHECK5_Performance_Detail_Year_Under";

	/**
	 * NOTIFY exists for the Day period only; no Week or longer variant is declared.
	 */
	public static final String COMMAND_INFORM_DAY_PLAN_MODIFICATION = "NOTIFY_Performance_Master_Day_Under";

	/**
	 * ALTER on Detail records with Under scope, covering all six periods; the My-scope ALTER group
	 * below covers fewer periods.
	 */
	public static final String COMMAND_MODIFY_DAY_PLAN_BY_MANAGER = "ALTER_Performance_Detail_Day_Under";
	public static final String COMMAND_MODIFY_WEEK_PLAN_BY_MANAGER = "ALTER_Performance_Detail_Week_Under";
	public static final String COMMAND_MODIFY_MONTH_PLAN_BY_MANAGER = "ALTER_Performance_Detail_Month_Under";
	public static final String COMMAND_MODIFY_HALF_YEAR_PLAN_BY_MANAGER = "ALTER_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_MODIFY_SEASON_PLAN_BY_MANAGER = "ALTER_Performance_Detail_Season_Under";
	public static final String COMMAND_MODIFY_YEAR_PLAN_BY_MANAGER = "ALTER_Performance_Detail_Year_Under";

	/**
	 * The My-scope ALTER group has only Day and Month, plus a Day_Time variant on the line below,
	 * so there is no Week, Season, HalfYear or Year self-alter command here.
	 */
	public static final String COMMAND_MODIFY_DAY_PLAN_BY_MYSELF = "ALTER_Performance_Detail_Day_My";
	public static final String COMMAND_MODIFY_MONTH_PLAN_BY_MYSELF = "ALTER_Performance_Detail_Month_My";
	/**
	 * Inserts Time between the period and the scope, the one command in this interface with an
	 * extra segment in that position.
	 */
	public static final String COMMAND_ALTER_PERFORMANCE_DETAIL_DAY_TIME_MY = "ALTER_Performance_Detail_Day_Time_My";

	/**
	 * Each CONFIG_ value here has a DELETE_ partner in the next group with the identical
	 * remainder, for example CONFIG_Performance_WeekCheck_Under and
	 * DELETE_Performance_WeekCheck_Under; only Day, Week and Year are covered, and the period is
	 * fused into the next word (DayCheck, DaySummary) instead of standing alone.
	 */
	public static final String COMMAND_UNDER_CONFIG_DAY_PLAN_CHECKED = "CONFIG_Performance_DayCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_WEEK_PLAN_CHECKED = "CONFIG_Performance_WeekCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_YEAR_PLAN_CHECKED = "CONFIG_Performance_YearCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_DAY_PERFORMANCE_CHECKED = "CONFIG_Performance_DaySummary_Under";
	public static final String COMMAND_UNDER_CONFIG_WEEK_PERFORMANCE_CHECKED = "CONFIG_Performance_WeekSummary_Under";
	public static final String COMMAND_UNDER_CONFIG_YEAR_PERFORMANCE_CHECKED = "CONFIG_Performance_YearSummary_Under";

	/**
	 * The removal half of the CONFIG_ pairs above; adding a new checked setting means adding both
	 * a CONFIG_ and a DELETE_ constant with the same suffix.
	 */
	public static final String COMMAND_UNDER_CONFIG_DAY_PLAN_UNCHECKED = "DELETE_Performance_DayCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_WEEK_PLAN_UNCHECKED = "DELETE_Performance_WeekCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_YEAR_PLAN_UNCHECKED = "DELETE_Performance_YearCheck_Under";
	public static final String COMMAND_UNDER_CONFIG_DAY_PERFORMANCE_UNCHECKED = "DELETE_Performance_DaySummary_Under";
	public static final String COMMAND_UNDER_CONFIG_WEEK_PERFORMANCE_UNCHECKED = "DELETE_Performance_WeekSummary_Under";
	public static final String COMMAND_UNDER_CONFIG_YEAR_PERFORMANCE_UNCHECKED = "DELETE_Performance_YearSummary_Under";

	/**
	 * A SAVE and DELETE pair with no period; the lowercase action pair
	 * ACTION_SAVE_UNDER_PLAN_SETTING and ACTION_DELETE_UNDER_PLAN_SETTING further down carry the
	 * same subject in the local action style.
	 */
	public static final String COMMAND_SAVE_UNDER_PLAN_SETTING = "SAVE_Performance_Config_Under";
	public static final String COMMAND_DELETE_UNDER_PLAN_SETTING = "DELETE_Performance_Config_Under";

	/**
	 * Lowercase values like these belong to the action-string style used throughout the later
	 * sections, not to the server command scheme above.
	 */
	public static final String COMMAND_MEMORANDUM_REFRESH_ACTION = "memorandum_refresh_action";
	public static final String COMMAND_ERRORBOOK_REFRESH_ACTION = "errorbook_refresh_action";

	/**
	 * Self-cancellation on Detail records for all six periods; compare CANCELSUBMIT, which
	 * withdraws a submission, and CANCELSUMMARY, which withdraws a summary.
	 */
	public static final String COMMAND_CANCEL_DAY_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_Day_My";
	public static final String COMMAND_CANCEL_WEEK_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_Week_My";
	public static final String COMMAND_CANCEL_MONTH_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_Month_My";
	public static final String COMMAND_CANCEL_HALF_YEAR_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_HalfYear_My";
	public static final String COMMAND_CANCEL_SEASON_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_Season_My";
	public static final String COMMAND_CANCEL_YEAR_PLAN_BY_MYSELF = "CANCEL_Performance_Detail_Year_My";

	/**
	 * Holds exactly the same value as COMMAND_UNDO_DAY_UNDER_CHECKED_PLAN below, so a switch on
	 * strings cannot use both constants as separate case labels.
	 */
	public static final String COMMAND_CANCEL_DAY_PLAN_BY_MANAGER = "CANCELCHECK_Performance_Master_Day_Under";

	/**
	 * CANCELASSIGN on Detail records with Under scope for all six periods; its constant names
	 * spell out the full value, unlike most groups here.
	 */
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_DAY_UNDER = "CANCELASSIGN_Performance_Detail_Day_Under";
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_WEEK_UNDER = "CANCELASSIGN_Performance_Detail_Week_Under";
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_MONTH_UNDER = "CANCELASSIGN_Performance_Detail_Month_Under";
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_HALF_YEAR_UNDER = "CANCELASSIGN_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_SEASON_UNDER = "CANCELASSIGN_Performance_Detail_Season_Under";
	public static final String COMMAND_CANCEL_ASSIGN_PERFORMANCE_DETAIL_YEAR_UNDER = "CANCELASSIGN_Performance_Detail_Year_Under";


	/**
	 * The Day check has a plain Under form here, while the other five periods only have Under2
	 * forms; the Day Under2 form is declared separately as COMMAND_CHECK_DAY_PLAN_SUBMISSION_V2
	 * after the STATE codes.
	 */
	public static final String COMMAND_CHECK_DAY_PLAN_SUBMISSION = "CHECK1_Performance_Master_Day_Under";
	public static final String COMMAND_CHECK_WEEK_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_Week_Under2";
	public static final String COMMAND_CHECK_MONTH_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_Month_Under2";
	public static final String COMMAND_CHECK_HALF_YEAR_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_HalfYear_Under2";
	//季度
	public static final String COMMAND_CHECK_QUARTER_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_Season_Under2";
	public static final String COMMAND_CHECK_YEAR_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_Year_Under2";

	/**
	 * CHECK2 on Detail records for all six periods; the digit alone separates it from the CHECK3
	 * group below, whose values are otherwise identical.
	 */
	public static final String COMMAND_CHECK_DAY_PLAN_MODIFICATION = "CHECK2_Performance_Detail_Day_Under";
	public static final String COMMAND_CHECK_WEEK_PLAN_MODIFICATION = "CHECK2_Performance_Detail_Week_Under";
	public static final String COMMAND_CHECK_MONTH_PLAN_MODIFICATION = "CHECK2_Performance_Detail_Month_Under";
	public static final String COMMAND_CHECK_HALF_YEAR_PLAN_MODIFICATION = "CHECK2_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_CHECK_SEASON_PLAN_MODIFICATION = "CHECK2_Performance_Detail_Season_Under";
	public static final String COMMAND_CHECK_YEAR_PLAN_MODIFICATION = "CHECK2_Performance_Detail_Year_Under";

	/**
	 * CHECK3 on Detail records, the same six periods as CHECK2; renumbering either group would
	 * make the two sets collide.
	 */
	public static final String COMMAND_CHECK_DAY_PLAN_REVOCATION = "CHECK3_Performance_Detail_Day_Under";
	public static final String COMMAND_CHECK_WEEK_PLAN_REVOCATION = "CHECK3_Performance_Detail_Week_Under";
	public static final String COMMAND_CHECK_MONTH_PLAN_REVOCATION = "CHECK3_Performance_Detail_Month_Under";
	public static final String COMMAND_CHECK_HALF_YEAR_PLAN_REVOCATION = "CHECK3_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_CHECK_SEASON_PLAN_REVOCATION = "CHECK3_Performance_Detail_Season_Under";
	public static final String COMMAND_CHECK_YEAR_PLAN_REVOCATION = "CHECK3_Performance_Detail_Year_Under";

	/**
	 * SUMMARY on Master records with Under scope, so these differ from COMMAND_DAY_PLAN_SUMMARY
	 * and its siblings only in the last segment.
	 */
	public static final String COMMAND_CHECK_UNDER_DAY_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_Day_Under";
	public static final String COMMAND_CHECK_UNDER_WEEK_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_Week_Under";
	public static final String COMMAND_CHECK_UNDER_MONTH_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_Month_Under";
	public static final String COMMAND_CHECK_UNDER_HALF_YEAR_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_HalfYear_Under";
	public static final String COMMAND_CHECK_UNDER_QUARTER_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_Season_Under";
	public static final String COMMAND_CHECK_UNDER_YEAR_PERFORMANCE_SUMMARY = "SUMMARY_Performance_Master_Year_Under";

	/**
	 * The Day value is identical to COMMAND_CANCEL_DAY_PLAN_BY_MANAGER above; the other five
	 * periods exist only in this group.
	 */
	public static final String COMMAND_UNDO_DAY_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_Day_Under";
	public static final String COMMAND_UNDO_WEEK_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_Week_Under";
	public static final String COMMAND_UNDO_MONTH_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_Month_Under";
	public static final String COMMAND_UNDO_HALF_YEAR_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_HalfYear_Under";
	public static final String COMMAND_UNDO_QUARTER_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_Season_Under";
	public static final String COMMAND_UNDO_YEAR_UNDER_CHECKED_PLAN = "CANCELCHECK_Performance_Master_Year_Under";

	/**
	 * CHECK6 exists for Day only, unlike CHECK4 and CHECK5 which cover six periods.
	 */
	public static final String COMMAND_CHECK6_PERFORMANCE_DETAIL_DAY_UNDER = "CHECK6_Performance_Detail_Day_Under";

	/**
	 * SUBMITALTER on Detail records for all six periods; the Master-level SUBMITALTER commands are
	 * the COMMAND_CONFIRM_*_PLAN_APPLICATION group, whose names do not mention SUBMITALTER.
	 */
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_DAY_MY = "SUBMITALTER_Performance_Detail_Day_My";
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_WEEK_MY = "SUBMITALTER_Performance_Detail_Week_My";
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_MONTH_MY = "SUBMITALTER_Performance_Detail_Month_My";
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_HALF_YEAR_MY = "SUBMITALTER_Performance_Detail_HalfYear_My";
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_SEASON_MY = "SUBMITALTER_Performance_Detail_Season_My";
	public static final String COMMAND_SUBMITALTER_PERFORMANCE_DETAIL_YEAR_MY = "SUBMITALTER_Performance_Detail_Year_My";

	/**
	 * CHECK4 values, although the constant names drop the digit; search by value, not by name, to
	 * find every CHECK4 use.
	 */
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_DAY_UNDER = "CHECK4_Performance_Detail_Day_Under";
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_WEEK_UNDER = "CHECK4_Performance_Detail_Week_Under";
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_MONTH_UNDER = "CHECK4_Performance_Detail_Month_Under";
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_HALF_YEAR_UNDER = "CHECK4_Performance_Detail_HalfYear_Under";
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_SEASON_UNDER = "CHECK4_Performance_Detail_Season_Under";
	public static final String COMMAND_CHECK_PERFORMANCE_DETAIL_YEAR_UNDER = "CHECK4_Performance_Detail_Year_Under";

	/**
	 * CANCELSUBMIT on My Detail records for all six periods, with names that give only the period.
	 */
	public static final String COMMAND_CANCEL_SUBMIT_DAY = "CANCELSUBMIT_Performance_Detail_Day_My";
	public static final String COMMAND_CANCEL_SUBMIT_WEEK = "CANCELSUBMIT_Performance_Detail_Week_My";
	public static final String COMMAND_CANCEL_SUBMIT_MONTH = "CANCELSUBMIT_Performance_Detail_Month_My";
	public static final String COMMAND_CANCEL_SUBMIT_HALF_YEAR = "CANCELSUBMIT_Performance_Detail_HalfYear_My";
	public static final String COMMAND_CANCEL_SUBMIT_SEASON = "CANCELSUBMIT_Performance_Detail_Season_My";
	public static final String COMMAND_CANCEL_SUBMIT_YEAR = "CANCELSUBMIT_Performance_Detail_Year_My";

	/**
	 * Only Day and Week deletes are declared here; Month, HalfYear, Season and Year deletes follow
	 * after the CONNECT pair, with the same value pattern.
	 */
	public static final String COMMAND_DELETE_DAY_PLAN = "DELETE_Performance_Detail_Day_My";
	public static final String COMMAND_DELETE_WEEK_PLAN = "DELETE_Performance_Detail_Week_My";

	/**
	 * Draft saves exist for Day and Month only.
	 */
	public static final String COMMAND_SAVE_DAY_PLAN_DRAFT = "SAVE_Performance_Detail_Day_My";
	public static final String COMMAND_SAVE_MONTH_PLAN_DRAFT = "SAVE_Performance_Detail_Month_My";

	/**
	 * CONFIRM without a digit on Master records; the numbered CONFIRM1, 3, 5, 6, 7 and 8 groups
	 * below are distinct values and are not aliases of these.
	 */
	public static final String COMMAND_CONFIRM_DAY_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_Day_My";
	public static final String COMMAND_CONFIRM_WEEK_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_Week_My";
	public static final String COMMAND_CONFIRM_MONTH_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_Month_My";
	public static final String COMMAND_CONFIRM_HALF_YEAR_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_HalfYear_My";
	public static final String COMMAND_CONFIRM_QUARTER_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_Season_My";
	public static final String COMMAND_CONFIRM_YEAR_PLAN_PERFORMANCE = "CONFIRM_Performance_Master_Year_My";

	/**
	 * CONNECT exists for Day and Week; the constant names state which longer period each may link
	 * to, something the value itself does not encode.
	 */
	public static final String COMMAND_DAY_PLAN_CONNECT_TO_WEEK_OR_MONTH_PLAN = "CONNECT_Performance_Detail_Day_My";
	public static final String COMMAND_WEEK_PLAN_CONNECT_TO_MONTH_PLAN = "CONNECT_Performance_Detail_Week_My";
	
	/**
	 * The remaining four periods of the Detail delete group begun at COMMAND_DELETE_DAY_PLAN.
	 */
	public static final String COMMAND_DELETE_MONTH_PLAN = "DELETE_Performance_Detail_Month_My";
	public static final String COMMAND_DELETE_HALF_YEAR_PLAN ="DELETE_Performance_Detail_HalfYear_My";
	public static final String COMMAND_DELETE_SEASON_PLAN ="DELETE_Performance_Detail_Season_My";
	public static final String COMMAND_DELETE_YEAR_PLAN ="DELETE_Performance_Detail_Year_My";

	/**
	 * SUMMARY on Master records with My scope; see COMMAND_SUMMARY_DAY and its siblings for the
	 * Detail-level form of the same verb.
	 */
	public static final String COMMAND_MONTH_PLAN_SUMMARY = "SUMMARY_Performance_Master_Month_My";
	public static final String COMMAND_WEEK_PLAN_SUMMARY = "SUMMARY_Performance_Master_Week_My";
	public static final String COMMAND_DAY_PLAN_SUMMARY = "SUMMARY_Performance_Master_Day_My";
	public static final String COMMAND_HALF_YEAR_SUMMARY = "SUMMARY_Performance_Master_HalfYear_My";
	public static final String COMMAND_QUARTER_PLAN_SUMMARY = "SUMMARY_Performance_Master_Season_My";
	public static final String COMMAND_YEAR_PLAN_SUMMARY = "SUMMARY_Performance_Master_Year_My";
	
	/**
	 * CONFIRM5 exists for Month and Week only, and CONFIRM1 on the next line exists for Day only,
	 * so assignment confirmation is split across two digits by period.
	 */
	public static final String COMMAND_CONFIRM_MONTH_PLAN_ASSIGNMENT = "CONFIRM5_Performance_Master_Month_My";
	public static final String COMMAND_CONFIRM_WEEK_PLAN_ASSIGNMENT = "CONFIRM5_Performance_Master_Week_My";
	
	/**
	 * The only CONFIRM1 value; its push-message counterpart is
	 * ACTION_COMMAND_CONFIRM1_PERFORMER_MASTER_DAY_MY_MESSAGE.
	 */
	public static final String COMMAND_CONFIRM_DAY_PLAN_ASSIGNMENT = "CONFIRM1_Performance_Master_Day_My";

	/**
	 * CONFIRM6 for all six periods; the Day constant is named for a submission return, while the
	 * others are named for a checked return, but all share the same value shape.
	 */
	public static final String COMMAND_CONFIRM_DAY_PLAN_SUBMISSION_RETURN = "CONFIRM6_Performance_Master_Day_My";
	public static final String COMMAND_CONFIRM_WEEK_PLAN_CHECKED_RETURN_BACK = "CONFIRM6_Performance_Master_Week_My";
	public static final String COMMAND_CONFIRM_MONTH_PLAN_CHECKED_RETURN_BACK = "CONFIRM6_Performance_Master_Month_My";
	public static final String COMMAND_CONFIRM_HALF_YEAR_PLAN_CHECKED_RETURN_BACK = "CONFIRM6_Performance_Master_HalfYear_My";
	public static final String COMMAND_CONFIRM_QUARTER_PLAN_CHECKED_RETURN_BACK = "CONFIRM6_Performance_Master_Season_My";
	public static final String COMMAND_CONFIRM_YEAR_PLAN_CHECKED_RETURN_BACK = "CONFIRM6_Performance_Master_Year_My";

	/**
	 * CONFIRM3 for five periods; there is no Day variant.
	 */
	public static final String COMMAND_CONFIRM_MONTH_PLAN_MODIFIED_BY_MANAGER = "CONFIRM3_Performance_Master_Month_My";
	public static final String COMMAND_CONFIRM_WEEK_PLAN_MODIFIED_BY_MANAGER = "CONFIRM3_Performance_Master_Week_My";
	public static final String COMMAND_CONFIRM_HALF_YEAR_PLAN_MODIFIED_BY_MANAGER = "CONFIRM3_Performance_Master_HalfYear_My";
	public static final String COMMAND_CONFIRM_QUARTER_PLAN_MODIFIED_BY_MANAGER = "CONFIRM3_Performance_Master_Season_My";
	public static final String COMMAND_CONFIRM_YEAR_PLAN_MODIFIED_BY_MANAGER = "CONFIRM3_Performance_Master_Year_My";

	/**
	 * These values use SUBMITALTER on Master records even though the constant names say CONFIRM
	 * and APPLICATION; there is no Day variant.
	 */
	public static final String COMMAND_CONFIRM_MONTH_PLAN_APPLICATION = "SUBMITALTER_Performance_Master_Month_My";
	public static final String COMMAND_CONFIRM_WEEK_PLAN_APPLICATION = "SUBMITALTER_Performance_Master_Week_My";
	public static final String COMMAND_CONFIRM_HALF_YEAR_PLAN_APPLICATION = "SUBMITALTER_Performance_Master_HalfYear_My";
	public static final String COMMAND_CONFIRM_QUARTER_PLAN_APPLICATION = "SUBMITALTER_Performance_Master_Season_My";
	public static final String COMMAND_CONFIRM_YEAR_PLAN_APPLICATION = "SUBMITALTER_Performance_Master_Year_My";

	/**
	 * CONFIRM7 on Detail records covers Day, Week and Month only, while CONFIRM8 on the next group
	 * covers all six periods.
	 */
	public static final String COMMAND_CONFIRM7_PERFORMANCE_DETAIL_DAY_MY = "CONFIRM7_Performance_Detail_Day_My";
	public static final String COMMAND_CONFIRM7_PERFORMANCE_DETAIL_WEEK_MY = "CONFIRM7_Performance_Detail_Week_My";
	public static final String COMMAND_CONFIRM7_PERFORMANCE_DETAIL_MONTH_MY = "CONFIRM7_Performance_Detail_Month_My";

	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_DAY_MY = "CONFIRM8_Performance_Detail_Day_My";
	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_WEEK_MY = "CONFIRM8_Performance_Detail_Week_My";
	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_MONTH_MY = "CONFIRM8_Performance_Detail_Month_My";
	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_HALF_YEAR_MY = "CONFIRM8_Performance_Detail_HalfYear_My";
	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_SEASON_MY = "CONFIRM8_Performance_Detail_Season_My";
	public static final String COMMAND_CONFIRM8_PERFORMANCE_DETAIL_YEAR_MY = "CONFIRM8_Performance_Detail_Year_My";

	// 心得
	public static final String COMMAND_PERFORMANCE_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_Day_My";
	/**
	 * Experience entries come in a SAVE and DELETE pair per period, each pair differing only in
	 * the verb, for all six periods.
	 */
	public static final String COMMAND_PERFORMANCE_EXPERIENCE_DELETION = "DELETE_Performance_Experience_Day_My";
	public static final String COMMAND_PERFORMANCE_WEEK_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_Week_My";
	public static final String COMMAND_PERFORMANCE_WEEK_EXPERIENCE_DELETION = "DELETE_Performance_Experience_Week_My";
	public static final String COMMAND_PERFORMANCE_MONTH_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_Month_My";
	public static final String COMMAND_PERFORMANCE_MONTH_EXPERIENCE_DELETION = "DELETE_Performance_Experience_Month_My";
	public static final String COMMAND_PERFORMANCE_HALF_YEAR_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_HalfYear_My";
	public static final String COMMAND_PERFORMANCE_HALF_YEAR_EXPERIENCE_DELETION = "DELETE_Performance_Experience_HalfYear_My";
	public static final String COMMAND_PERFORMANCE_QUARTER_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_Season_My";
	public static final String COMMAND_PERFORMANCE_QUARTER_EXPERIENCE_DELETION = "DELETE_Performance_Experience_Season_My";
	public static final String COMMAND_PERFORMANCE_YEAR_EXPERIENCE_SUBMISSION = "SAVE_Performance_Experience_Year_My";
	public static final String COMMAND_PERFORMANCE_YEAR_EXPERIENCE_DELETION = "DELETE_Performance_Experience_Year_My";

	// 自评
	public static final String COMMAND_PERFORMANCE_SELF_DAY_ASSESSMENT_SAVE = "SAVE_Performance_Summary_Day_My";
	/**
	 * Self-assessment pairs use the Summary domain; the Day deletion constant drops DAY from its
	 * name while the other periods keep theirs.
	 */
	public static final String COMMAND_PERFORMANCE_SELF_ASSESSMENT_DELETION = "DELETE_Performance_Summary_Day_My";
	public static final String COMMAND_PERFORMANCE_SELF_WEEK_ASSESSMENT_SAVE = "SAVE_Performance_Summary_Week_My";
	public static final String COMMAND_PERFORMANCE_SELF_WEEK_ASSESSMENT_DELETION = "DELETE_Performance_Summary_Week_My";
	public static final String COMMAND_PERFORMANCE_SELF_MONTH_ASSESSMENT_SAVE = "SAVE_Performance_Summary_Month_My";
	public static final String COMMAND_PERFORMANCE_SELF_MONTH_ASSESSMENT_DELETION = "DELETE_Performance_Summary_Month_My";
	public static final String COMMAND_PERFORMANCE_SELF_HALF_YEAR_ASSESSMENT_SAVE = "SAVE_Performance_Summary_HalfYear_My";
	public static final String COMMAND_PERFORMANCE_SELF_HALF_YEAR_ASSESSMENT_DELETION = "DELETE_Performance_Summary_HalfYear_My";
	public static final String COMMAND_PERFORMANCE_SELF_QUARTER_ASSESSMENT_SAVE = "SAVE_Performance_Summary_Season_My";
	public static final String COMMAND_PERFORMANCE_SELF_QUARTER_ASSESSMENT_DELETION = "DELETE_Performance_Summary_Season_My";
	public static final String COMMAND_PERFORMANCE_SELF_YEAR_ASSESSMENT_SAVE = "SAVE_Performance_Summary_Year_My";
	public static final String COMMAND_PERFORMANCE_SELF_YEAR_ASSESSMENT_DELETION = "DELETE_Performance_Summary_Year_My";

	/**
	 * Nine consecutive codes from 0 to 8, one per state; code that indexes an array by these
	 * values needs nine slots, and inserting a state means renumbering everything after it.
	 */
	public static final int STATE_SUBMISSION = 0;
	public static final int STATE_MODIFICATION_BY_MYSELF = 1;
	public static final int STATE_MODIFICATION_BY_MANAGER = 2;
	public static final int STATE_CANCEL = 3;
	public static final int STATE_ASSIGNMENT = 4;
	public static final int STATE_MANAGER_MODIFICATION = 5;
	public static final int STATE_SUBMISSION_RETURN = 6;
	public static final int STATE_SUMMARRY = 7;
	public static final int STATE_PERFORMANCE_CONFIRM_ACTION = 8;

	/**
	 * The Day form of the CHECK1 Under2 group, declared apart from its five siblings at
	 * COMMAND_CHECK_WEEK_PLAN_SUBMISSION_V2.
	 */
	public static final String COMMAND_CHECK_DAY_PLAN_SUBMISSION_V2 = "CHECK1_Performance_Master_Day_Under2";



	/**
	 * A lowercase marker string rather than a server command; its value equals its name in lower
	 * case.
	 */
	public static final String CAN_NOT_SCORE = "can_not_score";


	/*************************领导力综合测评***********************************/

	// 展示领导力综合测评列表
	public static final String GET_BEHAVIORASSESSMENT_INDEX_UNDER = "GET_BehaviorAssessment_Index_Under";
	/**
	 * GET_ reads for the assessment index in Under and My scope; the two constant names differ in
	 * underscores (BEHAVIORASSESSMENT versus BEHAVIOR_ASSESSMENT) though the values follow the
	 * same pattern.
	 */
	public static final String GET_BEHAVIOR_ASSESSMENT_INDEX_MY = "GET_BehaviorAssessment_Index_My";
	//答题情况-考评主管 (-1:没有考评主管数据   -2 结果全部出来 0 正常)
	public static final String GET_BEHAVIORASSESSMENT_ANSWERRESULT_MY = "GET_BehaviorAssessment_AnswerResult_My";
	//下级可考评同事
	public static final String GET_BEHAVIORASSESSMENT_COLLEAGUE_M2C_MY = "GET_BehaviorAssessment_Colleague_M2C_My";
	
	//下级自评M2M
	public static final String SAVE_BEHAVIORASSESSMENT_ANSWER_M2M_MY = "SAVE_BehaviorAssessment_Answer_M2M_My";
	/**
	 * The GET half of the M2M answer pair; the SAVE half sits on the line above with the identical
	 * remainder.
	 */
	public static final String GET_BEHAVIORASSESSMENT_ANSWER_M2M_MY = "GET_BehaviorAssessment_Answer_M2M_My";

	// 下级考评同事
	public static final String GET_BEHAVIORASSESSMENT_ANSWER_M2C_MY = "GET_BehaviorAssessment_Answer_M2C_My";
	/**
	 * The SAVE half of the M2C answer pair, matching the GET on the line above.
	 */
	public static final String SAVE_BEHAVIORASSESSMENT_ANSWER_M2C_MY = "SAVE_BehaviorAssessment_Answer_M2C_My";
	
	//某员工历史考评记录
	public static final String GET_BEHAVIORASSESSMENT_NEEDANSWER_UNDER = "GET_BehaviorAssessment_NeedAnswer_Under";

	//考评主管考评下级详情
	public static final String GET_BEHAVIORASSESSMENT_DETAIL_UNDER = "GET_BehaviorAssessment_Detail_Under";

	//答题员工打分
	public static final String GET_BEHAVIORASSESSMENT_ANSWER_M2U_UNDER = "GET_BehaviorAssessment_Answer_M2U_Under";
	/**
	 * The SAVE half of the M2U answer pair; together with M2M and M2C these are the three answer
	 * pairs in the assessment section.
	 */
	public static final String SAVE_BEHAVIORASSESSMENT_ANSWER_M2U_UNDER = "SAVE_BehaviorAssessment_Answer_M2U_Under";

	//保存下属同事评分
	public static final String SAVE_BEHAVIORASSESSMENT_COLLEAGUE_C2U_UNDER = "SAVE_BehaviorAssessment_Colleague_C2U_Under";
	//撤销或取消考评下属同事评分
	public static final String DELETE_BEHAVIORASSESSMENT_COLLEAGUE_C2U_UNDER = "DELETE_BehaviorAssessment_Colleague_C2U_Under";
	//下属确认打分同事
	public static final String CHECK_BEHAVIORASSESSMENT_COLLEAGUE_C2U_UNDER = "CHECK_BehaviorAssessment_Colleague_C2U_Under";
	//撤销确认打分（被退回）
	public static final String CANCELSUBMIT_BEHAVIORASSESSMENT_COLLEAGUE_C2M_MY = "CANCELSUBMIT_BehaviorAssessment_Colleague_C2M_My";

	//保存考评主管评分
	public static final String SAVE_BEHAVIORASSESSMENT_COLLEAGUE_C2M_MY = "SAVE_BehaviorAssessment_Colleague_C2M_My";
	//撤销或取消考评同事评分
	public static final String DELETE_BEHAVIORASSESSMENT_COLLEAGUE_C2M_MY = "DELETE_BehaviorAssessment_Colleague_C2M_My";
	//确认打分同事
	public static final String SUBMIT_BEHAVIORASSESSMENT_COLLEAGUE_C2M_MY = "SUBMIT_BehaviorAssessment_Colleague_C2M_My";

	/************************* 数据集 **************************************/
	// 领导自评以及 考评同事 延时更新
	public static final String BEHAVIOR_EVALUATION_UNDER_DATASET = "behavior_evaluation_under_dataset";
	/**
	 * A lowercase dataset key; the section heading's comment groups it with
	 * BEHAVIOR_EVALUATION_UNDER_DATASET.
	 */
	public static final String DELAY_DATASET = "delay_dataset";

	/************************* 主管修改下属计划 **************************************/

	public static final String PERFORMANCE_PLAN = "performance_plan";
	/**
	 * Lowercase key strings that share the performance_ prefix, so they stay distinct from the
	 * unprefixed keys such as PLAN and TARGET declared later.
	 */
	public static final String PERFORMANCE_ID = "performance_id";
	public static final String PERFORMANCE_PLAN_TARGET = "performance_plan_target";
	

	/************************* 周期定时 **************************************/

	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_PLAN = "action_refresh_performance_under_plan";

	/**
	 * One refresh action per period for Under plans, paired by period with the
	 * CACHE_KEY_*_UNDER_PLAN keys and the *_FROM_CACHE actions below; adding a period means adding
	 * to all three groups.
	 */
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_DAY_PLAN ="action_refresh_performance_under_day_plan";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_WEEK_PLAN ="action_refresh_performance_under_week_plan";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_MONTH_PLAN ="action_refresh_performance_under_month_plan";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_HALF_YEAR_PLAN ="action_refresh_performance_under_half_year_plan";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_SEASON_PLAN ="action_refresh_performance_under_season_plan";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_YEAR_PLAN ="action_refresh_performance_under_year_plan";

	/**
	 * Cache keys for Under plan lists, one per period; the half-year constant's name differs from
	 * its value, so look up by the constant, not by retyping the value.
	 */
	public static final String CACHE_KEY_DAY_UNDER_PLAN = "cache_key_day_under_plan";
	public static final String CACHE_KEY_WEEK_UNDER_PLAN = "cache_key_week_under_plan";
	public static final String CACHE_KEY_MONTH_UNDER_PLAN = "cache_key_month_under_plan";
	public static final String CACHE_KEY_HALF_YEAR_UNADER_PLAN = "cache_key_half_year_under_plan";
	public static final String CACHE_KEY_QUARTER_UNDER_PLAN = "cache_key_quarter_under_plan";
	public static final String CACHE_KEY_YEAR_UNDER_PLAN = "cache_key_year_under_plan";
	/**
	 * Cache keys for Under plan details, parallel to the list keys above and suffixed _detail.
	 */
	public static final String CACHE_KEY_DAY_UNDER_PLAN_DETAIL = "cache_key_day_under_plan_detail";
	public static final String CACHE_KEY_WEEK_UNDER_PLAN_DETAIL = "cache_key_week_under_plan_detail";
	public static final String CACHE_KEY_MONTH_UNDER_PLAN_DETAIL = "cache_key_month_under_plan_detail";
	public static final String CACHE_KEY_HALF_YEAR_UNDER_PLAN_DETAIL = "cache_key_half_year_under_plan_detail";
	public static final String CACHE_KEY_SEASON_UNDER_PLAN_DETAIL = "cache_key_season_under_plan_detail";
	public static final String CACHE_KEY_YEAR_UNDER_PLAN_DETAIL = "cache_key_year_under_plan_detail";

	/**
	 * The from-cache twins of the Under refresh actions, each value being its partner with
	 * _from_cache appended.
	 */
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_DAY_PLAN_FROM_CACHE ="action_refresh_performance_under_day_plan_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_WEEK_PLAN_FROM_CACHE ="action_refresh_performance_under_week_plan_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_MONTH_PLAN_FROM_CACHE ="action_refresh_performance_under_month_plan_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_HALF_YEAR_PLAN_FROM_CACHE ="action_refresh_performance_under_half_year_plan_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_SEASON_PLAN_FROM_CACHE ="action_refresh_performance_under_season_plan_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_UNDER_YEAR_PLAN_FROM_CACHE ="action_refresh_performance_under_year_plan_from_cache";
	
	/**
	 * My-scope refresh actions. From the month entry onward the values end in My with a capital M
	 * while the earlier ones are all lowercase, so any code matching these values must use the
	 * constants rather than retyped strings.
	 */
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_MY = "action_refresh_performance_master_my";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_TODAY_MY = "action_refresh_performance_master_today_my";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_DAY_MY="action_refresh_performance_master_day_my";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_WEEK_MY ="action_refresh_performance_master_week_my";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_MONTH_MY ="action_refresh_performance_master_month_My";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_HALF_YEAR_MY = "action_refresh_performance_master_half_year_My";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_QUARTER_MY = "action_refresh_performance_master_quarter_My";
	/**
	 * QUARTER and SEASON each have their own refresh action with different values here, so the two
	 * are separate actions rather than aliases.
	 */
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_SEASON_MY = "action_refresh_performance_master_season_My";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_YEAR_MY ="action_refresh_performance_master_year_My";
	
	/**
	 * Cache keys for My plan lists; the quarter list key is declared separately as
	 * CACHE_KEY_QUARTER_PLAN further down, distinct from the season key here.
	 */
	public static final String CACHE_KEY_DAY_PLAN = "cache_key_day_plan";
	public static final String CACHE_KEY_WEEK_PLAN = "cache_key_week_plan";
	public static final String CACHE_KEY_SEASON_PLAN = "cache_key_season_plan";
	public static final String CACHE_KEY_MONTH_PLAN = "cache_key_month_plan";
	public static final String CACHE_KEY_HALF_YEAR_PLAN = "cache_key_half_year_plan";
	public static final String CACHE_KEY_YEAR_PLAN = "cache_key_year_plan";
	
	/**
	 * Only four periods have a from-cache action and two have a from-service action; Day,
	 * HalfYear, Quarter and Year use _from_cache while Week and Month use _from_service.
	 */
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_DAY_MY_FROM_CACHE="action_refresh_performance_master_day_my_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_WEEK_MY_FROM_SERVICE ="action_refresh_performance_master_week_my_from_service";
	
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_HALF_YEAR_MY_FROM_CACHE = "action_refresh_performance_master_half_year_my_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_QUARTER_MY_FROM_CACHE = "action_refresh_performance_master_quarter_my_from_cache";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_MONTH_MY_FROM_SERVICE ="action_refresh_performance_master_month_My_from_service";
	public static final String ACTION_REFRESH_PERFORMANCE_MASTER_YEAR_MY_FROM_CACHE ="action_refresh_performance_master_year_my_from_cache";
	
	/**
	 * Cache keys for My plan details, each the list key with _detail appended.
	 */
	public static final String CACHE_KEY_DAY_PLAN_DETAIL = "cache_key_day_plan_detail";
	public static final String CACHE_KEY_WEEK_PLAN_DETAIL = "cache_key_week_plan_detail";
	public static final String CACHE_KEY_MONTH_PLAN_DETAIL = "cache_key_month_plan_detail";
	public static final String CACHE_KEY_HALF_YEAR_PLAN_DETAIL = "cache_key_half_year_plan_detail";
	public static final String CACHE_KEY_SEASON_PLAN_DETAIL = "cache_key_season_plan_detail";
	public static final String CACHE_KEY_YEAR_PLAN_DETAIL = "cache_key_year_plan_detail";

	//公共延迟时间
	public static int TIME_OUT = 30000;

	//草稿计划编辑
	public static final String ACTION_FOR_HALF_YEAR_PLAN_DRAFT_EDIT = "action_for_half_year_plan_draft_edit";
	/**
	 * Draft-edit actions for Season and Year, alongside the half-year one above; the week
	 * draft-edit action follows separately.
	 */
	public static final String ACTION_FOR_SEASON_PLAN_DRAFT_EDIT = "action_for_season_plan_draft_edit";
	public static final String ACTION_FOR_YEAR_PLAN_DRAFT_EDIT = "action_for_year_plan_draft_edit";

	//周计划草稿编辑
	public static final String ACTION_FOR_WEEK_PLAN_DRAFT_EDIT = "action_for_week_plan_draft_edit";

	/***************************************************************************************************
	 *
	 *
	 * 版本2需求接口
	 *
	 *
	 ***************************************************************************************************/
	public static final String ACTION_FOR_PLAN_CHANGES = "action_for_plan_changes";
	/**
	 * Actions for plan changes and summaries exist for Day, Week and Month only, plus period-free
	 * ACTION_FOR_PLAN_CHANGES and ACTION_FOR_SUMMARY.
	 */
	public static final String ACTION_FOR_DAY_PLAN_CHANGES = "action_for_day_plan_changes";//日计划变化量
	public static final String ACTION_FOR_WEEK_PLAN_CHANGES = "action_for_week_plan_changes";//周计划变化量
	public static final String ACTION_FOR_MONTH_PLAN_CHANGES = "action_for_month_plan_changes";//月计划变化量
	public static final String ACTION_FOR_DAY_SUMMARY = "action_for_day_summary";//日总结
	public static final String ACTION_FOR_WEEK_SUMMARY = "action_for_week_summary";//周总结
	public static final String ACTION_FOR_MONTH_SUMMARY = "action_for_month_summary";//月总结
	public static final String ACTION_FOR_SUMMARY = "action_for_summary";

	//新增
	public static final String ACTION_FOR_PLAN_ADD = "action_for_plan_add";
	//查看自己的计划
	public static final String ACTION_FOR_PLAN_VIEW_MY = "action_for_plan_view_my";
	//查看下级的计划
	public static final String ACTION_FOR_PLAN_VIEW_UNDER = "action_for_plan_view_under";
	//主菜单滑动
	public static final String ACTION_FOR_MENU_SLIDING = "action_for_menu_sliding";

	//下级方案设置
    public static final String ACTION_DELETE_UNDER_PLAN_SETTING="action_delete_under_plan_setting";
    /**
     * Lowercase action pair for the under-plan setting, the local counterpart of
     * COMMAND_SAVE_UNDER_PLAN_SETTING and COMMAND_DELETE_UNDER_PLAN_SETTING.
     */
    public static final String ACTION_SAVE_UNDER_PLAN_SETTING = "action_save_under_plan_setting";

	/*************************自动解散***********************************/
	public static final String ACTION_FOR_DAY_DISSOLUTION ="ACTION_FOR_DAY_DISSOLUTION";
	/**
	 * Unlike the surrounding action strings, these values are upper case and equal to their
	 * constant names; only Day, Week and Month exist.
	 */
	public static final String ACTION_FOR_WEEK_DISSOLUTION ="ACTION_FOR_WEEK_DISSOLUTION";
	public static final String ACTION_FOR_MONTH_DISSOLUTION ="ACTION_FOR_MONTH_DISSOLUTION";

	/*************************新开接口***********************************/
	//监听到网络切换
	public static final String ACTION_FOR_NETWORK_HALF_YEAR_PLAN_DRAFT_EDIT = "action_for_network_half_year_plan_draft_edit";
	/**
	 * Network-triggered twins of the draft-edit actions, each value inserting network_ after
	 * action_for_.
	 */
	public static final String ACTION_FOR_NETWORK_SEASON_PLAN_DRAFT_EDIT = "action_for_network_season_plan_draft_edit";
	public static final String ACTION_FOR_NETWORK_YEAR_PLAN_DRAFT_EDIT = "action_for_network_year_plan_draft_edit";
	public static final String ACTION_FOR_NETWORK_WEEK_PLAN_DRAFT_EDIT = "action_for_network_week_plan_draft_edit";

	/**
	 * Network cache keys come in pairs, one for the detail and one for its id; only the week has
	 * both save and deletion pairs, and the year has only the id save key.
	 */
	public static final String CACHE_KEY_NETWORK_WEEK_PLAN_DETAIL_SAVE = "cache_key_network_week_plan_detail_save";
	public static final String CACHE_KEY_NETWORK_WEEK_PLAN_DETAILID_SAVE = "cache_key_network_week_plan_detail_id_save";

	/**
	 * Year has only the detail-id save key, with no matching detail key or deletion keys.
	 */
	public static final String CACHE_KEY_NETWORK_YEAR_PLAN_DETAILID_SAVE = "cache_key_network_year_plan_detail_id_save";


	//列表数据
	public static final String CACHE_KEY_QUARTER_PLAN = "cache_key_quarter_plan";


	//周列表数据
	public static final String CACHE_KEY_WEEK_PLAN_LIST = "cache_key_week_plan_list";

	//保存个人缓存
	public static final String CACHE_KEY_WEEK_PLAN_DETAIL_SAVE = "cache_key_week_plan_detail_save";

	//删除个人缓存
	public static final String CACHE_KEY_NETWORK_WEEK_PLAN_DETAIL_DELETION = "cache_key_network_week_plan_detail_deletion";
	/**
	 * The id partner of the week deletion key on the line above, parallel to the save pair
	 * CACHE_KEY_NETWORK_WEEK_PLAN_DETAIL_SAVE and its id key.
	 */
	public static final String CACHE_KEY_NETWORK_WEEK_PLAN_DETAILID_DELETION="cache_key_network_week_plan_detail_id_deletion";




	/*************************************历史*********************************************************/
	// 工作重点确认
	public static final String ACTION_REFRESH_WORK_CONFIRM = "action_refresh_work_confirm";
	/**
	 * A two-value code, 0 or 1, used next to ACTION_REFRESH_WORK_CONFIRM.
	 */
	public static final int WORK_CONFIRM_SPECIAL = 0;
	public static final int WORK_CONFIRM_ASSIST = 1;
	// 可确认或分配职能下级列表
	public static final String GET_PERFORMANCE_MASTER_FIXED_UNDER = "GET_Performance_Master_Fixed_Under";
	// 确认或分配职能
	public static final String SAVE_PERFORMANCE_MASTER_FIXED_MY = "SAVE_Performance_Detail_Fixed_My";
	// 可确认或者退回职能列表
	public static final String GET_PERFORMANCE_MASTER_FIXED_MY_LIST = "GET_Performance_Master_Fixed_My";
	// 可确定、分配、可撤销取消其它确认人的工作重点、工作职责列表
	public static final String GET_PERFORMANCE_DETAIL_FIXED_MY = "Get_Performance_Detail_Fixed_My";

	/**
	 * 取消工作重点
	 */
	public static final String CANCEL_PERFORMANCE_DETAIL_FIXED_MY = "CANCEL_Performance_Detail_Fixed_My";

	/**
	 * 删除重点工作
	 */
	public static final String DELETE_PERFORMANCE_MASTER_FIXED_MY = "DELETE_Performance_Detail_Fixed_My";

	/**
	 * 可确定、分配职能重点工作列表
	 */
	public static final String GET_PERFORMANCE_DETAIL_FIXED_UNDER = "Get_Performance_Detail_Fixed_Under";

	/**
	 * 确认重点工作
	 */
	public static final String CONFIRM_PERFORMANCE_DETAIL_FIXED_MY = "CONFIRM_Performance_Detail_Fixed_My";

	/**
	 * 	确认下属重点工作
	 */
	public static final String CHECK_PERFORMANCE_NEEDCHECK_FIXED_UNDER = "CHECK_Performance_NeedCheck_Fixed_Under";

	/**
	 * 	修改重点工作
	 */
	public static final String ALTER_PERFORMANCE_DETAIL_FIXED_MY = "ALTER_Performance_Detail_Fixed_My";

	/**
	 * 	修改下属重点工作
	 */
	public static final String ALTER_PERFORMANCE_DETAIL_FIXED_UNDER = "ALTER_Performance_Detail_Fixed_Under";


	/**
	 * 可确定、分配职能详略列表
	 */
	public static final String GET_PERFORMANCE_NEEDCHECK_FIXED_UNDER = "Get_Performance_NeedCheck_Fixed_Under";

	/*
	 * 作为条件参数判断
	 */
	public static final int POP_SHARE_SCORE = 0;
	/**
	 * Seven consecutive codes from 0 to 6 for the share pop-up choices; they overlap numerically
	 * with the STATE and CALLBACK codes, so only the context they are read in separates them.
	 */
	public static final int POP_SHARE_COMMENT = 1;
	public static final int POP_SHARE_LEAK = 2;
	public static final int POP_SHARE_CHEAT = 3;
	public static final int POP_SHARE_CANCEL = 4;
	public static final int POP_SHARE_RECOMMENT = 5;
	public static final int POP_SHARE_ITEM_DETAIL = 6;

	/*
	 * 作为类型判断
	 */
	public static final int DUTY_REUQEST = 1;
	/**
	 * A two-value request type where duty is 1 and job is 0, the reverse of the order in which the
	 * two lines are declared.
	 */
	public static final int JOB_REQUEST = 0;

	/*
	 * 成长账户
	 */
	// 推荐人排行 下属
	public static final String GET_OCCUPATION_RANK_UNDER = "GET_OccupationLevel_Index_Under";

	// 下属月
	public static final String GET_MONTH_OCCUPATION_UNDER = "GET_OccupationLevel_Month_Under";

	// 下属年
	public static final String GET_YEAR_OCCUPATION_UNDER = "GET_OccupationLevel_Year_Under";

	// 主页-成长账户
	public static final String GET_PERSONAL_INFORMATION = "GET_Personal_Info";


	/*
	 * 一级 计划绩效(new)
	 */
	// 我的
	public static final String GET_MONTH_OCCUPATION_PLANPERFORMANCE_LEVEL = "GET_OccupationLevel_Month_Level1_My";
	// 下属
	public static final String GET_MONTH_OCCUPATION_PLANPERFORMANCE_LEVEL_UNDER = "GET_OccupationLevel_Month_Level1_Under";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_PLANPERFORMANCE_LEVEL = "GET_OccupationLevel_Year_Level1_My";

	// 二级 职责绩效(new)
	public static final String GET_MONTH_OCCUPATION_JOBPERFORMANCE_LEVEL = "GET_OccupationLevel_Month_Level2_Under";
	/**
	 * For level 2, the constant without _UNDER holds an Under value and the _UNDER constant holds
	 * a My value; pick by value when wiring a call.
	 */
	public static final String GET_MONTH_OCCUPATION_JOBPERFORMANCE_LEVEL_UNDER = "GET_OccupationLevel_Month_Level2_My";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_JOBPERFORMANCE_LEVEL = "GET_OccupationLevel_Year_Level2_My";

	// 三级 岗位能力(new)
	public static final String GET_MONTH_OCCUPATION_JOBABILITY_LEVEL = "GET_OccupationLevel_Month_Level3_Under";
	/**
	 * Level 3 repeats the level-2 arrangement: the name without _UNDER carries the Under command
	 * and the _UNDER name carries the My command.
	 */
	public static final String GET_MONTH_OCCUPATION_JOBABILITY_LEVEL_UNDER = "GET_OccupationLevel_Month_Level3_My";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_JOBABILITY_LEVEL = "GET_OccupationLevel_Year_Level3_My";

	// 四级 成长潜力(new)
	// 我的
	public static final String GET_MONTH_OCCUPATION_GROWTH_LEVEL = "GET_OccupationLevel_Month_Level4_My";
	// 下属
	public static final String GET_MONTH_OCCUPATION_GROWTH_LEVEL_UNDER = "GET_OccupationLevel_Month_Level4_Under";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_GROWTH_LEVEL_UNDER = "GET_OccupationLevel_Year_Level4_My";

	// 五级 组织创新(new)
	// 我的
	public static final String GET_MONTH_OCCUPATION_INNOVATION_LEVEL = "GET_OccupationLevel_Month_Level5_My";
	/**
	 * The only Sub1 command in the level sections; it sits between the level-5 My and Under reads.
	 */
	public static final String GET_MONTH_OCCUPATION_INNOVATION_LEVEL_SUB = "GET_OccupationLevel_Month_Level5_Sub1_My";
	// 下属
	public static final String GET_MONTH_OCCUPATION_INNOVATION_LEVEL_UNDER = "GET_OccupationLevel_Month_Level5_Under";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_INNOVATION_LEVEL_UNDER = "GET_OccupationLevel_Year_Level5_My";

	// 六级 职位提升(new)
	// 我的
	public static final String GET_MONTH_OCCUPATION_VOCATION_LEVEL = "GET_OccupationLevel_Month_Level6_My";
	// 下属
	public static final String GET_MONTH_OCCUPATION_VOCATION_LEVEL_UNDER = "GET_OccupationLevel_Month_Level6_Under";

	// 我的 年
	public static final String GET_YEAR_OCCUPATION_VOCATION_LEVEL = "GET_OccupationLevel_Year_Level6_My";

	// 查询部门树
	public static final String GET_DEPARTMENTTREEVIEW4 = "GET_DepartmentTreeView4";


	/************************* 详情接口 **************************************/
	public static final String MASTER_ID = "master_id";
	/**
	 * Lowercase key strings for ids; ID is the bare form, while MASTER_ID and DETAIL_ID mirror the
	 * Master and Detail split used by the command strings.
	 */
	public static final String DETAIL_ID = "detail_id";
	public static final String ID = "id";

	// 考评主管评分
	public static final String ACTION_BEHAVIOR_EVALUATION_REFRESH_INDEX_MY = "action_behavior_evaluation_refresh_index_my";
	// 考评同事评分
	public static final String ACTION_BEHAVIOR_EVALUATION_REFRESH_COLLEAGUE_MY = "action_behavior_evaluation_refresh_colleague_my";
	// 考评考评员工评分
	public static final String ACTION_BEHAVIOR_EVALUATION_REFRESH_INDEX_UNDER = "action_behavior_evaluation_refresh_index_under";

	// 考评主管自评
	public static final String ACTION_BEHAVIOR_EVALUATION_ANSEWER_MY = "action_behavior_evaluation_ansewer_my";
	// 考评主管考评现有同事
	public static final String ACTION_BEHAVIOR_EVALUATION_ANSEWER_COLLEAGUE = "action_behavior_evaluation_ansewer_colleague";
	/**
	 * Four choose actions split by My or Under and by plain versus to_eval; their values mirror
	 * their names in lower case.
	 */
	public static final String ACTION_BEHAVIOR_EVALUATION_CHOOSE_MY = "action_behavior_evaluation_choose_my";
	public static final String ACTION_BEHAVIOR_EVALUATION_CHOOSE_UNDER = "action_behavior_evaluation_choose_under";
	public static final String ACTION_BEHAVIOR_EVALUATION_CHOOSE_TO_EVAL_MY = "action_behavior_evaluation_choose_to_eval_my";
	public static final String ACTION_BEHAVIOR_EVALUATION_CHOOSE_TO_EVAL_UNDER = "action_behavior_evaluation_choose_to_eval_under";
	// 考评同事自评
	public static final String ACTION_BEHAVIOR_EVALUATION_ANSEWER_UNDER = "action_behavior_evaluation_ansewer_under";

	/************************* 各个详情界面使用的handler *************************/
	public static final String ACTION_SOLIDIFICATION_LIST_RESULT = "action_solidification_list_result";
	/**
	 * These two codes reuse values 1 and 2 from the block below (CALLBACK_RESPONSE_ENTITY is 1,
	 * CALLBACK_ASSIGNMENT_MODIFY_RESULT is 2), so they can only be told apart when each group is
	 * handled in its own receiver.
	 */
	public static final int CALLBACK_ASSIGNMENT_NEW_RESULT = 1;

	public static final int CALLBACK_COMMAND_RESULT = 2;

	public static final String ACTION_COMMENT_RESULT = "action_comment_result";

	/**
	 * Four consecutive codes from 0 to 3; ENTITY and ASSIGNMENT_MODIFY_RESULT share values with
	 * the codes declared just above.
	 */
	public static final int CALLBACK_RESPONSE_BEIJING_TIME = 0;
	public static final int CALLBACK_RESPONSE_ENTITY = 1;
	public static final int CALLBACK_ASSIGNMENT_MODIFY_RESULT = 2;
	public static final int CALLBACK_RESPONSE_STRING = 3;


    /**
     * Set at 201, above the 0 to 3 range of the other callback codes, so it cannot collide with
     * them; CALLBACK_RELEASED_SHARING on the next line is 200.
     */
    public static final int CALLBACK_GET_THIS_DEPARTMENT_ALL_STAFF = 201;

    /**
     * 200 sits one below CALLBACK_GET_THIS_DEPARTMENT_ALL_STAFF, keeping both clear of the small
     * callback codes.
     */
    public static final int CALLBACK_RELEASED_SHARING = 200;
	/**
	 * Lowercase result actions; the value of this one spells sub_tree with an underscore that its
	 * constant name lacks.
	 */
	public static final String ACTION_SUBTREE_RESULT = "action_sub_tree_result";
	public static final String ACTION_SCORE_RESULT = "action_score_result";


	/*
	 * 刷新日历
	 */
	public static final String ACTION_REFRESH_LIST = "action_refresh_list";


	/**
	 * Mixes cases within the value (upper-case SOLIDIFICATION_MY_DETAIL after a lowercase prefix),
	 * so it must be matched exactly as written.
	 */
	public static final String ACTION_REFRESH_SOLIDIFICATION_MY_DETAIL = "action_refresh_SOLIDIFICATION_MY_DETAIL";


	/*
	 * 我的-成长账户
	 */
	public static final String GET_OCCUPATIONT_MONTH_MY = "GET_OccupationLevel_Month_My";

	/**
	 * Year read for the user's own occupation data, the partner of the month read on the line
	 * above.
	 */
	public static final String GET_OCCUPATIONT_YEAR_MY = "GET_OccupationLevel_Year_My";

	/**
	 * Lowercase refresh actions for occupation data; month has plain, detail and under forms,
	 * while year has only detail and detail_under.
	 */
	public static final String ACTION_REFRESH_OCCUPATION_MONTH_DATA = "action_refresh_occupation_month_data";
	public static final String ACTION_REFRESH_OCCUPATION_MONTH_DATA_DETAIL = "action_refresh_occupation_month_data_detail";
	public static final String ACTION_REFRESH_OCCUPATION_MONTH_DATA_UNDER = "action_refresh_occupation_month_data_under";
	public static final String ACTION_REFRESH_OCCUPATION_YEAR_DATA_DETAIL = "action_refresh_occupation_year_data_detail";
	public static final String ACTION_REFRESH_OCCUPATION_YEAR_DATA_DETAIL_UNDER = "action_refresh_occupation_year_data_detail_under";


	/*
	 * TempLate
	 */
	// 模板更新
	public static final String ROUTINE_TEMPLATE_SAVE_CONTENT = "SAVE_Performance_Template_My";

	// 删除
	public static final String ROUTINE_TEMPLATE_DELETE_CONTENT = "DELETE_Performance_Template_My";

	// 根据名称搜索
	public static final String ROUTINE_TEMPLATE_GET_CONTENT_LIST = "GET_Performance_Template_My";

	// 导入
	public static final String ROUTINE_TEMPLATE_IMPORT_CONTENT = "IMPORT_Performance_Template_My";

	/**
	 * 待办事项
	 */

	// get My记录
	public static final String MEMORADUM_GET_CONTENT = "Memorandum_GET_Content_My";

	// get 待办记录
	public static final String MEMORADUM_GET_TODO_CONTENT = "Memorandum_GET_Content_Do_My";

	// save Todo&Memo
	public static final String MEMORADUM_SAVE_CONTENT = "Memorandum_SAVE_Content";

	// delete 待办事项&事务 记录
	public static final String MEMORADUM_DELETE_CONTENT = "Memorandum_DELETE_Content";

	// delete 待办事项&事务 图片
	public static final String MEMORADUM_DELETE_IMAGE = "Memorandum_DELETE_Image";

	// delete 待办事项&事务 录屏
	public static final String MEMORADUM_DELETE_MEDIA = "Memorandum_DELETE_Blob";

	/**
	 * 3000 is one tenth of TIME_OUT's 30000. PLAN_RECOVERY_TIME is written as 5*60*1000, which
	 * folds to 300000, the number of milliseconds in five minutes. TIME_OUT is declared without
	 * final, but as an interface field it is still implicitly final and cannot be reassigned.
	 */
	public static final int DATA_BINGDING_DELAY_TIME = 3000;

	/*
	 * 重要事项
	 */
	public static final String IMPORTANT_GET_Content = "Importantthing_GET_Content";
	/**
	 * A GET, SAVE and DELETE triple on the same Content target, with constant names that keep the
	 * mixed case of the values.
	 */
	public static final String IMPORTANT_SAVE_Content = "Importantthing_SAVE_Content";
	public static final String IMPORTANT_DELETE_Content = "Importantthing_DELETE_Content";

	/*
	 * 消息
	 */
	public static final String READ_MESSAGE = "READ_Message";
	/**
	 * A READ, DELETE and CLEAR triple on Message, with no My or Under scope.
	 */
	public static final String DELETE_MESSAGE = "DELETE_Message";
	public static final String CLEAR_MESSAGE = "CLEAR_Message";

	/*
	 * 工作职能
	 */
	// 职责数据同步
	public static final String SYSTEM_GET_AUTHORIZATION = "SYSTEM_GET_Authorization";
	/**
	 * The GET and SAVE halves of one Authorization pair under the SYSTEM_ prefix.
	 */
	public static final String SYSTEM_SAVE_AUTHORIZATION = "SYSTEM_SAVE_Authorization";

	// 岗位职责列表
	public static final String JOB_ABILITY_TEMPLE_GET_CONTENT = "GET_JobAbility_JobTemplet";

	// 岗位职责-岗位领导力列表
	public static final String JOB_ABILITY_TEMPLE_GET_CONTENT_ONLYMINE = "JobAbility_GET_JobTemplet_OnlyMine";

	// 抽取岗位职责 根据领导力 取得详细的岗位职责列表
	public static final String JOB_ABILITY_TEMPLE_GET_ONE_DUTY = "JobAbility_GetDuty_JobTemplet";

	// 岗位领导力的创建/修改
	public static final String JOB_ABILITY_TEMPLE_SAVE = "JobAbility_SAVE_JobTemplet";

	// 岗位职责的创建/修改
	public static final String JOB_ABILITY_TEMPLE_SAVE_DUTY = "JobAbility_SAVE_Duty2";

	// 岗位领导力的删除
	public static final String JOB_ABILITY_TEMPLE_DELETE = "JobAbility_DELETE_JobTemplet";

	// 岗位领导力权限设置
	public static final String JOB_ABILITY_TEMPLE_SAVE_AUTHOR = "JobAbility_SAVE_Authorization";

	/*******************************************
	 * ERROR ACCOUNT
	 *******************************************/

	// 成长 - 视野
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_ERRORACCOUNT_MY = "GET_ERRORACCOUNT_My";
	/**
	 * Error-account commands put the domain in upper case (ERRORACCOUNT) and the scope last, so
	 * they do not follow the Performance period scheme.
	 */
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_DELETE_ERRORACCOUNT_MY = "DELETE_ERRORACCOUNT_My";

	/**
	 * CONFIRM appears in three scopes in this section: this My form and the Under and Admin forms
	 * further down.
	 */
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_CONFIRM_ERRORACCOUNT = "CONFIRM_ERRORACCOUNT_My";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_SAVE_ERRORACCOUNT_MY = "SAVE_ERRORACCOUNT_My";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_ERRORACCOUNT_DETAIL = "GET_ERRORACCOUNT_Detail";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_ERRORACCOUNT_UNDER = "GET_ERRORACCOUNT_Under";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_SUMMARY_ERRORACCOUNT_UNDER = "SUMMARY_ERRORACCOUNT_Under";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_SAVE_ERRORACCOUNT_UNDER = "SAVE_ERRORACCOUNT_Under";

	public static final String GROWTH_ACCOUNT_ERROR_BOOK_SUBMIT_CONTRIBUTION = "SUBMIT_ERRORACCOUNT_Contribution_My";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_MY_CONTRIBUTION = "GET_ERRORACCOUNT_Contribution_My";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_UNDER_CONTRIBUTION = "GET_ERRORACCOUNT_Contribution_Under";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_UNDER_CONTENT_LIST = "GET_ERRORACCOUNT_Department_Under";
	/**
	 * The value's domain reads UnserUserList3, not UnderUserList; it must be used as written.
	 */
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_PERFORMANCE_USERLIST3_RESP = "GET_Performance_UnserUserList3";
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_GET_ERRORKEY = "GET_ERRORKEY";

	public static final String GROWTH_ACCOUNT_ERROR_BOOK_SUMMARY_UNDER_SCORE = "SUMMARY_ERRORACCOUNT_Contribution_Under";

	public static final String GROWTH_ACCOUNT_ERROR_BOOK_DELETE_IMAGE = "ERRORACCOUNT_DELETE_Image";

	public static final String GROWTH_ACCOUNT_ERROR_BOOK_CANCEL_ERRORACCOUNT_UNDER = "CANCEL_ERRORACCOUNT_Under";

	public static final String GROWTH_ACCOUNT_ERROR_BOOK_CONFIRM_ERRORACCOUNT_UNDER = "CONFIRM_ERRORACCOUNT_Under";

	/**
	 * The only Admin-scoped command in this interface.
	 */
	public static final String GROWTH_ACCOUNT_ERROR_BOOK_CONFIRM_ERRORACCOUNT_ADMIN = "CONFIRM_ERRORACCOUNT_Admin";

	/*******************************************
	 * DB -VERSION
	 *******************************************/
	public static final int DB_VERSION = 16;

	/*******************************************
	 * Market
	 *******************************************/
	public static final String SYSTEM_GET_UNDER_CONFIG = "SYSTEM_GET_UnderConfig";
	/**
	 * Under-configuration and not-write-plan commands share the SYSTEM_ prefix; the not-write-plan
	 * set has GET, SAVE and DELETE, while the config set has only GET and SAVE.
	 */
	public static final String SYSTEM_SAVE_UNDER_CONFIG = "SYSTEM_SAVE_UnderConfig";
	public static final String SYSTEM_GET_UNDER_NOT_WRITEPLAN = "SYSTEM_GET_UnderNotWritePlan";
	public static final String SYSTEM_SAVE_UNDER_NOT_WRITEPLAN = "SYSTEM_SAVE_UnderNotWritePlan";
	public static final String SYSTEM_DELETE_UNDER_NOT_WRITEPLAN = "SYSTEM_DELETE_UnderNotWritePlan";

	/*******************************************
	 * Growth Market
	 *******************************************/
	// ERROR ACCOUNT
	public static final String STATUS = "status";
	/**
	 * Pairs with the STATUS key on the line above; its value 1 is the same as
	 * STATE_MODIFICATION_BY_MYSELF and several other codes, so it only has meaning beside STATUS.
	 */
	public static final int CONFIRM = 1;

	// Growth Share 内容 评论 分享
	public static final String GROWTH_SHARE_CANCEL_CONTENT = "SHARE_CANCEL_Content";
	/**
	 * Share commands carry a version 2 form that appends a 2 to the value (Content2) rather than
	 * an Under2 suffix.
	 */
	public static final String GROWTH_SHARE_GET_CONTENT = "SHARE_GET_Content";
	public static final String GROWTH_SHARE_GET_CONTENT_V2 = "SHARE_GET_Content2";
	public static final String GROWTH_SHARE_GET_THIS_DEPARTMENT_ALL_STAFF = "Get_UserInfo";
	public static final String GROWTH_SHARE_DELETE_CONTENT = "SHARE_DELETE_Content";
	public static final String GROWTH_SHARE_SAVE_COMMENT = "SHARE_SAVE_Comment";
	public static final String GROWTH_SHARE_SAVE_CONTENT = "SHARE_SAVE_Content";
	public static final String GROWTH_SHARE_SAVE_SCORE = "SHARE_SAVE_Score";
	public static final String GROWTH_SHARE_GET_DEPARTMENT_ALL_STAFF = "GET_DepartmentTreeView";

	/**
	 * The deletion value spells its verb DElETE with a lower-case l, so it differs from every
	 * other DELETE value and must be used as written.
	 */
	public static final String FEEDBACK_GET_QUESTION_DETAIL_LIST = "Question_Answer_GET_Content_Detail_My";
	public static final String FEEDBACK_DELETE_QUESTION = "Question_Answer_DElETE_Content";
	public static final String FEEDBACK_SAVE_QUESTION = "Question_Answer_SAVE_Content";
	public static final String FEEDBACK_GET_QUESTION_LIST = "Question_Answer_GET_Content_My";

	// Suggestion
	public static final String SUGGESTION_SAVE_CONTENT = "GoodSuggest_SAVE_Content";
	/**
	 * Version-2 suggestion commands append 2 to the last segment (Content2, My2, Score2,
	 * LeaderTreeView2); the unsuffixed forms remain as separate values.
	 */
	public static final String SUGGESTION_SAVE_CONTENT_V2 = "GoodSuggest_SAVE_Content2";
	public static final String SUGGESTION_SUBMIT_CONTENT_V2 = "GoodSuggest_Submit_Content2";
	public static final String SUGGESTION_SAVE_READ = "GoodSuggest_SAVE_Reader";
	public static final String SUGGESTION_CHANGE_CONTENT_STATUS = "GoodSuggest_SUBMIT_Under";
	public static final String SUGGESTION_GET_CONTENT_ONLYMINE = "GoodSuggest_GET_Content_OnlyMine";
	public static final String SUGGESTION_GET_CONTENT_MY = "GoodSuggest_GET_Content_My";
	public static final String SUGGESTION_GET_CONTENT_MY_V2 = "GoodSuggest_GET_Content_My2";
	public static final String SUGGESTION_GET_CONTENT_MY_UNDER_V2 = "GoodSuggest_GET_Content_My_Under2";
	public static final String SUGGESTION_GET_CONTENT_UNDER = "GoodSuggest_GET_Content_Under";
	public static final String SUGGESTION_GET_MY_UNDER_CONTENT_DETAIL = "GoodSuggest_GET_Content_My_Under_Detail";
	public static final String SUGGESTION_DELETE_IMAGE = "GoodSuggest_DELETE_Image";
	public static final String SUGGESTION_DELETE_CONTENT = "GoodSuggest_DELETE_Content";
	/**
	 * The Score2 and Score_Skip pair recurs in the Innovation section below with the same
	 * suffixes.
	 */
	public static final String SUGGESTION_SAVE_LEADER_SCORE = "GoodSuggest_SAVE_Score2";
	public static final String SUGGESTION_SAVE_LEADER_SCORE_SKIP = "GoodSuggest_SAVE_Score_Skip";
	public static final String SUGGESTION_GET_LEADER_TREE = "GoodSuggest_LeaderTreeView";
	public static final String SUGGESTION_GET_LEADER_TREE_V2 = "GoodSuggest_LeaderTreeView2";
	public static final String SUGGESTION_GET_LEADER_MY = "GoodSuggest_Get_Leader_My";
	public static final String SUGGESTION_GET_MY_COUNTRECORD = "GoodSuggest_CountRecord_My";
	public static final String SUGGESTION_GET_UNDER_COUNTRECORD = "GoodSuggest_CountRecord_Under";
	public static final String SUGGESTION_SAVE_RECOMMEND = "GoodSuggest_Recommend_Content_ToLeader";
	public static final String SUGGESTION_SAVE_SCORE = "GoodSuggest_SAVE_Score";

	// Innovation
	public static final String INNOVATION_SAVE_CONTENT_V2 = "InnovationBook_SAVE_Content2";
	/**
	 * The Innovation section mirrors the Suggestion one: the same suffixes (Score2, Score_Skip,
	 * LeaderTreeView2, CountRecord_My and _Under) on an InnovationBook domain.
	 */
	public static final String INNOVATION_SAVE_READ = "InnovationBook_SAVE_Reader";
	public static final String INNOVATION_GET_MY_UNDER_CONTENT_DETAIL = "InnovationBook_GET_Content_My_Under_Detail";
	public static final String INNOVATION_GET_PERSONAL_CONTENT_LIST = "InnovationBook_GET_Content_My3";
	public static final String INNOVATION_DELETE_CONTENT = "InnovationBook_DELETE_Content";
	public static final String INNOVATION_DELETE_IMAGE = "InnovationBook_DELETE_Image";
	public static final String INNOVATION_GET_CONTENT_MY_V2 = "InnovationBook_GET_Content_My2";
	public static final String INNOVATION_GET_CONTENT_MY_UNDER_V2 = "InnovationBook_GET_Content_My_Under2";
	public static final String INNOVATION_SAVE_LEADER_SCORE = "InnovationBook_SAVE_Score2";
	public static final String INNOVATION_SAVE_LEADER_SCORE_SKIP = "InnovationBook_SAVE_Score_Skip";
	public static final String INNOVATION_GET_LEADER_TREE = "InnovationBook_LeaderTreeView";
	public static final String INNOVATION_GET_LEADER_TREE_V2 = "InnovationBook_LeaderTreeView2";
	public static final String INNOVATION_GET_LEADER_MY = "InnovationBook_Get_Leader_My";
	public static final String INNOVATION_GET_MY_COUNTRECORD = "InnovationBook_CountRecord_My";
	public static final String INNOVATION_GET_UNDER_COUNTRECORD = "InnovationBook_CountRecord_Under";
	public static final String INNOVATION_SUBMIT_CONTENT_V2 = "InnovationBook_Submit_Content2";

	// 找回密码
	public static final String SAVE_PERSONAL_PASSWORD = "SAVE_Personal_PassWord";

    /*******************************************
     * 团队计划
     *******************************************/
    public static final int SELECT_SUBORDINATE = 9;
    /**
     * Lowercase keys for the team-plan screens; SELECT_SUBORDINATE above is the integer 9, which
     * also equals UNDER_CONFIG_WEEK_PERFORMANCE_UNSET.
     */
    public static final String SUBORDINATES = "subordinates";
    public static final String TYPE = "type";
    public static final String USERS = "users";
    public static final String IS_ASSIGN = "is_assign";
    public static final String SUBORDINATE_PHOTO_URL = "subordinate_photo_url";
    public static final String SUBORDINATE_NAME = "subordinate_name";
    public static final String SUBORDINATE_PHONE = "subordinate_phone";
    public static final String SUBORDINATE_DEPARTMENT = "subordinate_department";
    public static final String SUBORDINATE_JOB = "subordinate_job";
    public static final String SUBORDINATE_DATE = "subordinate_date";
    public static final String SUBORDINATE_TYPE = "subordinate_type";
    public static final String SUBORDINATE_CONFIG_ID = "subordinate_config_id";
    /**
     * One type key per period; the half-year value is spelled hafyear, so it must come from this
     * constant rather than being retyped.
     */
    public static final String SUBORDINATE_TYPE_DAY = "subordinate_type_day";
    public static final String SUBORDINATE_TYPE_WEEK = "subordinate_type_week";
    public static final String SUBORDINATE_TYPE_MONTH = "subordinate_type_month";
    public static final String SUBORDINATE_TYPE_HAFYEAR = "subordinate_type_hafyear";
    public static final String SUBORDINATE_TYPE_SEASON = "subordinate_type_season";
    public static final String SUBORDINATE_TYPE_YEAR = "subordinate_type_year";


	/*******************************************
	 *
	 *
	 * 版本2需求
	 *
	 *
	 *******************************************/
	//view 可见程度
	public static final int UNDER_CONFIG_DAY_PLAN_SET = 0;
	/**
	 * Twelve codes in SET and UNSET pairs where each SET is even and its UNSET is SET plus 1, for
	 * example WEEK_PLAN 2 and 3; the pairs run day, week, year plan then day, week, year
	 * performance.
	 */
	public static final int UNDER_CONFIG_DAY_PLAN_UNSET = 1;

	public static final int UNDER_CONFIG_WEEK_PLAN_SET = 2;
	public static final int UNDER_CONFIG_WEEK_PLAN_UNSET = 3;

	public static final int UNDER_CONFIG_YEAR_PLAN_SET = 4;
	/**
	 * Year plan takes 4 and 5; performance pairs follow from 6, so a new plan period would shift
	 * the performance codes.
	 */
	public static final int UNDER_CONFIG_YEAR_PLAN_UNSET = 5;

	public static final int UNDER_CONFIG_DAY_PERFORMANCE_SET = 6;
	public static final int UNDER_CONFIG_DAY_PERFORMANCE_UNSET = 7;

	public static final int UNDER_CONFIG_WEEK_PERFORMANCE_SET = 8;
	public static final int UNDER_CONFIG_WEEK_PERFORMANCE_UNSET = 9;

	public static final int UNDER_CONFIG_YEAR_PERFORMANCE_SET = 10;
	public static final int UNDER_CONFIG_YEAR_PERFORMANCE_UNSET = 11;

	//公共访问
	public static final String CALL_BACK_PERFORMANCE_DETAIL_FIXED_MY = "CANCELSUBMIT_Performance_Detail_Fixed_My";

	//方案解散类型
	public static final String DISSOLUTION_TYPE="dissolution_type";

	/*******************************************
	 * 手机号
	 *******************************************/
	public static final String CONNECT_PHONE = "connect_phone";

	//季度开始时间
	public static final String SEASON_BIGIN_TIME="season_begin_time";

	//年份
	public static final String YEAR="year";
	//半年
	public static final String HALF_YEAR="half_year";
	//季度
	public static final String SEASON="season";
	//月份
	public static final String MONTH="month";
	//日
	public static final String DAY="day";
	//周数，其实就是周一为开始时间，周日为结束时间

	public static final String WEEK="week";
	/**
	 * A lowercase key for a week's start day, next to WEEK and WEEK_END_DATETIME; the week's last
	 * day has its own SUNDAY key further down.
	 */
	public static final String MONDAY="monday";
	public static final String WEEK_END_DATETIME = "week_end_datetime";

	/**
	 * TARGET and PLAN are unprefixed lowercase keys; PERFORMANCE_PLAN_TARGET and PERFORMANCE_PLAN
	 * are distinct values.
	 */
	public static final String TARGET="target";

	public static final String PLAN = "plan";

	//标题
	public static final String TITLE="title";

	/**
	 * TIME has _desc and _range variants plus separate HOUR_MINUTE and DATE keys, all distinct
	 * lowercase values.
	 */
	public static final String TIME="time";
	public static final String TIME_DESC = "time_desc";
	public static final String TIME_RANGE = "time_range";
	public static final String HOUR_MINUTE = "hour_minute";
	public static final String DATE = "date";

	//临时还是保存
	public static final String TEMP="temp";

	/**
	 * SUMMARY_TIME further down holds this same value, so either constant can be read where the
	 * other was written.
	 */
	public static final String SUMMARY_ALLOW="summary_allow";
	public static final String SUMMARY_TYPE = "summary_type";

	//只能草稿计划
	public static final String ONLY_TEMP_PLAN="only_temp_plan";

	/**
	 * A lowercase key whose value equals the constant name in lower case.
	 */
	public static final String IS_SELF_FINISH="is_self_finish";

	//公司名称
	public static final String COMPANY_NAME="company_name";

	//开始日期
	public static final String BEGIN_TIME="begin_time";
	/**
	 * BEGIN_TIME and END_TIME each have a _desc partner, mirroring TIME and TIME_DESC above.
	 */
	public static final String BEGIN_TIME_DESC = "begin_time_desc";
	//截至时间
	public static final String END_TIME="end_time";
	public static final String END_TIME_DESC = "end_time_desc";

	/**
	 * The week's last-day key, the counterpart of MONDAY.
	 */
	public static final String SUNDAY = "sunday";

	/**
	 * Equal in value to SUMMARY_ALLOW, so the two cannot appear as separate case labels in one
	 * switch on strings.
	 */
	public static final String SUMMARY_TIME = "summary_allow";


	/************************恢复和延迟恢复***************************/

	public static final int PLAN_RECOVERY_TIME=5*60*1000;

	/**************************************
	 *
	 *栏目
	 ************************************/
	//系统样式
	public static final int SYSTEMTYPE=0;

	/************************** ID *******************************/

	public static final String CONFIG_ID = "config_id";
	/**
	 * The plural key for a set of config ids, next to the singular CONFIG_ID.
	 */
	public static final String CONFIG_IDS = "config_ids";

	public static final String COMPANY_ID = "company_id";

	public static final String DESCRIPTION = "description";


	/*************************** 公共************************************/
	public static final String ACTION = "action";
	//用户名
	public static final String USER_NAME = "user_name";
	//index
	public static final String INDEX = "index";
	//session
	public static final String SESSION = "session_id";
	//父节点位置
	public static final String GROUP_POSITION = "group_position";
	//子节点
	public static final String CHILD_POSITION = "child_position";

	//储存部门
	public static final String SELECT_DEPARTMENT = "select_department";

	//持续时间
	public static final String STR_TIME = "str_time";
	//备忘
	public static final String MEMO = "meomo";
	//重要
	public static final String IS_IMPORTANT = "is_important";

	//系统时钟
	public static final String IS_OPEN_CLOCK = "is_open_clock";

	/*****************************日期格式****************************************/
	public static final String DATE_FORMAT_A_HM = "a HH:mm";
	/**
	 * HH is the 0 to 23 hour and mm the minute in java.text.SimpleDateFormat pattern letters;
	 * DATE_FORMAT_A_HM above adds the am or pm marker before a 24-hour hour.
	 */
	public static final String DATE_FORMAT_HM = "HH:mm";
	public static final String DATE_FORMAT_D_WITH_CHINESE = "dd\u65e5";
	public static final String DATE_FORMAT_MD_HM_WITH_CHINESE = "MM\u6708dd\u65e5 HH:mm";
	/**
	 * EEEE prints the full weekday name, whose text depends on the locale the formatter uses.
	 */
	public static final String DATE_FORMAT_MD_WEEK_WITH_CHINESE = "MM\u6708dd\u65e5 EEEE";
	public static final String DATE_FORMAT_MD_WITH_CHINESE = "MM\u6708dd\u65e5";
	/**
	 * Two-digit month and day separated by a dot; MM pads month 3 to 03.
	 */
	public static final String DATE_FORMAT_MD_WITH_POINT = "MM.dd";
	public static final String DATE_FORMAT_M_WITH_CHINESE = "MM\u6708";
	/**
	 * Single M and d give no zero padding, so month 3 prints as 3 and day 12 as 12; the output
	 * length varies.
	 */
	public static final String DATE_FORMAT_SINGLE_YMD = "yyyy-M-d";
	/**
	 * With no separator and no padding, month 1 day 12 and month 11 day 2 both produce 112 after
	 * the year, so text in this form cannot be parsed back to a unique day.
	 */
	public static final String DATE_FORMAT_UNIT_YMD_WITHOUT_BAR = "yyyyMd";
	/**
	 * The padded dash forms grow by field: date, then minutes, then seconds.
	 */
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
	/**
	 * A space separates the date from the time here, while DATE_FORMAT_YMD_WITHOUT_BAR below has
	 * no time part.
	 */
	public static final String DATE_FORMAT_YMDHM_WITHOUT_BAR = "yyyyMMdd HH:mm";
	public static final String DATE_FORMAT_YMDHM_WITH_CHINESE = "yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206";
	public static final String DATE_FORMAT_YMD_WEEK_WITH_CHINESE = "yyyy\u5e74MM\u6708dd\u65e5 EEEE";
	public static final String DATE_FORMAT_YMD_WITHOUT_BAR = "yyyyMMdd";
	/**
	 * Uses single M and d, while the _V2 form on the next line pads both to two digits; the
	 * literal text between fields is the same.
	 */
	public static final String DATE_FORMAT_YMD_WITH_CHINESE = "yyyy\u5e74M\u6708d\u65e5";
	public static final String DATE_FORMAT_YMD_WITH_CHINESE_V2 = "yyyy\u5e74MM\u6708dd\u65e5";
	/**
	 * The year-month and year-only patterns, in plain and escaped-literal forms.
	 */
	public static final String DATE_FORMAT_YM_WITHOUT_BAR = "yyyyMM";
	public static final String DATE_FORMAT_YM_WITH_CHINESE = "yyyy\u5e74MM\u6708";
	public static final String DATE_FORMAT_Y_WITHOUT_BAR = "yyyy";
	public static final String DATE_FORMAT_Y_WITH_CHINESE = "yyyy\u5e74";

	/*****************************性别****************************************/
	public static final String SEX = "sex";

	/********************************电话 **********************************/
	public static final String PHONE = "phone";

	/***************************** 计划详情 *************************************/
	public static final String PLAN_DETAIL = "plan_detail";


	/*************************** get_message ****************************************/
	public static final String GET_MESSAGE_NAME = "get_message_";

	/**
	 * A lowercase key whose value equals the constant name in lower case.
	 */
	public static final String CAR_ID = "car_id";

	/*******************************
	 * 推送类型
	 ***************************/
	//普通警告
	public static final int PUSH_WARNING_AND_NOTIFY =1;
	//短期消息
	public static final int PUSH_COMMAND=2;
	//分享警报
	public static final int PUSH_MESSAGE_SHARE =3;


	/*******************************
	 * 网络情况
	 ***************************/
	public static final String NETWORK_ERROR = "网络异常";
	
	/**
	 * 101 is compared as a result code; keep it distinct from other request or result codes
	 * handled by the same screen.
	 */
	public static final int FILECHOOSER_RESULTCODE = 101;
	
	/**
	 * 2500 is given as a plain integer; it sits between DATA_BINGDING_DELAY_TIME at 3000 and the
	 * smaller codes.
	 */
	public static final int CROSSFADE_DURATION = 2500;

	/**
	 * 本地文件下载位置
	 */
	public static final String FILES_DOWNLOAD_LOACATION = "/sdcard/king/download/files";

	//****************Push*********************************************/

    public static final String ACTION_COMMAND_MESSAGE_COUNT_REFRESH_MESSAGE = "action_command_message_count_refresh_message";

    /**
     * Lowercase push-related action strings; the constant names say PERFORMER while the values say
     * performance, so search by value to find matches.
     */
    public static final String ACTION_COMMAND_IMPORTANT_REFRESH_MESSAGE = "action_command_important_refresh_message";

    public static final String ACTION_REFRESH_MAIN_MESSAGE = "action_refresh_main_message";

    /**
     * One action per confirmation push: CONFIRM1 for the Day master, CONFIRM5 for Week, Month and
     * Year, matching the CONFIRM1 and CONFIRM5 command groups except that these include Year.
     */
    public static final String ACTION_COMMAND_CONFIRM1_PERFORMER_MASTER_DAY_MY_MESSAGE = "action_command_confirm1_performance_master_day_my_message";

    public static final String ACTION_COMMAND_CONFIRM5_PERFORMER_MASTER_WEEK_MY_MESSAGE = "action_command_confirm5_performance_master_week_my_message";

	/**
	 * The Month and Year CONFIRM5 message actions; the command group has no Year CONFIRM5 value,
	 * only this action.
	 */
	public static final String ACTION_COMMAND_CONFIRM5_PERFORMER_MASTER_MONTH_MY_MESSAGE = "action_command_confirm5_performance_master_month_my_message";

	public static final String ACTION_COMMAND_CONFIRM5_PERFORMER_MASTER_YEAR_MY_MESSAGE = "action_command_confirm5_performance_master_year_my_message";
	//超时
	public static final String ACTION_COMMAND_TIMEOUT = "action_command_TIMEOUT";
	//来电
	public static final String ACTION_COMMAND_PHONE_CALL_IS_COMING="action_command_PHONE_CALL_IS_COMING";
	
    /**
     * A local action string, like the department and message actions that follow.
     */
    public static final String ACTION_UPDATE_COMMAND = "action_update_command";
	//部门
	public static final String ACTION_REFRESH_DEPARTMENT = "action_refresh_department";
	/**
	 * Department actions come as a refresh and an update, two distinct values.
	 */
	public static final String ACTION_UPDATE_MENU_DEPARTMENT = "action_update_menu_department";
	//消息
	public static final String ACTION_UPDATE_HOME_AUTO_SCROLL_NOTICE = "action_update_home_auto_scroll_notice";
	/**
	 * The value is action_update_point, the same in lower case as its constant name.
	 */
	public static final String ACTION_UPDATE_POINT = "action_update_point";
	//下载
	public static final String ACTION_DOWNLOAD_APP_NEW_VERSION = "action_download_app_new_version";

    //下级方案设置更新
    public static final String ACTION_UPDATE_GIVE_PLAN_RECORD="action_update_give_plan_record";

	//自动登录
	public static final String ACTION_AUTO_LOGIN = "action_auto_login";


	/**************************************************************
	 *
	 * 刷新
	 *
	 **************************************************************/
	public static final String ACTION_REFRESH_THEME_COLOR = "action_refresh_theme_color";
	//成长,分享账户
	public static final String ACTION_REFRESH_PERSONAL_PHOTO = "action_refresh_personal_photo";
	/**
	 * Lowercase refresh actions for the growth and share screens, each value the constant name in
	 * lower case.
	 */
	public static final String ACTION_REFRESH_OCCUPATION = "action_refresh_occupation";
	public static final String ACTION_REFRESH_SHARE_LIST = "action_refresh_share_list";
	public static final String ACTION_REFRESH_FREEPLAN_LIST = "action_refresh_freeplan_list";
	public static final String ACTION_REFRESH_FEEDBACK_LIST = "action_refresh_feedback_list";


	//密码
	public static final String USER_PWD = "user_pwd";


	//选中复选框
	public static final String ACTION_MONTH_PLAN_ADMIN_EXAMINE="action_month_plan_admin_examine";
	/**
	 * Suggestion actions exist for Day, Week and Month under-plans, declared out of period order.
	 */
	public static final String ACTION_SEND_SUGGESTION_TO_WEEK_PLAN_UNDER = "action_send_suggestion_to_week_plan_under";
	public static final String ACTION_SEND_SUGGESTION_TO_MONTH_PLAN_UNDER = "action_send_suggestion_to_month_plan_under";
	public static final String ACTION_SEND_SUGGESTION_TO_DAY_PLAN_UNDER = "action_send_suggestion_to_day_plan_under";


}
