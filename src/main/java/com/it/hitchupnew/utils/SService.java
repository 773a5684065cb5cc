/*
 * On each start, makes sure the shared XMPP connection in MyPreferences exists and is logged in
 * for a signed-in user. If the session holds both a user id and a chat name and the network is up,
 * a missing, disconnected or unauthenticated connection triggers XMPPConnectionRequestTask;
 * otherwise the connection state is only logged. Without a user id or chat name,
 * UtilityDAO.stopService is called instead.
 */
package com.it.hitchupnew.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.task.XMPPConnectionRequestTask;

public class SService extends Service {
	String TAG = getClass().getSimpleName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{

			// Rebuilt on every start rather than reused from an earlier one.
			appSession = new AppSession(getBaseContext());

			if(appSession != null && appSession.getUserId() != null && !appSession.getUserId().equals("") &&
					 appSession.getUserChatName() != null && !appSession.getUserChatName().equals("")){
				try {
					if (new UtilityDAO(getBaseContext()).isNetworkAvailable()) {
						if(MyPreferences.xmppConnection == null || !MyPreferences.xmppConnection.isConnected() || !MyPreferences.xmppConnection.isAuthenticated()){
							new XMPPConnectionRequestTask(getBaseContext()).execute();
						} else {
							Log.i(getClass().getName(), "MyPreferences.xmppConnection : "+MyPreferences.xmppConnection);
							Log.i(getClass().getName(), "MyPreferences.xmppConnection.isConnected : "+MyPreferences.xmppConnection.isConnected());
							Log.i(getClass().getName(), "MyPreferences.xmppConnection.isAuthenticated : "+MyPreferences.xmppConnection.isAuthenticated());
						}
					}
				} catch (Exception e ) {
					e.printStackTrace();
				}
			} else {
				new UtilityDAO(getBaseContext()).stopService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The system does not recreate this service after killing it unless a new start request is
		// pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	AppSession appSession = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
