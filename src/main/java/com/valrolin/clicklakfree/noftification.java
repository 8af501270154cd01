/*
 * Declares the operations a notification wrapper must supply: build the Notification from an icon
 * and a title, set its title, text, tap intent, flags and defaults, and return the Notification.
 */
package com.valrolin.clicklakfree;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public abstract class noftification {

    /**
     * The Context is not kept here; subclasses get it through their own constructor.
     */
    public noftification(Context context){}

    public abstract Notification getNotification();
    
    public abstract void setIntent(PendingIntent intent);

    public abstract void setFlags(int... flag);

    public abstract void setTitle(CharSequence title);

    public abstract void setText(CharSequence text);

    public abstract void setDefaults(int defaults);

    public abstract void createNotification(int smallIconResource, CharSequence title);
}
