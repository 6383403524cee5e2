/*
 * Wraps the Facebook Android SDK for login, token and profile queries, business-id lookup, game
 * requests and sharing, and reports each outcome to a FacebookInterface listener as an integer
 * code plus a string, usually a JSON record built by UserInfo. initSdk must run first: it stores
 * the host activity statically, creates the shared CallbackManager and sets the flag that several
 * entry points check before doing anything. Each dialog-based call registers its callback on that
 * CallbackManager just before launching, and onActivityResult forwards activity results through
 * the same manager so the registered callback fires. An image share whose path is not a local file
 * downloads the image on a background thread and finishes on a Handler, with the fields bitmap and
 * bitmapMessage carrying state between the two.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a singleton through getInstance, while the host activity, context and TAG are static and
 * shared by every instance.
 */
public class FacebookSdkManager extends InterFBSdkManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FacebookSdkManager sInstance;
    private static Context sContext;
    /**
     * Set by initSdk; it hosts the login flows, the share and game-request dialogs and the toasts,
     * so those calls need initSdk to have run.
     */
    private static Activity sActivity;
    private static String TAG = FacebookSdkManager.class.getSimpleName();
    public static final int http_area = -256;
    /**
     * One manager shared by the login, game-request and share callbacks; initSdk creates it, and
     * each *Callback method creates it if it is still null.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GameRequestDialog gameRequestDialog;
    /**
     * Only assigned, by FBcallHttpLink.
     */
    private FacebookInterface.OnFacebookCallHttpLinkListener _CallHttplistener;
    /**
     * Set to true only by initSdk; login, FBcurrentAccessToken, logout, getUserInfo and
     * onActivityResult return without calling their listener while it is false.
     */
    private Boolean bInit = false;
    /**
     * Publish permission requested by the share paths when neither the share dialog nor ShareApi
     * can be used.
     */
    private static final String PERMISSION = "publish_actions";
    private static final String SHARE_GAME_NAME = "Rock, Papers, Scissors Sample Application";
    private static final String SHARE_GAME_LINK = "https://developers.facebook.com/docs/android";
    /**
     * Built by GameShareCallback and handed to ShareApi in the share fallbacks, so it always
     * reports to the listener of the most recent share call.
     */
    FacebookCallback<Sharer.Result> ShareCallback = null;

    /**
     * Clears the state used by the download-then-share path.
     */
    public FacebookSdkManager() {
        bitmap= null;
        linkUrl = null;
        bitmapMessage = null;
    }

    public static FacebookSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookSdkManager();
        }
        return sInstance;
    }

    /**
     * Static variant that ends the SDK session without notifying any listener.
     */
    public static void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void login(final String permissions, final FacebookInterface.OnFacebookLoginListener listener) {
    	XBProxyConfig.IS_LOGGING_IN = true;
        if (!bInit) {
            return;
        }
        final String[] permissionList = permissions.split(",");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // For example, a valid token granted "public_profile,email" and a request of
        // "email,user_friends" passes here, because only "email" is tested.
        if (accessToken != null && !accessToken.isExpired() && !accessToken.getToken().isEmpty() && accessToken.getPermissions().contains(permissionList[0])) {
            getFacebookInfo(accessToken, listener);
        } else {
            // Login codes are 0 for cancel, 1 for success and -1 for error. On success the
            // listener is not called here; getFacebookInfo calls it with code 1 once the profile
            // request completes.
            LoginCallback(new OnLoginListener() {

                public void onLoginFinished(int iErrorCode, String errorInfo) {
                	XBProxyConfig.IS_LOGGING_IN = false;

					switch (iErrorCode) {
						case 0 :
							// UserInfo with a null token reads the current token, and with no
							// token at all it returns just {"ErrorCode":false}.
							listener.onFacebookLoginFinished(0, UserInfo(null, ""));
							XBProxyConfig.IS_LOGGING_IN = false;
							break;
						case 1 :
							AccessToken accessToken = AccessToken.getCurrentAccessToken();
							getFacebookInfo(accessToken, listener);
							break;
						case -1 :
							listener.onFacebookLoginFinished(-1, UserInfo(null, ""));
							XBProxyConfig.IS_LOGGING_IN = false;
							break;
						default :
							break;
					}
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(sActivity, Arrays.asList(permissionList));
        }
    }

	/**
	 * Runs an asynchronous Graph "me" request on the given token. The callback packs the email and
	 * picture URL into an FBInfo, serialises it with Gson and passes it as fb_private inside the
	 * UserInfo JSON with code 1. A null profile object reports -1 instead.
	 */
	public void getFacebookInfo(AccessToken accessToken, FacebookInterface.OnFacebookLoginListener listener) {

		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				XBProxyConfig.IS_LOGGING_IN = false;
				JSONObject jo;

				if (object != null) {
					String photo = "";
					String pictureInfo;
					// The picture field nests its URL as {"data":{"url":...}}, so the text is
					// parsed twice. A missing picture gives "", which makes the JSONObject
					// constructor throw, and photo stays "".
					pictureInfo = object.optString("picture");

					try {

						jo = new JSONObject(pictureInfo);
						jo = new JSONObject(jo.optString("data"));
						photo = jo.optString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FBInfo fbInfo = new FBInfo();
					// optString yields "" when the email field is absent from the response.
					fbInfo.setEmail(object.optString("email"));
					fbInfo.setPhoto(photo);

					String fbInfoStr = "";
					try {
						Gson gson = new Gson();
						fbInfoStr = gson.toJson(fbInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onFacebookLoginFinished(1, UserInfo(null, fbInfoStr));
				} else {
					listener.onFacebookLoginFinished(-1, UserInfo(null, ""));
				}
			}
		});

		Bundle parameters = new Bundle();
		// Only these fields are returned by the "me" request. The id and name are requested but
		// not copied into FBInfo.
		parameters.putString("fields", "id, name, email, picture");
		request.setParameters(parameters);
		request.executeAsync();

	}


	@Override
    public void FBcurrentAccessToken(String str, FacebookInterface.OnFacebookAccessTokenListener listener) {
        if (!bInit) {
            return;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Before any login there is no token, which is reported as a failure
        if (accessToken == null) {
            listener.onFacebookAccessTokenFinished(-1, "");
            return;
        }
        listener.onFacebookAccessTokenFinished(1, accessToken.getToken());
    }

    @Override
    public void logout(String str, FacebookInterface.OnFacebookLogoutListener listener) {
        if (!bInit) {
            return;
        }
        LoginManager.getInstance().logOut();
        listener.onFacebookLogoutFinished(1, "success");
    }

    @Override
    public void getUserInfo(String str, FacebookInterface.OnFacebookUserInfoListener listener) {
        if (!bInit) {
            return;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            listener.onFacebookUserInfoFinished(1, UserInfo(accessToken, ""));
        }
        else {
            listener.onFacebookUserInfoFinished(-1, UserInfo(accessToken, ""));
        }
    }
	public class FBInfo {
		String photo;

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		String email;
	}

    /**
     * Builds the JSON string that listeners receive: appID, userID, tokenString, the caller's
     * fb_private text and ErrorCode true. If any put fails, ErrorCode is overwritten with false.
     * The method returns null only when even the error record cannot be written.
     */
    public String UserInfo(AccessToken accessToken, String fb_private) {
        JSONObject retObj = new JSONObject();
        if (accessToken == null) {    //当前token为空,返回空的FB用户信息
            accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                try {
                    retObj.put("ErrorCode", false);
                    return retObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        try {
            retObj.put("appID", accessToken.getApplicationId());
            retObj.put("userID", accessToken.getUserId());
            retObj.put("tokenString", accessToken.getToken());
            retObj.put("fb_private", fb_private);
            retObj.put("ErrorCode", true);
        } catch (JSONException e) {
            try {
                retObj.put("ErrorCode", false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        Log.d(TAG, retObj.toString());
        return retObj.toString();
    }

    @Override
    public void FBcallHttpLink(String str, FacebookInterface.OnFacebookCallHttpLinkListener callHttplistener) {
        _CallHttplistener = callHttplistener;
    }

    @Override
    public void FBpermissions(final String permissions, final FacebookInterface.OnFacebookPermissionsListener listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getPermissions().contains(permissions)) {
            listener.onFacebookPermissionsFinished(1, UserInfo(null, ""));
        } else {
            LoginCallback(new OnLoginListener() {
                public void onLoginFinished(int iErrorCode, String errorInfo) {

					switch (iErrorCode) {
						case 0 :
							listener.onFacebookPermissionsFinished(0, UserInfo(null, ""));
							break;
						case 1 :
							listener.onFacebookPermissionsFinished(1, UserInfo(null, ""));
							break;
						case -1 :
							listener.onFacebookPermissionsFinished(-1, UserInfo(null, ""));
							break;
						default :
							break;
					}
                }
            });
            LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS).logInWithPublishPermissions(sActivity, Arrays.asList(permissions));
        }

    }

    @Override
    public void FBGameRequest(String jsStr, final FacebookInterface.OnFacebookGameRequestListener listener) {
        // Registering first creates gameRequestDialog and ties the listener to the shared
        // callbackManager.
        GameRequestCallback(new OnGameEventListener() {
            public void onGameEventFinished(int iErrorCode, String errorInfo) {
                listener.onFacebookGameRequestFinished(iErrorCode, errorInfo);
            }
        });

        GameRequestContent.Builder builder = new GameRequestContent.Builder();

        JSONObject json;
        try {
            json = new JSONObject(jsStr);
            String title = "", message = "", data = "", objectId = "", recipients = "";
            int actiontype = 0;
            if (json.has("Title")) title = json.getString("Title");
            if (json.has("Message")) message = json.getString("Message");
            if (json.has("Data")) data = json.getString("Data");
            if (json.has("ActionType")) actiontype = json.getInt("ActionType");
            if (json.has("Recipients")) recipients = json.getString("Recipients");
            if (json.has("ObjectId")) objectId = json.getString("ObjectId");

            if (title.length() != 0) builder.setTitle(title);
            if (message.length() != 0) builder.setMessage(message);
            if (data.length() != 0) builder.setData(data);
            if (objectId.length() != 0) builder.setObjectId(objectId);
            if (recipients.length() != 0) builder.setTo(recipients);

            // Maps 1 to SEND, 2 to ASKFOR and 3 to TURN. The default 0 and any other value leave
            // the action type unset.
            switch (actiontype) {
                case 1:
                    builder.setActionType(GameRequestContent.ActionType.SEND);
                    break;
                case 2:
                    builder.setActionType(GameRequestContent.ActionType.ASKFOR);
                    break;
                case 3:
                    builder.setActionType(GameRequestContent.ActionType.TURN);
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        GameRequestContent content = builder.build();
        GameRequestDialog.show(sActivity, content);
    }

    @Override
    public void FBGameInvite(String jsStr, final FacebookInterface.OnFacebookGameInviteListener listener) {
        GameInviteCallback(new OnGameEventListener() {
            public void onGameEventFinished(int iErrorCode, String errorInfo) {
                if (null != listener) {
                    listener.onFacebookGameInviteFinished(iErrorCode, errorInfo);
                }
            }
        });
    }

    /**
     * Decides whether the share fallbacks can post directly through ShareApi instead of asking for
     * the publish permission.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    public void initSdk(Activity activity) {
        sActivity = activity;
        sContext = sActivity.getApplicationContext();
        callbackManager = CallbackManager.Factory.create();
        bInit = true;

        getKeyHash(sActivity);
    }

    /**
     * This and the lifecycle overrides below are empty. SDK results reach this class only through
     * onActivityResult.
     */
    protected void PrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    protected void onResumeFragments() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String AppLinksCallback(Activity activity) {
        return "";
    }

    /**
     * Registers a login callback on the LoginManager singleton through the shared callbackManager.
     * Each outcome is logged, reported through WWTHttpUtil.SendFBLoginInfo with "2" and a result
     * text, and then passed on as code 1 (success), 0 (cancel) or -1 (error).
     */
    public void LoginCallback(final OnLoginListener LoginListener) {
        if (LoginListener == null) {
            return;
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "login, Success:");
                WWTHttpUtil.SendFBLoginInfo("2", "Success");
                if (LoginListener != null)
                    LoginListener.onLoginFinished(1, "onSuccess");

            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login, onCancel:");
                WWTHttpUtil.SendFBLoginInfo("2", "Cancel");
                LoginListener.onLoginFinished(0, "onCancel");

            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "login, onError:" + exception.toString());
                WWTHttpUtil.SendFBLoginInfo("2", exception.toString());
                LoginListener.onLoginFinished(-1, "onError");

            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    /**
     * Creates a fresh GameRequestDialog on the stored activity and registers on it. Success passes
     * the request id with code 1, while cancel and error both pass -1 and differ only in their
     * text.
     */
    public void GameRequestCallback(final OnGameEventListener GameEventListener) {
        if (GameEventListener == null) {
            return;
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        gameRequestDialog = new GameRequestDialog(sActivity);
        FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result gameRequestResult) {
                String title = gameRequestResult.getRequestId();
                GameEventListener.onGameEventFinished(1, title);
            }

            @Override
            public void onCancel() {
                GameEventListener.onGameEventFinished(-1, "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.print("FacebookException onError = " + exception);
                GameEventListener.onGameEventFinished(-1, "onError");
            }
        };

        gameRequestDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Only makes sure the callback manager exists; it registers nothing for the listener it is
     * given.
     */
    public void GameInviteCallback(final OnGameEventListener InviteEventListener) {
        if (InviteEventListener == null) {
            return;
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Builds ShareCallback and a new ShareDialog on each call, so shareLink, FBGameShare and
     * FBBitmapShare call it before touching shareDialog. Success and error show the
     * ts_sharesuccess and ts_sharefail string resources as toasts, while cancel reports -1 without
     * a toast.
     */
    public void GameShareCallback(final OnGameEventListener GameEventListener) {
        if (GameEventListener == null) {
            return;
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        ShareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUtil.showToast(sActivity, ResourcesUtil.getStringFormResouse(sActivity, "ts_sharesuccess"));

                GameEventListener.onGameEventFinished(1, result.toString());
            }

            @Override
            public void onCancel() {
                GameEventListener.onGameEventFinished(-1, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.showToast(sActivity, ResourcesUtil.getStringFormResouse(sActivity, "ts_sharefail"));
                GameEventListener.onGameEventFinished(-1, error.toString());
            }
        };

        shareDialog = new ShareDialog(sActivity);
        shareDialog.registerCallback(callbackManager, ShareCallback);
    }

    //获取FB BusinessId
    public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener BusinessIdListener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/ids_for_business", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject me = response.getJSONObject();
                    JSONArray arr = me.optJSONArray("data");
                    JSONObject joNext = me.optJSONObject("paging");
                    String accountBusinessId = "";
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            String id = arr.getJSONObject(i).optString("id", "");
                            if (accountBusinessId.equals("")) {
                                accountBusinessId = id;
                            } else {
                                accountBusinessId = accountBusinessId + "," + id;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (BusinessIdListener != null)
                        BusinessIdListener.onFacebookBusinessFinished(1, accountBusinessId);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    if (BusinessIdListener != null)
                        BusinessIdListener.onFacebookBusinessFinished(-1, "");
                }
            }
        });


        Bundle parameters = new Bundle();
        parameters.putString("limit", "100000");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds link content from the fixed sample name and link constants.
     */
    private ShareLinkContent getLinkContent() {
        return new ShareLinkContent.Builder()
                .setQuote(SHARE_GAME_NAME)
                .setContentUrl(Uri.parse(SHARE_GAME_LINK))
                .build();
    }

    //分享
    public void shareLink(String quote, String hashTag, final FacebookInterface.OnFacebookGameShareListener listener) {
        GameShareCallback(new OnGameEventListener() {
            public void onGameEventFinished(int iErrorCode, String errorInfo) {
                if (null != listener) {
                    listener.onFacebookGameShareFinished(iErrorCode, errorInfo);
                }
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(quote)
                .setContentUrl(Uri.parse(hashTag))
                .build();
        shareDialog.show(content);
    }

    @Override
    public void FBGameShare(String jsStr, final FacebookInterface.OnFacebookGameShareListener listener) {
        GameShareCallback(new OnGameEventListener() {
            public void onGameEventFinished(int iErrorCode, String errorInfo) {
                if (null != listener) {
                    listener.onFacebookGameShareFinished(iErrorCode, errorInfo);
                }
            }
        });

        JSONObject json;
        String strSDKHostUrl = "";
        String quote = "";
        String Type = "";
        String ImageUrl = "";
        String message = "";
        try {
            json = new JSONObject(jsStr);
            if (json.has("SDKHostUrl")) {
                strSDKHostUrl = json.getString("SDKHostUrl");
            }
            if (json.has("ImageUrl")) {
                ImageUrl = json.getString("ImageUrl");
            }
            if (json.has("Type")) {
                Type = json.getString("Type");
            }
            if (json.has("quote")) {
                quote = json.getString("quote");
            }
            if (json.has("message")) {
                message = json.getString("message");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        ShareContent content = null;
        if ("share_type_image".equals(Type) || "share_type_link_and_image".equals(Type)) {
            //Share Bitmap
            //获取本地图片
            File file = new File(ImageUrl);
            Bitmap bitmap = null;
            // A path that is not on disk is treated as a URL. The message is saved in the fields
            // and this call returns, and mHandler finishes the share after the download.
            if (!file.exists()) {
                linkUrl = strSDKHostUrl;
                bitmapMessage = message;
                returnBitMap(ImageUrl);
                return;
            } else {
                try {
                    // decodeFile returns null for a file it cannot decode, and that null is still
                    // placed in the photo.
                    bitmap = BitmapFactory.decodeFile(ImageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            ArrayList photos = new ArrayList<SharePhoto>();
            photos.add(photo);
            content = new SharePhotoContent.Builder()
                    .setPhotos(photos)
                    .build();


        } else if ("share_type_link".equals(Type)) {
            ShareLinkContent.Builder linkContent = new ShareLinkContent.Builder();
            // The quote is set only when non-empty; the URL is always set, even when SDKHostUrl
            // was missing and is "".
            if (quote != null && !quote.equals(""))
                linkContent.setQuote(quote);
            linkContent.setContentUrl(Uri.parse(strSDKHostUrl));
            content = linkContent.build();
        }

        if (content == null) return;
        // Tries the share dialog first, then a direct ShareApi post with the message if the token
        // holds publish_actions, and otherwise starts a publish-permission login. After that login
        // the share is not retried here.
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi shareApi = new ShareApi(content);
            if (message != null && !message.equals(""))
                shareApi.setMessage(message);
            shareApi.share(ShareCallback);
        } else {
            LoginManager manager = LoginManager.getInstance();
            manager.logInWithPublishPermissions(sActivity, Arrays.asList(PERMISSION));
        }
    }

    /**
     * State for the download path. FBGameShare writes linkUrl and bitmapMessage, the download
     * thread writes bitmap, and mHandler reads bitmap and bitmapMessage. A second download share
     * started before the first finishes overwrites these values.
     */
    Bitmap bitmap = null;
    String linkUrl = null;
    String bitmapMessage = null;

    /**
     * Downloads the image on a new thread so the network call stays off the caller's thread, then
     * posts REFRESH_COMPLETE to mHandler. A malformed URL or an IOException is only logged, so the
     * share listener is never called.
     */
    public void returnBitMap(final String bmUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(bmUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (url == null) {
                    return;
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data that is not an image, and the message is
                    // posted anyway.
                    bitmap = BitmapFactory.decodeStream(is);
                    Message message = new Message();
                    message.what = REFRESH_COMPLETE;
                    // hand the share over to the handler's thread
                    mHandler.sendMessage(message);
                    // The handler reads the bitmap field, not the stream, so closing after the
                    // post does not affect the share.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    final int REFRESH_COMPLETE = 1;
    /**
     * A Handler built without a Looper binds to the thread that constructs this manager.
     * getInstance must therefore first run on a looper thread, normally the main thread, where
     * handleMessage can show the dialog. On a thread without a looper, the constructor throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Follows the same dialog, ShareApi and permission-login order as FBGameShare, using
            // the downloaded bitmap and the saved bitmapMessage.
            if (msg.what == REFRESH_COMPLETE) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                ArrayList photos = new ArrayList<SharePhoto>();
                photos.add(photo);


                ShareContent content = new SharePhotoContent.Builder()
                        .setPhotos(photos)
                        .build();

                if (content == null) return;
                if (shareDialog.canShow(content)) {
                    shareDialog.show(content);
                } else if (hasPublishPermission()) {
                    ShareApi shareApi = new ShareApi(content);
                    if (bitmapMessage != null && !bitmapMessage.equals(""))
                        shareApi.setMessage(bitmapMessage);
                    shareApi.share(ShareCallback);
                } else {
                    LoginManager manager = LoginManager.getInstance();
                    manager.logInWithPublishPermissions(sActivity, Arrays.asList(PERMISSION));
                }
            }
        }


    };

    /**
     * Shares a bitmap the caller already holds. The ShareApi fallback here uses the static share
     * call and sets no message.
     */
    public void FBBitmapShare(final Bitmap bitmap, final FacebookInterface.OnFacebookGameShareListener listener) {
        GameShareCallback(new OnGameEventListener() {
            public void onGameEventFinished(int iErrorCode, String errorInfo) {
                if (null != listener) {
                    listener.onFacebookGameShareFinished(iErrorCode, errorInfo);
                }
            }
        });

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        ArrayList photos = new ArrayList<SharePhoto>();
        photos.add(photo);


        ShareContent content = new SharePhotoContent.Builder()
                .setPhotos(photos)
                .build();

        if (content == null) return;
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, ShareCallback);
        } else {
            LoginManager manager = LoginManager.getInstance();
            manager.logInWithPublishPermissions(sActivity, Arrays.asList(PERMISSION));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bInit) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void getKeyHash(Context context) {
		try {
		    PackageInfo info = context.getPackageManager().getPackageInfo(sActivity.getPackageName(), PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest messageDigest = MessageDigest.getInstance("SHA");
		        messageDigest.update(signature.toByteArray());
		        Log.d("KeyHash:", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

    public void shareOnFaceBook(){
	}

    /**
     * Receives 1 for success, 0 for cancel and -1 for error, with a short text.
     */
    public interface OnLoginListener {
        public void onLoginFinished(int iErrorCode, String errorInfo);
    }

    /**
     * Receives 1 with a result string on success, and -1 with "onCancel" or an error text
     * otherwise.
     */
    public interface OnGameEventListener {
        public void onGameEventFinished(int iErrorCode, String errorInfo);
    }
}
