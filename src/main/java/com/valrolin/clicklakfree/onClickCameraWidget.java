/*
 * Connects the home-screen widget's two buttons on each update. It creates the RemoteViews for the
 * main layout, or reuses the one this instance already holds. The settings button starts the
 * settings activity and the take-picture button starts the takepicture service. The same views are
 * then pushed to every id passed in.
 */
package com.valrolin.clicklakfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Random;

public class onClickCameraWidget extends AppWidgetProvider {
	RemoteViews remoteViews2;
	public onClickCameraWidget(){}
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        // random request code so each update gets fresh pending intents
    	int randomId = new Random().nextInt(1000)+1;
         if (remoteViews2 == null) {
             remoteViews2 = new RemoteViews(context.getPackageName(),R.layout.main);
            }
         Intent configIntent = new Intent(context,settings.class);
         configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, randomId);
         configIntent.setAction("LAUNCH_ACTIVITY");
         // FLAG_CANCEL_CURRENT drops any matching PendingIntent first, so the new extras take
         // effect.
         PendingIntent configPendingIntent =      PendingIntent.getActivity(context,randomId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT);
         remoteViews2.setOnClickPendingIntent(R.id.settings, configPendingIntent);
         
         Intent takePictureI = new Intent(context,takepicture.class); //context of your application.
        takePictureI.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, randomId);
        takePictureI.putExtra("from", "onclick");
         PendingIntent takePicturePI =      PendingIntent.getService(context,randomId, takePictureI, PendingIntent.FLAG_CANCEL_CURRENT);
         remoteViews2.setOnClickPendingIntent(R.id.takepicture, takePicturePI);
         // All ids in appWidgetIds get the same views and click targets.
         appWidgetManager.updateAppWidget(appWidgetIds, remoteViews2);
    }

	@Override
    public void onReceive(Context context, Intent intent) {
             // super routes the standard widget broadcasts, such as updates, to onUpdate.
             super.onReceive(context, intent);
             if (intent.getAction().equals(android.content.Intent.ACTION_USER_PRESENT)) {
         }
     }
    
}
