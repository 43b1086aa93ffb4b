/*
 * Watches the system broadcast sent when system dialogs close and turns its reason into home-key
 * or recent-apps callbacks. setListener creates the receiver, so it must be called before
 * register, which otherwise does nothing; unregister must follow a successful register on the same
 * context. The receiver reads the listener field on each broadcast, so a later setListener
 * redirects callbacks without registering again.
 */
package com.gj.basemodule.utils.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyMonitor
{
    static final String TAG = "hg";

    private Context          context;
    private IntentFilter     filter;
    private HomeKeyListener  listener;
    /**
     * Created once, on the first setListener, and reused afterwards; register and unregister are
     * no-ops while it is null.
     */
    private SystemDialogReceiver receiver;

    public HomeKeyMonitor(Context context)
    {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener)
    {
        this.listener = listener;
        if (receiver == null)
        {
            receiver = new SystemDialogReceiver();
        }
    }

    /** * 注册home键监听 */
    public void register()
    {
        if (receiver != null)
        {
            context.registerReceiver(receiver, filter);
        }
    }

    /** * 取消注册的home键监听 */
    public void unregister()
    {
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver
    {
        final String SYSTEM_DIALOG_REASON_KEY          = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS     = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS   = "recentapps";
        /** .Home键 */
        final String SYSTEM_DIALOG_REASON_HOME_KEY      = "homekey";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                // The reason extra tells the keys apart; broadcasts without one are ignored, and
                // any reason other than homekey or recentapps, such as globalactions, produces no
                // callback.
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null)
                {
                    Log.e(TAG, "action:" + action + "," + "reason:" + reason);
                    if (listener != null)
                    {

                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                        {
                            listener.onHomeKey();
                        }
                        else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                        {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }
}
