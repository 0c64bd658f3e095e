/*
 * Holds the app's shared constants and two small helpers. A base service address is combined with
 * path templates that use %s placeholders for String.format, and callers fill those placeholders
 * in order. There are also message-type codes, a municipality id and a language label. A static
 * string slot and a network check round it out.
 */
package com.lantatro.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppInfo {

	/**
	 * One static slot shared by every caller in the process; each setReturnval replaces the
	 * previous value, and getReturnval returns null until the first set.
	 */
	private static String returnval;

	public static void setReturnval(String returnval) {
		AppInfo.returnval = returnval;
	}

	public static String getReturnval() {
		return returnval;
	}

	public AppInfo() {
		super();
	}

	/**
	 * Every URL below is concatenated from this base at class initialization, so changing it moves
	 * all endpoints together.
	 */
	public final static String SERVICEURL = "http://services.municipality.example";
	/**
	 * For example, String.format(GET_ALBUM_URL, "a", "b") yields SERVICEURL + "/getAlbum/a/b/",
	 * with the trailing slash kept; String.format inserts the arguments as given, without URL
	 * encoding.
	 */
	public final static String GET_ALBUM_URL = SERVICEURL
			+ "/getAlbum/%s/%s/";
	/**
	 * The id in this path is fixed text equal to MUNICIPALITY's value, so changing MUNICIPALITY
	 * does not change this URL.
	 */
	public final static String GET_MUNICIPALITY_URL = SERVICEURL
			+ "/getMunicipality/4312/";
	
	public final static String GET_ACTIVITY_URL = SERVICEURL
			+ "/getActivity/%s/%s/";

	public final static String GET_DISTRICT_MANAGEMENT_URL = SERVICEURL + "/getDistrictManagement/%s/%s/";
	public final static String GET_LANGUAGE_URL = SERVICEURL
			+ "/getLanguage/";
	public final static String GET_TOURIST_INFO_URL = SERVICEURL
			+ "/getTouristInfo/%s/%s/";
	
	public final static String GET_HISTORICALS_URL = SERVICEURL
			+ "/getHistoricals/%s/%s/";


	public final static String GET_SERVICE_BUILDINGS_URL = SERVICEURL
			+ "/getServiceBuildings/%s/%s/";
	public final static String GET_SOSYAL_TESIS_URL = SERVICEURL
			+ "/getSocialBuildings/%s/%s/";
	public final static String GET_SPOR_TESISI_URL = SERVICEURL
			+ "/getSportBuildings/%s/%s/";

	public final static String GET_KUTUPHANE_URL = SERVICEURL
			+ "/getLibrary/%s/%s/";
	/**
	 * Takes one argument only; the second path segment is fixed at 1.
	 */
	public final static String GET_WORK_POINTS_URL = SERVICEURL
			+ "/getWorkPoints/%s/1/";
	public final static String GET_PAYMENT_POINTS_URL = SERVICEURL
			+ "/getPaymentPoints/%s/%s/";
	public final static String GET_PROJECTS_URL = SERVICEURL
			+ "/getProjects/%s/%s/";
	public final static String GET_ANNOUNCEMENT_URL = SERVICEURL
			+ "/getAnnouncement/%s/%s/";
	/**
	 * Has no placeholders and is used as is, like GET_LANGUAGE_URL and
	 * GET_PAYMENT_POINTS_SERVICES_URL.
	 */
	public final static String GET_ANNOUNCEMENT_TYPE_URL = SERVICEURL
			+ "/getAnnouncementTypes/";

	
	public final static String GET_PAYMENT_POINTS_SERVICES_URL = SERVICEURL
			+ "/getPaymentPointServices/";

	


	/**
	 * Here the single placeholder follows a literal "surveyid" segment and there is no trailing
	 * slash.
	 */
	public final static String GET_SURVEY_RESULT_URL = SERVICEURL
			+ "/getSurveyResult/surveyid/%s";

	public final static String GET_SURVEY_URL = SERVICEURL
			+ "/getSurvey/%s/%s/";
	
	/**
	 * Takes three arguments and has no trailing slash, the same shape as SET_OFFER_URL and
	 * SEND_TO_PRESIDENT_URL.
	 */
	public final static String SET_SURVEY_RESULT_URL = SERVICEURL
			+ "/setSurveyResult/%s/%s/%s";

	
	public final static String SET_OFFER_URL = SERVICEURL
			+ "/setOffer/%s/%s/%s";

	public final static String GET_PRESIDENT_URL = SERVICEURL
			+ "/getPresident/%s/%s/";
	
	public final static String GET_PRESIDENT_MESSAGES_URL = SERVICEURL
			+ "/getPresidentMessages/%s/%s/";
	
	
	/**
	 * Two distinct integer codes, 0 and 1, for the kinds of message.
	 */
	public final static int MESSAGE_TYPE_BASKANAMESAJ=0;
	public final static int MESSAGE_TYPE_ONERISIKAYET=1;

	public final static String SEND_TO_PRESIDENT_URL = SERVICEURL
			+ "/sendtoPresident/%s/%s/%s";

	public final static String GET_PICTURES_URL = SERVICEURL
			+ "/getPictures/%s/";

	public final static String GET_AVAILABLE_PHARMACIES_URL = SERVICEURL
			+ "/getAvailablePharmacies/%s/%s/";
	

	public final static String GET_PHARMACY_URL = SERVICEURL
			+ "/getPharmacy/%s/%s/";

	
	public final static String GET_SELMEK_URL = SERVICEURL
			+ "/getSelmeks/%s/%s/";

	public final static String GET_SERGILER_URL = SERVICEURL
			+ "/getSergi/%s/%s/";
	



	public final static String GET_SURVEY_CHOICE_URL = SERVICEURL
			+ "/getSurveyChoice/";
	
	/**
	 * Same number that is written into GET_MUNICIPALITY_URL.
	 */
	public final static int MUNICIPALITY = 4312;
	
	public final static String LANG = "Türkçe";

	// checks for network connectivity
	public static boolean isNetworkAvailable(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which the null test
		// handles; the result is true only when an active network exists and reports itself
		// available.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isAvailable());
	}

	

}
