/*
 * Static helpers for the sign-on screens. They check emails and dd-MM-yyyy dates, work out an age
 * from a birth date, turn a date into epoch seconds, show a one-button error dialog and split a
 * sign-on link into its parts. The string constants are the keys of the map that
 * getSSOUrlItemsFromUrl returns. Each date helper uses the dd-MM-yyyy pattern with a fresh
 * SimpleDateFormat per call.
 */
package es.veldevik.meltenex.singlesignon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Patterns;

import es.veldevik.meltenex.singlesignon.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class SSOUtils {
		
	public static String SSO_UTILS_URL_TYPE = "type";
	public static String SSO_UTILS_URL_SUBTYPE = "subtype";
	public static String SSO_UTILS_URL_TYPE_ACTIVATION = "confirmacion-alta";
	public static String SSO_UTILS_URL_TYPE_NEW_PASS = "nueva-contrasena";
	
	public static String SSO_UTILS_URL_DATAS_NICK = "nick";
	public static String SSO_UTILS_URL_DATAS_SECRET = "secret";
	
	public static boolean isValidEmail(String email) {
		if(email == null) return false;
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Checks if the string is a valid date in format dd-MM-yyyy
	 * @param dateString The date string
	 * @return true if is a date, or false if not
	 */
	public static boolean isDate(String dateString) {
		boolean validDate;
		try {
			final SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
			// Non-lenient parsing rejects values such as "31-02-2020" instead of rolling them into
			// March. A null or unparsable string lands in the catch and gives false.
			formatDate.setLenient(false);
			formatDate.parse(dateString);
			validDate = true;
		} catch (final Exception e) {
			validDate = false;
		}
		return validDate;
	}
	
	/**
	 * Calculates the years from the birth date
	 * @param birthDate The birth date to calculate the years (dd-MM-yyyy)
	 * @return The years from the birth date
	 */
	public static int calcYears(String birthDate) {
		final Date currentDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String today = format.format(currentDate);
		
		// The birth date must have three dash-separated numeric parts; otherwise the index or
		// number-format exception reaches the caller.
		final String[] birthDateParts = birthDate.split("-");
		final String[] todayParts = today.split("-");

		int age = Integer.parseInt(todayParts[2]) - Integer.parseInt(birthDateParts[2]);
		final int month = Integer.parseInt(todayParts[1]) - Integer.parseInt(birthDateParts[1]);

		// The year difference is reduced when the birthday has not come yet this year. For
		// example, with the same month, birth day 20 and today 10, the day difference is -10 and
		// one year is dropped.
		if (month < 0) {
			age = age - 1;
		} else if (month == 0) {
			final int day = Integer.parseInt(todayParts[0]) - Integer.parseInt(birthDateParts[0]);
			if (day < 0) {
				age = age - 1;
			}
		}
		return age;
	}

	public static int getTimeSecondsForDate(String day, String month, String year) {
		// Joins the parts as "day-month-year" so the result matches the dd-MM-yyyy pattern of the
		// single-string overload.
		String date = day+"-"+month+"-"+year;
		return getTimeSecondsForDate(date);
	}
	
	public static int getTimeSecondsForDate(String date) {
		int timestamp = -1;
		try{
			// This formatter is left lenient, unlike isDate, so an out-of-range day rolls into the
			// next month instead of failing. The result is local midnight in the default time
			// zone.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			Date dateObject = formatter.parse(date);
			long longTimeStamp = dateObject.getTime();
			timestamp = (int) TimeUnit.MILLISECONDS.toSeconds(longTimeStamp);
		}
		catch(Exception e){e.printStackTrace();}
		// -1 means the date could not be parsed.
		return timestamp;
	}
	
	
	public static void showErrorDialog(Activity activity, String title, String msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Add the buttons positive button
	    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	               // The only button just dismisses the dialog; nothing is reported back to the
	               // caller.
	               @Override
		           public void onClick(DialogInterface dialog, int id) {
	                   // User clicked OK button
	                   dialog.dismiss();
	               }
	    });

	    builder.setMessage(msg)
	    			.setTitle(title);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static Map<String,String> getSSOUrlItemsFromUrl(String url) {
		Map<String,String> datas = null;
		// Null input gives null. So does a link without "//" or with too few path segments.
		if(url==null) return null;
			//http:////sso/confirmacion-alta/inputfield/outputfield.html
			String[] urlSplit = url.split(".html");
			if(urlSplit.length>0) {
				url = urlSplit[0];
			}
			
			//Eliminando el .html de la url para poder analizarla
			url = url.replace(".html", "");
			// Consider a link ending in "//host/sso/confirmacion-alta/nick1/secret1.html". After
			// the suffix is removed, the part after "//" splits into host, sso, confirmacion-alta,
			// nick1, secret1. That yields type "sso", subtype "confirmacion-alta", nick "nick1"
			// and secret "secret1"; extra segments are ignored.
			String[] urlContents = url.split("//");
			if(urlContents.length>=2) {
				String[] urlNavItems = urlContents[1].split("/");
				datas = new HashMap<String, String>();
				try{
					String type = urlNavItems[1];
					String subtype = urlNavItems[2];
					String nick = urlNavItems[3];
					String secret = urlNavItems[4];
					datas.put(SSO_UTILS_URL_TYPE, type);
					datas.put(SSO_UTILS_URL_SUBTYPE, subtype);
					
					datas.put(SSO_UTILS_URL_DATAS_NICK, nick);
					datas.put(SSO_UTILS_URL_DATAS_SECRET, secret);
				}
				catch(Exception e) {
					datas = null;
					e.printStackTrace();
				}
			}
		return datas;
	} 
}
