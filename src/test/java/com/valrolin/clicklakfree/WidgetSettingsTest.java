/*
 * Checks the home-screen widget's two buttons and the settings screen that one of them opens.
 * widget creates a widget from layout main through onClickCameraWidget and returns its view.
 * openSettings clicks the settings button and builds the settings activity from the intent it
 * started. The tests fill the camera shadow's supported lists before opening the screen, because
 * the picture-resolution list and its default are built from them. A busy camera is expected to
 * leave the screen empty and show a dialog.
 */
package com.valrolin.clicklakfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private View widget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		return widgets.getViewFor(widgets.createWidget(onClickCameraWidget.class, R.layout.main));
	}

	private PreferenceScreen openSettings() {
		widget().findViewById(R.id.settings).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		// setup runs the activity through its start-up callbacks, so the preference screen is
		// filled in by the time it is read.
		return Robolectric.buildActivity(settings.class, started).setup().get().getPreferenceScreen();
	}

	private static void assertKeys(PreferenceGroup group, String... keys) {
		assertEquals(keys.length, group.getPreferenceCount());
		// The keys must match in count and in order.
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], group.getPreference(i).getKey());
	}

	@Test
	public void widgetButtonsOpenSettingsAndStartTheService() {
		View widget = widget();
		widget.findViewById(R.id.settings).performClick();
		assertEquals(settings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.takepicture).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(takepicture.class.getName(), service.getComponent().getClassName());
		// The service intent is tagged with "from" set to "onclick".
		assertEquals("onclick", service.getStringExtra("from"));
	}

	@Test
	public void settingsButtonOpensTheCameraModes() {
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// Supported sizes, scene modes and effects are set before the settings screen reads them.
		p.set("picture-size-values", "1280x960,800x600,640x480");
		p.set("scene-mode-values", "auto,night");
		p.set("effect-values", "none,mono");
		camera.release();

		PreferenceScreen root = openSettings();
		PreferenceGroup basic = (PreferenceGroup) root.getPreference(0);
		PreferenceGroup alerts = (PreferenceGroup) root.getPreference(1);
		assertEquals("Basic", basic.getTitle());
		// Both groups are checked for their keys in display order.
		assertKeys(basic, "flashMode", "pictureResolution", "focusMode", "deviceOrientation", "sceneMode", "effectMode");
		assertEquals("Alerts & Notifications", alerts.getTitle());
		assertKeys(alerts, "showNotification", "showToast", "openImage", "useSound", "useVibrator");

		// 1280x960 is 1.2 MP or more, so it is left out; the default is the largest within 1000x1000.
		ListPreference size = (ListPreference) basic.getPreference(1);
		assertEquals("Picture resolution", size.getTitle());
		// Each entry shows megapixels and dimensions; each value uses the "width:height" form that
		// takepicture splits.
		assertArrayEquals(new CharSequence[] {"0.5M (800X600)", "0.3M (640X480)"}, size.getEntries());
		assertArrayEquals(new CharSequence[] {"800:600", "640:480"}, size.getEntryValues());
		assertEquals("800:600", size.getValue());
		assertEquals("Choose flash operation mode", basic.getPreference(0).getSummary());
		// Only the orientation choice is enabled, even though the camera lists scene modes and
		// effects.
		assertTrue(basic.getPreference(3).isEnabled());
		assertFalse(basic.getPreference(4).isEnabled());
		assertFalse(basic.getPreference(5).isEnabled());
		assertEquals("Vibrate on capture (pro)", alerts.getPreference(4).getTitle());
		// The vibrate option is shown but disabled.
		assertFalse(alerts.getPreference(4).isEnabled());
	}

	@Test
	public void settingsOpenWhenNoPictureSizeFitsTheDefault() {
		Camera camera = Camera.open();
		// 1600x1200 is 1.92 MP and is left out; 1280x720 is about 0.92 MP and stays, but it is
		// wider than 1000.
		camera.getParameters().set("picture-size-values", "1600x1200,1280x720");
		camera.release();
		ListPreference size = (ListPreference) ((PreferenceGroup) openSettings().getPreference(0)).getPreference(1);
		assertArrayEquals(new CharSequence[] {"1280:720"}, size.getEntryValues());
		// With no default, pictureResolution stays unset, so takepicture falls back to its own
		// size search.
		assertNull(size.getValue());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void settingsShowsTheDialogWhenTheCameraIsBusy() {
		// With the camera unavailable, no preferences are added and a dialog is shown instead.
		assertEquals(0, openSettings().getPreferenceCount());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
