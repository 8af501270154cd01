/*
 * Builds a settings screen at runtime from what the device camera reports. onCreate asks
 * createPreferenceHierarchy for the preference tree. That method opens the camera and reads its
 * parameters once. It turns the supported flash, picture size, focus, scene and color-effect lists
 * into list preferences, then adds a fixed orientation list and check boxes for alerts. If the
 * camera cannot be opened, a dialog explains the problem and an empty screen is shown. Any other
 * exception thrown while building is caught in onCreate, which shows a similar dialog.
 */
package com.valrolin.clicklakfree;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class settings extends PreferenceActivity {
/**
 * Camera opened by createPreferenceHierarchy only to read its parameters. It is released at the
 * end of that method and again in the onCreate error path.
 */
public Camera sCamera;
/**
 * True when the opened camera lists the "auto" focus mode; it decides whether the focus list gets
 * "auto" as its default.
 */
public boolean supportsAutoFocus = false;
/**
 * Starts true and is set false only when Camera.open fails. While it is false,
 * createPreferenceHierarchy adds no preferences and returns an empty root screen.
 */
public boolean openedCamera = true;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Building the hierarchy touches the camera, resources and system services, so any exception
	// is caught here. This dialog appends the exception text, unlike the one shown when only
	// Camera.open fails.
	try{
	    setPreferenceScreen(createPreferenceHierarchy());
	}catch (Exception e) {
		Log.w("onClickCameraWidget", "camera is missing!");
		AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
		alertDialog.setTitle("Sorry, Clicklak encountered a problem");
		alertDialog.setMessage("Clicklak can't initilize the camera for some reason.\n\nMaybe another process or app is using the camera?\nThis probably means you will not be able to use Clicklak.\nTry restarting the device.\nClick the Back button to close this screen."+e.toString());
		alertDialog.setCancelable(true);

		alertDialog.show();

	    // Frees the camera if it was opened before the failure, so other apps can use it.
	    if (sCamera != null) sCamera.release();

	}
}

/**
 * Returns the supported picture size with the largest area whose width and height are both within
 * the given bounds, or null when none is. With equal areas the first one found is kept, because
 * the comparison is strictly greater.
 */
public Camera.Size getBestPictureSize(int app_desired_width,int  app_desired_height, Camera.Parameters parameters) {
	Camera.Size result=null;

	for (Camera.Size size : parameters.getSupportedPictureSizes()) {
		if (size.width<=app_desired_width && size.height<=app_desired_height)
		{
			if (result==null)
			{
				result=size;
			}
			else
			{
				int resultArea=result.width*result.height;
				int newArea=size.width*size.height;
				// Example with bounds 1000x1000: 640x480 (307,200) and then 800x600 (480,000)
				// leave 800x600 as the result, while a 1280x960 size is skipped by the bound
				// check.
				if (newArea>resultArea) result=size;
			}
		}
	}
	if (result!=null) Log.i("Clicklak","selected picture size: "+result.height+" " + result.width);
	return(result);
}

