/*
 * Shows the signed-in user's chat partners in a list, loads it once on create and then polls for a
 * fresh list every 10 seconds, and opens the chat screen for a tapped partner unless a block
 * status forbids it. TaskForChatUser does the first load behind a progress dialog and then
 * schedules runnable on the handler. Each run of runnable starts a TaskForChatUserContinue, which
 * schedules the next run before it swaps in the new list. onStop cancels the pending run and
 * onRestart schedules a fresh one, so polling pauses while the screen is hidden. Both tasks and
 * onItemClick share the chatUsers list, which clicks read by row position.
 */
package com.it.hitchupnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ChatUserDAO;
import com.it.hitchupnew.DTO.ChatUserDTO;
import com.it.hitchupnew.adapter.ChatUserAdapter;
import com.it.hitchupnew.utils.AppSession;

import java.util.ArrayList;
import java.util.List;

public class ChatUser extends MyPreferences implements AdapterView.OnItemClickListener
{

	Context context = this;

	 /**
	  * Static, so every instance shares it; onCreate resets it to 1 and both tasks send it to the
	  * DAO as a string.
	  */
	 static int page = 1;
	 ListView lv_messages;
	 ChatUserAdapter chatUserAdapter;
	 AppSession appSession;
	 boolean checkCurrent = true;
	 /**
	  * Created with the activity on the main thread, so runnable runs on the UI looper and can
	  * start AsyncTasks from there.
	  */
	 Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages);		
		
		// The analytics session starts only when AndroidKey is non-empty; onDestroy ends it under
		// the same test so start and end stay paired.
		if(!AndroidKey.equals("")){
	        FlurryAgent.onStartSession(this, AndroidKey);
	        FlurryAgent.setLogEvents(true);
	        FlurryAgent.logEvent("ChatUser");
	        FlurryAgent.setLogEnabled(true);
	        FlurryAgent.setLogEvents(true);
	        FlurryAgent.onEvent("ChatUser");
	        FlurryAgent.onError("ChatUser", "ON ERROR" ,"ChatUser");
	        FlurryAgent.setVersionName(getAppVersion());
	    }
		
		initHeaderSlide("");

		page =1;
		appSession = new AppSession(context);
		lv_messages = (ListView)findViewById(R.id.lv_messages);

		// Without a network no first load runs, and because only the tasks and onRestart schedule
		// runnable, no polling starts either until the screen is restarted.
		if(isNetworkAvailable()){
			new TaskForChatUser().execute();
		}
		else{
			Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}

		lv_messages.setOnItemClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removes only a pending run; a poll task already in flight still reschedules when it
		// finishes, which is why runnable checks isActivityRunning.
		handler.removeCallbacks(runnable);		
	}

	/** Polling starts again when the screen comes back after onStop **/
	@Override
	protected void onRestart() {
		super.onRestart();
		// Removing first keeps a single polling chain when a run is still pending.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 10000);
	}
	
	/** Polls the chat user list every 10 seconds while the activity is running **/
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Without a network this run ends without rescheduling, so polling stays off until
			// onRestart.
			if(isNetworkAvailable())
			{
				if(isActivityRunning(ChatUser.this))
				{
					new TaskForChatUserContinue().execute();
				}
				else
				{
					handler.removeCallbacks(runnable);
				}
			}
		}
	};

	private class TaskForChatUser extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ChatUser.this, "", context.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {
			chatUsers = new ArrayList<ChatUserDTO>();
			// The DAO result is assigned from the background thread; it may be null, which
			// onPostExecute handles with the generic server toast.
			chatUsers = new ChatUserDAO().getChatUsers(appSession.getUserId(),page+"",ChatUser.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				if(chatUsers != null && chatUsers.size() > 0){
					// The first entry carries the status for the whole reply: "1" means the list
					// is shown, anything else shows that entry's getMsg() text in a dialog.
					if(chatUsers.get(0).getSuccess().equals("1")){
						lv_messages = (ListView)findViewById(R.id.lv_messages);
						chatUserAdapter = new ChatUserAdapter(context, R.layout.list_item_messages, chatUsers);
						lv_messages.setAdapter(chatUserAdapter);
						lv_messages.setOnItemClickListener(ChatUser.this);
					}
					else{
						handler.removeCallbacks(runnable);
						myDialogForSearch(chatUsers.get(0).getMsg());
					}
				}
				else{
					toastServerMessage(context);
				}
				// Runs on every path that doesn't throw, including the branch above that removed
				// callbacks, so polling starts after the first load whatever its result.
				handler.postDelayed(runnable, 10000);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		try 
		{
			if(chatUsers != null && position <= chatUsers.size()){
				
				// The checks run in order and the first match wins: the signed-in user's own
				// forever-delete status, then the partner's forever-delete, block-all-messages and
				// friend chat statuses; only when none matches does the chat open.
				if(appSession.getUserChatForeverDeleteStatus().equals("1"))
				{
					myDialogNoFinish("Admin has blocked you. You can't chat with any user.");
				}
				else if(chatUsers.get(position).getUserChatForeverDeleteStatus().equals("1"))
				{
					myDialogNoFinish(" Admin has blocked this user. You can't chat with this user.");
				}
				else if(chatUsers.get(position).getUserBlockAllMessagesStatus().equals("0"))
				{
					myDialogNoFinish("This user is not able to receive your message.");
				}
				else if(chatUsers.get(position).getFriendChatStatus().equals("0"))
				{
					myDialogNoFinish("You have been blocked by this user.");
				}
				else if(chatUsers.get(position).getFriendChatStatus().equals("2"))
				{
					myDialogNoFinish("Admin has blocked this user. You can't chat with this user.");
				}
				else
				{
					// The extras carry the partner's name, id, image, user name, block flag and
					// update timestamp plus this screen's name and the row position; finish() then
					// closes this screen.
					Intent intent = new Intent(ChatUser.this, MyChat.class);
					intent.putExtra("to", chatUsers.get(position).getUserChatName());
					intent.putExtra("id", chatUsers.get(position).getUserId());
					intent.putExtra("matchUserImage",chatUsers.get(position).getProfileImage());
					intent.putExtra("matchUserName",chatUsers.get(position).getUserName());
					intent.putExtra("className","ChatUser");
					intent.putExtra("position",position);
					intent.putExtra("BlockedByMe", chatUsers.get(position).getBlockedByMe());	
					intent.putExtra("UserUpdateTimeStamp", chatUsers.get(position).getUserUpdateTimeStamp());
					startActivity(intent);		
					finish();
				}		
			
			}		
		} 
		catch (NullPointerException npe) 
		{
			npe.printStackTrace();
		}
		catch (IndexOutOfBoundsException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	

	 private class TaskForChatUserContinue extends AsyncTask<Void, Void, Void>
	 {
		 // The refreshed list; chatUsers, which the clicks read, is replaced only when it is shown
		 List<ChatUserDTO> newUsers;

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();		
		 }

		 @Override
		 protected Void doInBackground(Void... params) {

			 newUsers = new ChatUserDAO().getChatUsers(appSession.getUserId(),page+"",ChatUser.this);			

			 return null;
		 }

		 @Override
		 protected void onPostExecute(Void result) 
		 {
			 super.onPostExecute(result);
			 try 
			 {
				 // Scheduling the next run before reading the result keeps polling going even if
				 // the code below throws.
				 handler.postDelayed(runnable, 10000);
				 // A reply whose first status isn't "1" leaves the current list and adapter as
				 // they are, with no message, unlike the first load.
				 if(newUsers != null && newUsers.size() > 0){
					 if(newUsers.get(0).getSuccess().equals("1")){
						 // The shown list and the list clicks read change together, so positions
						 // in onItemClick match the rows on screen.
						 chatUsers = newUsers;
						 lv_messages = (ListView)findViewById(R.id.lv_messages);

						 chatUserAdapter = new ChatUserAdapter(context, R.layout.list_item_messages, chatUsers);
						 lv_messages.setAdapter(chatUserAdapter);
						 lv_messages.setOnItemClickListener(ChatUser.this);
					 }				
				 }
				 else{
					 toastServerMessage(context);
				 }
			 } 
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
		 }
	 }

	 /**
	  * Starts empty so onItemClick finds no rows before the first load; TaskForChatUser replaces
	  * it from its background thread, TaskForChatUserContinue from the main thread.
	  */
	 List<ChatUserDTO> chatUsers = new ArrayList<ChatUserDTO>();

	 /**Called when leaving the activity**/
	 @Override
	 public void onBackPressed()
	 {
		 // When open is false, Back closes this screen and starts SearchUser; otherwise it calls
		 // openCloseMenu(layout) and stays here.
		 if(!open)
		 {
		 	super.onBackPressed(); 
		 	open=true;
			startActivity(new Intent(ChatUser.this, SearchUser.class));
		 }
		 else
		 {
			 openCloseMenu(layout);
		 }	
	 }

		/**Called before the activity is destroyed**/
		 @Override
		 protected void onDestroy()
		 {
			 super.onDestroy(); 
			 if(!AndroidKey.equals("")){
				 FlurryAgent.onEndSession(this);
		     }
		 }
}
