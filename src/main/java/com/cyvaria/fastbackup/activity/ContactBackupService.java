/*
 * Runs once per start to store a contact limit and post a reminder notification, then stops
 * itself. The first run saves the current contact count plus key_num_of_contact (default 5) as
 * CONTACTS_LIMIT and clears SERVICE_FIRSTRUN, both in the CONTACTS preferences. Later runs read
 * the stored limit but only print it. Tapping the notification opens HomeActivity.
 */
package com.cyvaria.fastbackup.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvaria.contactbackup.R;

import androidx.core.app.NotificationCompat;

import common.core.data.contacts.util.ContactLoader;

import java.io.File;
import java.util.List;

public class ContactBackupService extends Service {
    public Context context;
    public List<String[]> contacts;
    public int contactCount=0;
    public SharedPreferences prefs;
    private String filepath = Environment.getExternalStorageDirectory().toString() + File.separator;
    public String tempVcfName="mailTempVCF.vcf";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("imon", "ContactBackupService started");
        context = ContactBackupService.this;

        contacts = ContactLoader.getContacts(context, "");

            contactCount = contacts.size();

        Log.e("imon", "ContactBackupService contactCount: " + contactCount);

        SharedPreferences pref = getSharedPreferences("CONTACTS", Context.MODE_PRIVATE);
        // Defaults to true, so a device where the flag was never written counts as a first run.
        boolean firstRun = pref.getBoolean("SERVICE_FIRSTRUN", true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: with 120 contacts and no stored setting, the first run saves a limit of 125.
        int num_of_contact = prefs.getInt("key_num_of_contact", 5);


        if(firstRun){
            // The limit is committed before the flag is cleared, so a run that stops between the
            // two writes recomputes the limit next time instead of leaving it unset.
            getSharedPreferences("CONTACTS", Context.MODE_PRIVATE).edit().putInt("CONTACTS_LIMIT", contactCount+num_of_contact).commit();
            getSharedPreferences("CONTACTS", Context.MODE_PRIVATE).edit().putBoolean("SERVICE_FIRSTRUN", false).commit();
        }

        int limit = getSharedPreferences("CONTACTS", Context.MODE_PRIVATE).getInt("CONTACTS_LIMIT", 0);

        System.out.println("Contacts: "+contactCount);
        System.out.println("Limit: "+limit);

        Intent intentt = new Intent(this, HomeActivity.class);
        intentt.putExtra("from", "service");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentt, 0);
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, (String) null);
        nb.setContentTitle("Conatact Backup");
        nb.setSmallIcon(R.mipmap.ic_launcher);
        nb.setContentText("Don't let your contacts get lost");
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nb.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this,HomeActivity.class),0));

// Send the notification.
        mNotificationManager.notify(1, nb.build());
        // Called after notify with the fixed id 1, which replaces any earlier notification from
        // this service instead of adding another; the service then ends as soon as it is posted.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("imon", "ContactbackupService:service stopped");
        super.onDestroy();
    }
}
