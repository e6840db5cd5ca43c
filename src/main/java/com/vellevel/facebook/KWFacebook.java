/*
 * Connects native game code to the Facebook Android SDK through a message queue. Each public
 * static entry point puts its arguments in a Bundle, tags a Message with an ID obtained when the
 * singleton was built, and passes it to KWGameBox.instance.sendKWMessage. The registered handler
 * then unpacks the Bundle and calls the Session, Request or dialog APIs. Results go back to native
 * code through the native ...JNI methods, usually from SDK callbacks. login creates the single
 * instance, and entry points that test instance do nothing until it exists. Native dialog results
 * return through handleActivityResult, which uses the mFBDialogPendingCall stored when a dialog
 * was presented.
 */
package com.vellevel.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.vellevel.kwgamebox.KWGameBox;
import com.vellevel.kwgamebox.KWGameBoxChild;
import com.vellevel.kwgamebox.KWMessageHandler;
import com.vellevel.kwgamebox.KWNativeMessageDecode;
import com.vellevel.kwgamebox.KWNativeMessageEncode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A KWGameBox child. KWGameBox calls its handleActivityResult and onResume overrides, and it holds
 * the SDK callbacks that report login, permission and Graph request outcomes to native code.
 */
public class KWFacebook extends KWGameBoxChild
{
	private static final String TAG = "KWFacebook";
	
	/**
	 * Message IDs For handlers
	 */
	private static int msgID_Login;
	/**
	 * These IDs, like msgID_Login, are set only by the constructor from
	 * KWGameBox.registerMessageHandler. Being static ints, they stay 0 until the singleton has
	 * been built.
	 */
	private static int msgID_getCurrentUserInfo;
	private static int msgID_getFriendList;
	
	private static int msgID_postOpenGraph;
	private static int msgID_postViaShareDialog;
	private static int msgID_postViaWebDialog;
	private static int msgID_requestNewPublishPermissions;
	private static int msgID_requestNewReadPermissions;
	
