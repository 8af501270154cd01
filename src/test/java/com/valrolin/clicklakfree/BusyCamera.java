package com.valrolin.clicklakfree;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: the camera is held by another app, so opening it throws. */
@Implements(Camera.class)
public class BusyCamera {
	@Implementation
	protected static Camera open() {
		throw new RuntimeException("Fail to connect to camera service");
	}
}
