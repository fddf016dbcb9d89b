/*
 * Checks that an image view built outside any layout shows its progress bar while its URL loads.
 * Once Device.settle has run the queued work, the view has a drawable and the bar is gone.
 */
package es.veldevik.agents.sport.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ProgressBar;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image view: loads its URL's image, showing its progress bar meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMUIImageViewTest {

	@Test
	public void aLoadedImageHidesTheProgressBar() {
		Device d = Device.boot();
		// The view and bar are built on the application context and never attached to a screen, so
		// only their own state is checked.
		BKMUIImageView image = new BKMUIImageView(d.app());
		ProgressBar progress = new ProgressBar(d.app());
		image.setProgressBar(progress);
		image.setImageUrl(d.app(), StubServer.baseUrl() + "/contentimages/green.png");
		// Checked before settle, while the load has not yet been run by Device's background work
		// or the main looper.
		assertEquals(View.VISIBLE, progress.getVisibility());
		d.settle();
		assertNotNull(image.getDrawable());
		assertEquals(View.GONE, progress.getVisibility());
	}
}
