/*
 * Home-screen widget that mirrors and flips the app_running flag. onUpdate draws each widget's
 * icon from the stored flag and attaches a broadcast to this class. onReceive handles that
 * broadcast by flipping the flag, starting or stopping ScreenService, and redrawing every instance
 * of the widget.
 */
package com.melvolor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.calririo.R;

public class Widget extends AppWidgetProvider {

public static String ACTION_TOGGLE = "YourAwesomeAction";

/**
 * Builds a broadcast back to this provider with the given action. Request code 0 means repeated
 * calls reuse one PendingIntent for the same action.
 */
protected PendingIntent getPendingSelfIntent(Context context, String action) {
Intent intent = new Intent(context, getClass());
intent.setAction(action);
return PendingIntent.getBroadcast(context, 0, intent, 0);
}

@Override
public void onReceive(Context context, Intent intent) {
// Called first so the standard widget broadcasts still reach onUpdate. Only ACTION_TOGGLE is
// handled here.
super.onReceive(context, intent);
if (intent.getAction().equals(ACTION_TOGGLE))
{
RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
R.layout.widget);
// Targets every placed instance of this widget, so all of them show the new icon.
ComponentName watchWidget = new ComponentName(context, Widget.class);
// A tap flips the stored app_running value; the icon and the service follow the new value.
if(!context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("app_running", false))
{
	remoteViews.setImageViewResource(R.id.button1,
			R.drawable.w_on);
	SharedPreferences.Editor se=context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
	se.putBoolean("app_running", true);
	se.commit();
	

    context.startService(new Intent(context,
            ScreenService.class).setAction("com.root.battery.saver.ScreenService")
            .putExtra("first", true)
    );
}
else
{
	remoteViews.setImageViewResource(R.id.button1, R.drawable.w_off);
	SharedPreferences.Editor se=context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
	se.putBoolean("app_running", false);
	se.commit();

    context.stopService(

            new Intent(context, ScreenService.class).setAction("com.root.battery.saver.ScreenService")
                    .putExtra("first", true));
	
	
}
// Each tap sends a full RemoteViews for the layout with only the icon set, which replaces the
// click intent set up in onUpdate.
AppWidgetManager.getInstance(context).updateAppWidget(watchWidget,
remoteViews);
}
}

@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
// Each widget ID gets its own RemoteViews with the current icon and the toggle click intent.
for (int i=0; i<appWidgetIds.length; ++i) {

int appWidgetId = appWidgetIds[i];
Intent active = new Intent(context, Widget.class);
active.setAction(ACTION_TOGGLE);

RemoteViews updateViews = new RemoteViews(context.getPackageName(),
R.layout.widget);
if(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("app_running", false))
{
	updateViews.setImageViewResource(R.id.button1,
			R.drawable.w_on);
}
else
	updateViews.setImageViewResource(R.id.button1, R.drawable.w_off);
updateViews.setOnClickPendingIntent(R.id.button1, getPendingSelfIntent(context, ACTION_TOGGLE));
appWidgetManager.updateAppWidget(appWidgetId, updateViews);
}
}

}
