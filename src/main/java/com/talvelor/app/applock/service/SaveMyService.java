/*
 * Runs a foreground service loop that schedules a ForegroundAppChecker on a Timer once per second.
 * The checker gets a Handler bound to this service, so its messages come back to handleMessage on
 * the thread that created the handler. Message 0 brings up PINScreen. The timer lives from the
 * latest start command until the service is destroyed.
 */
package com.talvelor.app.applock.service;

import kotlin.jvm.internal.Intrinsics;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talvelor.app.applock.ui.PINScreen;

import java.util.Timer;

public final class SaveMyService extends Service implements Handler.Callback {
    private String tag = "SaveMyService";
    private Handler handler;
    private Timer timer;
    private ForegroundAppChecker task;

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every start command rebuilds the handler, timer and task. Any earlier timer is cancelled
     * first, so repeated starts never leave two checkers running at once.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handler = new Handler(this);
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.task = new ForegroundAppChecker(this, this.handler);
        if (this.timer == null) {
            Intrinsics.throwNpe();
        }

        // The first run is immediate (delay 0), and later runs follow at a fixed rate of every
        // 1000 ms. START_STICKY asks the system to recreate the service if it is killed.
        this.timer.scheduleAtFixedRate(this.task, 0L, 1000L);
        return Service.START_STICKY;
    }

    public void onDestroy() {
        // Stops the checker when the service ends. Without this, the Timer thread would keep
        // posting to a handler whose service is gone.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    // Message 0 from the checker task brings up the PIN screen.
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            Intrinsics.throwNpe();
        }

        // Any other message code is still reported as handled, because the method returns true for
        // every message, but nothing is done for it.
        if (msg.what == 0) {
            Intent intent = new Intent(this, PINScreen.class);
            // A Service has no task of its own, so NEW_TASK is needed to start an activity from
            // it. CLEAR_TASK clears that task first, so only the PIN screen is in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }

        return true;
    }
}
