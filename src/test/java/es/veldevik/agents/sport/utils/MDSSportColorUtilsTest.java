/*
 * Checks the app's main colour under Robolectric. With the served app.json as it is, the menu box
 * and the first home cell icon take the profile's red. With the colour profile stripped, the menu
 * box falls back to the default colour in Constants.
 */
package es.veldevik.agents.sport.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app colour: app.json's colour profile, or the default colours of Constants without one.
 */
@RunWith(RobolectricTestRunner.class)
public class MDSSportColorUtilsTest {

	/**
	 * Drops the app.json edited by a test so the next boot gets the served file again.
	 */
	@After
	public void tearDown() {
		StubServer.clearData();
	}

	private static int background(Device d, String idName) {
		// Casts the background, so a view painted with anything other than a ColorDrawable fails
		// with ClassCastException instead of a colour mismatch.
		return ((ColorDrawable) d.view(idName).getBackground()).getColor();
	}

	@Test
	public void theColourProfilePaintsTheMenu() {
		Device d = Device.boot();
		assertEquals(Color.parseColor("#C62828"), background(d, "spt_menu_box_container"));
		assertEquals(Color.parseColor("#C62828"), background(d, "common_home_cell_first_icon"));
	}

	@Test
	public void withoutAProfileTheDefaultColoursPaintIt() {
		// The regex removes the whole colorProfile object with its trailing comma. It only matches
		// while the profile holds no nested braces.
		StubServer.putData("app.json", StubServer.readData("app.json").replaceAll("\"colorProfile\": \\{[^}]*\\},", ""));
		Device d = Device.boot();
		assertEquals(Color.parseColor(Constants.COLOR_DEFAULT_APP_COLOR), background(d, "spt_menu_box_container"));
	}
}