	/**
	 * singleton
	 */
	private static KWFacebook instance;
	
	
	/**
	 * Registers this object with KWGameBox, then registers one message handler per operation and
	 * stores each returned ID in its static field. login guards construction with an instance
	 * check, so in normal use this runs once.
	 */
	KWFacebook()
	{
		KWGameBox.registerKWGameBoxChild(this);
			
		// Each anonymous handler only forwards to the matching private ...Handler method. The ID
		// returned here is the value the public entry point puts in msg.what to reach that method.
		msgID_Login = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				loginHandler(msg);
			}
		});

		msgID_requestNewPublishPermissions = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				requestNewPublishPermissionsHandler(msg);
			}
		});

		msgID_requestNewReadPermissions = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				requestNewReadPermissionsHandler(msg);
			}
		});
		
		msgID_getCurrentUserInfo = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				getCurrentUserInfoHandler(msg);
			}
		});
		
		msgID_getFriendList = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				getFriendListHandler(msg);
			}
		});
		
		msgID_postOpenGraph = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				postOpenGraphHandler(msg);
			}
		});
		
		msgID_postViaShareDialog = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				postViaShareDialogHandler(msg);
			}
		});

		msgID_postViaWebDialog = KWGameBox.registerMessageHandler(new KWMessageHandler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				postViaWebDialogHandler(msg);
			}
		});
	}
	
	/**
	 * The first call creates the singleton, which is what makes the guarded entry points usable,
	 * and then queues the login message. permission is an encoded string whose Permissions array
	 * loginHandler reads. bWithUI decides whether the SDK may show login UI.
	 */
	public static void login(boolean bWithUI, String permission)
	{
		if(instance == null)
			instance = new KWFacebook();
		
		Message msg = new Message();
		msg.what = KWFacebook.msgID_Login;
		Bundle obj = new Bundle();
		obj.putBoolean("bWithUI", bWithUI);
		obj.putString("permission", permission);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);		
	}
	/**
	 * Runs when KWGameBox dispatches the login message. openActiveSession opens the SDK's active
	 * session with the decoded read permission list. The outcome arrives later through
	 * loginStatusCallback, not as a return value.
	 */
	private void loginHandler(Message msg)
	{
		Bundle para = (Bundle) msg.obj;
		boolean bWithUI = para.getBoolean("bWithUI");
		String permission = para.getString("permission");
		
		/**
		 * decode permission list
		 */
		List<String> perm = new KWNativeMessageDecode(permission).getStringArray("Permissions");
		
		Log.i(TAG, "login_->openActiveSession...");
		Session.openActiveSession(KWGameBox.instance, bWithUI, perm, loginStatusCallback);
	}
	private Session.StatusCallback loginStatusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	// This callback can run for each session state change, not just the final one. Only a
	    	// closed state reports not-logged-in to the native side; transitional ones are skipped.
	    	if(state.isOpened())
	    	{
	    		Log.i(TAG, "loginStatusCallback->opened");
	    		kwfbDidLoginJNI();
	    	}
	    	else if(state.isClosed())
	    	{
	    		Log.i(TAG, "loginStatusCallback->not opened");
	    		kwfbDidnotLoginJNI();
	    	}
	    }
	};
	/**
	 * Implemented on the native side. The login status callback calls these to report the session
	 * state.
	 */
	native void kwfbDidLoginJNI();
	native void kwfbDidnotLoginJNI();
	
	
	/**
	 * Reads the SDK's active session directly, without the message queue, so it works even before
	 * login has created the instance. Returns false when there is no session or it is not open.
	 */
	public static boolean isLogin()
	{
		Session session = Session.getActiveSession();
	    return (session != null && session.isOpened());
	}

	
	/**
	 * Does nothing before login has created the instance, even if the SDK already holds an active
	 * session.
	 */
	public static void logout()
	{
		if(instance != null)
			instance.logout_();
	}
	/**
	 * closeAndClearTokenInformation closes the session and drops its cached token. No native
	 * callback is made from here, and a session that is already closed is left alone.
	 */
	public void logout_()
	{
	    Session session = Session.getActiveSession();
	    if (session != null) 
	    {
	        if (!session.isClosed()) 
	        {
	        	Log.i(TAG, "logout_...");
	            session.closeAndClearTokenInformation();
	        }
	    } 
	}
	
	

	/**
	 * Ignored until login has created the instance. permissions uses the same encoded format as
	 * login, with a Permissions array.
	 */
	public static void requestNewReadPermissions(String permissions)
	{
		if(instance == null)
			return;
		
		Message msg = new Message();
		msg.what = KWFacebook.msgID_requestNewReadPermissions;
		Bundle obj = new Bundle();
		obj.putString("permission", permissions);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);		
	}
	/**
	 * Asks the SDK only when at least one requested permission is missing. Example: the session
	 * holds [A, B]. Requesting [B] sends no request and reports OK at once. Requesting [B, C]
	 * finds C missing, so the whole list [B, C] is requested. With no open session it returns
	 * without calling either native callback.
	 */
	private void requestNewReadPermissionsHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
		
		String permissions = ((Bundle)msg.obj).getString("permission");
		
		/**
		 * decode permission list
		 */
		List<String> perm = new KWNativeMessageDecode(permissions).getStringArray("Permissions");
		
		List<String> permsHave = session.getPermissions();
		boolean hasNewPerm = false;
		for(int i = 0, iSize = perm.size(); i < iSize; i++)
		{
			if(!permsHave.contains(perm.get(i)))
			{
				hasNewPerm = true;
				break;
			}
		}
		
		if(hasNewPerm)
		{
			Log.i(TAG, "requestNewReadPermissionsHandler: perm: " + perm);
			// The full requested list is passed, not just the missing entries. The user's answer
			// arrives in newReadPermStatusCallback.
			Session.NewPermissionsRequest newPermissionsRequest = new Session
		    	.NewPermissionsRequest(KWGameBox.instance, perm)
		        .setCallback(newReadPermStatusCallback);
			session.requestNewReadPermissions(newPermissionsRequest); 
		}
		else
			kwfbRequestNewReadPermissionsOKJNI();
	}
	
	/**
	 * Treats any exception, or a session that is no longer open, as failure. Only an open session
	 * with no exception counts as success.
	 */
	private Session.StatusCallback newReadPermStatusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	if(exception != null || !session.isOpened())
	    		kwfbRequestNewReadPermissionsFailedJNI();
	    	else
	    		kwfbRequestNewReadPermissionsOKJNI();
	    }
	};
	native void kwfbRequestNewReadPermissionsOKJNI();
	native void kwfbRequestNewReadPermissionsFailedJNI();
	
	
	
	/**
	 * Same guard and payload as requestNewReadPermissions, but the result is reported through the
	 * publish callbacks.
	 */
	public static void requestNewPublishPermissions(String permissions)
	{
		if(instance == null)
			return;
		
		Message msg = new Message();
		msg.what = KWFacebook.msgID_requestNewPublishPermissions;
		Bundle obj = new Bundle();
		obj.putString("permission", permissions);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);		
	}
	/**
	 * Same missing-permission check as the read handler. The request goes through
	 * requestNewPublishPermissions, and the case where nothing is missing is also logged before OK
	 * is reported.
	 */
	private void requestNewPublishPermissionsHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
		
		String permissions = ((Bundle)msg.obj).getString("permission");
		
		/**
		 * decode permission list
		 */
		List<String> perm = new KWNativeMessageDecode(permissions).getStringArray("Permissions");
		
		List<String> permsHave = session.getPermissions();
		boolean hasNewPerm = false;
		for(int i = 0, iSize = perm.size(); i < iSize; i++)
		{
			if(!permsHave.contains(perm.get(i)))
			{
				hasNewPerm = true;
				break;
			}
		}
		
		if(hasNewPerm)
		{
			Log.i(TAG, "requestNewPublishPermissionsHandler: perm: " + perm);
			Session.NewPermissionsRequest newPermissionsRequest = new Session
		    	.NewPermissionsRequest(KWGameBox.instance, perm)
		        .setCallback(newPublishPermStatusCallback);
			session.requestNewPublishPermissions(newPermissionsRequest); 
		}
		else
		{
			Log.i(TAG, "requestNewPublishPermissionsHandler: already has perm: " + perm);
			kwfbRequestNewPublishPermissionsOKJNI();
		}
	}
	
	/**
	 * Same rule as the read callback: an exception or a non-open session means failure, anything
	 * else means success.
	 */
	private Session.StatusCallback newPublishPermStatusCallback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	if(exception != null || !session.isOpened())
	    		kwfbRequestNewPublishPermissionsFailedJNI();
	    	else
	    		kwfbRequestNewPublishPermissionsOKJNI();
	    }
	};
	
	native void kwfbRequestNewPublishPermissionsOKJNI();
	native void kwfbRequestNewPublishPermissionsFailedJNI();

	
	
	
	/**
	 * Carries no payload; the handler reads everything from the active session.
	 */
	public static void getCurrentUserInfo()
	{
		if(instance != null)
		{
			Message msg = new Message();
			msg.what = KWFacebook.msgID_getCurrentUserInfo;
			KWGameBox.instance.sendKWMessage(msg);		
		}
	}
	/**
	 * Returns silently when there is no open session, so native code then gets neither callback.
	 * Otherwise an asynchronous /me request runs, and its callback packs the user's fields into a
	 * UserInfo message.
	 */
	private void getCurrentUserInfoHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
		
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response)
				{
					if(response.getError() != null || user == null)
					{
						kwfbGetCurrentUserInfoFailedJNI();
					}
					else
					{
						String user_Id = user.getId();
						String profileName = user.getName();
						String firstName = user.getFirstName();
						String middleName = user.getMiddleName();
						String lastName = user.getLastName();
						String birthday = user.getBirthday();						

						// Id is always packed. Name, FirstName, MiddleName, LastName and Birthday
						// are packed only when the SDK returned them, so native code must treat
						// each as possibly absent.
						KWNativeMessageEncode enc = new KWNativeMessageEncode("UserInfo");
						enc.PackElementString("Id", user_Id);
						if(profileName != null)
							enc.PackElementString("Name", profileName);
						if(firstName != null)
							enc.PackElementString("FirstName", firstName);
						if(middleName != null)
							enc.PackElementString("MiddleName", middleName);
						if(lastName != null)
							enc.PackElementString("LastName", lastName);
						if(birthday != null)
							enc.PackElementString("Birthday", birthday);
						
						kwfbGetCurrentUserInfoOKJNI(enc.packedMessage);
					}
				}
			});
		// executeBatchAsync returns at once; the callback above runs when the response arrives.
		Request.executeBatchAsync(request);
		
	}
	native void kwfbGetCurrentUserInfoFailedJNI();
	native void kwfbGetCurrentUserInfoOKJNI(String packedMessage);
	
	

	public static void getFriendList()
	{
		if(instance != null)
		{
			Message msg = new Message();
			msg.what = KWFacebook.msgID_getFriendList;
			KWGameBox.instance.sendKWMessage(msg);
		}
	}
	/**
	 * Same session guard as getCurrentUserInfoHandler: without an open session nothing is
	 * reported.
	 */
	private void getFriendListHandler(Message msg)
	{
		Log.i(TAG, "getFriendListHandler");
		
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
		
		Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response)
				{
					if(response.getError() != null || users == null)
					{
						kwfbGetFriendListFailedJNI();
					}
					else
					{
						// Keys are numbered by position. The first friend gives Id0/Name0, the
						// second Id1/Name1, and so on. A friend without a name gets an Id entry
						// but no Name entry. An empty list still reports OK, with no entries.
						KWNativeMessageEncode enc = new KWNativeMessageEncode("FriendList");
						int index = 0;
						for (GraphUser user : users) 
						{
							String user_Id = user.getId();
							String profileName = user.getName();
						
							enc.PackElementString("Id"+index, user_Id);
							if(profileName != null)
								enc.PackElementString("Name"+index, profileName);
							index++;
						}
						kwfbGetFriendListOKJNI(enc.packedMessage);
					}
				}
			});
		Request.executeBatchAsync(request);
	}
	native void kwfbGetFriendListFailedJNI();
	native void kwfbGetFriendListOKJNI(String packedMessage);
	
	
	
	/**
	 * Asks the SDK whether the native Open Graph action share dialog can be shown. The dialog
	 * handlers make the same check through builder.canPresent and do nothing when it fails.
	 */
	public static boolean canPresentOpenGraphActionDialog()
	{
		return FacebookDialog.canPresentOpenGraphActionDialog(KWGameBox.instance, 
				FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG);
	}
	
	
	
	
	/**
	 * Packs every argument for postOpenGraphHandler. szPicFilePath is read as a local file path
	 * when bLocalPicFile is true, and as an image URL otherwise.
	 */
	public static void postOpenGraph(String szNameSpace, String szOpenGraphAction, 
			String szOpenGraphObject, String szTitle, String szUrl, 
			String szDescription, String szPicFilePath, boolean bLocalPicFile, boolean bUserGeneratedPhotos)
	{
		Message msg = new Message();
		msg.what = KWFacebook.msgID_postOpenGraph;
		Bundle obj = new Bundle();
		obj.putString("szNameSpace", szNameSpace);
		obj.putString("szOpenGraphAction", szOpenGraphAction);
		obj.putString("szOpenGraphObject", szOpenGraphObject);
		obj.putString("szTitle", szTitle);
		obj.putString("szUrl", szUrl);
		obj.putString("szDescription", szDescription);
		obj.putString("szPicFilePath", szPicFilePath);
		obj.putBoolean("bLocalPicFile", bLocalPicFile);
		obj.putBoolean("bUserGeneratedPhotos", bUserGeneratedPhotos);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
	}
	/**
	 * Builds an Open Graph object of type namespace:object and wraps it in an action of type
	 * namespace:action under the property share. It then presents the native dialog. Example:
	 * namespace game, object level, action complete give the types game:level and game:complete.
	 */
	private void postOpenGraphHandler(Message msg)
	{
		Bundle para = (Bundle) msg.obj;
		String szNameSpace = para.getString("szNameSpace");
		String szOpenGraphAction = para.getString("szOpenGraphAction");
		String szOpenGraphObject = para.getString("szOpenGraphObject");

		String szTitle = para.getString("szTitle");
		String szUrl = para.getString("szUrl");
		String szDescription = para.getString("szDescription");
		String szPicFilePath = para.getString("szPicFilePath");
		boolean bLocalPicFile = para.getBoolean("bLocalPicFile");
		boolean bUserGeneratedPhotos = para.getBoolean("bUserGeneratedPhotos");
		
		final String objName = szNameSpace + ":" + szOpenGraphObject;
		
		OpenGraphObject object = OpenGraphObject.Factory.createForPost(objName);
		// Title, URL and description must be non-null, because equals is called on them. An empty
		// string means the property is left unset.
		if(!szTitle.equals(""))
			object.setTitle(szTitle);
		if(!szUrl.equals(""))
			object.setUrl(szUrl);
		// A remote picture becomes the object's image URL. A local file is instead decoded below
		// and attached as a bitmap.
		if(!bLocalPicFile)
		{
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(szPicFilePath);
			object.setImageUrls(urls);
		}
		if(!szDescription.equals(""))
			object.setDescription(szDescription);

		OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
		final String actionType = szNameSpace + ":" + szOpenGraphAction;
		action.setType(actionType);
		action.setProperty("share", object);
		
		FacebookDialog.OpenGraphActionDialogBuilder builder;
		
		// If the local file cannot be decoded, the whole post is dropped with only a log line and
		// no native callback. bUserGeneratedPhotos is passed to the SDK as the attachment's
		// user-generated flag.
		if(bLocalPicFile)
		{
			Log.i(KWFacebook.TAG, "Create bitmap from file: " + szPicFilePath);
			Bitmap b = BitmapFactory.decodeFile(szPicFilePath);
			if(b == null)
			{
				Log.i(KWFacebook.TAG, "Failed to read image file: " + szPicFilePath);
				return;
			}
			builder = new FacebookDialog.OpenGraphActionDialogBuilder(KWGameBox.instance, action, "share");
			builder.setImageAttachmentsForObject("share", Arrays.asList(b), bUserGeneratedPhotos);
		}
		else
			builder = new FacebookDialog.OpenGraphActionDialogBuilder(KWGameBox.instance, action, "share");
		
		// The pending call is kept so that handleActivityResult can route the dialog's result to
		// dialogCallback. When the dialog cannot be presented, nothing is stored or reported.
		if(builder.canPresent())
		{
			mFBDialogPendingCall = builder.build().present();
		}
	}
	/**
	 * Holds the last presented native dialog call until handleActivityResult consumes it.
	 * Presenting another dialog first overwrites it.
	 */
	private FacebookDialog.PendingCall mFBDialogPendingCall = null;
	
	/**
	 * Posts an Open Graph action without a dialog, as one batch of up to three Graph requests: an
	 * optional staging upload of a local image, an object creation, then the action. Later entries
	 * refer to earlier results by batch entry name, so the names and the order in which requests
	 * are added must stay as they are.
	 */
	private void postOpenGraphDirectlyHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
		
		Bundle para = (Bundle) msg.obj;
		String szNameSpace = para.getString("szNameSpace");
		String szOpenGraphAction = para.getString("szOpenGraphAction");
		String szOpenGraphObject = para.getString("szOpenGraphObject");

		String szTitle = para.getString("szTitle");
		String szUrl = para.getString("szUrl");
		String szDescription = para.getString("szDescription");
		String szPicFilePath = para.getString("szPicFilePath");
		boolean bLocalPicFile = para.getBoolean("bLocalPicFile");
		boolean bUserGeneratedPhotos = para.getBoolean("bUserGeneratedPhotos");
		
		try
		{
			RequestBatch requestBatch = new RequestBatch();

			if(bLocalPicFile)
			{
				//Asynchronously create a staging URI for the image
				Log.i(KWFacebook.TAG, "Create bitmap from file: " + szPicFilePath);
				// The decoded bitmap goes to staging storage; this callback only logs the outcome.
				Bitmap image = BitmapFactory.decodeFile(szPicFilePath);
				Request.Callback imageCallback = new Request.Callback() 
					{
						@Override
						public void onCompleted(Response response) 
						{
							FacebookRequestError error = response.getError();
							if ( error != null ) 
							{
								Log.i(KWFacebook.TAG, error.getErrorMessage());
							} 
							else 
							{
								Log.i(KWFacebook.TAG, "newUploadStagingResourceWithImageRequest completed successfully:" + response);
							}
						}
					};
				Request imageRequest = Request.newUploadStagingResourceWithImageRequest(Session.getActiveSession(), image, imageCallback);
				imageRequest.setBatchEntryName("imageUpload");
				requestBatch.add(imageRequest);
			}
			
			JSONObject jobj = new JSONObject();
			// This value is a batch reference: the server replaces it with the uri field of the
			// imageUpload response, so the object's image is the staged file. For a remote picture
			// the path string is sent as given.
			if(bLocalPicFile)
				jobj.put("image", "{result=imageUpload:$.uri}");
			else
				jobj.put("image", szPicFilePath);
			jobj.put("title", szTitle);
			jobj.put("url", szUrl);
			jobj.put("description", szDescription);
			Bundle objectParams = new Bundle();
			objectParams.putString("object", jobj.toString());
			
			Request.Callback objectCallback = new Request.Callback() 
					{
						@Override
						public void onCompleted(Response response) 
						{
							Log.i(KWFacebook.TAG, "Object create completed:" + response);
							FacebookRequestError error = response.getError();
							if ( error != null ) 
								Log.i(KWFacebook.TAG, error.getErrorMessage());
						}
					};
			Request objectRequest = new Request(Session.getActiveSession(), 
					"me/objects/wqtestapp:share", 
					objectParams, HttpMethod.POST, objectCallback);
			objectRequest.setBatchEntryName("objectCreate");
			requestBatch.add(objectRequest);
			
			Bundle actionParams = new Bundle();
			// The server replaces this reference with the id returned by the objectCreate entry,
			// which links the action to the object just created.
			actionParams.putString("share", "{result=objectCreate:$.id}");
			
			Request.Callback actionCallback = new Request.Callback() 
					{
						@Override
						public void onCompleted(Response response) 
						{
							Log.i(KWFacebook.TAG, "Post action completed:" + response);
							FacebookRequestError error = response.getError();
							if ( error != null ) 
								Log.i(KWFacebook.TAG, error.getErrorMessage());
						}
					};
			Request actionRequest = new Request(Session.getActiveSession(), 
					"me/wqtestapp:share", 
					actionParams, HttpMethod.POST, actionCallback);
			requestBatch.add(actionRequest);
			
			// All callbacks in this batch only log, so native code is never told whether the post
			// succeeded. JSONException can arise only from the put calls above.
			requestBatch.executeAsync();
		} catch (JSONException e)
		{
			Log.i(TAG, "JSON error " + e.getMessage());
		}
	}
	
	
	
	
	/**
	 * Shares a local image file through the native photo share dialog and stores the pending call
	 * like the other dialog handlers. A file that fails to decode is only logged.
	 */
	private void postPhotoHandler(Message msg)
	{
		Bundle para = (Bundle) msg.obj;
		String szDescription = para.getString("szDescription");
		String szPicFilePath = para.getString("szPicFilePath");

		Log.i(KWFacebook.TAG, "Create bitmap from file: " + szPicFilePath);
		Bitmap b = BitmapFactory.decodeFile(szPicFilePath);
		if(b == null)
			Log.i(KWFacebook.TAG, "Failed to read image file: " + szPicFilePath);
		else
		{
			FacebookDialog.PhotoShareDialogBuilder builder = 
				new FacebookDialog.PhotoShareDialogBuilder(KWGameBox.instance)
					.addPhotos(Arrays.asList(b));
			if(builder.canPresent())
				mFBDialogPendingCall = builder.build().present();
		}
	}
	
	
	
	/**
	 * Packs link-share fields for postViaShareDialogHandler. szPicUrl is a picture URL, not a file
	 * path.
	 */
	public static void postViaShareDialog(String szTitle, String szCaption,
			String szUrl, String szDescription, String szPicUrl)
	{
		Message msg = new Message();
		msg.what = KWFacebook.msgID_postViaShareDialog;
		Bundle obj = new Bundle();
		obj.putString("szTitle", szTitle);
		obj.putString("szCaption", szCaption);
		obj.putString("szUrl", szUrl);
		obj.putString("szDescription", szDescription);
		obj.putString("szPicUrl", szPicUrl);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
	}
	/**
	 * Uses the native link share dialog and checks for no session here. Its result flows through
	 * mFBDialogPendingCall and dialogCallback.
	 */
	private void postViaShareDialogHandler(Message msg)
	{
		Bundle para = (Bundle) msg.obj;
		String szTitle = para.getString("szTitle");
		String szCaption = para.getString("szCaption");
		String szUrl = para.getString("szUrl");
		String szDescription = para.getString("szDescription");
		String szPicUrl = para.getString("szPicUrl");

		FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(KWGameBox.instance)
			.setName(szTitle)
			.setCaption(szCaption)
			.setLink(szUrl)
			.setDescription(szDescription)
			.setPicture(szPicUrl);
		if (builder.canPresent())
		{
			mFBDialogPendingCall = builder.build().present();
		}
	}
	/**
	 * Receives native dialog results from handleActivityResult and only logs them; neither
	 * completion nor error reaches native code. The gesture string is read only when the SDK
	 * reports that the dialog completed.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() 
	{
        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
        {
        	Log.i(TAG, "FB dialog post onComplete");
            boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);
            if(didComplete)
            {
            	String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
            	Log.i(TAG, "FB dialog post result:" +  gesture);
            }
        }

        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
        {
        	Log.d(TAG, String.format("Dialog Error: %s", error.toString()));
        }
    };
	
	
	/**
	 * Takes the same arguments as postViaShareDialog, but the handler shows a web feed dialog
	 * instead of the native one.
	 */
	public static void postViaWebDialog(String szTitle, String szCaption,
			String szUrl, String szDescription, String szPicUrl)
	{
		Message msg = new Message();
		msg.what = KWFacebook.msgID_postViaWebDialog;
		Bundle obj = new Bundle();
		obj.putString("szTitle", szTitle);
		obj.putString("szCaption", szCaption);
		obj.putString("szUrl", szUrl);
		obj.putString("szDescription", szDescription);
		obj.putString("szPicUrl", szPicUrl);
		
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
	}
	/**
	 * Unlike the native share dialog path, this one needs an open session. No completion listener
	 * is set on the dialog, so its outcome is not observed.
	 */
	private void postViaWebDialogHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
				
		Bundle para = (Bundle) msg.obj;
		String szTitle = para.getString("szTitle");
		String szCaption = para.getString("szCaption");
		String szUrl = para.getString("szUrl");
		String szDescription = para.getString("szDescription");
		String szPicUrl = para.getString("szPicUrl");
		
		WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(KWGameBox.instance, session)
			.setName(szTitle)
			.setCaption(szCaption)
			.setLink(szUrl)
			.setDescription(szDescription)
			.setPicture(szPicUrl);
		builder.build().show();		
	}
	
	
	/**
	 * Posts the same link fields straight to me/feed with the active session, without any dialog.
	 * It requires an open session, and the response is only logged.
	 */
	private void postToFeedDirectlyHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;

		Bundle para = (Bundle) msg.obj;
		String szTitle = para.getString("szTitle");
		String szCaption = para.getString("szCaption");
		String szUrl = para.getString("szUrl");
		String szDescription = para.getString("szDescription");
		String szPicUrl = para.getString("szPicUrl");

		Bundle postParams = new Bundle();
		postParams.putString("name", szTitle);
		postParams.putString("caption", szCaption);
		postParams.putString("description", szDescription);
		postParams.putString("link", szUrl);
		postParams.putString("picture", szPicUrl);

		Request.Callback callback = new Request.Callback() {
			    @Override
			    public void onCompleted(Response response) {
			    	Log.i(KWFacebook.TAG, "Post request completed ...");
			    	FacebookRequestError error = response.getError();
			        if (error != null) 
			        	Log.i(KWFacebook.TAG, error.getErrorMessage());
			    }
		};
		Request request = new Request(session, "me/feed", postParams, 
				HttpMethod.POST, callback);
		request.executeAsync();			
	}
	
	/**
	 * Downloads a profile picture from the Graph picture endpoint in doInBackground, on a
	 * background thread. onPostExecute, on the UI thread, then writes it as a JPEG at quality 90
	 * into external storage.
	 */
	private void getUserProfilePictureHandler(Message msg)
	{
	    Session session = Session.getActiveSession();
		if(session == null || !session.isOpened())
			return;
			
        new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) 
			{
				URL img_value = null;
				
				try {
					img_value = new URL("https://graph.facebook.com/" + "100000000000001" + "/picture?type=large");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				Bitmap pic = null;
				try {
					// setFollowRedirects is a static, process-wide setting that affects every
					// HttpURLConnection, not only this one.
					HttpURLConnection.setFollowRedirects( true );
					pic = BitmapFactory.decodeStream(img_value.openConnection().getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return pic;
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				// A failed download leaves pic null, so nothing is written. Otherwise
				// FileOutputStream replaces any existing file at the path.
				if(bitmap != null)
				{
						// Save the bitmap to file
						String mPath = Environment.getExternalStorageDirectory().toString() + "/aaa.jpg";
						File imageFile = new File(mPath);
						
						try {
							OutputStream fout = new FileOutputStream(imageFile);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
							fout.flush();
							fout.close();
						} catch (FileNotFoundException e)
						{
							e.printStackTrace();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				
			}
        }.execute();
	
	}
	
	/**
	 * Presents an Open Graph action dialog with fixed object fields and types, attaching an image
	 * file from external storage to the action rather than to the object. The PendingCall is not
	 * stored, so handleActivityResult does not pass this dialog's result to dialogCallback.
	 */
	private void postScreenshotViaFBDialogHandler(Message msg)
	{
		//1. Create OpenGraphObject
		OpenGraphObject object = OpenGraphObject.Factory.createForPost("wqtestapp:share");
		object.setTitle("My Test");
		object.setUrl("http://www.studio.example");
		object.setDescription("Test..ttt ");

	    // Create an action
	    OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
	    action.setType("wqtestapp:share");
	    action.setProperty("share", object);
	    
	    String mPath = Environment.getExternalStorageDirectory().toString() + "/TerminalFlag.png";
	    Bitmap b = BitmapFactory.decodeFile(mPath);
	    
	    FacebookDialog.OpenGraphActionDialogBuilder builder = 
	    	new FacebookDialog.OpenGraphActionDialogBuilder(KWGameBox.instance, action, "share")
	    							.setImageAttachmentsForAction(Arrays.asList(b));
	    if (builder.canPresent()) 
	    {
	    	builder.build().present();
	    }
	}
	
	/**
	 * Take Screen snapshot
	 */
	private static Bitmap takeScreenShot()
	{
		// Takes the root view's drawing cache and crops off a top band whose height is the visible
		// frame's top, the status bar. Example: a 1080x1920 display with top 72 gives a 1080x1848
		// bitmap starting at y=72. The crop is made before destroyDrawingCache releases the cache.
		View view = KWGameBox.rootLayout.getRootView();
		view.setDrawingCacheEnabled(true);
		Bitmap b1 = view.getDrawingCache();
		
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		
		Point outSize = new Point();
		Display display = KWGameBox.instance.getWindowManager().getDefaultDisplay();
		display.getSize(outSize);
		int width = outSize.x;

		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, outSize.y - statusBarHeight);
		view.destroyDrawingCache();
		
		return b;
	}

	
	
	/**
	 * Passes every activity result to the active session first, so that login and permission flows
	 * can finish. If a native dialog call is pending and data is present, FacebookDialog routes
	 * the result to dialogCallback. The pending call is then cleared so it is handled only once.
	 * With no active session nothing is done, even for a pending dialog. Always returns false.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
	    Session session = Session.getActiveSession();
	    if (session != null) 
	    {
	        session.onActivityResult(KWGameBox.instance, requestCode, resultCode, data);
	        if(mFBDialogPendingCall != null && data != null)
	        {
	        	FacebookDialog.handleActivityResult(KWGameBox.instance, 
		        		mFBDialogPendingCall, requestCode, data, dialogCallback);
	        	mFBDialogPendingCall = null;
	        }
	    }
	    return false;
	}

	
	
	/**
	 * Re-checks the session when the activity resumes. Only opened or closed states are passed on,
	 * and onSessionStateChange only logs, so nothing reaches native code from here.
	 */
	@Override
	public void onResume()
	{
	    Session session = Session.getActiveSession();
	    if (session != null &&
	           (session.isOpened() || session.isClosed()) ) 
	    {
	        onSessionStateChange(session, session.getState(), null);
	    }
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
	    if (state.isOpened()) 
	    {
	    	Log.i(TAG, "Logged in...");
	    }
	    else if (state.isClosed()) 
	    {
	    	Log.i(TAG, "Logged out...");
	    }
	}
	
	
}
