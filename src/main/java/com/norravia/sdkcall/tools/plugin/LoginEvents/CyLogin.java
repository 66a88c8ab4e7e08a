package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party sign-in run by NorraViaContentActivity: init first, then one of login, link or
 * unlink. The sign-in answer comes back through onActivityResult of that activity, which hands it
 * to the running plugin.
 */
public interface CyLogin {

    void createNew();

    /**
     * Prepares the sign-in client for the activity that will start the sign-in screen.
     */
    void init(Activity activity);

    void login();

    void link();

    void unlink();

    /**
     * Links the values of the last sign-in again, without a new sign-in.
     */
    void relink();

    /**
     * Receives the result of the sign-in screen the plugin started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