private PreferenceScreen createPreferenceHierarchy() {
	Log.w("Clicklak","started settings!");
	// Stored values for the orientation list, paired by index with the labels on the next line:
	// "0" is Auto, "1" Landscape, "2" Portrait and "3" Auto (Adjusted).
	final CharSequence[] deviceOrientationArray= { "0","1","2","3"};
	final CharSequence[] deviceOrientationArrayH= { "Auto", "Landscape", "Portrait","Auto (Adjusted)"};
    // Root screen that gets a basic and an advanced category; it stays empty when the camera could
    // not be opened.
    PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

    PreferenceCategory basicCat = new PreferenceCategory(this);
    Camera.Parameters camPar;
    Log.w("onClickCameraWidget", "before null");
    if (sCamera != null){
    	sCamera.stopPreview();
    	sCamera.setPreviewCallback(null);
    	sCamera.release();
    	sCamera = null;
    	sCamera.setPreviewCallbackWithBuffer(null);
    	Log.w("onClickCameraWidget", "in null");
    }
	try{
	    sCamera.release();
	}
	catch(Exception e){};
	try{
		// Camera.open() without an id opens the first back-facing camera. It throws when the
		// camera is busy or absent, which leaves openedCamera false.
		sCamera = Camera.open(); 
	}catch (Exception e) {
		openedCamera=false;
		Log.w("onClickCameraWidget", "camera is missing!");
		AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
		alertDialog.setTitle("Sorry, Clicklak encountered a problem");
		alertDialog.setMessage("Clicklak can't initilize the camera for some reason.\n\nMaybe another process or app is using the camera?\nThis probably means you will not be able to use Clicklak.\nTry restarting the device.\nClick the Back button to close this screen.");
		alertDialog.setCancelable(true);

		alertDialog.show();

	    if (sCamera != null) sCamera.release();

	}
	if (openedCamera)
	{
	 // All lists below come from this one Parameters object, so the camera is not touched again
	 // until it is released at the end.
	 camPar=sCamera.getParameters();
	 supportsAutoFocus = camPar.getSupportedFocusModes().contains("auto");
		try{
		// Each title and summary falls back to an English literal if the string resource lookup
		// throws.
		basicCat.setTitle(getResources().getString(R.string.basicTitle));}
		catch(Exception e){basicCat.setTitle("Basic");}

		root.addPreference(basicCat);
	    // Each camera-derived list is added only when the driver returns a non-null list for it.
	    if (camPar.getSupportedFlashModes()!=null){
	    List<String> flashModeList = new ArrayList<String>();
	    flashModeList = camPar.getSupportedFlashModes();
	    // Mode names serve as both the shown entries and the stored values, so the saved value is
	    // a raw flash mode string.
	    final CharSequence[] flashModeArray = flashModeList.toArray(new String[flashModeList.size()]);
	    ListPreference  flashMode = new ListPreference(this);
	    flashMode.setKey("flashMode");
	    flashMode.setEntries(flashModeArray);
	    flashMode.setEntryValues(flashModeArray);
		try{
			flashMode.setDialogTitle(getResources().getString(R.string.flashModeTitle));
		    flashMode.setTitle(getResources().getString(R.string.flashModeTitle));
		    flashMode.setSummary(getResources().getString(R.string.flashModeSummary));
		}
		catch(Exception e){
			flashMode.setDialogTitle("Flash mode");
		    flashMode.setTitle("Flash mode");
		    flashMode.setSummary("Choose flash operation mode");
		}
	    flashMode.setDefaultValue("auto");
	    basicCat.addPreference(flashMode);
	    };
	    
	    DecimalFormat df = new DecimalFormat("0.0");

	    if (camPar.getSupportedPictureSizes()!=null){
	    List<String> pictureResulotionList = new ArrayList<String>();
	    List<String> pictureResulotionListVal = new ArrayList<String>();
	    final List<Camera.Size> sizes = camPar.getSupportedPictureSizes();
	    String megaPixelString=null;
	    for (Camera.Size size : sizes) {
	    	try{
	    	float megaPixel=0;
	    	// Divides by 1024*1024, so 640x480 gives 307,200 / 1,048,576 = 0.29, which is
	    	// formatted as "0.3".
	    	megaPixel+=(double)size.height*(double)size.width/(1024.00*1024.00);
	    	// Only values above 2.5 are rounded to whole numbers. Such sizes have more than
	    	// 2,621,440 pixels and are filtered out below, so every listed entry keeps its
	    	// one-decimal value.
	    	if (megaPixel>2.5) megaPixel=Math.round(megaPixel);
	    	megaPixelString=df.format(megaPixel);
	    	}catch(Exception e){
	    	}
	    	// The label reads like "0.3M (640X480)" while the stored value is "640:480". Both
	    	// lists grow together, so an entry and its value always share an index.
	    	String resulotionDef=megaPixelString+"M ("+size.width+"X"+size.height+")";
	    	if (size.width*size.height<1200000){ // Don't put resulotions of 1.2M pixels or more
	    		pictureResulotionList.add(resulotionDef);
	    		pictureResulotionListVal.add(""+size.width+":"+size.height); // Resulotions without the formatting
	    	}
	     }
	    
	    // If no size is below the cutoff, both arrays are empty and the list offers nothing to
	    // pick.
	    final CharSequence[] pictureSizeArray = pictureResulotionList.toArray(new String[pictureResulotionList.size()]);
	    final CharSequence[] pictureSizeArrayVal = pictureResulotionListVal.toArray(new String[pictureResulotionListVal.size()]);
	    ListPreference  camSize = new ListPreference(this);
	    camSize.setKey("pictureResolution");
	    camSize.setEntries(pictureSizeArray);
	    camSize.setEntryValues(pictureSizeArrayVal);
		try{
			camSize.setDialogTitle(getResources().getString(R.string.pictureResolutionDialog));
		    camSize.setTitle(getResources().getString(R.string.pictureResolutionTitle));
		    camSize.setSummary(getResources().getString(R.string.pictureResolutionSummary));
		}
		catch(Exception e){
			camSize.setDialogTitle("Select picture resolution");
		    camSize.setTitle("Picture resulotion");
		    camSize.setSummary("Select the resolution of the image");
		}    
	    
	    // The default is the largest supported size inside 1000x1000. Since 1000*1000 = 1,000,000
	    // is below the 1,200,000 cutoff, that default is always one of the offered entry values.
	    // It uses the same "width:height" format as those values. When no size fits, there is no
	    // default.
	    Camera.Size best = getBestPictureSize(1000,1000,camPar);
	    if (best!=null){
	    camSize.setDefaultValue(best.width+":"+best.height);
	    Log.i("Clicklak",""+best.width+":"+best.height);
	    }
	    basicCat.addPreference(camSize);
	    };

	    if (camPar.getSupportedFocusModes()!=null)
	    {
	    List<String> focusModeList = new ArrayList<String>();
	    focusModeList = camPar.getSupportedFocusModes();
	    final CharSequence[] focusModeArray = focusModeList.toArray(new String[focusModeList.size()]);
	    ListPreference  focusMode = new ListPreference(this);
	    focusMode.setKey("focusMode");
	    focusMode.setEntries(focusModeArray);
	    focusMode.setEntryValues(focusModeArray);
		try{
			focusMode.setDialogTitle(getResources().getString(R.string.focusModeDialog));
		    focusMode.setTitle(getResources().getString(R.string.focusModeTitle));
		    focusMode.setSummary(getResources().getString(R.string.focusModeSummary));
		}
		catch(Exception e){
			focusMode.setDialogTitle("Foucs selection");
		    focusMode.setTitle("Focus selection");
		    focusMode.setSummary("Choose focus setting");
		}
	    
	    // if auto focus is supported, make it the default
	    if(supportsAutoFocus){
	    	 focusMode.setDefaultValue("auto");
	    };
	    basicCat.addPreference(focusMode);
	    };
	    
		 // The orientation list does not depend on camera parameters, so it is added whenever the
		 // camera opened.
		 ListPreference  deviceOrientation = new ListPreference(this);
		 deviceOrientation.setKey("deviceOrientation");
		 deviceOrientation.setEntries(deviceOrientationArrayH);
		 deviceOrientation.setEntryValues(deviceOrientationArray);
		try{
			deviceOrientation.setDialogTitle(getResources().getString(R.string.deviceOrientationDialog));
			deviceOrientation.setTitle(getResources().getString(R.string.deviceOrientationTitle));
			deviceOrientation.setSummary(getResources().getString(R.string.deviceOrientationSummary));
		}
		catch(Exception e){
			deviceOrientation.setDialogTitle("Select the device's orientation");
			deviceOrientation.setTitle("Picture orientation");
			deviceOrientation.setSummary("Choose the orientation of the pictures. ");
		}
		 deviceOrientation.setDefaultValue("0");
		 basicCat.addPreference(deviceOrientation);
		
	    if (camPar.getSupportedSceneModes()!=null)
	    {
	    List<String> sceneModeList = new ArrayList<String>();
	    sceneModeList = camPar.getSupportedSceneModes();
	    final CharSequence[] sceneModeArray = sceneModeList.toArray(new String[sceneModeList.size()]);
	    ListPreference  sceneMode = new ListPreference(this);
	    sceneMode.setKey("sceneMode");
	    sceneMode.setEntries(sceneModeArray);
	    sceneMode.setEntryValues(sceneModeArray);
		try{
			sceneMode.setDialogTitle(getResources().getString(R.string.sceneModeDialog));
			sceneMode.setTitle(getResources().getString(R.string.sceneModeTitle));
			sceneMode.setSummary(getResources().getString(R.string.sceneModeSummary));
		}
		catch(Exception e){
			sceneMode.setDialogTitle("Scene selection");
			sceneMode.setTitle("Scene selection");
			sceneMode.setSummary("Choose scenery for the camera");
		}
	    // The scene and color-effect lists are shown but disabled, so the user cannot pick another
	    // value from them.
	    sceneMode.setDefaultValue("auto");
	    sceneMode.setEnabled(false);
	    basicCat.addPreference(sceneMode);
	    };
	    
	    if (camPar.getSupportedColorEffects()!=null)
	    {
	    List<String> effectModeList = new ArrayList<String>();
	    effectModeList = camPar.getSupportedColorEffects();
	    final CharSequence[] effectModeArray = effectModeList.toArray(new String[effectModeList.size()]);
	    ListPreference  effectMode = new ListPreference(this);
	    effectMode.setKey("effectMode");
	    effectMode.setEntries(effectModeArray);
	    effectMode.setEntryValues(effectModeArray);
		try{
		    effectMode.setDialogTitle(getResources().getString(R.string.effectModeDialog));
		    effectMode.setTitle(getResources().getString(R.string.effectModeTitle));
		    effectMode.setSummary(getResources().getString(R.string.effectModeSummary));
		}
		catch(Exception e){
		    effectMode.setDialogTitle("Color effect selection");
		    effectMode.setTitle("Color effect eelection");
		    effectMode.setSummary("Choose effect setting");			
		}
	    effectMode.setDefaultValue("none");
	    effectMode.setEnabled(false);
	    basicCat.addPreference(effectMode);
	    };
	    
	    
	    // Second category holding check boxes; all of them default to on except the vibration
	    // option.
	    PreferenceCategory advancedCat = new PreferenceCategory(this);
		try{
			advancedCat.setTitle(getResources().getString(R.string.advancedTitle));}
		catch(Exception e){advancedCat.setTitle("Alerts & Notifications");}
	    root.addPreference(advancedCat);

	    
	    CheckBoxPreference showNotification=new CheckBoxPreference(this);
	    showNotification.setKey("showNotification");
		try{
	    showNotification.setTitle(getResources().getString(R.string.showNotificationTitle));
	    showNotification.setSummary(getResources().getString(R.string.showNotificationSummary));}
		catch(Exception e){
		    showNotification.setTitle("Show notification");
		    showNotification.setSummary("Show notification after taking a picture");			
		}
	    showNotification.setDefaultValue(true);
	    advancedCat.addPreference(showNotification);
	    
	    CheckBoxPreference showToast=new CheckBoxPreference(this);
	    showToast.setKey("showToast");
		try{
	    showToast.setTitle(getResources().getString(R.string.showToastTitle));
	    showToast.setSummary(getResources().getString(R.string.showToastSummary));}
		catch(Exception e){
		    showToast.setTitle("Show toast");
		    showToast.setSummary("Show toast after taking a picture");			
		}
	    showToast.setDefaultValue(true);
	    advancedCat.addPreference(showToast);
	    
	    CheckBoxPreference openImage=new CheckBoxPreference(this);
	    openImage.setKey("openImage");
		try{
	    openImage.setTitle(getResources().getString(R.string.openImageTitle));
	    openImage.setSummary(getResources().getString(R.string.openImageSummary));}
		catch(Exception e){
		    openImage.setTitle("Open after capture");
		    openImage.setSummary("Open the image right after you take a picture");			
		}
	    openImage.setDefaultValue(true);
	    advancedCat.addPreference(openImage);
	    
	    CheckBoxPreference useSound=new CheckBoxPreference(this);
	    useSound.setKey("useSound");
		try{
	    useSound.setTitle(getResources().getString(R.string.useSoundTitle));
	    useSound.setSummary(getResources().getString(R.string.useSoundSummary));}
		catch(Exception e){
		    useSound.setTitle("Click sound on capture");
		    useSound.setSummary("Play the camera click sound after capture (if the device is not on silent)");			
		}
	    useSound.setDefaultValue(true);
	    advancedCat.addPreference(useSound);
	    
	    // The vibration option is added only on devices with vibrator hardware, and even there it
	    // is disabled.
	    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE); 
        if(vibrator.hasVibrator()){
        CheckBoxPreference useVibrator=new CheckBoxPreference(this);
        useVibrator.setKey("useVibrator");
		try{
        useVibrator.setTitle(getResources().getString(R.string.useVibratorTitle));
        useVibrator.setSummary(getResources().getString(R.string.useVibratorSummary));}
		catch(Exception e){
		    useVibrator.setTitle("Vibrate on capture (pro)");
		    useVibrator.setSummary("Vibrate when the image is captured");			
		}
        useVibrator.setDefaultValue(false);
        useVibrator.setEnabled(false);
        advancedCat.addPreference(useVibrator);}
	    // Releases the camera once all parameters are read, so the settings screen does not hold
	    // it while it is open.
	    sCamera.release();
	}
	return root;
}
}
