/*
 * Acts as a pass-through screen opened from a push notification: it sets a layout, reads the
 * launching intent, forwards to WelcomeActivity and then closes itself. onCreate and onNewIntent
 * both pass their intent to parseIntent, which decides whether to copy the notification content
 * string into a "type" extra. Every path through parseIntent ends in finish(). A static boolean
 * array, fetched lazily through $jacocoInit, records which statements ran.
 */
package com.aldelin.pat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.pat.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class PushClickActivity extends Activity {
    /**
     * Coverage flags shared by all instances. The array is null until $jacocoInit first fetches
     * it, and each index is set true when its matching statement runs.
     */
    private static transient boolean[] $jacocoData;

    public PushClickActivity() {
        super();
        $jacocoInit()[0] = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onCreate(savedInstanceState);
        $jacocoInit[1] = true;
        setContentView(R.layout.actiivty_push_click);
        $jacocoInit[2] = true;
        parseIntent(getIntent());
        $jacocoInit[3] = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean[] $jacocoInit = $jacocoInit();
        // Also handles a new intent delivered to an existing instance, so a second notification
        // tap is forwarded the same way as the first.
        super.onNewIntent(intent);
        $jacocoInit[4] = true;
        parseIntent(intent);
        $jacocoInit[5] = true;
    }

    private void parseIntent(Intent intent) {
        boolean[] $jacocoInit = $jacocoInit();
        if (intent != null) {
            $jacocoInit[6] = true;
            // Only the presence of the key is tested, so a key present with a null value still
            // takes this branch and forwards a null "type".
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                $jacocoInit[7] = true;
                String messageType = intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                $jacocoInit[8] = true;
                Intent welcome = new Intent(this, WelcomeActivity.class);
                $jacocoInit[9] = true;
                welcome.putExtra("type", messageType);
                $jacocoInit[10] = true;
                startActivity(welcome);
                $jacocoInit[11] = true;
            } else {
                startWelcome();
                $jacocoInit[12] = true;
            }
        } else {
            startWelcome();
            $jacocoInit[13] = true;
        }
        // Runs after either forward, so this screen never stays behind once it has routed the tap.
        finish();
        $jacocoInit[14] = true;
    }

    private void startWelcome() {
        boolean[] $jacocoInit = $jacocoInit();
        Intent welcome = new Intent(this, WelcomeActivity.class);
        $jacocoInit[15] = true;
        startActivity(welcome);
        $jacocoInit[16] = true;
    }

    // JaCoCo offline instrumentation probes
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        // A probe count of 17 matches indexes 0 through 16 used above, so adding a flagged
        // statement means raising it.
        probes = Offline.getProbes(-4728894258914056536L, "com/aldelin/pat/ui/activity/PushClickActivity", 17);
        $jacocoData = probes;
        return probes;
    }
}
